/*
 * Background thread that posts a rating and then hands the result, which may be null, to
 * EvaluateSubmitUiTask on the UI thread. activity.type picks the request. A type of 0 sends one
 * item per entry of activity.ratings to work/comComment. Any other value sends the single
 * ratingBean for activity.merchant to work/mdlComment. Both requests carry the app token and the
 * wid extra from the activity's intent.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.RatingBean;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

class EvaluateSubmitThread extends Thread {

	final EvaluateActivity activity;

	EvaluateSubmitThread(EvaluateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = activity.getIntent();
		ResultBean result;

		if (activity.type == 0) {
			// 品牌方对模特的评价
			StringBuffer params = new StringBuffer();

			// When ratings is null nothing is appended, so the request carries neither the token
			// nor wid.
			if (activity.ratings != null) {
				params.append("token=").append(((ModelBeanApplication) activity.getApplication()).token).
				append("&").append("wid=").append(intent.getStringExtra("wid"));

				int index = 0, count = activity.ratings.size();
				// Items are indexed from 0, so two ratings give comment.item[0].cuid, .s1 and .s2,
				// then comment.item[1].cuid, .s1 and .s2.
				for (; index < count; index++) {
					RatingBean rating = activity.ratings.get(index);
					params.append("&comment.item[").append(index).append("].cuid=").append(rating.getUb().getId());
					params.append("&comment.item[").append(index).append("].s1=").append(rating.getTimeScore());
					params.append("&comment.item[").append(index).append("].s2=").append(rating.getMannerScore());
				}
			}

			// The whole query string goes through NetworkUtil.encryptParams before being joined
			// after the question mark. The other branch instead passes name-value pairs.
			result = NetworkUtil.requestApi("work/comComment?" + NetworkUtil.encryptParams(params.toString()));
		} else {
			// 模特对品牌方的评价
			result = NetworkUtil.requestApi("work/mdlComment", "wid", intent.getStringExtra("wid"), "token", ((ModelBeanApplication) activity.getApplication()).token,
					"comment.item[0].cuid", activity.merchant.getId(), "comment.item[0].s1", String.valueOf(activity.ratingBean.getTimeScore()),
					"comment.item[0].s2", String.valueOf(activity.ratingBean.getMannerScore()));
		}

		activity.runOnUiThread(new EvaluateSubmitUiTask(this, result));
	}
}
