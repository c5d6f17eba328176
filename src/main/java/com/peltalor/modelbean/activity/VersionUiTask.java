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
		// Element 1 of the response data is kept on versionTip's tag; the link opens here only
		// when the user tapped before the reply.
		owner.activity.versionTip.setTag(parser.parseArrayItem(result.getData(), 1));
		if (owner.activity.versionCheckPending) {
			owner.activity.openVersionLink();
		}
	}
}
