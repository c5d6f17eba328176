/*
 * Runs one magazine page request off the UI thread, using the activity's magazinePage and
 * pageSize. It sets magazineHasMore from the result size and then posts MagazineLoadFinishRunnable
 * with the result and items.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fetches 8 magazines for magazinePage; page holds the load mode 58, 59 or 60, not a page number.
 */
class MagazineLoadThread extends Thread {
	final ImformationMoreActivity activity;
	final int page;
	
	MagazineLoadThread(ImformationMoreActivity activity, int page){
		this.activity = activity;
		this.page = page;
	}
	
	@Override
	public void run() {
		// items starts empty, so a failed request passes an empty list rather than null.
		List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		ResultBean result = NetworkUtil.requestApi(
				"magazines", "page", activity.magazinePage, "limit", activity.pageSize);
		if (result != null && result.getSuccess() == 1)
			JsonParser.getInstance().parseRecommendList(result.getData(), items);
		else if(page==60)
			activity.magazinePage --;
		// A full page means more may follow: with a pageSize of 8, 8 items keep load-more on and 3
		// turn it off. A failure gives 0 items, which also turns it off.
		if(items.size()==activity.pageSize)
			activity.magazineHasMore = true;
		else
			activity.magazineHasMore = false;
		activity.runOnUiThread(new MagazineLoadFinishRunnable(this, result, items));
	}

}
