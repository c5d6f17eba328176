/*
 * Handles the style update reply on the UI thread: it closes the loading dialog, then closes the
 * screen, reports an error or signs the user out, depending on the success code.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class StyleUpdateFinishRunnable implements Runnable {
	final StyleUpdateThread thread;
	final ResultBean result;
	
	StyleUpdateFinishRunnable(StyleUpdateThread thread, ResultBean result){
		this.thread = thread;
		this.result = result;
	}
	
	@Override
	public void run() {
		if(thread.activity.loadingDialog.isShowing())
			thread.activity.loadingDialog.dismiss();
		
		// A null result means there was no response and is shown as a connection timeout.
		if(result==null){
			Toast.makeText(thread.activity, thread.activity.getString(R.string.connect_timeout), 
					Toast.LENGTH_SHORT).show();
		} else {
			int success = result.getSuccess();
			// On success the caller receives RESULT_OK and no message is shown.
			if(success==1){
				thread.activity.setResult(Activity.RESULT_OK);
				thread.activity.finish();
			} else {
				// Code 2 clears the saved user and opens the login screen before the server
				// message is shown.
				if(success==2){
					((ModelBeanApplication)thread.activity.getApplication())
					.saveUser(null, null);
					Intent intent = new Intent(thread.activity, LoginActivity.class);
					thread.activity.startActivity(intent);
				} 
				// Any code other than 1 shows the server's message and leaves the screen open.
				Toast.makeText(thread.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
