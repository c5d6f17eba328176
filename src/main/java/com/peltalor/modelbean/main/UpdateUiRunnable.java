/*
 * Runs on the UI thread after a home data load. It ends the pull refresh, clears loading and swaps
 * the progress view for the content. A null result shows a timeout toast, and a non-success result
 * toasts the server message. Otherwise the banner and tab lists go to updateContent.
 */
package com.peltalor.modelbean.main;

import android.view.View;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

import java.util.ArrayList;

class UpdateUiRunnable implements Runnable {
	final DataLoadThread loader;
	final ResultBean result;
	final ArrayList news;
	final ArrayList tabs;
	final ArrayList bottomTabs;

	UpdateUiRunnable(DataLoadThread loader, final ResultBean result, ArrayList news, ArrayList tabs, ArrayList bottomTabs) {
		this.loader = loader;
		this.result = result;
		this.news = news;
		this.tabs = tabs;
		this.bottomTabs = bottomTabs;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		// stop refresh
		loader.fragment.refreshScrollView.completeRefresh();
		// Clearing loading lets the next pull-to-refresh start a new load.
		loader.fragment.loading = false;

		// hide progress bar in first tab;
		loader.fragment.rootView.findViewById(R.id.loading).setVisibility(View.GONE);
		// The content is shown even on failure, so the user can pull again to retry.
		loader.fragment.refreshScrollView.setVisibility(View.VISIBLE);

		if (null == result) {
			Toast.makeText(loader.fragment.getActivity(), loader.fragment.getString(R.string.connect_timeout),
					Toast.LENGTH_SHORT).show();
		} else if (result.getSuccess() != 1) {
			Toast.makeText(loader.fragment.getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
		} else {
			loader.fragment.updateContent(news, tabs, bottomTabs);
		}
	}
}
