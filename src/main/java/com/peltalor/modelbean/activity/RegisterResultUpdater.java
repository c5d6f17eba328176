/*
 * Applies a RegisterThread2 result on the UI thread after closing the loading dialog. A null
 * result gives a timeout toast. Code 1 clears the name and phone inputs and toasts success. Any
 * other code toasts the server message.
 */
package com.peltalor.modelbean.activity;

import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class RegisterResultUpdater implements Runnable {
    final RegisterThread2 registerThread;
    final ResultBean result;

    RegisterResultUpdater(RegisterThread2 registerThread, ResultBean result) {
        this.registerThread = registerThread;
        this.result = result;
    }

    @Override
    public void run() {
        if (registerThread.activity.loadingDialog.isShowing()) {
            registerThread.activity.loadingDialog.dismiss();
        }
        if (result == null) {
            Toast.makeText(registerThread.activity, registerThread.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        } else {
            if (result.getSuccess() == 1) {
                // The inputs are cleared only on success, so a failed attempt keeps what the user
                // typed.
                registerThread.activity.nameInput.setText("");
                registerThread.activity.phoneInput.setText("");
                Toast.makeText(registerThread.activity, registerThread.activity.getString(R.string.adv_register_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(registerThread.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
