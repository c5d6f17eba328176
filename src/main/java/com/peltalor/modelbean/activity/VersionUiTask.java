package com.peltalor.modelbean.activity;

import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.JsonParser;

class VersionUiTask implements Runnable {

	final VersionCheckThread owner;
	final ResultBean result;

	VersionUiTask(VersionCheckThread owner, ResultBean result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		owner.activity.findViewById(R.id.setting_version).setVisibility(View.VISIBLE);
		owner.activity.findViewById(R.id.setting_version_new).setVisibility(View.VISIBLE);

		JsonParser parser = JsonParser.getInstance();
		// Element 1 of the response data is kept on updateView's tag; the dialog opens here only
		// for a manual check.
		owner.activity.updateView.setTag(parser.getStringAt(result.getData(), 1));
		if (owner.activity.manualCheck) {
			owner.activity.showUpdateDialog();
		}
	}
}
