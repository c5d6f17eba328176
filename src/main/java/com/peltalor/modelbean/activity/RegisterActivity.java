/*
 * Collects a registration form (avatar, nickname, phone number, password and SMS code) and passes
 * the requests to background threads. The avatar comes from PhotoSelectionDialog, then
 * ImageSelectActivity or the system camera, then CropImageActivity. processPhoto then passes the
 * cropped file to iu.a with RegisterUploadCallback. requestSmsCode and register both refuse to
 * continue until the head image carries a String tag. They then check the fields in order and
 * start SmsCodeThread or RegisterThread behind a loading dialog. Request codes 101 to 103 and 1
 * route each activity result back to its step, and photoPath survives recreation through the saved
 * instance state.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.component.PhotoSelectionDialog;
import com.peltalor.modelbean.util.AppUtils;
import com.peltalor.modelbean.util.BitmapLoader;
import com.peltalor.modelbean.util.PhoneUtils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	
	EditText nameEdit;
	EditText accountEdit;
	EditText passwordEdit;
	EditText codeEdit;
	TextView getCodeButton;
	Timer timer;
	ModelBeanApplication app;
	/**
	 * Cached by getImageOptions, so every avatar submission reuses one options object.
	 */
	com.e.a.b.t imageOptions;
	Dialog loadingDialog;
	Handler handler;
	TextView loadPercent;
	ImageView headImage;
	UserBean user;
	TextView countryText;
	TextView countryPhoneText;
	private PhotoSelectionDialog headPickDialog;

	/**
	 * Temporary files for the captured photo, the crop output and the file actually submitted.
	 * Each one is deleted before a new path replaces it.
	 */
	String photoPath;
	String cropPath;
	String compressedPath;
	
	private final int REQUEST_CAPTURE = 101;
	private final int REQUEST_PICK = 102;
	private final int REQUEST_CROP = 103;

	int countdown = 60;
	/**
	 * Loaded on the first agreement tap from cached config and kept afterwards.
	 */
	String agreementUrl = null;
	int lastUploadPercent = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		nameEdit = (EditText) findViewById(R.id.register_name);
		accountEdit = (EditText) findViewById(R.id.register_acc);
		passwordEdit = (EditText) findViewById(R.id.register_pwd);
		codeEdit = (EditText) findViewById(R.id.register_code);
		getCodeButton = (TextView) findViewById(R.id.register_get_code);
		getCodeButton.setOnClickListener(this);
		ViewGroup.LayoutParams params = getCodeButton.getLayoutParams();
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(getResources().getColor(R.color.main_theme_color));
		// A corner radius of half the button height gives the button fully rounded ends.
		drawable.setCornerRadius(params.height / 2f);
		getCodeButton.setBackgroundDrawable(drawable);

		headImage = (ImageView) findViewById(R.id.register_head);
		params = headImage.getLayoutParams();
		// A square avatar of largeSize; the default icon is clipped to a circle of that diameter.
		params.width = ModelBeanApplication.largeSize;
		params.height = params.width;
		Bitmap headBmp = BitmapFactory.decodeResource(getResources(), R.drawable.register_head_icon);
		headBmp = BitmapLoader.getInstance().makeCircleAvatar(headBmp, params.width);
		headImage.setImageBitmap(headBmp);
		headImage.setOnClickListener(this);

		findViewById(R.id.register_comfirm).setOnClickListener(this);
		findViewById(R.id.reg_copyright).setOnClickListener(this);
		findViewById(R.id.register_back).setOnClickListener(this);
		countryText = (TextView) findViewById(R.id.register_country);
		countryText.setOnClickListener(this);
		countryPhoneText = (TextView) findViewById(R.id.register_country_phone);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) timer.cancel();
	}

	final void startImagePick() {
		Intent imgIntent = new Intent(this, ImageSelectActivity.class);
		imgIntent.setAction(Intent.ACTION_PICK);
		startActivityForResult(imgIntent, REQUEST_PICK);
	}

	final void startCameraCapture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Deletes any earlier capture first. The millisecond timestamp gives each shot a fresh
		// file name.
		if (photoPath != null) {
			File takePhoto = new File(photoPath);
			if (takePhoto.exists())
				takePhoto.delete();
		}
		photoPath = AppUtils.getCacheRootDir(this) + System.currentTimeMillis() + "tempphoto.jpeg";
		// The camera app writes the full image to this file, so onActivityResult reads photoPath
		// rather than the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		startActivityForResult(intent, REQUEST_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_PICK:
					// ImageSelectActivity returns the chosen file path in the photo extra.
					if (data != null)	cropHead(data.getStringExtra("photo"));
					break;
				case REQUEST_CAPTURE:
					cropHead(photoPath);
					break;
				case REQUEST_CROP:
					// A maxSize of -1 skips compression, so the cropped file is submitted
					// unchanged.
					processPhoto(cropPath, true, -1);
					break;
				case 1://country select
					// The country screen returns the country name as the intent's action and the
					// dialling code in the phone extra.
					countryText.setText(data.getAction());
					countryPhoneText.setText(data.getStringExtra("phone"));
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
			case R.id.register_country://选择国家/地区
				it = new Intent(this, CountrySelectActivity.class);
				startActivityForResult(it, 1);
				break;
			case R.id.register_back:
				finish();
				break;
			case R.id.register_comfirm:		// 完成注册
				register();
				break;
			case R.id.register_head:		//选择注册头像
				if (headPickDialog == null)	{
					headPickDialog = new PhotoSelectionDialog(this).setListener(new RegisterPanelListener(this));
				}
				headPickDialog.show();
				break;
			case R.id.register_get_code:
				requestSmsCode();
				break;
			case R.id.reg_copyright:
				// The config string is a JSON array whose element at index 3 is itself an array,
				// and its first entry is taken as the agreement URL. With no config, fewer than
				// four entries or a parse error, agreementUrl stays null and the tap does nothing.
				if (agreementUrl == null) {
					SharedPreferences sp = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
					String configStr = sp.getString("config", null);
					if (configStr != null)	{
						try {
							JSONArray cache = new JSONArray(configStr);
							if (cache.length() > 3)	{
								JSONArray acts = cache.optJSONArray(3);
								agreementUrl = acts.optString(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				if (agreementUrl != null) {
					it = new Intent(this, WebActivity.class);
					it.putExtra("title", getString(R.string.setting_model_agreement));
					it.setAction(agreementUrl);
					startActivity(it);
				}
				break;
		}
	}
	@Override 
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the capture path across recreation, because the camera result may reach a new
		// instance whose photoPath would otherwise be null.
		outState.putString("takePath", photoPath);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null)	{
			photoPath = savedInstanceState.getString("takePath");
		}
	}
	private void cropHead(String path) {
		// A null path shows an error toast, while a path whose file does not exist is ignored
		// without notice.
		if (path == null) {
			Toast.makeText(this, "程序异常", Toast.LENGTH_SHORT).show();
			return;
		}
		File picFile = new File(path);
		if (picFile.exists()) {
			Intent cropIt = new Intent(this, CropImageActivity.class);
			cropIt.putExtra("filepath", path);
			// Asks for a 1:1 crop scaled to 200 x 200 pixels.
			cropIt.putExtra("mAspectX", 1);
			cropIt.putExtra("mAspectY", 1);
			cropIt.putExtra("outputX", 200);
			cropIt.putExtra("outputY", 200);
			// Removes the previous crop output before choosing a new timestamped path.
			if (cropPath != null) {
				File cropFile = new File(cropPath);
				if (cropFile.exists()) cropFile.delete();
			}
			cropPath = AppUtils.getCacheRootDir(this) + System.currentTimeMillis() + ".jpeg";
			cropIt.putExtra("savePath", cropPath);
			startActivityForResult(cropIt, REQUEST_CROP);
		}
	}
	/**
	 * Built once and reused; later calls only show or hide the percent label.
	 */
	private void showLoading(boolean isSetPercent) {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.loading_dialog);
			loadingDialog.setCanceledOnTouchOutside(false);
			View root = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
			loadingDialog.setContentView(root);
			loadPercent = (TextView) root.findViewById(R.id.load_percent);
		}
		if (!isSetPercent) loadPercent.setVisibility(View.GONE);
		else loadPercent.setVisibility(View.VISIBLE);
		loadingDialog.show();
	}
	//get sms code
	private void requestSmsCode() {
		//unselect head image
		if ((String) headImage.getTag() == null) {
			Toast.makeText(this, getString(R.string.register_head_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		//nick name invalid
		if (TextUtils.isEmpty(nameEdit.getText().toString())) {
			Toast.makeText(this, getString(R.string.register_name_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		//phone number empty
		String acc = accountEdit.getText().toString();
		if (acc.length() == 0) {
			Toast.makeText(this, getString(R.string.register_acc_hint), Toast.LENGTH_SHORT).show();
			return;
		}
        // The phone format is checked by PhoneUtils here, while register uses the local
        // isMobileNumber pattern.
        if (!PhoneUtils.isMobileNumber(acc))	{
            Toast.makeText(this, getString(R.string.err_mobile_phone_number),
                    Toast.LENGTH_SHORT).show();
            return;
        }
		// A loading dialog without a percent label covers the request while SmsCodeThread runs off
		// the UI thread.
		showLoading(false);
		SmsCodeThread pnt = new SmsCodeThread(this, acc);
		pnt.start();
	}
	private void register() {
		// The head image's tag is the value sent as sign. While it is null, registration cannot
		// start.
		String sign = (String) headImage.getTag();
		if (sign == null) {
			Toast.makeText(this, getString(R.string.register_head_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		String name = nameEdit.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, getString(R.string.register_name_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		String acc = accountEdit.getText().toString();
		if (acc.length() == 0 || !isMobileNumber(acc)) {
			Toast.makeText(this, getString(R.string.register_acc_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		String pwd = passwordEdit.getText().toString();
		// Passwords need at least six characters, so a five-character entry is rejected.
		if (pwd.length() == 0 || pwd.length() < 6) {
			Toast.makeText(this, getString(R.string.register_pwd_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		String p_code = codeEdit.getText().toString();
		if (p_code.length() == 0) {
			Toast.makeText(this, getString(R.string.register_code_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		
		showLoading(false);
		// Fields are passed in the order account, name, sign, code, password.
		RegisterThread pnt = new RegisterThread(this, acc, name, sign, p_code, pwd);
		pnt.start();
	}
	
	private void processPhoto(String newPhotoPath, boolean toDelOriginal, int maxSize) {
		try {
			// Deletes the previously submitted file first. When maxSize is not positive, that file
			// is the earlier crop output, because compressedPath then points at it.
			if (compressedPath != null) {
				File compressedFile = new File(compressedPath);
				if (compressedFile.exists())
					compressedFile.delete();
			}

			// With a positive maxSize the image is compressed into a new timestamped file and the
			// source is deleted if asked. A failed compression stops here with a toast.
			if (maxSize > 0) {
				compressedPath = AppUtils.getCacheRootDir(this) + System.currentTimeMillis() + "temp.jpeg";
				boolean fg = AppUtils.compressImage(this, newPhotoPath, compressedPath, true, maxSize);
				if (toDelOriginal) {
					File origin = new File(newPhotoPath);
					if (origin.exists())
						origin.delete();
				}

				if (!fg) {
					Toast.makeText(RegisterActivity.this, "upload compress error.", Toast.LENGTH_SHORT).show();
					return;
				}
			} else  compressedPath = newPhotoPath;

			// The handler is created once and kept, and this dialog shows the percent label during
			// the submission.
			if (handler == null) handler = new RegisterProgressHandler(this);
			showLoading(true);
			com.e.a.b.q iu = new com.e.a.b.q();
			iu.a(compressedPath, null, AppUtils.getUploadUrl(), new RegisterUploadCallback(this),
					getImageOptions());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	private com.e.a.b.t getImageOptions() {
		if (imageOptions == null) {
			imageOptions = new com.e.a.b.t(null, null, false, new RegisterProgressListener(this), null);
		}
		return imageOptions;
	}

	/**
	 * 验证手机号码
	 */
	public boolean isMobileNumber(String mobiles) {
		// matches() needs the whole string to fit: a 1 followed by exactly ten digits. So
		// 12345678901 passes, while 2345678901 and 123456789012 fail.
		Pattern p = Pattern.compile("1[0-9]{10}", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
}
