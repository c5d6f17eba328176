package com.peltalor.modelbean.main;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.MainTabBean;
import com.peltalor.modelbean.bean.NewBean;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.WorkBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches the home data off the UI thread, fills a new fragment.items, and posts the rest to
 * UpdateUiRunnable on the UI thread.
 */
class DataLoadThread extends Thread {
	final MainFragment fragment;

	DataLoadThread(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ArrayList<NewBean> headerResults = new ArrayList<NewBean>();
		ArrayList<MainTabBean> tabs = new ArrayList<MainTabBean>();
		ArrayList<MainTabBean> bottomTabs = new ArrayList<MainTabBean>();
		ArrayList<WorkBean> latestWorks = new ArrayList<WorkBean>();
		ArrayList models = new ArrayList();
		ArrayList<HashMap<String, Object>> recents = new ArrayList<HashMap<String, Object>>();

		ResultBean bean = NetworkUtil.requestApi("index/getIndex", 
				"action", ModelBeanApplication.instance.action, 
				"token", ModelBeanApplication.instance.token);

		// Without a live activity no UI update is posted, so loading is not reset by this run.
		if (null != fragment.getActivity() && !fragment.getActivity().isFinishing()) {
			if (null != bean) {
				if (bean.getSuccess() == 1) {
					JsonParser.getInstance().parseHomeData(bean.getData(), headerResults, tabs, bottomTabs, latestWorks, models, recents, fragment.getActivity());

					// A new list each load: the adapter keeps reading the one it shows until
					// updateContent hands it this one on the UI thread.
					fragment.items = new ArrayList<HashMap<String, Object>>();

					// add model recommand begin
					if (models.size() > 0) {
						HashMap<String, Object> item = null;
						item = new HashMap<String, Object>();

						item.put("titleText", ModelBeanApplication.instance.getString(R.string.main_model_title));
						item.put("titleTip", ModelBeanApplication.instance.getString(R.string.main_model_tip));
						item.put("titleTag", 1); // set model title tag
						item.put("marginBottom", true);

						// two models per row
						int size = models.size();
						// Example: 5 models give 3 rows, (1,2), (3,4) and (5), with ranks counted
						// from 1 by position.
						int count = (int) Math.ceil(size / 2.0);
						int start = 0;
						for (int i = 0; i < count; i++) {
							start = i * 2;
							if (null == item) {
								item = new HashMap<String, Object>();
							}
							item.put("model1", models.get(start));
							item.put("model1_rank", String.valueOf(start + 1));
							// With an odd count the last row has no model2 keys.
							if (start + 1 < size) {
								item.put("model2", models.get(start + 1));
								item.put("model2_rank", String.valueOf(start + 2));
							}
							// add the item;
							fragment.items.add(item);
							item = null;
						}
						models.clear();
					}
					// model recommand end

					// add latest work begin
					if (latestWorks.size() > 0) {
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("titleText", ModelBeanApplication.instance.getString(R.string.main_work_title));
						item.put("titleTip", ModelBeanApplication.instance.getString(R.string.main_work_tip));
						item.put("titleTag", 2); // set work title tag;

						// add items of work : key is different to model;
						for (WorkBean work : latestWorks) {
							if (null == item) {
								item = new HashMap<String, Object>();
							}
							item.put("work", work);
							fragment.items.add(item);
							item = null;
						}
						latestWorks.clear();
					}
					// latest work end

					// add recent viewed model;
					if (recents.size() > 0) {
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("titleText", fragment.getString(R.string.main_model_recent));
						item.put("marginBottom", true);

						for (HashMap<String, Object> i : recents) {
							if (null == item) {
								item = new HashMap<String, Object>();
							}
							item.put("recent", i);
							fragment.items.add(item);
							item = null;
						}
						recents.clear();
					}
				}
			}

			// Posted also when bean is null or reports failure, so the refresh always stops and
			// the error is shown.
			fragment.getActivity().runOnUiThread(new UpdateUiRunnable(this, bean, headerResults, tabs, bottomTabs));
		} else {
			headerResults.clear();
			tabs.clear();
			bottomTabs.clear();
		}
	}
}
