// Stand-in for the upload SDK's upload manager (obfuscated name com.e.a.b.q), written from the app's calls.
// It POSTs the file bytes to the upload URL (system property "modelbean.upload", else
// "modelbean.server" + "upload") with the query key=<name>, and expects {"key":name,...} back.
package com.e.a.b;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class q {

    /**
     * Uploads filePath in the background. With a null key the stored name is made from the file name.
     * The server stand-in needs no credential. done runs on the main thread.
     */
    public void a(final String filePath, final String key, final String credential, final n done, final t opts) {
        final String name = key != null ? key : newName(filePath);
        new Thread() {
            @Override
            public void run() {
                com.e.a.a.o info;
                JSONObject reply = null;
                try {
                    File file = new File(filePath);
                    String base = System.getProperty("modelbean.upload");
                    if (base == null) {
                        base = System.getProperty("modelbean.server", "") + "upload";
                    }
                    String url = base + "?key=" + URLEncoder.encode(name, "UTF-8");
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    long total = file.length();
                    conn.setFixedLengthStreamingMode(total);
                    progress(opts, name, 0);
                    InputStream in = new FileInputStream(file);
                    OutputStream out = conn.getOutputStream();
                    try {
                        byte[] buf = new byte[8192];
                        long sent = 0;
                        int len;
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                            sent += len;
                            progress(opts, name, total == 0 ? 1 : (double) sent / total);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    int status = conn.getResponseCode();
                    InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    String text = body == null ? "" : read(body);
                    conn.disconnect();
                    if (status == 200) {
                        reply = new JSONObject(text);
                        progress(opts, name, 1);
                        info = new com.e.a.a.o(status, null);
                    } else {
                        info = new com.e.a.a.o(status, "Upload failed (" + status + ") " + text);
                    }
                } catch (Exception e) {
                    info = new com.e.a.a.o(-1, "Upload failed: " + e.getMessage());
                }
                final com.e.a.a.o result = info;
                final JSONObject json = reply;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        done.a(name, result, json);
                    }
                });
            }
        }.start();
    }

    private static void progress(t opts, String name, double percent) {
        if (opts != null && opts.progress != null) {
            opts.progress.a(name, percent);
        }
    }

    private static String newName(String filePath) {
        String fileName = new File(filePath).getName();
        return Long.toHexString(System.currentTimeMillis()) + Long.toHexString(System.nanoTime() & 0xffff)
                + "_" + fileName;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) > 0) {
            bytes.write(buf, 0, len);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
