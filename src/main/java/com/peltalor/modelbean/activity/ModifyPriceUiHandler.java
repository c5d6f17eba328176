/*
 * Handles replies from the pay-info request on the main thread: it always closes the loading
 * dialog and then reports a missing reply or a failure code. A success code of 1 shows nothing
 * here.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

/**
 * what 0 carries the pay-info reply (a ResultBean or null): the loading dialog goes away and any
 * error is shown.
 */
class ModifyPriceUiHandler extends Handler {
    final ModifyPriceActivity activity;

    ModifyPriceUiHandler(ModifyPriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other codes are ignored and leave the loading dialog open.
        if (msg.what != 0) {
            return;
        }
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        ResultBean result = (ResultBean) msg.obj;
        // A null reply is shown as a connection timeout.
        if (result == null) {
            Toast.makeText(activity, activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        } else if (result.getSuccess() != 1) {
            // Code 2 clears the saved user and opens login, and the server message is still shown
            // as a toast.
            if (result.getSuccess() == 2) {
                activity.app.saveUser(null, null);
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
