package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * The version row; openVersionLink reads the link from its tag. In onCreate a local TextView
	 * of the same name hides this field.
	 */
	View versionTip;
	String introduceUrl;
	String agreementUrl;
	String helpUrl;
	/**
	 * A click on the version row while hasNewVersion is false only records versionCheckPending.
	 */
	boolean hasNewVersion = false, versionCheckPending = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		// Scale factor against a 720 px design width. For example, a 1080 px screen gives 1.5, so
		// the logo is 198 px, the content is 492 px high and the bottom margin is 109 px (73 × 1.5
		// = 109.5, truncated).
		float screenRate = (float)((ModelBeanApplication) getApplication()).getScreenWidth(this) / 720;
		int logoSize = (int) (132 * screenRate);
		findViewById(R.id.about_content).getLayoutParams().height = (int) (328 * screenRate);
		ViewGroup.LayoutParams layoutParams = findViewById(R.id.app_logo).getLayoutParams();
		layoutParams.width = logoSize;
		layoutParams.height = logoSize;
		RelativeLayout.LayoutParams copyParams = (RelativeLayout.LayoutParams) findViewById(R.id.about_copyright_en).getLayoutParams();
		copyParams.bottomMargin = (int) (73 * screenRate);
		
		Intent intent = getIntent();
		TextView versionTip = (TextView) findViewById(R.id.app_version);
		// The version string travels as the intent action, not as an extra.
		versionTip.setText(intent.getAction());
		
		findViewById(R.id.setting_back).setOnClickListener(this);
		
		// Assigned before fetchConfig starts the thread, so the field is set before the thread
		// runs.
		this.versionTip = findViewById(R.id.setting_version_tip);
		this.versionTip.setOnClickListener(this);
		
		findViewById(R.id.setting_introduce_tip).setOnClickListener(this);
		findViewById(R.id.setting_help_tip).setOnClickListener(this);
		findViewById(R.id.about_agreement).setOnClickListener(this);
		
		// Falls back to 1 when the intent carries no "code" extra.
		fetchConfig(intent.getIntExtra("code", 1));
	}
	
	private void fetchConfig(int code) {
		new VersionCheckThread(this, code).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.setting_back:
				finish();
				break;
			case R.id.setting_version_tip:
				if (hasNewVersion) {
					if (view.getTag() != null) {
						openVersionLink();
					} else {
						Toast.makeText(this, getString(R.string.setting_is_new_version), Toast.LENGTH_SHORT).show();
					}
				} else {
					versionCheckPending = true;
				}
				break;
			case R.id.setting_introduce_tip:
				if (introduceUrl == null) {
					// Index 1 of the URL array is the introduction. A null result leaves the field
					// null, so the next click reads the preferences again.
					introduceUrl = readConfigUrl(1);
				}
				if (introduceUrl != null) {
					Intent intent = new Intent(this, WebActivity.class);
					intent.setAction(introduceUrl);
					intent.putExtra("title", getString(R.string.setting_introduce));
					startActivity(intent);
				}
				break;
			case R.id.setting_help_tip:
				if (helpUrl == null) {
					// Index 2 of the URL array is help.
					helpUrl = readConfigUrl(2);
				}
				if (helpUrl != null) {
					Intent intent = new Intent(this, WebActivity.class);
					intent.setAction(helpUrl);
					intent.putExtra("title", getString(R.string.setting_help));
					startActivity(intent);
				}
				break;
			case R.id.about_agreement:
				if (agreementUrl == null) {
					// Index 0 of the URL array is the agreement.
					agreementUrl = readConfigUrl(0);
				}
				if (agreementUrl != null) {
					Intent intent = new Intent(this, WebActivity.class);
					intent.putExtra("title", getString(R.string.setting_model_agreement));
					intent.setAction(agreementUrl);
					startActivity(intent);
				}
				break;
		}
	}
	
	// The fourth entry of the stored config array holds the agreement, introduction and help URLs.
	private String readConfigUrl(int index) {
		// The preferences file is named after the app_name string. A missing "config" key yields
		// null and no URL.
		String info = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).getString("config", null);
		String result = null;
		if (info != null) {
			try {
				JSONArray urlList = new JSONArray(info);
				// Arrays with fewer than four entries give null. A JSONException is logged and
				// also ends in null.
				if (urlList.length() > 3) {
					JSONArray urls = urlList.optJSONArray(3);
					result = urls.optString(index);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	final void openVersionLink() {
		// The tag must hold a String. The link opens through an ACTION_VIEW intent.
		String link = (String) versionTip.getTag();
		Intent intent = new Intent();        
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(link));
        startActivity(intent);
	}

}
