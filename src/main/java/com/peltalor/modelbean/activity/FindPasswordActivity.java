/*
 * Resets a password through a phone verification code. The user can pick a country, whose name and
 * "phone" extra come back from CountrySelectActivity. They then request a code for a validated
 * mobile number, and finally submit phone, code and new password. Each request shows one shared
 * loading dialog and runs on SendSmsCodeThread or ResetPasswordThread.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.util.PhoneUtils;

import java.util.Timer;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
	
	EditText accountInput;
	
	EditText passwordInput;
	
	EditText codeInput;
	
	TextView getCodeButton;
	
	/**
	 * Cancelled in onDestroy if one was created. countdown starts at 60.
	 */
	Timer countdownTimer;
	
	Dialog loadingDialog;
	
	int countdown = 60;
	
	TextView countryView;
	TextView countryPhoneView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		
		accountInput = (EditText) findViewById(R.id.reset_acc);
		passwordInput = (EditText) findViewById(R.id.reset_pwd);
		codeInput = (EditText) findViewById(R.id.reset_code);
		getCodeButton = (TextView) findViewById(R.id.reset_get_code);
		getCodeButton.setOnClickListener(this);
		ViewGroup.LayoutParams lp = getCodeButton.getLayoutParams();
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(getResources().getColor(R.color.main_theme_color));
		// A corner radius of half the layout height gives pill-shaped ends, so an 80 px tall
		// button gets radius 40.
		gd.setCornerRadius(lp.height / 2.0F);
		getCodeButton.setBackgroundDrawable(gd);
		
		findViewById(R.id.reset_comfirm).setOnClickListener(this);
		findViewById(R.id.reset_back).setOnClickListener(this);
		
		countryView = (TextView) findViewById(R.id.register_country);
		countryView.setOnClickListener(this);
		
		countryPhoneView = (TextView) findViewById(R.id.register_country_phone);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(countdownTimer != null) countdownTimer.cancel();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
				// 2 matches the request code used when opening CountrySelectActivity. The country
				// name arrives as the result Intent's action.
				case 2:
					countryView.setText(data.getAction());
					countryPhoneView.setText(data.getStringExtra("phone"));
					break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.reset_back:
				finish();
				break;
			case R.id.register_country:
				startActivityForResult(new Intent(this, CountrySelectActivity.class), 2);
				break;
			case R.id.reset_get_code:
				requestCode();
				break;
			case R.id.reset_comfirm:
				submitReset();
				break;
		}
	}
	
	private void showLoading() {
		if(loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.loading_dialog);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setContentView(R.layout.loading_view);
		}
		loadingDialog.show();
	}
	
	private void requestCode() {
		String phone = accountInput.getText().toString();
		if(phone.length() == 0) {
			Toast.makeText(this, getString(R.string.register_acc_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The format check is left to PhoneUtils.isMobileNumber, and an empty string is already
		// rejected above.
		if(PhoneUtils.isMobileNumber(phone) == false) {
			Toast.makeText(this, getString(R.string.err_mobile_phone_number), Toast.LENGTH_SHORT).show();
			return;
		}
		
		showLoading();
		new SendSmsCodeThread(this, phone).start();
	}
	
	/**
	 * The phone is checked only for being non-empty here, not for its format as in requestCode.
	 */
	private void submitReset() {
		String phone = accountInput.getText().toString();
		if(phone.length() == 0) {
			Toast.makeText(this, getString(R.string.register_acc_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String pwd = passwordInput.getText().toString();
		// Passwords shorter than 6 characters are rejected, so 5 fails and 6 passes.
		if(pwd.length() == 0 || pwd.length() < 6) {
			Toast.makeText(this, getString(R.string.register_pwd_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String code = codeInput.getText().toString();
		if(code.length() == 0) {
			Toast.makeText(this, getString(R.string.register_code_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The loading dialog is created once and reused by both the code request and the reset.
		showLoading();
		new ResetPasswordThread(this, phone, code, pwd).start();
	}
}
