/*
 * Shows the outcome of a password reset on the UI thread: it closes the loading dialog, reports a
 * timeout on a null result, and otherwise shows the server message.
 */
package com.peltalor.modelbean.activity;

import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class SubmitResultRunnable implements Runnable {
	final ResetPasswordThread holder;
	final ResultBean result;
	
	SubmitResultRunnable(ResetPasswordThread holder, ResultBean result){
		this.holder = holder;
		this.result = result;
	}
	
	@Override
	public void run() {
		if(holder.activity.loadingDialog.isShowing())
			holder.activity.loadingDialog.dismiss();
		
		// A null result means no response came back.
		if(result==null){
			Toast.makeText(
					holder.activity, holder.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT)
				.show();
		} else {
			// Only success code 1 closes the screen; the message toast is shown for every non-null
			// result.
			if(result.getSuccess()==1)
				holder.activity.finish();
			Toast.makeText(holder.activity, result.getMessage(), Toast.LENGTH_SHORT)
				.show();
		}
	}

}
