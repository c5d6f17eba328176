/*
 * UI-thread step after SendSmsCodeThread that closes the loading dialog. It then shows a timeout
 * toast for a null result, shows the server message for any code other than 1, or starts the
 * button countdown for code 1.
 */
package com.peltalor.modelbean.activity;

import android.graphics.drawable.GradientDrawable;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

import java.util.Timer;

class SendSmsCodeUiTask implements Runnable {

	final SendSmsCodeThread owner;
	final ResultBean result;

	SendSmsCodeUiTask(SendSmsCodeThread owner, ResultBean result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		if (owner.activity.loadingDialog.isShowing()) {
			owner.activity.loadingDialog.dismiss();
		}

		if (result == null) {
			Toast.makeText(owner.activity, owner.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
		} else if (result.getSuccess() == 1) {
			// 验证码请求成功
			((GradientDrawable) owner.activity.getCodeButton.getBackground()).setColor(owner.activity.getResources().getColor(R.color.button_unclick));

			// 启动倒计时
			owner.activity.getCodeButton.setClickable(false);
			// The button keeps the button_unclick color and stays unclickable until
			// CountdownUiTask restores it. The daemon Timer does not keep the process alive.
			owner.activity.countdownTimer = new Timer(true);
			// A delay of 0 runs the first tick at once, and a period of 1000 repeats it every
			// second.
			owner.activity.countdownTimer.schedule(new CountdownTimerTask(this), 0, 1000);
		} else {
			// 显示请求失败信息
			Toast.makeText(owner.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
