/*
 * Sends user feedback, where the content field is required and the contact field optional.
 * Submission runs FeedbackSubmitThread on a new background thread. Meanwhile a loading dialog,
 * with its percentage view hidden, stays up and cannot be dismissed by touching outside.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText contactInput;
	private EditText contentInput;
	
	private Dialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		bindViews();
	}
	
	// bind and initial view
	private void bindViews() {
		contactInput = (EditText) findViewById(R.id.et_contact);
		contentInput = (EditText) findViewById(R.id.et_feedback_content);
		findViewById(R.id.edit_comfirm).setOnClickListener(this);
		findViewById(R.id.edit_back).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.edit_back:
				finish();
				break;
			case R.id.edit_comfirm:
				submit();
				break;
		}
	}
	
	private void submit() {
		String content = contentInput.getText().toString();
		// Empty content shows a tip and sends nothing; contact may be left empty.
		if(TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.no_feedback_content_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		
		String contact = contactInput.getText().toString();
		showLoading(true);
		
		new Thread(new FeedbackSubmitThread(this, content, contact)).start();
	}
	
	/**
	 * Package-visible. Showing creates the dialog on first use, and hiding before it exists does
	 * nothing.
	 */
	final void showLoading(boolean show) {
		if(show) {
			if(loadingDialog == null) {
				loadingDialog = new Dialog(this, R.style.loading_dialog);
				loadingDialog.setCanceledOnTouchOutside(false);
				View v = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
				loadingDialog.setContentView(v);
				View l = v.findViewById(R.id.load_percent);
				// The shared loading layout's percentage view is hidden on this screen.
				l.setVisibility(View.GONE);
			}
			loadingDialog.show();
		} else {
			if(loadingDialog != null)
				loadingDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity's window.
		showLoading(false);
	}
}
