/*
 * Shows a two-tab screen, magazines and news, under a title bar built in code. onCreate adds the
 * title bar first. It then builds both tab pages from the same layout, each a RefreshListView
 * inside a RefreshScrollView with its own refresh, load-more and item click helpers, and hands
 * them to a PagerView whose tab listener is another helper class. Data comes from
 * MagazineLoadThread or NewsLoadThread, started by loadMagazine and loadNews, and is shown by
 * updateMagazineList and updateNewsList; these bind magazineItems and newsBeans and switch to an
 * empty view when there is nothing to show. The per-tab page, loaded, refreshing, loading-more and
 * has-more fields are package-visible state for those helpers.
 */
package com.peltalor.modelbean.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.InformationAdapter;
import com.peltalor.modelbean.adapter.NewsAdapter;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.NewBean;
import com.peltalor.modelbean.component.LoadingView;
import com.peltalor.modelbean.component.PagerView;
import com.peltalor.modelbean.component.RefreshListView;
import com.peltalor.modelbean.component.RefreshScrollView;
import com.peltalor.modelbean.util.LoadingRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 杂志中心的窗口
 *
 */
public class ImformationMoreActivity extends BaseActivity {

	private PagerView pagerView;
	private RelativeLayout rootLayout;
	RefreshListView magazineList, newsList;
	RefreshScrollView magazineScroll, newsScroll;
	/**
	 * Page order matters: index 0 is the magazine page and index 1 the news page, matching the tab
	 * titles and the indexes used by ensureLoaded and the empty-view methods.
	 */
	List<View> pages;

	final int pageSize = 8;

	int magazinePage = 0;
	int newsPage = 0;
	boolean magazineLoaded = false;
	boolean newsLoaded = false;
	boolean magazineRefreshing = false;
	boolean newsRefreshing = false;
	boolean magazineLoadingMore = false;
	boolean newsLoadingMore = false;
	boolean magazineHasMore = false;
	boolean newsHasMore = false;

	InformationAdapter magazineAdapter = null;
	NewsAdapter newsAdapter = null;
	List<HashMap<String, Object>> magazineItems = null;
	List<NewBean> newsBeans = null;
	View magazineEmptyView, newsEmptyView;
	private int screenWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_model_list, null);
		rootLayout.setBackgroundResource(R.color.activity_bg);
		setContentView(rootLayout);
		initTitleBar();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The data lists are cleared first; then the images in each list's attached rows are
		// released before its adapter is nulled and detached.
		if (magazineItems != null) {
			magazineItems.clear();
		}
		if (newsBeans != null) {
			newsBeans.clear();
		}
		if (magazineAdapter != null) {
			int count = magazineList.getChildCount();
			for (int i = 0; i < count; i++) {
				magazineAdapter.releaseImage(magazineList.getChildAt(i));
			}
			magazineAdapter = null;
			magazineList.setAdapter(null);
		}
		if (newsAdapter != null) {
			int count = newsList.getChildCount();
			for (int i = 0; i < count; i++) {
				newsAdapter.releaseImage(newsList.getChildAt(i));
			}
			newsAdapter = null;
			newsList.setAdapter(null);
		}
		pagerView.clear();
		System.gc();
	}

	private void initViews() {
		// The pager is placed below the title bar through the id R.id.title_text, which
		// initTitleBar gives the title container, so initTitleBar must run first.
		pagerView = new PagerView(getApplicationContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.title_text);
		pagerView.setLayoutParams(params);
		rootLayout.addView(pagerView);
		pagerView.setOnTabSelectListener(new ImformationPageChangeListener(this));

		List<String> tabTitles = new ArrayList<String>();
		tabTitles.add(getString(R.string.imformation_1));
		tabTitles.add(getString(R.string.type_NEWS));
		LayoutInflater inflater = LayoutInflater.from(this);
		pages = new ArrayList<View>();
		View pageView;
		// 加载madagzine页面
		pageView = inflater.inflate(R.layout.imformation_more_listview, null);
		// A spacer of middle_space height with the page background is added as a list header,
		// before any adapter is set on the list.
		View topView = new View(this);
		LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelOffset(R.dimen.middle_space));
		topView.setBackgroundResource(R.color.activity_bg);
		topView.setLayoutParams(layoutParams);
		magazineList = (RefreshListView) pageView.findViewById(R.id.list_scroll_view);
		magazineList.addHeaderView(topView);
		magazineScroll = (RefreshScrollView) pageView.findViewById(R.id.list_scroll);
		View loadingParent = pageView.findViewById(R.id.list_head_load);
		LoadingView loadingView = (LoadingView) loadingParent.findViewById(R.id.header_loading_icon);
		// The scroll view drives pull-to-refresh and updates its LoadingView through the state
		// listener; load-more is driven by the list itself.
		magazineScroll.setRefreshListener(new ImformationTopRefreshListener(this));
		magazineScroll.setStateListener(new LoadingRefreshListener(loadingView));
		magazineList.setLoadMoreListener(new ImformationTopLoadMoreListener(this));
		pages.add(pageView);
		// 加载新闻界面
		pageView = inflater.inflate(R.layout.imformation_more_listview, null);
		topView = new View(this);
		layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelOffset(R.dimen.middle_space));
		topView.setBackgroundResource(R.color.activity_bg);
		topView.setLayoutParams(layoutParams);
		newsList = (RefreshListView) pageView.findViewById(R.id.list_scroll_view);
		newsList.addHeaderView(topView);
		// Unlike the magazine list, the news list gets a white background.
		newsList.setBackgroundColor(Color.WHITE);
		newsScroll = (RefreshScrollView) pageView.findViewById(R.id.list_scroll);
		loadingParent = pageView.findViewById(R.id.list_head_load);
		loadingView = (LoadingView) loadingParent.findViewById(R.id.header_loading_icon);
		newsScroll.setRefreshListener(new ImformationBottomRefreshListener(this));
		newsScroll.setStateListener(new LoadingRefreshListener(loadingView));
		newsList.setLoadMoreListener(new ImformationBottomLoadMoreListener(this));
		pages.add(pageView);
		// screenWidth is read only here and is needed by the adapters that the update methods
		// create.
		screenWidth = ((ModelBeanApplication) getApplication()).getScreenWidth(this);
		pagerView.setData(tabTitles, pages, screenWidth);
		// Only the magazine tab is requested at start.
		ensureLoaded(0);
	}

	// 加载杂志的数据
	final void loadMagazine(int offset) {
		new MagazineLoadThread(this, offset).start();
	}

	// 更新页面显示杂志的数据
	final void updateMagazineList() {
		// The adapter is created on the first update, together with its item click listener, and
		// later updates only pass it the new list; magazineItems must be non-null, since its size
		// is read below.
		if (magazineAdapter == null) {
			magazineAdapter = new InformationAdapter(magazineItems, this, screenWidth, false);
			magazineList.setAdapter(magazineAdapter);
			magazineList.setOnItemClickListener(new MagazineItemClickListener(this));
		} else {
			magazineAdapter.setItems(magazineItems);
		}

		// Pull-to-refresh on the outer scroll is enabled only while the list is empty and hidden,
		// so an empty tab can still be refreshed.
		if (magazineItems.size() > 0) {
			magazineScroll.setPullEnabled(false);
			magazineList.setVisibility(View.VISIBLE);
			if (magazineEmptyView != null) {
				magazineEmptyView.setVisibility(View.GONE);
			}
		} else {
			magazineScroll.setPullEnabled(true);
			magazineList.setVisibility(View.GONE);
			showMagazineEmptyView();
		}
	}

	// 加载新闻的数据
	final void loadNews(int offset) {
		new NewsLoadThread(this, offset).start();
	}

	// 更新页面显示新闻的数据
	final void updateNewsList() {
		// Same pattern as updateMagazineList, using newsBeans, which must be non-null.
		if (newsAdapter == null) {
			newsAdapter = new NewsAdapter(newsBeans, this, screenWidth);
			newsList.setAdapter(newsAdapter);
			newsList.setOnItemClickListener(new NewsItemClickListener(this));
		} else {
			newsAdapter.setBeans(newsBeans);
		}

		if (newsBeans.size() > 0) {
			newsScroll.setPullEnabled(false);
			newsList.setVisibility(View.VISIBLE);
			if (newsEmptyView != null) {
				newsEmptyView.setVisibility(View.GONE);
			}
		} else {
			newsScroll.setPullEnabled(true);
			newsList.setVisibility(View.GONE);
			showNewsEmptyView();
		}
	}

	// 添加窗口标题栏
	private void initTitleBar() {
		Resources resources = getResources();
		// The back button is a square with sides equal to the title height and more_lager_space
		// padding on each side.
		int titleHeight = resources.getDimensionPixelOffset(R.dimen.title_content_height);
		int marginSize = resources.getDimensionPixelOffset(R.dimen.more_lager_space);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		RelativeLayout titleContent = new RelativeLayout(this);
		// This id is what the pager's BELOW rule in initViews points at.
		titleContent.setId(R.id.title_text);
		titleContent.setBackgroundResource(R.color.activity_title_bg);
		titleContent.setLayoutParams(params);

		ImageView backView = new ImageView(this);
		backView.setPadding(marginSize, marginSize, marginSize, marginSize);
		backView.setImageResource(R.drawable.back_white_icon);
		backView.setLayoutParams(new RelativeLayout.LayoutParams(titleHeight, titleHeight));
		backView.setOnClickListener(new ImformationBackClickListener(this));

		TextView titleText = new TextView(this);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(16);
		titleText.setLayoutParams(params);
		titleText.setText(getString(R.string.magazine_title));

		titleContent.addView(backView);
		titleContent.addView(titleText);
		rootLayout.addView(titleContent);
	}

	// 确保数据已加载
	final void ensureLoaded(int which) {
		// 0 selects magazines and 1 news; any other value does nothing. A load is started only
		// while that tab has no adapter yet.
		if (which == 0) {
			if (magazineAdapter == null) {
				loadMagazine(58);
			}
		} else if (which == 1) {
			if (newsAdapter == null) {
				loadNews(58);
			}
		}
	}

	/**
	 * 显示新闻为空时的提示视图
	 */
	private void showNewsEmptyView() {
		if (newsEmptyView == null) {
			// A ViewStub can be inflated only once, after which it leaves the hierarchy, so the
			// inflated view is kept in the field and later calls only make it visible again.
			ViewStub viewStub = (ViewStub) pages.get(1).findViewById(R.id.empty_view);
			newsEmptyView = viewStub.inflate();
			LayoutParams params = newsEmptyView.getLayoutParams();
			// The empty view takes the scroll view's height, read at the moment of first
			// inflation, so that it fills the page.
			params.height = newsScroll.getHeight();
			newsEmptyView.setBackgroundResource(R.color.activity_bg);
		} else {
			newsEmptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示杂志为空时的提示视图
	 */
	private void showMagazineEmptyView() {
		if (magazineEmptyView == null) {
			// Same as showNewsEmptyView, for the magazine page at index 0.
			ViewStub viewStub = (ViewStub) pages.get(0).findViewById(R.id.empty_view);
			magazineEmptyView = viewStub.inflate();
			LayoutParams params = magazineEmptyView.getLayoutParams();
			params.height = magazineScroll.getHeight();
			magazineEmptyView.setBackgroundResource(R.color.activity_bg);
		} else {
			magazineEmptyView.setVisibility(View.VISIBLE);
		}
	}
}
