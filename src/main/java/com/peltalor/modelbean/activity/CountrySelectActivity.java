/*
 * Offers three region rows. Tapping one finishes with RESULT_OK and an intent whose action is that
 * region's string resource and whose "phone" extra is the tapped row's text. Back finishes without
 * setting a result.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;

public class CountrySelectActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_select);
		findViewById(R.id.edit_back).setOnClickListener(this);
		findViewById(R.id.register_country_china).setOnClickListener(this);
		findViewById(R.id.register_country_hongkong).setOnClickListener(this);
		findViewById(R.id.register_country_macao).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edit_back:
				finish();
				break;
			case R.id.register_country_china:
				// The prefix is the tapped view's own text, so each region row must be a TextView.
				finishWithCountry(getString(R.string.register_country_china), ((TextView) v).getText().toString());
				break;
			case R.id.register_country_hongkong:
				finishWithCountry(getString(R.string.register_country_hongkong), ((TextView)v).getText().toString());
				break;
			case R.id.register_country_macao:
				finishWithCountry(getString(R.string.register_country_macao), ((TextView)v).getText().toString());
				break;
		}
	}

	/**
	 * The caller reads the region name from getAction() on the result intent, not from an extra.
	 */
	private void finishWithCountry(String countryName, String prefix) {
		Intent intent = new Intent(countryName);
		intent.putExtra("phone", prefix);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
