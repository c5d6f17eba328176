/*
 * Submits front and back images for "company" authentication from a background thread, then posts
 * CompanyAuthResultRunnable. The image values are the strings tagged under R.id.images_view on
 * authFrontView and authBackView; an untagged view sends null.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

class CompanyAuthThread extends Thread {
    final EditActivity activity;

    CompanyAuthThread(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ResultBean result = NetworkUtil.requestApi("my/auth", "token", ((ModelBeanApplication)activity.getApplication()).token,
                "user.fidp", activity.authFrontView.getTag(R.id.images_view) == null ? null : (String) activity.authFrontView.getTag(R.id.images_view),
                "user.bidp", activity.authBackView.getTag(R.id.images_view) == null ? null : (String) activity.authBackView.getTag(R.id.images_view),
                "updateType", "company");
        // On success value 1, cert is set to 2 on the in-memory user bean before the result is
        // posted to the UI thread.
        if (result != null && result.getSuccess() == 1) {
            ((ModelBeanApplication)activity.getApplication()).getUserBean().setCert(2);
            // The same value 2 is passed to saveUserValue with the "cert": key.
            activity.saveUserValue(2, "\"cert\":");
        }
        activity.runOnUiThread(new CompanyAuthResultRunnable(this, result));
    }
}
