/*
 * Shows a ranking of models as a two-column grid in a RefreshListView inside a pull-to-refresh
 * RefreshScrollView. Pulling down goes through refreshData, and reaching the end goes to the
 * load-more listener. Both start a ModelRankLoadThread with a request id. Loaded models are
 * grouped into two-item rows by buildRows, and bindAdapter then creates or updates the grid
 * adapter from those rows.
 */
package com.peltalor.modelbean.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.ModelGridAdapter;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.component.LoadingView;
import com.peltalor.modelbean.component.RefreshListView;
import com.peltalor.modelbean.component.RefreshScrollView;
import com.peltalor.modelbean.util.LoadingRefreshListener;

import java.util.ArrayList;

public class ModelRankActivity extends BaseActivity implements View.OnClickListener {

    ModelBeanApplication app;
    ModelGridAdapter gridAdapter;
	RefreshListView listView;
	RefreshScrollView scrollView;

	final int requestType = 8;
	int screenWidth = 0;
	int page = 0;
	/**
	 * Each entry is one grid row holding up to two models under keys 1 and 2.
	 */
	private ArrayList<SparseArray<UserBean>> rows = null;
	boolean loading = false;
	boolean loadingMore = false;
	boolean needRefresh = false;
	int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_rank);
        app = (ModelBeanApplication) getApplication();
        screenWidth = app.getScreenWidth(this);
        findViewById(R.id.model_back).setOnClickListener(this);

		View headerSpace = new View(this);
		int largeSpace = getResources().getDimensionPixelOffset(R.dimen.lager_space);
		// A zero-width, large_space-tall header gives the grid a fixed gap at its top.
		headerSpace.setLayoutParams(new AbsListView.LayoutParams(0, largeSpace));
		listView = (RefreshListView) findViewById(R.id.model_grid);
		listView.addHeaderView(headerSpace);
		scrollView = (RefreshScrollView) findViewById(R.id.list_scroll);
		LoadingView loading = (LoadingView)findViewById(R.id.list_head_load).findViewById(R.id.header_loading_icon);
		scrollView.setRefreshListener(new ModelRankRefreshListener(this));
		scrollView.setStateListener(new LoadingRefreshListener(loading));
		listView.setLoadMoreListener(new ModelRankLoadMoreListener(this));
        startLoad(58);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.model_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (gridAdapter != null) {
            int count = listView.getChildCount();
            // Only the rows currently attached are visited, so images are recycled for visible
            // items only, before the adapter is detached.
            for (int i = 0; i < count; i++) {
                gridAdapter.recycleImages(listView.getChildAt(i));
            }
            listView.setAdapter(null);
        }
        app = null;
	}

	public void startLoad(int id) {
	 	ModelRankLoadThread thread = new ModelRankLoadThread(this, id);
	 	thread.start();
	}

	final void refreshData() {
		// While a load is in progress, the pull is ended at once instead of starting a second
		// load.
		if (loading) {
			scrollView.completeRefresh();
		} else {
			if (needRefresh) {
				// Clears the list's load-more state once so more pages can be requested after the
				// refresh.
				needRefresh = false;
				listView.resetLoading();
			}
			pageIndex = 0;
			loading = true;
			startLoad(59);
		}
	}

	// groups the models two per grid row, under keys 1 and 2
	final void buildRows(ArrayList<UserBean> models, boolean append) {
		// Null or empty input returns early and leaves the existing rows untouched.
		if (models == null || models.size() == 0) return;
		if (rows == null) {
			rows = new ArrayList<SparseArray<UserBean>>();
		} else if (!append) {
			rows.clear();
		}
		int count = models.size();
		// For example, 5 models give ceil(2.5) = 3 rows: {1:a, 2:b}, {1:c, 2:d} and {1:e}; the
		// last row has no key 2.
		int length = (int) Math.ceil(count / 2.0);
		int j = 0;
		SparseArray<UserBean> each = null;
		for (int i = 0; i < length; i++) {
			each = new SparseArray<UserBean>();
			each.put(1, models.get(j++));
			if (j < count) {
				each.append(2, models.get(j++));
			}
			rows.add(each);
		}
		// The caller's list is emptied after grouping, so it cannot be read again once its models
		// are in rows.
		models.clear();
	}

	final void bindAdapter() {
		if (gridAdapter == null) {
			// Subtracts three left-padding widths for the two outer edges and the middle gap, then
			// halves the rest. For example, a 720-pixel width with 12 padding gives (720 - 36) / 2
			// = 342 per cell.
			int width = (screenWidth - listView.getListPaddingLeft() * 3) / 2;
			gridAdapter = new ModelGridAdapter(this, rows, width, false, app);
			listView.setAdapter(gridAdapter);
		} else {
			gridAdapter.setItems(rows);
		}
	}

}
