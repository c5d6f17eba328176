/*
 * Click handler that fills EditActivity's wheel picker with the R.array.bank_name strings when a
 * row is clicked.
 */
package com.peltalor.modelbean.activity;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.peltalor.modelbean.R;

class BankNameClickListener implements View.OnClickListener {

	final EditActivity activity;
	final Resources resources;

	BankNameClickListener(EditActivity activity, Resources resources) {
		this.activity = activity;
		this.resources = resources;
	}

	@Override
	public void onClick(View v) {
		// 显示滚轮选择器
		String[] data = resources.getStringArray(R.array.bank_name);
		// The clicked view must be a ViewGroup with at least two children, and child 1 is the view
		// the picker works on.
		activity.showWheelPicker(((ViewGroup) v).getChildAt(1), data);
	}
}
