/*
 * Lists works in one category, chosen by the intent's "type" extra (0 to 5), which sets both the
 * title and the workType string. Loading runs on MyselfWorkLoadThread, and results come back
 * through the static showWorks bridge. That bridge creates the list on the first batch, then
 * either replaces it (page 0) or appends to it. Tapping a row opens WorkDetailActivity for result.
 * Result code 1 patches one row's status in place, and code 2 reloads from the first page. The
 * user id and app mode are read once in onCreate and decide ownership flags and adapter wiring.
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
import com.peltalor.modelbean.adapter.WorkAdapter;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.bean.WorkBean;
import com.peltalor.modelbean.component.RefreshListView;

import java.util.List;

public class MyselfWorkActivity extends BaseActivity implements View.OnClickListener
										, AdapterView.OnItemClickListener {
	RefreshListView listView;
	WorkAdapter adapter;
	
	final int pageSize = 9;
	int page = 0;
	boolean loadingMore = false;
	String workType;
	View emptyView;
	String userId, mode;
	
	static void loadWorks(MyselfWorkActivity activity, int type) {
		activity.loadWorks(type);
	}
	
	static void showWorks(MyselfWorkActivity activity, List<WorkBean> workBeans) {
		activity.showWorks(workBeans);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_work);
		
		findViewById(R.id.work_back).setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.work_title);
		// Any other type value keeps the layout's title and leaves workType null.
		switch(getIntent().getIntExtra("type", 0)) {
		case 0:
			titleText.setText(R.string.myself_apply);
			workType = "apl";
			break;
		case 1:
			titleText.setText(R.string.myself_comfirm);
			workType = "con";
			break;
		case 2:
			titleText.setText(R.string.myself_comment);
			workType = "com";
			break;
		case 3:
			titleText.setText(R.string.myself_end);
			workType = "fin";
			break;
		case 4:
			titleText.setText(R.string.myself_recruit);
			workType = "get";
			break;
		case 5:
			titleText.setText(R.string.myself_settlement);
			workType = "wfp";
			break;
		}
		
		ModelBeanApplication app = (ModelBeanApplication) getApplication();
		UserBean user = app.getUserBean();
		// Without a user bean, userId stays null. The ownership check in onItemClick then never
		// matches, because equals(null) returns false.
		userId = user == null ? null : user.getId();
		// mode is read once here; showWorks uses it to decide what the adapter receives as its
		// third argument.
		mode = app.action;
		
		loadWorks(58);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.work_back:
			finish();
			break;
		// The merchant id is read from the clicked view's tag under the merchant_title_content key
		// and sent as the intent action.
		case R.id.work_detail_head:
			Intent intent = new Intent(this, MerchantInfoActivity.class);
			String id = (String)v.getTag(R.id.merchant_title_content);
			intent.setAction(id);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(adapter != null) {
			listView.setAdapter(null);
		}
		
		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
			// Request 1 is the detail screen opened from onItemClick. Its returned id and status
			// update a single row without reloading the list.
			case 1:
				if(data != null) {
					String id = data.getStringExtra("id");
					String status = data.getStringExtra("status");
					adapter.updateWorkStatus(id, status);
				}
				break;
				
			case 2:
				// Resetting page makes the reload replace the list rather than append to it.
				page = 0;
				loadWorks(58);
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int head = listView.getHeaderViewsCount();
		// Same header offset as the message list: with one header, position 1 is work 0, and the
		// footer position falls outside the range.
		if(position >= head && position < adapter.getCount() + head) {
			WorkBean bean = adapter.getWork(position - head);
			Intent intent = new Intent(MyselfWorkActivity.this, WorkDetailActivity.class);
			
			// type=1 is added only when the work's cid id equals userId.
			if(bean.getCid().getId().equals(userId)) {
				intent.putExtra("type", 1);
			}
			
			intent.setAction(bean.getId());
			startActivityForResult(intent, 1);
		}
	}


	private void loadWorks(int type) {
		new MyselfWorkLoadThread(MyselfWorkActivity.this, type).start();
	}
	
	private void showWorks(List<WorkBean> workBeans) {
		if(adapter == null) {
			listView = (RefreshListView) findViewById(R.id.list_view);
			listView.setLoadMoreListener(new MyselfWorkLoadMoreListener(this));
			// In "fm" mode the adapter gets null instead of this activity as its third argument.
			adapter = new WorkAdapter(MyselfWorkActivity.this, workBeans, 
					"fm".equals(mode) ? null : this);
			
			// Header and footer are bare views without layout params, but each still shifts
			// adapter positions, which onItemClick accounts for.
			View header = new View(this);
			listView.addHeaderView(header);

			View footer = new View(this);
			listView.addFooterView(footer);
			
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		} else {
			// page == 0 replaces the adapter's works; any other page appends the batch.
			adapter.updateWorks(page == 0, workBeans);
		}
		
		if(adapter.getCount() == 0) {
			if(listView != null) {
				listView.setVisibility(View.GONE);
			}
			
			showEmptyView();
		} else {
			if(emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	private void showEmptyView() {
		// The ViewStub inflates only once; the kept view is shown again on later empty results.
		if(emptyView == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.empty_view);
			emptyView = stub.inflate();
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}
}
