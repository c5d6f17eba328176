/*
 * Runs on the UI thread after SmsCodeThread. On success it disables the get-code button and starts
 * a one-second countdown.
 */
package com.peltalor.modelbean.activity;

import android.graphics.drawable.GradientDrawable;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

import java.util.Timer;

class SmsCodeResultRunnable implements Runnable {
    final SmsCodeThread thread;
    final ResultBean result;

    SmsCodeResultRunnable(SmsCodeThread sms, ResultBean result) {
        thread = sms;
        this.result = result;
    }

    @Override
    public void run() {
        if (thread.activity.loadingDialog.isShowing()) {
            thread.activity.loadingDialog.dismiss();
        }
        // A null result shows a timeout toast and leaves the button active.
        if (result == null) {
            Toast.makeText(thread.activity, thread.activity.getString(R.string.connect_timeout), 0).show();
        } else if (result.getSuccess() == 1) {
            ((GradientDrawable) thread.activity.getCodeButton.getBackground()).setColor(thread.activity.getResources().getColor(R.color.button_unclick));
            // The button is greyed and made unclickable until SmsCountdownTickRunnable restores
            // it.
            thread.activity.getCodeButton.setClickable(false);
            // The Timer runs as a daemon thread. The task fires immediately and then every 1000
            // ms.
            thread.activity.timer = new Timer(true);
            thread.activity.timer.schedule(new SmsCountdownTask(this), 0, 1000);
        } else {
            Toast.makeText(thread.activity, result.getMessage(), 0).show();
        }
    }
}
