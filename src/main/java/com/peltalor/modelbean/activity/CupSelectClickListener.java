/*
 * Click handler that opens EditActivity's wheel picker with the R.array.select_cup strings, aimed
 * at child 1 of the clicked ViewGroup.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.view.ViewGroup;

import com.peltalor.modelbean.R;

class CupSelectClickListener implements View.OnClickListener {

	final EditActivity activity;

	CupSelectClickListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 显示滚轮选择器
		String[] data = activity.getResources().getStringArray(R.array.select_cup);
		activity.showWheelPicker(((ViewGroup) v).getChildAt(1), data);
	}
}
