package com.peltalor.modelbean.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.HomeListAdapter;
import com.peltalor.modelbean.base.BaseFragment;
import com.peltalor.modelbean.bean.MainTabBean;
import com.peltalor.modelbean.bean.NewBean;
import com.peltalor.modelbean.component.HeaderScrollPager;
import com.peltalor.modelbean.component.LoadingView;
import com.peltalor.modelbean.component.MainTabView;
import com.peltalor.modelbean.component.RefreshListView;
import com.peltalor.modelbean.component.RefreshScrollView;
import com.peltalor.modelbean.util.LoadingRefreshListener;
import com.peltalor.modelbean.util.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home page: a pull-to-refresh scroll view holding a list whose banner and tab headers are built
 * by the first successful load.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

	View rootView;
	HeaderScrollPager bannerView;
	RefreshListView listView;
	ArrayList<HashMap<String, Object>> items;

	HomeListAdapter adapter;
	RefreshScrollView refreshScrollView;
	MainTabView tabsView;
	ResponseCallback listener;

	boolean loading = false;
	int screenWidth = 0;
	private boolean tipShown = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept across view recreations, so the layout, headers and adapter are reused
		// and loading starts only once. loading is set before loadData so a pull during that first
		// load only ends the refresh.
		if (null == rootView) {
			screenWidth = ModelBeanApplication.instance.getScreenWidth();
			initView(inflater);
			loading = true;
			loadData();
		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// adapter and bannerView are both created in the first updateContent, so this check also
		// covers bannerView.
		if (null != adapter) {
			bannerView.stopAutoScroll();
			bannerView.release();
			adapter = null;
			listView.setAdapter(null);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// pause the banner auto scroll while the fragment is hidden and
		// resume it when the fragment becomes visible again;
		if (isVisibleToUser) {
			if (null != bannerView) {
				bannerView.setTouching(false);
			}
		} else {
			if (null != bannerView) {
				bannerView.setTouching(true);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Same pause and resume as setUserVisibleHint, tied to the host lifecycle. bannerView
		// stays null until data first arrives.
		if (null != bannerView) {
			bannerView.setTouching(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != bannerView) {
			bannerView.setTouching(true);
		}
	}

	/**
	 * Tab clicks pass the tag stored under R.id.main_item_content to the listener's onFailure.
	 * Nothing happens without a listener.
	 */
	@Override
	public void onClick(View v) {
		String action = (String) v.getTag(R.id.main_item_content);

		if (null != listener) {
			listener.onFailure(action);
		}
	}

	private void initView(LayoutInflater inflater) {
		// Inflated without a parent because the view is cached in rootView and returned from every
		// onCreateView.
		rootView = inflater.inflate(R.layout.fragment_main, null);

		// set the scrollView listener
		refreshScrollView = (RefreshScrollView) rootView.findViewById(R.id.imformation_scroll_content);

		// Init the default header view loading icon;
		LoadingView loadView = (LoadingView) rootView.findViewById(R.id.imformation_header).findViewById(R.id.header_loading_icon);
		refreshScrollView.setRefreshListener(new MainRefreshListener(this));
		refreshScrollView.setStateListener(new LoadingRefreshListener(loadView));

		rootView.findViewById(R.id.main_switch).setOnClickListener(clickListener);
		listView = (RefreshListView) rootView.findViewById(R.id.imformation_scroll_view);
		rootView.findViewById(R.id.iv_main_customer_service).setOnClickListener(clickListener);

		// Must run after inflation, since it reads views from rootView.
		showTipIfNeeded();
	}

	/**
	 * The preference flag limits the tip to one showing per install. tipShown only guards repeated
	 * calls on this instance. commit writes synchronously on the calling thread.
	 */
	private void showTipIfNeeded() {
		// just try to show once in the life circle
		if (!tipShown) {
			SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
			if (!pref.getBoolean("mainfragment_tip_switch_action_shown", false)) {
				View tipView = rootView.findViewById(R.id.tip_switch_cur_action);
				tipView.findViewById(R.id.iv_close_tip).setOnClickListener(new TipCloseListener(this, tipView));
				tipView.setVisibility(View.VISIBLE);

				// bring current to front;
				tipView.bringToFront();

				tipShown = true;

				// flag if user has seen the tip;
				pref.edit().putBoolean("mainfragment_tip_switch_action_shown", true).commit();
			}
		}
	}

	public void setListener(ResponseCallback listener) {
		this.listener = listener;
	}

	/**
	 * Each call starts a new thread. Callers check and set loading to avoid overlapping loads.
	 */
	public void loadData() {
		new DataLoadThread(this).start();
	}

	/**
	 * Runs on the UI thread from UpdateUiRunnable. The first call creates the banner and tab
	 * headers and then the adapter. Later calls only refresh tabs, list and banner in place.
	 */
	final void updateContent(ArrayList<NewBean> headerResults, ArrayList<MainTabBean> tabs, ArrayList<MainTabBean> bottomTabs) {
		// init headerView if hasn't;
		if (null == adapter) {
			// add banner view;
			bannerView = new HeaderScrollPager(getActivity());
			// the banner height keeps a 235:320 ratio to the screen width;
			bannerView.getViewPager().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 235 / 320f)));
			// On a 1080 px wide screen the banner above is 793 px tall (1080 * 235 / 320 =
			// 793.125, truncated).
			bannerView.setListener(new BannerClickListener(this));
			bannerView.setData(getActivity(), headerResults);
			listView.addHeaderView(bannerView);

			// add tabs view
			tabsView = new MainTabView(getActivity());
			tabsView.setClickListener(this);
			tabsView.setTabs(screenWidth, tabs, bottomTabs, getActivity());
			listView.addHeaderView(tabsView);

			// The adapter takes the items list the load thread filled; each load fills a new one.
			adapter = new HomeListAdapter(getActivity(), items, screenWidth, clickListener, ModelBeanApplication.instance);
			listView.setAdapter(adapter);
		} else {
			tabsView.setTabs(screenWidth, tabs, bottomTabs, getActivity());
			// set list view's data
			adapter.setData(items);
			bannerView.setData(getActivity(), headerResults);
		}
	}

	/**
	 * Works only after onCreateView has built rootView.
	 */
	public void setCity(String city) {
		((TextView) rootView.findViewById(R.id.main_city)).setText(city);
	}

	/**
	 * Field initializers run before onCreateView, so this is set when initView attaches it.
	 */
	private View.OnClickListener clickListener = new MainClickListener(this);

}// end of fragment
