/*
 * Builds and shows ShareSDK one-key share sheets for three kinds of content: a work, a user
 * profile and a web page keyed by id. Each kind keeps one OnekeyShare, set up on first use with
 * ShareSDK init, site name, icon and silent mode. On every call the sheet is refilled with title,
 * text and URLs before show. Work and user URLs join a base URL, read from the stored JSON config
 * array, with the item id, while web URLs come from NetworkUtil's base URL. Customizer callbacks
 * rewrite the text or title for certain platform ids at share time, and every share is reported
 * through ActivityBinder.
 */
package com.peltalor.modelbean.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.bean.WorkBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;

public class ShareManager {

    /**
     * Declared volatile so the double-checked getInstance hands out a fully constructed instance.
     */
    private static volatile ShareManager instance;
    /**
     * Paths of icon files written into the app cache dir; each stays null until first needed.
     */
    private String launchIconPath;
    private String applyIconPath;

    /**
     * The base URL, reusable sheet and customizer for work shares; all three are set together on
     * the first call to shareWork.
     */
    String workShareBaseUrl = null;
    OnekeyShare workShare = null;
    ShareCustomizer workCustomizer = null;

    String userShareBaseUrl = null;
    OnekeyShare userShare = null;
    ShareCustomizer userCustomizer = null;

    /**
     * Rewritten by each shareWeb call and read by WebShareCustomizer when the sheet shares, so the
     * callback always sees the latest URL.
     */
    String webShareUrl = null;
    OnekeyShare webShare = null;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null)
                    instance = new ShareManager();
            }
        }
        return instance;
    }

    /**
     * The path is stored before the file is written, so if writing fails, later calls return the
     * same path without retrying. The launcher bitmap is written only when the file does not exist
     * yet, so a file left from an earlier run is reused.
     */
    private String getLaunchIconPath(Activity activity) {
        if (launchIconPath == null) {
            launchIconPath = AppUtils.getCacheRootDir(activity) + "ic_launch.png";
            try {
                File file = new File(launchIconPath);
                if (!file.exists()) {
                    //在指定路径下创建文件
                    file.createNewFile();
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return launchIconPath;
    }

    /**
     * Works the same way as getLaunchIconPath, but for the apply-model drawable, which serves as
     * the web share image.
     */
    private String getApplyIconPath(Activity activity) {
        if (applyIconPath == null) {
            applyIconPath = AppUtils.getCacheRootDir(activity) + "ic_apply.png";
            try {
                File file = new File(applyIconPath);
                if (!file.exists()) {
                    //在指定路径下创建文件
                    file.createNewFile();
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.apply_model_share_icon);
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return applyIconPath;
    }

    public void shareWork(Activity activity, WorkBean workBean) {

        // Setup repeats while workShareBaseUrl is null. If the stored config is missing, has fewer
        // than four entries or fails to parse, the URL stays null and the next call builds a fresh
        // sheet and customizer.
        if (workShareBaseUrl == null) {
            String configStr = activity.getSharedPreferences(activity.getString(R.string.app_name), Context.MODE_PRIVATE).getString("config", null);
            if (configStr != null) {
                try {
                    JSONArray config = new JSONArray(configStr);
                    if (config.length() > 3) {
                        // The work base URL is the fifth string of the fourth config entry. With
                        // base B and work id 42, the share URL becomes B42.
                        workShareBaseUrl = config.optJSONArray(3).optString(4);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ModelBeanApplication application = (ModelBeanApplication) activity.getApplication();
            // ShareSDK is initialized before the first OnekeyShare is created.
            application.initShareSdk();

            workShare = new OnekeyShare();
            workShare.setSite(activity.getString(R.string.app_name));
            workShare.setImagePath(getLaunchIconPath(activity));
            workShare.setSilent(true);
            workShare.setShareFromQQAuthSupport(false);

            workCustomizer = new ShareCustomizer();
            workShare.setShareContentCustomizeCallback(workCustomizer);
        }
        // The sheet is reused, so title, text and every URL are overwritten on each call and no
        // earlier work's values are kept.
        workShare.setTitle(workBean.getTitle());
        String shareUrl = workShareBaseUrl + workBean.getId();
        workShare.setTitleUrl(shareUrl);
        workShare.setText(workBean.getPriceStr());
        workShare.setUrl(shareUrl);
        workShare.setSiteUrl(shareUrl);
        // The user is passed as null, so onShare builds work-based text.
        workCustomizer.setShareData(workBean, null, shareUrl);

        workShare.show(activity);

        ActivityBinder.getInstance(activity).trackShare(activity, workBean);
    }

    public void shareUser(Activity activity, UserBean userBean) {
        if (userShareBaseUrl == null) {
            String configStr = activity.getSharedPreferences(activity.getString(R.string.app_name), Context.MODE_PRIVATE).getString("config", null);
            if (configStr != null) {
                try {
                    JSONArray config = new JSONArray(configStr);
                    if (config.length() > 3) {
                        // The user base URL is the fourth string of the same config entry the work
                        // URL comes from.
                        userShareBaseUrl = config.optJSONArray(3).optString(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ModelBeanApplication application = (ModelBeanApplication) activity.getApplication();
            application.initShareSdk();

            userShare = new OnekeyShare();
            userShare.setSite(activity.getString(R.string.app_name));
            userShare.setSilent(true);
            userShare.setShareFromQQAuthSupport(false);

            userCustomizer = new ShareCustomizer();
            userShare.setShareContentCustomizeCallback(userCustomizer);
        }

        String shareUrl = userShareBaseUrl + userBean.getId();
        // With height 175 and measurements 84, 60, 88, the text reads "<height label> : 175cm",
        // then a new line, then "<bwh label> : 84-60-88".
        String text = activity.getString(R.string.edit_basic_height) + " : " + userBean.getHeight() + "cm \n" + activity.getString(R.string.edit_basic_bwh) + " : " + userBean.getBust() + "-" + userBean.getWaist() + "-" + userBean.getHips();
        // A non-empty head URL H becomes H!w128 as the image URL. With no head, the image URL is
        // cleared and the launcher icon file is used.
        String icon = userBean.getHead() != null && userBean.getHead().length() > 0 ? userBean.getHead() + "!w128" : null;
        if (icon != null) {
            userShare.setImageUrl(icon);
        } else {
            userShare.setImageUrl(null);
            userShare.setImagePath(getLaunchIconPath(activity));
        }
        userShare.setTitle(userBean.getName());
        userShare.setTitleUrl(shareUrl);
        userShare.setText(text);
        userShare.setUrl(shareUrl);
        userShare.setSiteUrl(shareUrl);
        userCustomizer.setShareData(null, userBean, shareUrl);

        userShare.show(activity);

        ActivityBinder.getInstance(activity).trackShare(activity, userBean);
    }

    public void shareWeb(Activity activity, String id, String title, String summary) {
        // Rebuilt on every call, even when the sheet already exists, with the id appended as the
        // wid query value.
        webShareUrl = NetworkUtil.getBaseUrl() + "mdlc/user/wmc?wid=" + id;

        if (webShare == null) {
            ModelBeanApplication application = (ModelBeanApplication) activity.getApplication();
            application.initShareSdk();

            webShare = new OnekeyShare();
            webShare.setSite(activity.getString(R.string.app_name));
            webShare.setImagePath(getApplyIconPath(activity));
            webShare.setSilent(true);
            webShare.setShareFromQQAuthSupport(false);
        }
        // The customizer holds this share's title and summary, so each share gets a new one.
        webShare.setShareContentCustomizeCallback(new WebShareCustomizer(this, title, summary));
        webShare.setTitle(title);
        webShare.setTitleUrl(webShareUrl);
        webShare.setText(summary);
        webShare.setUrl(webShareUrl);
        webShare.setSiteUrl(webShareUrl);

        webShare.show(activity);

        Properties properties = new Properties();
        // Recorded as "id, title, summary".
        properties.setProperty("share_content", id + ", " + title + ", " + summary);
        ActivityBinder.getInstance(activity).trackEvent(activity, "share_other", properties);
    }

    /**
     * One instance per sheet, reused across shares; setShareData overwrites all three fields, and
     * exactly one of work or user is non-null in the calls here.
     */
    class ShareCustomizer implements ShareContentCustomizeCallback {
        WorkBean work;
        UserBean user;
        String shareUrl;

        public void setShareData(WorkBean work, UserBean user, String shareUrl) {
            this.work = work;
            this.shareUrl = shareUrl;
            this.user = user;
        }

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            // Custom platforms keep the sheet's values. All others are matched by the id ShareSDK
            // gives their name, and ids not listed below are left unchanged.
            if (!(platform instanceof CustomPlatform)) {
                int id = ShareSDK.platformNameToId(platform.getName());
                switch (id) {
                    case 1:
                        // Work data wins when present. With title Spring and price 200, the text
                        // becomes "Spring : 200, " followed by the share URL. A user gives "name :
                        // URL".
                        if (work != null) {
                            paramsToShare.setText(work.getTitle() + " : " + work.getPriceStr() + ", " + shareUrl);
                        } else if (user != null) {
                            paramsToShare.setText(user.getName() + " : " + shareUrl);
                        }
                        break;
                    case 19:
                        if (work != null) {
                            paramsToShare.setText(work.getTitle() + " : " + work.getPriceStr() + ", " + shareUrl);
                        } else if (user != null) {
                            paramsToShare.setText(user.getName() + " : " + shareUrl);
                        }
                        break;
                    case 23:
                        if (work != null) {
                            // For id 23 only the title is replaced, without the URL: "title :
                            // price" for a work or just the name for a user.
                            paramsToShare.setTitle(work.getTitle() + " : " + work.getPriceStr());
                        } else if (user != null) {
                            paramsToShare.setTitle(user.getName());
                        }
                        break;
                }
            }
        }
    }
}
