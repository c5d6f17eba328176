/*
 * Click handler that offers the two localized gender labels, women first and then men, in
 * EditActivity's wheel picker, aimed at child 1 of the clicked ViewGroup.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.view.ViewGroup;

import com.peltalor.modelbean.R;

class SexSelectClickListener implements View.OnClickListener {

	final EditActivity activity;

	SexSelectClickListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 显示滚轮选择器
		String[] datas = {
				activity.getString(R.string.work_filter_sex_women),
				activity.getString(R.string.work_filter_sex_men)
		};
		activity.showWheelPicker(((ViewGroup) v).getChildAt(1), datas);
	}
}
