/*
 * Click handler that opens another EditActivity in password mode, with action edit, type
 * EditType.PASSWORD and the current intent's id extra forwarded unchanged.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.view.View;

class PasswordEditClickListener implements View.OnClickListener {

	final EditActivity activity;

	PasswordEditClickListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, EditActivity.class);
		intent.setAction("edit");
		intent.putExtra("type", EditActivity.EditType.PASSWORD);
		intent.putExtra("id", activity.getIntent().getStringExtra("id"));
		activity.startActivity(intent);
	}
}
