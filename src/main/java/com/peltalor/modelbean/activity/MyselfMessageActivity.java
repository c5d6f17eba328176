/*
 * Shows a paged list of MessageBean items with load-more support. Loading runs on a
 * MyselfMessageLoadThread that is given this activity, and each batch comes back through the
 * static showMessages bridge. The first batch builds the list, adapter and spacer views; later
 * batches go to the adapter. The page field is the shared signal: setting it to 0 before
 * loadMessages makes the next batch replace the list rather than extend it. Tapping a WORK message
 * opens WorkDetailActivity for that work.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.MessageAdapter;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.MessageBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.component.RefreshListView;

import java.util.ArrayList;

/** 我的消息 */
public class MyselfMessageActivity extends BaseActivity implements View.OnClickListener,
													AdapterView.OnItemClickListener {
	RefreshListView listView;
	MessageAdapter adapter;
	View emptyView;
	
	/**
	 * page 0 marks a fresh load; showMessages passes page == 0 to the adapter to choose between
	 * replacing and appending.
	 */
	final int pageSize = 9;
	int page = 0;
	boolean loadingMore = false;
	
	/**
	 * Package-level entry points to the private loadMessages and showMessages, for code outside
	 * this class that only holds an activity reference.
	 */
	static void loadMessages(MyselfMessageActivity activity, int type) {
		activity.loadMessages(type);
	}
	
	static void showMessages(MyselfMessageActivity activity, ArrayList<MessageBean> msgs) {
		activity.showMessages(msgs);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_work);
		
		findViewById(R.id.work_back).setOnClickListener(this);
		((TextView) findViewById(R.id.work_title)).setText(R.string.myself_message);
		
		// The argument is passed unchanged to MyselfMessageLoadThread; every load in this class
		// uses the same value.
		loadMessages(58);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any successful result reloads from the first page, replacing the current list.
		if(resultCode == Activity.RESULT_OK) {
			page = 0;
			loadMessages(58);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Resetting page before loading makes the returned batch replace the list instead of being
		// appended.
		page = 0;
		loadMessages(58);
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
		
		// listView is assigned only together with adapter in showMessages, so checking adapter
		// keeps listView from being null here.
		if(adapter != null) {
			listView.setAdapter(null);
		}
		
		System.gc();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 因为有HeaderView
		int headCount = listView.getHeaderViewsCount();
		// Positions include the spacer header. With one header, position 1 maps to message 0, and
		// the footer's position (count + 1) fails the upper bound and is ignored.
		if(position >= headCount && position < adapter.getCount() + headCount) {
			MessageBean message = adapter.getMessage(position - headCount);
			// Only WORK messages react to a tap; other types do nothing.
			if(message.getMsgType().equals("WORK")) {
				Intent intent = new Intent(MyselfMessageActivity.this, WorkDetailActivity.class);
				UserBean user = ((ModelBeanApplication) getApplication()).getUserBean();
				
				// The extra type=1 is added only when the message's cid equals the current user's
				// id; the work id travels as the intent action.
				if(message.getCid().equals(user.getId())) {
					intent.putExtra("type", 1);
				}
				
				intent.setAction(message.getWid());
				startActivity(intent);
			}
		}
	}

	private void loadMessages(int type) {
		new MyselfMessageLoadThread(MyselfMessageActivity.this, type).start();
	}
	
	@SuppressWarnings("deprecation")
	private void showMessages(ArrayList<MessageBean> msgs) {
		if(adapter == null) {
			listView = (RefreshListView) findViewById(R.id.list_view);
			listView.setDivider(new ColorDrawable(getResources().getColor(R.color.division_line_color)));
			listView.setDividerHeight(1);
			listView.setLoadMoreListener(new MyselfMessageLoadMoreListener(this));
			
			// Icon size scales 36 px against a 320 px reference width: a 1080 px screen gives 1080
			// / 320 * 36 = 121.5, truncated to 121.
			int iconSize = (int) (((ModelBeanApplication)getApplication()).getScreenWidth(this) / 320.0f * 36.0f);
			adapter = new MessageAdapter(MyselfMessageActivity.this, msgs, iconSize);
			// Header and footer are blank spacers sharing one middle_space-tall layout. Dividers
			// next to them are disabled, so only message rows get the 1 px line.
			View header = new View(this);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
					getResources().getDimensionPixelOffset(R.dimen.middle_space));
			header.setLayoutParams(params);
			
			View footer = new View(this);
			footer.setLayoutParams(params);
			
			listView.addFooterView(footer);
			listView.addHeaderView(header);
			listView.setAdapter(adapter);
			listView.setDivider(new ColorDrawable(getResources().getColor(R.color.division_line_color)));
			listView.setDividerHeight(1);
			listView.setFooterDividersEnabled(false);
			listView.setHeaderDividersEnabled(false);
			listView.setOnItemClickListener(this);
		} else {
			// Later batches reuse the adapter; page == 0 tells it to replace the contents, any
			// other page appends.
			adapter.updateMessages(page == 0, msgs);
		}
		
		// An empty adapter hides the list and shows the empty view; a non-empty one does the
		// reverse.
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
		// A ViewStub can be inflated only once, so the inflated view is kept and later calls just
		// make it visible again.
		if(emptyView == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.empty_view);
			emptyView = stub.inflate();
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}
}
