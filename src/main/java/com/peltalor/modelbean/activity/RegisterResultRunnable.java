/*
 * Runs on the UI thread after RegisterThread finishes, closes the loading dialog and reports the
 * outcome.
 */
package com.peltalor.modelbean.activity;

import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class RegisterResultRunnable implements Runnable {
    final RegisterThread thread;
    final ResultBean result;

    RegisterResultRunnable(RegisterThread registerThread, ResultBean result) {
        thread = registerThread;
        this.result = result;
    }

    @Override
    public void run() {
        if (thread.activity.loadingDialog.isShowing()) {
            thread.activity.loadingDialog.dismiss();
        }
        if (result == null) {
            // A null result shows only the timeout toast and stops here.
            Toast.makeText(thread.activity, thread.activity.getString(R.string.connect_timeout), 0).show();
            return;
        }
        Toast.makeText(thread.activity, result.getMessage(), 0).show();
        // The activity closes with RESULT_OK only when the code is 1 and RegisterThread parsed a
        // user. The message toast above is shown in every non-null case.
        if (result.getSuccess() == 1 && thread.activity.user != null) {
            thread.activity.setResult(-1);
            thread.activity.finish();
        }
    }
}
