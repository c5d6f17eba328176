/*
 * Lists the user's collected models in a RefreshListView fed by MyselfCollectionLoadThread. Each
 * load's result arrives in showCollections. The first result creates the list, adapter and empty
 * view, and later results update the adapter according to page. Clicking a row opens
 * ModelInfoActivity with the model id as its action, and in invite mode the result is forwarded to
 * the caller.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.MyModelAdapter;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.component.RefreshListView;

import java.util.ArrayList;

/**
 * The models the user has collected. With the action "invite" a picked model is opened for result,
 * and an invitation sent from there is passed back as RESULT_OK.
 */
public class MyselfCollectionActivity extends BaseActivity implements View.OnClickListener
										, AdapterView.OnItemClickListener {
	RefreshListView listView;
	MyModelAdapter adapter;
	
	/**
	 * Page 0 marks a fresh load. It is passed to updateUsers and reset before a reload.
	 */
	int page = 0;
	boolean loadingMore = false;
	View emptyView;
	
	static void loadCollections(MyselfCollectionActivity activity, int type) {
		new MyselfCollectionLoadThread(activity, type).start();
	}
	
	static void showCollections(MyselfCollectionActivity activity, ArrayList<UserBean> users) {
		activity.showCollections(users);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_work);
		
		findViewById(R.id.work_back).setOnClickListener(this);
		((TextView) findViewById(R.id.work_title)).setText(R.string.myself_collection);
		
		// The first load runs at creation, and the list itself is created when the result arrives.
		loadCollections(this, 58);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.work_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// adapter is null until the first result arrives, and then there is no list to detach.
		if(adapter != null) {
			listView.setAdapter(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
			case 1:
				// The model was invited to the work, which the caller then reloads.
				setResult(RESULT_OK);
				break;
			case 2:
				// Request 2 reloads the list from the first page, so the adapter replaces its
				// rows.
				page = 0;
				loadCollections(this, 58);
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include the header added in showCollections. The bounds skip it and the
		// footer, so with one header position 1 is the first user.
		int head = listView.getHeaderViewsCount();
		if(position >= head && position < adapter.getCount() + head) {
			UserBean user = adapter.getUser(position - head);
			Intent intent = new Intent(this, ModelInfoActivity.class);
			// The model id travels as the intent action.
			intent.setAction(user.getId());
			if("invite".equals(getIntent().getAction())) {
				startActivityForResult(intent, 1);
			} else {
				startActivity(intent);
			}
		}
	}
	
	private void showCollections(ArrayList<UserBean> users) {
		if(adapter == null) {
			listView = (RefreshListView) findViewById(R.id.list_view);
			listView.setLoadMoreListener(new MyselfCollectionLoadMoreListener(this));
			adapter = new MyModelAdapter(this, users, ModelBeanApplication.smallSize);
			// The empty header and footer are added before setAdapter, and onItemClick subtracts
			// the header count.
			listView.addHeaderView(new View(this));
			listView.addFooterView(new View(this));
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		} else {
			adapter.updateUsers(page == 0, users);
		}
		
		if(adapter.getCount() == 0) {
			listView.setVisibility(View.GONE);
			if(emptyView == null) {
				// A ViewStub can inflate only once, so later empty results only make the inflated
				// view visible again.
				emptyView = ((ViewStub) findViewById(R.id.empty_view)).inflate();
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		} else {
			if(emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			listView.setVisibility(View.VISIBLE);
		}
	}
}
