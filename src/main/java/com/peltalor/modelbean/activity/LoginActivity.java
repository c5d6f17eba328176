/*
 * Runs the login screen, filling the account field from the shared preferences file named after
 * the app. Login goes through a LoginManager that is created on the first attempt and given
 * loginCallback before its first login call. The country picker returns the country name as its
 * intent action and the dialling code in the "phone" extra. A successful registration from
 * RegisterActivity is treated as a successful login, and that result is returned to this
 * activity's caller.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.util.LoginManager;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText accountInput;
    EditText passwordInput;
    TextView countryView;
    TextView countryPhoneView;

    Dialog loadingDialog;

    private LoginManager loginManager;

    /**
     * Created when the activity is built and attached to loginManager when loginManager is first
     * created in doLogin.
     */
    private LoginManager.LoginResultCallback loginCallback = new LoginCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViewById(R.id.login_comfirm).setOnClickListener(this);
        findViewById(R.id.register_back).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_find_pwd).setOnClickListener(this);
        accountInput = (EditText) findViewById(R.id.login_acc);
        accountInput.setSelectAllOnFocus(true);
        passwordInput = (EditText) findViewById(R.id.login_pwd);
        passwordInput.setSelectAllOnFocus(true);

        // This is the same preferences file that LocationActivity reads its saved location from.
        SharedPreferences sp = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        accountInput.setText(sp.getString("account", null));
        countryView = (TextView) findViewById(R.id.register_country);
        countryView.setOnClickListener(this);
        countryPhoneView = (TextView) findViewById(R.id.register_country_phone);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is registration and request 2 is the country picker. Cancelled results change
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    finishWithSuccess();
                    break;

                case 2:
                    // the country name comes back as the intent action
                    countryView.setText(data.getAction());
                    countryPhoneView.setText(data.getStringExtra("phone"));
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_country:
                startActivityForResult(new Intent(this, CountrySelectActivity.class), 2);
                break;
            case R.id.register_back:
                finish();
                break;

            case R.id.login_register:
                startActivityForResult(new Intent(this, RegisterActivity.class), 1);
                break;

            case R.id.login_comfirm:
                doLogin();
                break;

            case R.id.login_find_pwd:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;

            default:
                break;
        }
    }

    final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(R.layout.loading_view);
        }
        loadingDialog.show();
    }

    /**
     * The dialog is dismissed only if it exists and is showing, so calling this with no dialog
     * open does nothing.
     */
    final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void doLogin() {
        // The manager is created once and reused, so the callback is attached only one time.
        if (loginManager == null) {
            loginManager = new LoginManager(this);
            loginManager.setLoginResultCallback(loginCallback);
        }

        // the country code is sent with "00" in place of the leading "+"
        loginManager.login(accountInput.getText().toString(),
                passwordInput.getText().toString(),
                countryPhoneView.getText().toString().replace("+", "00"), false);
    }

    final void finishWithSuccess() {
        // Success is reported with no data intent.
        setResult(RESULT_OK);
        finish();
    }
}
