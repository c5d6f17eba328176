/*
 * Routes clicks on the home screen's own views and list rows by view id. The switch button and the
 * work section title report to the fragment's listener. The service icon opens a dialog. Rows open
 * rank, work or model screens using ids kept in view tags.
 */
package com.peltalor.modelbean.main;

import android.content.Intent;
import android.view.View;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.activity.ModelRankActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.component.CustomServiceDialog;

class MainClickListener implements View.OnClickListener {
	final MainFragment fragment;

	MainClickListener(final MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.main_switch:
			if (null != fragment.listener) {
				fragment.listener.onSuccess(null);
			}
			break;
		case R.id.iv_main_customer_service:
			new CustomServiceDialog(fragment.getActivity()).show();
			break;
		case R.id.item_main_title:
			// type : model, 1
			// type : work, 2
			int type = (Integer) v.getTag();
			// Only tags 1 and 2 act; any other value just reaches the break.
			if (type == 1) {
				// main model rank;
				it = new Intent(fragment.getActivity(), ModelRankActivity.class);
				fragment.startActivity(it);
			} else if (type == 2) {
				// switch to work tab;
				if (null != fragment.listener) {
					// onFailure carries the "WK" code here; no request has failed.
					fragment.listener.onFailure("WK");
				}
			}
			break;
		case R.id.item_main_work:
			// get matching work id;
			String actionWork = (String) v.getTag();
			String workPublisher = (String) v.getTag(R.id.work_publish);

			// With no signed-in user, currentUid stays null, so the work is never marked as the
			// user's own.
			String currentUid = ModelBeanApplication.instance.getUserBean() == null ? null : ModelBeanApplication.instance.getUserBean().getId();
			it = new Intent(fragment.getActivity(), WorkDetailActivity.class);

			// mark the work as the user's own one;
			if (null != currentUid && currentUid.equals(workPublisher)) {
				it.putExtra("type", 1);
			}

			it.setAction(actionWork);
			fragment.startActivity(it);
			break;
		case R.id.item_main_recent:
		// The recent row and both model images hold the same UserBean tag, so they share one path.
		case R.id.model_image_1:
		case R.id.model_image_2:
			// if model info, to show model's info detail;
			UserBean model = (UserBean) v.getTag(R.id.images_view);
			it = new Intent(fragment.getActivity(), ModelInfoActivity.class);
			it.setAction(model.getId()); // put the user id as action;
			fragment.startActivity(it);
			break;
		default:
			break;
		}
	}

}
