/*
 * Settings screen that routes each tapped entry to another activity (account safety, about,
 * contact, feedback) or logs the user out. onCreate puts the app's versionName into the about
 * label and keeps versionCode as that label's tag, so the about entry can pass both to
 * AboutActivity without querying the package manager again.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.UserBean;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Current user from the application, read once; the account-safety entry sends its phone and
     * id.
     */
    UserBean user;
    TextView versionText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.activity_setting);
	findViewById(R.id.setting_back).setOnClickListener(this);
	findViewById(R.id.setting_account_safe_tip).setOnClickListener(this);
	findViewById(R.id.setting_about_tip).setOnClickListener(this);
	findViewById(R.id.setting_contact_tip).setOnClickListener(this);
	findViewById(R.id.tv_feedback).setOnClickListener(this);
	findViewById(R.id.setting_logout).setOnClickListener(this);
	
	user = ((ModelBeanApplication) getApplication()).getUserBean();
	versionText = (TextView) findViewById(R.id.setting_about);
	// If the package lookup fails, the label keeps its layout text and the tag stays null, so the
	// about click sends a null code.
	try {
		PackageManager pm = getPackageManager();
		PackageInfo pi = pm
				.getPackageInfo(getPackageName(), 0);
		versionText.setText(pi.versionName);
		versionText.setTag(Integer.valueOf(pi.versionCode));
	} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
	}
    }

    private void openFeedback(){
	Intent intent = new Intent(this , FeedbackActivity.class);
		startActivity(intent);
    }
    
    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.setting_account_safe_tip:
	    Intent intent = new Intent(this, EditActivity.class);
	    intent.putExtra("type", EditActivity.EditType.SAFE);
	    intent.putExtra("phone", user.getPhone());
	    intent.putExtra("id", user.getId());
	    startActivity(intent);
	    break;
	case R.id.setting_about_tip:
	    intent = new Intent(this, AboutActivity.class);
	    // Version name travels as the intent action and the version code as the "code" extra.
	    intent.setAction(versionText.getText().toString());
	    intent.putExtra("code", (Integer) versionText.getTag());
	    startActivity(intent);
	    break;
	case R.id.setting_contact_tip:
	    intent = new Intent(this, EditActivity.class);
	    intent.putExtra("type", EditActivity.EditType.CONTACT);
	    intent.putExtra("phone", getString(R.string.contact_phone));
	    intent.putExtra("weixin", getString(R.string.weixin_weibo));
	    startActivity(intent);
	    break;
	case R.id.setting_back:
	    finish();
	    break;
	case R.id.setting_logout:
	    ((ModelBeanApplication) getApplication()).saveUser(null, null);
	    finish();
	    break;
	case R.id.tv_feedback:
		openFeedback();
		break;
	}
    }

}
