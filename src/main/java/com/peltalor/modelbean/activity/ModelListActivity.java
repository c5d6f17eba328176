/*
 * Hosts a ModelListFragment set to category 5 inside main_view, with a back button that finishes
 * the activity. A RESULT_OK from any activity it started is passed on as this activity's own
 * result, so the caller learns that something changed.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseFragmentActivity;
import com.peltalor.modelbean.main.ModelListFragment;

public class ModelListActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_list);
        findViewById(R.id.model_back).setOnClickListener(this);

		ModelListFragment fragment = new ModelListFragment();
		fragment.setCategoryId(5);

	    // Uses replace rather than add, so any fragment already in main_view is swapped out
	    // instead of stacked on top.
	    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	    transaction.replace(R.id.main_view, fragment);
	    transaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.model_back:
			finish();
			break;
		}
	}

}
