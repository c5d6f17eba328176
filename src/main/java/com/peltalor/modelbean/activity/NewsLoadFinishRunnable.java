/*
 * Applies the result of one news load on the UI thread. It first resets the loading state for the
 * thread's mode, then replaces or extends newsBeans, and finally redraws the list. The flags are
 * cleared before the result is checked, so a failed request still releases refresh and load-more.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

import java.util.List;

class NewsLoadFinishRunnable implements Runnable {
	final NewsLoadThread thread;
	final ResultBean result;
	final List items;
	
	NewsLoadFinishRunnable(NewsLoadThread thread, ResultBean result, List items){
		this.thread = thread;
		this.result = result;
		this.items = items;
	}
	
	@Override
	public void run() {
		// The news page is index 1 in pages; its first-load spinner is hidden and the scroll view
		// is shown in every mode.
		thread.activity.pages.get(1).findViewById(R.id.loading)
				.setVisibility(View.GONE);
		thread.activity.newsScroll.setVisibility(View.VISIBLE);
		
		// 58: first load, 59: pull-to-refresh, 60: load next page
		switch (thread.page) {
		case 58:
			thread.activity.newsRefreshing = false;
			break;
		// Only a pull-to-refresh has a pull indicator to complete.
		case 59:
			thread.activity.newsRefreshing = false;
			thread.activity.newsScroll.completeRefresh();
			break;
		// Load-more hides the footer and calls resetLoading so that the list accepts the next
		// load-more.
		case 60:
			thread.activity.newsLoadingMore = false;
			thread.activity.pages.get(1).findViewById(R.id.scroll_foot)
					.setVisibility(View.GONE);
			thread.activity.newsList.resetLoading();
			break;
		}

		// A null result means no response came back and is reported as a connection timeout.
		if (result == null) {
			Toast.makeText(thread.activity, thread.activity.getString(R.string.connect_timeout),
					Toast.LENGTH_SHORT).show();
		} else {
			if (result.getSuccess() == 1) {
				// A first load or a refresh replaces newsBeans; loading the next page appends to
				// the current list or uses the new one if none exists.
				switch (thread.page) {
				case 58:
				case 59:
					thread.activity.newsBeans = items;
					break;
				case 60:
					if (thread.activity.newsBeans == null)
						thread.activity.newsBeans = items;
					else
						thread.activity.newsBeans.addAll(items);
					break;
				}
				
				// The list is redrawn only on success; on failure the previous items stay.
				thread.activity.updateNewsList();
			} else {
				Toast.makeText(thread.activity, result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
