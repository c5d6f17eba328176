/*
 * Runs one news page request off the UI thread, using the activity's newsPage and pageSize. It
 * sets newsHasMore from the number of items and then posts NewsLoadFinishRunnable with the result
 * and the list.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.NewBean;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches 8 news items for newsPage; page holds the load mode 58, 59 or 60, not a page number.
 */
class NewsLoadThread extends Thread {
	final ImformationMoreActivity activity;
	final int page;
	
	NewsLoadThread(ImformationMoreActivity activity, int page){
		this.activity = activity;
		this.page = page;
	}
	
	@Override
	public void run() {
		// An empty list is created up front, so a failed request passes an empty list rather than
		// null.
		List<NewBean> items = new ArrayList<NewBean>();
		ResultBean result = NetworkUtil.requestApi(
				"news", "page", activity.newsPage, "limit", activity.pageSize);
		if (result != null && result.getSuccess() == 1)
			JsonParser.getInstance().parseNewList(result.getData(), items);
		else if(page==60)
			activity.newsPage --;
		// Only a full page keeps load-more on: with pageSize 8, 8 items set it true and 5 set it
		// false. A failed request yields 0 items, so load-more stays off until a refresh.
		if(items.size()==activity.pageSize)
			activity.newsHasMore = true;
		else
			activity.newsHasMore = false;
		activity.runOnUiThread(new NewsLoadFinishRunnable(this, result, items));
	}

}
