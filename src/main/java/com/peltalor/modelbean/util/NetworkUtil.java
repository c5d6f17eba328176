/*
 * Performs the app's HTTP calls. requestApi builds a key=value query from paired arguments and
 * passes it through CipherUtil.encrypt. It then fetches the base URL plus "api/" plus the path
 * through httpGet, with up to three attempts, decrypts the reply and parses it into a ResultBean.
 * searchPlaces sends a plain, unencrypted query to a place-search endpoint. downloadFile streams a
 * URL to disk through a temporary file, reporting to a DownloadListener. Both hosts can be
 * overridden with system properties.
 */
package com.peltalor.modelbean.util;

import com.peltalor.modelbean.bean.ResultBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class NetworkUtil {

    // 返回基路径
    public static String getBaseUrl() {
        // The default applies unless the modelbean.server property is set. requestApi appends
        // "api/" directly, so the value needs a trailing slash.
        return System.getProperty("modelbean.server", "http://www.app-server.example/");
    }

    // 请求服务端API
    public static ResultBean requestApi(String path, Object... params) {
        ResultBean responseBean = null;
        if (path != null) {
            // params alternate key and value, so an odd count is rejected: an error is printed and
            // null is returned without any request.
            if (params != null && params.length % 2 == 1) {
                System.out.println("======== > params error");
            } else {
                StringBuffer buffer = new StringBuffer();
                if (params != null && params.length > 0) {
                    int length = params.length / 2;
                    for (int index = 0; index < length; index++) {
                        // A pair whose value is null is skipped together with its key, so ("id",
                        // 5, "name", null, "page", 2) yields id=5&page=2.
                        Object value = params[index * 2 + 1];
                        if (value != null) {
                            // Once a pair has been written the buffer is no longer short, so "&"
                            // is placed before each later pair.
                            if (buffer.length() > 1) {
                                buffer.append("&");
                            }
                            buffer.append(String.valueOf(params[index * 2]));
                            buffer.append("=");
                            buffer.append(String.valueOf(value));
                        }
                    }
                }
                if (buffer.length() > 0) {
                    try {
                        // "?" is added only if the path does not already end with one, so
                        // "user/info" becomes "user/info?" followed by the cipher text. If encrypt
                        // throws, the "?" is already in place and the request goes out without
                        // parameters.
                        if (!path.endsWith("?")) {
                            path += "?";
                        }
                        path += CipherUtil.encrypt(buffer.toString(), "CHANGEME");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String baseUrl = getBaseUrl();
                String fullPath = baseUrl + "api/" + path;
                String responseContent = null;
                int tryTime = 0;
                // It retries only while httpGet returns null, meaning a bad URL, a failure before
                // the first line, or an empty body. A partly read body counts as a reply.
                while (tryTime < 3 && responseContent == null) {
                    tryTime++;
                    responseContent = NetworkUtil.httpGet(fullPath);
                }
                try {
                    // Decryption runs even when all three attempts returned null. If it throws,
                    // the exception is printed and the text as received is passed to the parser.
                    responseContent = CipherUtil.decrypt(responseContent, "CHANGEME");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                responseBean = JsonParser.getInstance().parseResult(responseContent);
            }
        }
        return responseBean;
    }

    /**
     * Applies the same cipher step as requestApi to arbitrary text, and returns null when
     * encryption throws.
     */
    public static String encryptParams(String data) {
        String encryptData = null;
        try {
            encryptData = CipherUtil.encrypt(data, "CHANGEME");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptData;
    }

    public static String searchPlaces(String query, String region, int pageNum, int pageSize) {
        String content = null;
        try {
            // The query and region are URL-encoded as UTF-8. The page number and page size are
            // plain integers.
            query = URLEncoder.encode(query, "UTF-8");
            region = URLEncoder.encode(region, "UTF-8");
            String param1 = "q=" + query;
            String param2 = "&region=" + region;
            String param3 = "&page_size=" + pageSize;
            String param4 = "&page_num=" + pageNum;
            // The host can be overridden with the modelbean.places property, and output=json
            // requests JSON. The raw body is returned, or null.
            String url = System.getProperty("modelbean.places", "http://api.map.baidu.com/") + "place/v2/search?" + param1 + param2 + "&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_SIGNATURE_SHA1;com.peltalor.modelbean" + param3 + param4;
            content = NetworkUtil.httpGet(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return content;
    }

    public static String httpGet(String accessUrl) {
        String response = null;
        URL url = null;
        try {
            // A malformed URL leaves url null, so the method returns null without an exception.
            url = new URL(accessUrl);
        } catch (MalformedURLException e) {
        }
        if (url != null) {
            InputStreamReader inputStreamReader = null;
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                // The connect and read timeouts are 20 seconds each.
                urlConnection.setReadTimeout(20000);
                urlConnection.setConnectTimeout(20000);
                inputStreamReader = new InputStreamReader(urlConnection.getInputStream(), "UTF-8");
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String temp;
                while ((temp = reader.readLine()) != null) {
                    // response stays null until the first line arrives, so an empty body returns
                    // null.
                    if (response == null) {
                        response = temp;
                    } else {
                        // readLine strips line endings and the lines are joined with nothing
                        // between them, so "a\nb" comes back as "ab".
                        response += temp;
                    }
                }
            } catch (IOException e) {
                // a failed request returns whatever was read so far
            } finally {
                try {
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            response = null;
        }
        return response;
    }

    // 下载取回
    public static void downloadFile(String from, String to, DownloadListener dl) {
        File file = null;
        try {
            // The URL is cut at its last "/" and both parts are appended back in order, so uri
            // ends up equal to from.
            int index = from.lastIndexOf("/");
            StringBuffer uri = new StringBuffer();
            if (index > 0) {
                String param = from.substring(index + 1);
                uri.append(from.substring(0, index + 1));
                uri.append(param);
            } else {
                uri.append(from);
            }
            URL url = new URL(uri.toString());
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            // The content length is -1 when the server sends none. Otherwise progress is a
            // percentage: 512 of 2048 bytes gives 25.
            int length = urlConnection.getContentLength();
            InputStream inputStream = urlConnection.getInputStream();
            // The parent directory is the text of to before its last "/". A destination without
            // "/" makes substring throw, which leads to onFinished(0).
            String dir = to.substring(0, to.lastIndexOf("/"));
            File dirs = new File(dir);
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            // Bytes go to to + ".cjx", and any existing file with that name is deleted first. The
            // file is renamed to the final name only after a complete read, so a partial download
            // never appears under that name.
            file = new File(to + ".cjx");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count = 0;
            int total = 0;
            boolean cancelled = false;
            while ((count = inputStream.read(buffer)) > 0) {
                total += count;
                fileOutputStream.write(buffer, 0, count);
                int progress = (int) (total / (float) length * 100);
                if (dl != null) {
                    dl.onProgress(progress);
                    // isRunning is polled after each chunk's progress report, and false stops
                    // reading.
                    if (!dl.isRunning()) {
                        cancelled = true;
                        break;
                    }
                }
            }
            // a cancelled download keeps its temporary file and reports nothing
            if (!cancelled) {
                file.renameTo(new File(to));
                if (dl != null) {
                    dl.onFinished(1);
                }
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();
            urlConnection.disconnect();
        } catch (Exception e) {
            // Any exception reports 0 and deletes the temporary file.
            if (dl != null) {
                dl.onFinished(0);
            }
            if (file != null) {
                file.delete();
            }
            e.printStackTrace();
        }
    }

    /**
     * onProgress receives percentages, onFinished receives 1 for a completed download and 0 after
     * an exception, and a false isRunning cancels the download.
     */
    public interface DownloadListener {
        void onProgress(int value);

        void onFinished(int value);

        boolean isRunning();
    }

}
