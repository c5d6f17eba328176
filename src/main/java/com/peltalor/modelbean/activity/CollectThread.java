/*
 * Sends the collect toggle for the viewed model to "my/coll" off the UI thread. On success it
 * updates the in-memory collection set and writes it back into the stored "user" string, then
 * marks the activity result OK. The outcome always goes to CollectResultHandler on the UI thread.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.AppUtils;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.HashSet;

// 收藏或取消收藏模特的线程
class CollectThread extends Thread {

    final ModelInfoActivity activity;

    CollectThread(ModelInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        ResultBean result = NetworkUtil.requestApi("my/coll", "token", activity.app.token, "cuid", activity.user.getId());
        if (result != null && result.getSuccess() == 1) {
            HashSet<String> ids = activity.app.getUserBean().getColl();
            // The button still shows the state from before this request, so selected means the
            // model was collected and must now be removed.
            if (activity.collectionButton.isSelected()) {
                ids.remove(activity.user.getId());
            } else {
                ids.add(activity.user.getId());
            }
            SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.app_name), Context.MODE_PRIVATE);
            String str = sharedPreferences.getString("user", null);
            // Each id is wrapped in quotes and joined with commas. For example, ids 7 and 9 give
            // "7","9" in HashSet iteration order, and an empty set gives an empty string.
            StringBuilder sb = new StringBuilder();
            int count = 0;
            for (String id : ids) {
                if (count > 0) {
                    sb.append(",");
                }
                sb.append("\"");
                sb.append(id);
                sb.append("\"");
                count++;
            }
            // The new list is spliced into the stored string between the coll array's opening and
            // closing markers, so the saved copy matches the in-memory set.
            str = AppUtils.replaceSegment(str, "\"coll\":[", sb.toString(), "],");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("user", str);
            editor.commit();
            activity.setResult(Activity.RESULT_OK);
        }
        // This runs for failed and null results as well, so the handler can always close the
        // loading dialog.
        activity.runOnUiThread(new CollectResultHandler(this, result));
    }

}
