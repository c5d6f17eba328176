/*
 * Background thread that GETs a share link for the work by its id and passes it to
 * ShareInfoResultRunnable. The link is taken from the data field of the JSON reply. An empty or
 * null reply, unparseable JSON or a reply without data all leave the link null, which the runnable
 * reports as a failed share.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ShareInfoThread extends Thread {
    final WorkDetailActivity activity;

    ShareInfoThread(WorkDetailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // 请求分享链接
        String response = NetworkUtil.httpGet(NetworkUtil.getBaseUrl() + "mdlc/user/gwmc?wid=" + activity.work.getId());
        String shareUrl = null;
        if (response != null && response.length() > 0) {// 有网络且成功才能分享
            try {
                JSONObject resultObj = new JSONObject(response);
                if (resultObj.has("data")) {
                    shareUrl = resultObj.getString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 弹出返回结果
        activity.runOnUiThread(new ShareInfoResultRunnable(this, shareUrl));
    }

};
