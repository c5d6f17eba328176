/*
 * Shows one merchant's profile header above a paged list of their works, reloading from the first
 * page whenever a new intent or a successful child result arrives. Each reload resets pageIndex to
 * 0 and starts a PersonalWorkLoader. showWorks builds the list, header, listeners and adapter on
 * its first call, and on later calls only hands the works to the adapter. buildHeader sizes the
 * header against a 320-wide reference screen and fills in avatar, stars, level and name.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.WorkAdapter;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.bean.WorkBean;
import com.peltalor.modelbean.component.RefreshListView;
import com.peltalor.modelbean.util.AppUtils;
import com.peltalor.modelbean.util.BitmapLoader;
import com.peltalor.modelbean.util.StarBitmapCache;

import java.util.List;

public class MerchantInfoActivity extends BaseActivity implements View.OnClickListener {

	UserBean user;
	WorkAdapter adapter;
	RefreshListView listView;
	ImageView starImage;
	ViewGroup headerView;
	Bitmap defaultBitmap;

	/**
	 * Not read anywhere in this class; startLoad takes its id as a parameter instead.
	 */
	final int requestType = 9;
	/**
	 * Zero means the next batch of works replaces the list rather than being appended; see
	 * showWorks.
	 */
	int pageIndex = 0;
	boolean loading = false;
	boolean searchMode = false;
	String action = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_info);
        findViewById(R.id.merchant_back).setOnClickListener(this);
        user = ((ModelBeanApplication)getApplication()).getUserBean();
        handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result triggers a reload; cancelled or failed child activities leave
		// the list as it is.
		if (resultCode == RESULT_OK) {
			// reload from the first page
			pageIndex = 0;
			startLoad(58);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.merchant_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // listView and adapter are set together in showWorks, so checking adapter also guards
        // against a null listView when no works were ever shown.
        if (adapter != null) {
    		listView.setAdapter(null);
        }
	}

	private void handleIntent(Intent intent) {
		action = intent.getAction();
		searchMode = intent.getBooleanExtra("search", false);
		// A null action ends the activity with a toast before any load starts, so none of the list
		// fields are set up on that path.
		if (action == null) {
			Toast.makeText(this, "user id null", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		pageIndex = 0;
		startLoad(58);
	}

	void startLoad(int id) {
	 	new PersonalWorkLoader(this, id).start();
	}

	final void showWorks(List<WorkBean> works, UserBean merchant) {
		// The header is built only on the first call, so it shows the merchant passed then; later
		// merchant arguments are not applied to it.
		if (adapter == null) {
			listView = (RefreshListView) findViewById(R.id.list_view);
			listView.setOnItemClickListener(new WorkItemClickListener(this));
			headerView = buildHeader(merchant);
			listView.addHeaderView(headerView);
			// An empty footer view is added once along with the header.
			listView.addFooterView(new View(this));
			listView.setLoadMoreListener(new LoadMoreListener(this));
			adapter = new WorkAdapter(this, works, null);
			listView.setAdapter(adapter);
		} else {
			// Passes true when pageIndex is 0, so a reload from the first page is told apart from
			// a load-more batch.
			adapter.updateWorks(pageIndex == 0, works);
		}
	}

	private ViewGroup buildHeader(UserBean merchant) {
		// sizes are scaled relative to a 320 wide screen
		float scale = ModelBeanApplication.getInstance().getScreenWidth() / 320.0f;
		RelativeLayout headerView = new RelativeLayout(this);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int)(178 * scale)));
		headerView.setBackgroundResource(R.color.activity_title_bg);

		Resources resource = getResources();
		LayoutInflater inflater = LayoutInflater.from(this);
		View userView = inflater.inflate(R.layout.user_base_info, headerView);
		ImageView head = (ImageView) userView.findViewById(R.id.myself_head);
		head.setOnClickListener(this);
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) head.getLayoutParams();
		layout.width = ModelBeanApplication.largeSize;
		layout.height = ModelBeanApplication.largeSize;
		layout.topMargin = (int) (44 * scale);

		TextView nameText = (TextView) userView.findViewById(R.id.myself_name);
		nameText.setCompoundDrawables(null, null, null, null);
		starImage = (ImageView) userView.findViewById(R.id.myself_star);
		ImageView levelImage = (ImageView) userView.findViewById(R.id.myself_level);
		levelImage.getLayoutParams().height = StarBitmapCache.getInstance().getStarSize();
		userView.findViewById(R.id.myself_auth_icon).setVisibility(View.VISIBLE);

		defaultBitmap = BitmapLoader.getInstance().getDefaultHead(ModelBeanApplication.largeSize, getResources());
		String headUrl = merchant.getHead();
		if (headUrl != null && headUrl.length() > 0) {
			String url = AppUtils.buildThumbWidthUrl(headUrl, 0);
			// The tag holds the URL already requested for this view, so the same image is not
			// fetched and displayed twice.
			if (head.getTag(BitmapLoader.tagKey) == null || !head.getTag(BitmapLoader.tagKey).equals(url)) {
				head.setTag(BitmapLoader.tagKey, url);
				BitmapLoader.getInstance().displayImage(head, url, defaultBitmap, head.getLayoutParams().width);
			}
		} else {
			head.setImageBitmap(defaultBitmap);
		}
		int score = merchant.getAscore();
		levelImage.setImageResource(merchant.getLevel());
		// The score is cached as a tag on the star view, and a star bitmap is fetched only when it
		// differs from the stored one.
		if (starImage.getTag(R.id.myself_star) == null  ||
				((Integer) starImage.getTag(R.id.myself_star)).intValue() != score) {
			starImage.setTag(R.id.myself_star, Integer.valueOf(score));
			Bitmap bitmap = StarBitmapCache.getInstance().getStarBitmap(score, resource);
			starImage.setImageBitmap(bitmap);
		}
		nameText.setText(merchant.getName());
		return headerView;
	}

}
