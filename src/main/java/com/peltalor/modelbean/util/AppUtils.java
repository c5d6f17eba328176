package com.peltalor.modelbean.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Static helpers shared by the screens: image URLs and files, cache folders, resource lookups and
 * text formatting.
 */
public class AppUtils {

    /**
     * Name of the upload token handed to the upload client's put(). No endpoint supplies a token, so
     * the upload stand-in accepts this fixed, non-secret name.
     */
    private static final String UPLOAD_TOKEN = "modelbean-upload";

    private static final long DAY = 24L * 60 * 60 * 1000;

    public static String getUploadToken() {
        return UPLOAD_TOKEN;
    }

    public static String getUploadUrl() {
        return UPLOAD_TOKEN;
    }

    public static String getUploadFolder() {
        return UPLOAD_TOKEN;
    }

    public static String getCacheRoot() {
        return UPLOAD_TOKEN;
    }

    /**
     * Image URL with the server's width-thumbnail suffix ("!w128"). Width 0 or a non-http URL
     * keeps the URL unchanged.
     */
    public static String buildThumbWidthUrl(String url, int width) {
        if (url == null || width <= 0 || !url.startsWith("http")) {
            return url;
        }
        return url + "!w" + width;
    }

    /**
     * Full-screen variant, sized to the screen width.
     */
    public static String buildThumbModeUrl(String url, int width) {
        return buildThumbWidthUrl(url, width);
    }

    /**
     * True if a user is logged in; otherwise opens the login screen and returns false.
     */
    public static boolean checkLoginOrRedirect(ModelBeanApplication app, Activity activity) {
        if (app.getUserBean() != null) {
            return true;
        }
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return false;
    }

    /**
     * Writes src to dst as a JPEG. With scale, its longer side is brought down to at most maxSide.
     * Returns false if src cannot be decoded.
     */
    public static boolean compressImage(Context context, String src, String dst, boolean scale, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (scale && side / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return false;
        }
        Bitmap out = bitmap;
        float ratio = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale && ratio < 1f) {
            out = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio),
                    (int) (bitmap.getHeight() * ratio), true);
        }
        FileOutputStream stream = new FileOutputStream(dst);
        try {
            out.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        } finally {
            stream.close();
        }
        if (out != bitmap) {
            out.recycle();
        }
        bitmap.recycle();
        return true;
    }

    /**
     * Centre crop to the given width/height ratio, or null for an empty bitmap.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, float ratio) {
        if (bitmap == null || ratio <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if ((float) width / height > ratio) {
            cropWidth = (int) (height * ratio);
        } else {
            cropHeight = (int) (width / ratio);
        }
        if (cropWidth <= 0 || cropHeight <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
    }

    /**
     * Badge for a model's invitation status; 0 = none. A refused model ("FAIL_ACCEPT") gets the
     * delete badge.
     */
    public static int getApplyRejectIcon(String invStatus) {
        if ("FAIL_ACCEPT".equals(invStatus)) {
            return R.drawable.work_apply_del;
        }
        return 0;
    }

    /**
     * The app's cache folder, ending in "/".
     */
    public static String getCacheRootDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /**
     * The avatar cache folder, ending in "/".
     */
    public static String getImageCacheDir(Context context) {
        File dir = new File(getCacheRootDir(context) + "images");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Level "1".."7" to its badge; 0 for any other level.
     */
    public static int getLevelIcon(String level) {
        if ("1".equals(level)) {
            return R.drawable.lv1_icon;
        } else if ("2".equals(level)) {
            return R.drawable.lv2_icon;
        } else if ("3".equals(level)) {
            return R.drawable.lv3_icon;
        } else if ("4".equals(level)) {
            return R.drawable.lv4_icon;
        } else if ("5".equals(level)) {
            return R.drawable.lv5_icon;
        } else if ("6".equals(level)) {
            return R.drawable.lv6_icon;
        } else if ("7".equals(level)) {
            return R.drawable.lv7_icon;
        }
        return 0;
    }

    public static int getMessageIconRes(String msgType) {
        if ("WORK".equals(msgType)) {
            return R.drawable.message_work_icon;
        }
        return R.drawable.message_system_icon;
    }

    /**
     * "MALE"/"FEMALE" to its filter text. Any other gender gives the "no limit" text when
     * anyIfUnset is set, else 0.
     */
    public static int getSexFilterRes(String gender, boolean anyIfUnset) {
        if ("MALE".equals(gender)) {
            return R.string.work_filter_sex_men;
        } else if ("FEMALE".equals(gender)) {
            return R.string.work_filter_sex_women;
        }
        return anyIfUnset ? R.string.work_filter_sex_none2 : 0;
    }

    /**
     * Price unit to its text. Never 0: an unknown or missing unit reads as days.
     */
    public static int getUnitStringRes(String unit) {
        if ("HOUR".equals(unit)) {
            return R.string.uint_hour;
        } else if ("PIECE".equals(unit)) {
            return R.string.uint_piece;
        } else if ("MONTH".equals(unit)) {
            return R.string.uint_month;
        } else if ("YEAR".equals(unit)) {
            return R.string.uint_year;
        }
        return R.string.uint_day;
    }

    /**
     * The work dates as display text: sorted days, runs of consecutive days as "first~last",
     * separated by ",". Null for no dates.
     */
    public static String mergeDates(String[] times) {
        if (times == null || times.length == 0) {
            return null;
        }
        TreeSet<String> days = new TreeSet<String>();
        for (String time : times) {
            String day = stripTimeSuffix(time);
            if (day != null && day.length() > 0) {
                days.add(day);
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder text = new StringBuilder();
        String first = null, last = null;
        long lastTime = -1;
        for (String day : days) {
            long time;
            try {
                time = format.parse(day).getTime();
            } catch (ParseException e) {
                time = -1;
            }
            if (last != null && time >= 0 && lastTime >= 0 && time - lastTime == DAY) {
                last = day;
            } else {
                appendRange(text, first, last);
                first = day;
                last = day;
            }
            lastTime = time;
        }
        appendRange(text, first, last);
        return text.toString();
    }

    private static void appendRange(StringBuilder text, String first, String last) {
        if (first == null) {
            return;
        }
        if (text.length() > 0) {
            text.append(",");
        }
        text.append(first);
        if (!first.equals(last)) {
            text.append("~").append(last);
        }
    }

    /**
     * "yyyy-MM-ddTHH:mm:ss" to "yyyy-MM-dd"; text without a time part and null pass unchanged.
     */
    public static String stripTimeSuffix(String time) {
        if (time == null) {
            return null;
        }
        int index = time.indexOf('T');
        return index > 0 ? time.substring(0, index) : time;
    }

    /**
     * Keeps the first three and last four digits, the rest become '*'.
     */
    public static String maskPhoneNumber(String number) {
        if (number == null || number.length() <= 7) {
            return number;
        }
        StringBuilder masked = new StringBuilder(number.substring(0, 3));
        for (int i = 3; i < number.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(number.substring(number.length() - 4)).toString();
    }

    /**
     * Measures a view before layout so that getMeasuredWidth/Height can be read.
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int heightSpec = params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
    }

    /**
     * Replaces the text between the start marker and the next end marker with value. The text is
     * returned unchanged if either marker is missing.
     */
    public static String replaceSegment(String src, String start, Object value, String end) {
        if (src == null) {
            return null;
        }
        int from = src.indexOf(start);
        if (from < 0) {
            return src;
        }
        from += start.length();
        int to = src.indexOf(end, from);
        if (to < 0) {
            return src;
        }
        return src.substring(0, from) + String.valueOf(value) + src.substring(to);
    }
}
