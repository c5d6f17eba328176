/*
 * Shows a map centred on the user's location and fills it with nearby markers fetched from the
 * server: models when the application's action is "fm", works otherwise. Camera moves are
 * debounced through a Handler. Once the camera settles, markers are fetched again if the center
 * has drifted more than maxOffset degrees from where they were last loaded; otherwise the loaded
 * ones are laid out again. Fetches and re-layouts run through the SerialTaskQueue markerLoader,
 * and each task compares its saved center object with the current one by identity, giving up once
 * it is stale. Markers that overlap on screen are folded into one head marker, whose hidden marks
 * are listed in a slide-in panel when it is tapped.
 */
package com.peltalor.modelbean.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.InflaterActivity;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.activity.RetrievalActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.activity.WorkPublishActivity;
import com.peltalor.modelbean.base.BaseFragment;
import com.peltalor.modelbean.bean.CustomMark;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.component.InflaterContent;
import com.peltalor.modelbean.component.TipDialog;
import com.peltalor.modelbean.util.AppUtils;
import com.peltalor.modelbean.util.BitmapLoader;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;
import com.peltalor.modelbean.util.PhotoPickListener;
import com.peltalor.modelbean.util.SerialTaskQueue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * The fragment is its own listener for clicks, camera, marker, info window and map-loaded events
 * and for its Handler's messages, so the fields below are shared by all of those callbacks.
 */
public class MapFragment extends BaseFragment implements Handler.Callback, View.OnClickListener,
		AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
		AMap.OnMapLoadedListener, AMap.OnMarkerClickListener {

	View rootView;
	MapView mapView;
	AMap aMap;
	/**
	 * Current map center. Its object identity acts as a token: queued messages and tasks compare
	 * their saved LatLng with == and drop themselves once center has been replaced.
	 */
	LatLng center;
	Bitmap defaultIcon;
	BitmapLoader bitmapLoader;
	Projection projection;

	InflaterContent inflaterContent;
	LayoutInflater inflater;
	Handler handler;
	/**
	 * Zoom used when the camera is moved to the location; it is updated after each user move, so
	 * relocating keeps the user's zoom.
	 */
	float zoom = 14;
	/**
	 * Marker whose info window is open; it is closed before any reload or re-layout.
	 */
	Marker openedMarker;
	/**
	 * Marker at the user's location. Clustering may remove it and set it to null, and it is
	 * re-created from markerOptions.
	 */
	Marker locationMarker;
	PhotoPickListener locationCallback;
	int screenWidth, screenHeight;
	ArrayList<CustomMark> modelMarks;
	ArrayList<CustomMark> workMarks;
	/**
	 * Centers at which model and work markers were last requested. They are compared with center
	 * against maxOffset to choose between a new fetch and a re-layout.
	 */
	LatLng modelCenter, workCenter;
	SerialTaskQueue markerLoader;
	/**
	 * needReload records a load asked for while hidden. skipCameraChange drops the next
	 * camera-finish event. pendingLocate marks that setCenter has run. cameraMoving is true
	 * between a camera change and its finish.
	 */
	boolean isFmMode, needReload = false, visibleToUser = false, skipCameraChange = false,
			mapLoaded = false, pendingLocate = false, cameraMoving = false, panelHiding = false;
	String workType, modelGender, workGender, score, startDate, toDate, createPeriod;
	/**
	 * Filter selection index and count per mode, restored into inflaterContent when the fragment
	 * becomes visible.
	 */
	public int modelSelectIndex = 0, modelSelectCount = 0, workSelectIndex = 0, workSelectCount = 0;
	/**
	 * 当前中心点与上次加载时的中心点经度或纬度差超过该值时，重新加载标记
	 */
	final double maxOffset = 0.3;
	/**
	 * 标记的显示像素矩阵的高度和宽度
	 */
	int markerSize, iconSize;
	ListView clusterList;
	ClusterAdapter clusterAdapter;
	View clusterView;
	Animation showAnim, hideAnim;
	/**
	 * Head markers kept during the latest refreshMarkers pass; each head holds the marks it hides
	 * in its coverList.
	 */
	ArrayList<CustomMark> clusterMarks = new ArrayList<CustomMark>();
	/**
	 * Options of the location marker, kept so the marker can be added again after aMap.clear()
	 * wipes the map.
	 */
	MarkerOptions markerOptions;
	Bitmap authIcon;
	/**
	 * 标记与定位标记重叠的判定距离(像素)
	 */
	float clusterRadius;

	/**
	 * Builds the view and wires the map. mapView.onCreate must run before getMap. Screen sizes,
	 * icons and the Handler are only created later, in onMapLoaded.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// The mode is read here and read again each time the fragment becomes visible.
		isFmMode = "fm"
				.equals(ModelBeanApplication.getInstance().action);
		rootView = inflater.inflate(R.layout.activity_main_map, null);
		mapView = (MapView) rootView.findViewById(R.id.map_view);
		rootView.findViewById(R.id.map_search).setOnClickListener(this);
		rootView.findViewById(R.id.map_location).setOnClickListener(this);
		View wpView = rootView.findViewById(R.id.map_work_publish);
		wpView.setOnClickListener(this);
		if (isFmMode) {
			wpView.setVisibility(View.VISIBLE);
		}
		inflaterContent = (InflaterContent) rootView.findViewById(R.id.inflater_content);
		// The filter allows multiple choices in fm mode and no selection otherwise.
		inflaterContent.setup(
				new FilterChangeListener(this),
				isFmMode ? InflaterContent.SelectMode.MULTIPLE_CHOICE
						: InflaterContent.SelectMode.NONE,
				ModelBeanApplication.getInstance().getSkillMap(),
				ModelBeanApplication.getInstance().getScreenWidth(), this);

		mapView.onCreate(savedInstanceState);// MapView 需随 Fragment 的生命周期调用
		aMap = mapView.getMap();
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setTiltGesturesEnabled(false);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setOnMapLoadedListener(this);
		projection = aMap.getProjection();
		bitmapLoader = BitmapLoader.getInstance();
		return rootView;
	}
	/**
	 * Only OK results are used. Request 3 carries filter values: gender and score in fm mode,
	 * gender and a date range otherwise. Each of these setters reloads through scheduleLoad.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 3:
			if (isFmMode) {
				setModelFilter(data.getStringExtra("gender"),
						data.getStringExtra("score"));
			} else {
				setPublishFilter(data.getStringExtra("gender"),
						data.getStringExtra("startDate"),
						data.getStringExtra("toDate"),
						data.getStringExtra("createPeriod"));
			}
			break;
		case 4:
			// Request 4 resets the selection and joins the returned set into a comma list in set
			// iteration order; for example {"a","b"} becomes "a,b". An empty set gives an empty
			// work type. The "select" extra must be present, as it is iterated directly.
			int modelIndex = inflaterContent.resetSelection(); 
			HashSet<String> set = (HashSet<String>) data.getSerializableExtra("select");
			StringBuffer sb2 = new StringBuffer();
			for (String string : set) {
				if (sb2.length() > 0) {
					sb2.append(",");
				}
				sb2.append(string);
			}
			setWorkType(sb2.toString());
			// Stored so setUserVisibleHint can restore this selection later.
			modelSelectIndex = modelIndex;
			modelSelectCount = -1;
			break;
		default:
			break;
		}
	}
	/**
	 * The MapView must receive each fragment lifecycle call, here and in onPause, onDestroy and
	 * onSaveInstanceState.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}
	/**
	 * Besides destroying the map, this detaches the cluster adapter and empties the mark lists;
	 * the bitmaps are recycled only in release.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		if (clusterAdapter != null) {
			clusterList.setAdapter(null);
		}
		if (modelMarks != null) {
			modelMarks.clear();
		}
		if (workMarks != null) {
			workMarks.clear();
		}
		clusterMarks.clear();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visibleToUser = isVisibleToUser;
		// The mode is refreshed only when the fragment becomes visible, so hiding removes the
		// markers of the mode that was last shown.
		if (isVisibleToUser) {
			isFmMode = "fm".equals(ModelBeanApplication.getInstance().action);
		}
		// Nothing is shown or loaded until both a center and a loaded map exist. visibleToUser is still
		// recorded for scheduleLoad.
		if (center == null || !mapLoaded) {
			return;
		}
		if (isVisibleToUser) {
			if (isFmMode) {
				rootView.findViewById(R.id.map_work_publish).setVisibility(View.VISIBLE);
				inflaterContent.setSelection(InflaterContent.SelectMode.MULTIPLE_CHOICE,
						modelSelectIndex, modelSelectCount);
				// Markers of the other mode are taken off the map, but their list is kept as a
				// cache.
				if (workMarks != null) {
					for (CustomMark customMark : workMarks) {
						customMark.remove();
					}
				}
				// Cached model marks are only laid out again if no reload is pending and center
				// lies within maxOffset of modelCenter on both axes. For example, 0.2 degrees east
				// reuses the cache, while 0.4 degrees triggers a fresh load.
				if (modelMarks != null && !needReload
						&& !(Math.abs(center.longitude - modelCenter.longitude) > maxOffset)
						&& !(Math.abs(center.latitude - modelCenter.latitude) > maxOffset)) {
					markerLoader.post(new MarkerRefreshTask(center));
				} else {
					needReload = false;
					loadMarkers();
				}
			} else {
				rootView.findViewById(R.id.map_work_publish).setVisibility(View.GONE);
				inflaterContent.setSelection(InflaterContent.SelectMode.NONE, workSelectIndex,
						workSelectCount);
				if (modelMarks != null) {
					for (CustomMark customMark : modelMarks) {
						customMark.remove();
					}
				}
				// The same rule, applied against workCenter for work markers.
				if (workMarks != null && !needReload
						&& !(Math.abs(center.longitude - workCenter.longitude) > maxOffset)
						&& !(Math.abs(center.latitude - workCenter.latitude) > maxOffset)) {
					markerLoader.post(new MarkerRefreshTask(center));
				} else {
					needReload = false;
					loadMarkers();
				}
			}
		} else {
			// The cluster panel is hidden at once, without the hide animation.
			if (clusterView != null && clusterView.getVisibility() == View.VISIBLE) {
				clusterView.setVisibility(View.GONE);
			}
			if (isFmMode) {
				if (modelMarks != null) {
					for (CustomMark customMark : modelMarks) {
						customMark.remove();
					}
				}
			} else {
				if (workMarks != null) {
					for (CustomMark customMark : workMarks) {
						customMark.remove();
					}
				}
			}
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	/**
	 * Sizes depend on the screen, so they are computed only now. iconSize scales 28 pixels from a
	 * 320-pixel-wide screen: 720 wide gives 28*720/320 = 63. clusterRadius is the mean of marker
	 * and icon size, so markerSize 60 with that icon gives 61.5.
	 */
	@Override
	public void onMapLoaded() {
		mapLoaded = true;
		screenWidth = ModelBeanApplication.getInstance().getScreenWidth();
		screenHeight = ModelBeanApplication.getInstance().getScreenHeight();
		markerSize = ModelBeanApplication.smallSize;
		iconSize = (int) (28 * screenWidth / 320f);
		clusterRadius = (markerSize + iconSize) / 2.0f;
		defaultIcon = bitmapLoader.getDefaultHead(markerSize, getResources()).copy(
				Bitmap.Config.ARGB_4444, false);
		// The Handler is created here, so debounced camera messages can start only after the map
		// has loaded.
		handler = new Handler(this);
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.model_auth_icon);
		// This local iconSize hides the field. The auth badge uses a dimension resource size,
		// while the field keeps the screen-based value.
		int iconSize = getResources().getDimensionPixelSize(R.dimen.more_lager_space);
		authIcon = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
		// 定位先于地图加载完成时，在此补充移动地图和定位标记
		if (pendingLocate) {
			updateLocationMarker();
		}
	}
	/**
	 * Builds the info window from the CustomMark stored on the marker, and returns null for
	 * markers without one.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		if (marker.getObject() == null) {
			return null;
		}
		CustomMark cm = (CustomMark) marker.getObject();
		View view = inflater.inflate(R.layout.map_infowindow_work, null);
		((TextView) view.findViewById(R.id.work_title)).setText(cm.title);
		((TextView) view.findViewById(R.id.work_price)).setText("￥" + cm.price);
		((TextView) view.findViewById(R.id.work_publisher_name)).setText(cm.name);
		return view;
	}
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
	/**
	 * Flags movement so handleMessage and MarkerRefreshTask wait until the camera settles.
	 */
	@Override
	public void onCameraChange(CameraPosition arg0) {
		cameraMoving = true;
	}
	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		cameraMoving = false;
		// skipCameraChange swallows the single camera finish that follows a tap on a work marker.
		if (skipCameraChange) {
			skipCameraChange = false;
		} else {
			if (arg0 != null && arg0.target != null && center != null) {
				LatLng n = arg0.target;
				float newZoom = aMap.getCameraPosition().zoom;
				// Moves under 0.0005 degrees on both axes at unchanged zoom are ignored.
				if (Math.abs(n.longitude - center.longitude) < 0.0005
						&& Math.abs(n.latitude - center.latitude) < 0.0005
						&& zoom == newZoom) {
					return;
				}
				zoom = newZoom;
				center = n;
				// The new center object travels in the message. removeMessages(0) drops any
				// earlier pending message, since obtain leaves what at 0. handleMessage acts only
				// if no newer center replaced this one during the 500 ms delay.
				Message message = Message.obtain();
				message.obj = n;
				handler.removeMessages(0);
				handler.sendMessageDelayed(message, 500);
			}
		}
	}
	/**
	 * Opens the work's details, passing its id as the Intent action.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
		if (marker.getObject() != null) {
			CustomMark customMark = (CustomMark) marker.getObject();
			Intent intent = new Intent(getActivity(), WorkDetailActivity.class);
			intent.setAction(customMark.id);
			startActivity(intent);
		}
		openedMarker = null;
	}
	/**
	 * Returning true consumes the tap. A head that hides other marks opens the cluster panel, and
	 * in fm mode a single mark opens the model's page. Otherwise false is returned so the map
	 * handles the tap itself, and the next camera finish is skipped.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		CustomMark cm = (CustomMark) marker.getObject();
		if (cm == null) {
			return true;
		}
		if (cm.coverList.size() > 0) {
			showCluster(cm, cm.coverList);
			return true;
		} else {
			if (isFmMode) {
				Intent intent = new Intent(getActivity(), ModelInfoActivity.class);
				intent.setAction(cm.id);
				getActivity().startActivity(intent);
				return true;
			} else {
				skipCameraChange = true;
				openedMarker = marker;
				return false;
			}
		}
	}
	/**
	 * Lists one cluster. Position 0 is the head and positions 1..n are the marks it covers, so a
	 * head covering 3 marks shows 4 rows. The list is copied, so later changes to coverList only
	 * show after setData.
	 */
	class ClusterAdapter extends BaseAdapter {
		LinkedList<CustomMark> clusterMarks;
		CustomMark headMark;
		int iconSize, count;
		Bitmap placeholder;
		ClusterAdapter(CustomMark headMark, LinkedList<CustomMark> clusterList, int iconSize) {
			clusterMarks = new LinkedList<CustomMark>();
			clusterMarks.addAll(clusterList);
			count = clusterMarks.size() + 1;
			this.headMark = headMark;
			this.iconSize = iconSize;
			placeholder = bitmapLoader.getDefaultHead(iconSize, getResources());
		}
		@Override
		public int getCount() {
			return count;
		}
		@Override
		public Object getItem(int position) {
			return getMarkAt(position);
		}
		/**
		 * Returns null rather than throwing for a position past the copied list.
		 */
		public CustomMark getMarkAt(int position) {
			CustomMark cm;
			if (position == 0) {
				cm = headMark;
			} else {
				try {
					cm = clusterMarks.get(position - 1);
				} catch (Exception e) {
					e.printStackTrace();
					cm = null;
				}
			}
			return cm;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Reuses row views through a holder, and hides the title and price in fm mode. The avatar
		 * is loaded again only when its tag differs from the mark's head URL; an empty URL shows
		 * the placeholder.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ClusterViewHolder holder;
			if (convertView == null) {
				holder = new ClusterViewHolder();
				convertView = inflater.inflate(R.layout.item_map_cluster, null);
				holder.title = (TextView) convertView.findViewById(R.id.work_title);
				holder.price = (TextView) convertView.findViewById(R.id.work_price);
				holder.avatar = (ImageView) convertView.findViewById(R.id.work_publisher_head);
				holder.authBadge = (ImageView) convertView.findViewById(R.id.model_auth);
				ViewGroup.LayoutParams params = holder.avatar.getLayoutParams();
				params.height = params.width = iconSize;
				holder.name = (TextView) convertView.findViewById(R.id.work_publisher_name);
				convertView.setTag(holder);
			} else {
				holder = (ClusterViewHolder) convertView.getTag();
			}
			CustomMark cm = getMarkAt(position);
			if (cm != null) {
				String imgUrl = cm.head;
				String displayName = cm.name;
				if (isFmMode) {
					holder.title.setVisibility(View.GONE);
					holder.price.setVisibility(View.GONE);
				} else {
					holder.title.setText(cm.title);
					holder.price.setText("￥" + cm.price);
					holder.title.setVisibility(View.VISIBLE);
					holder.price.setVisibility(View.VISIBLE);
				}
				if (imgUrl != null && imgUrl.length() > 0) {
					if (holder.avatar.getTag() == null
							|| !imgUrl.equals(holder.avatar.getTag())) {
						holder.avatar.setTag(BitmapLoader.tagKey, imgUrl);
						bitmapLoader.displayImage(holder.avatar, imgUrl, placeholder, iconSize);
					}
				} else {
					holder.avatar.setTag(BitmapLoader.tagKey, null);
					holder.avatar.setImageBitmap(placeholder);
				}
				// The badge appears only for cert value 3, the same value that allows publishing
				// in onClick.
				if (cm.cert == 3) {
					holder.authBadge.setVisibility(View.VISIBLE);
				} else {
					holder.authBadge.setVisibility(View.GONE);
				}
				holder.name.setText(displayName);
			}
			return convertView;
		}
		/**
		 * Replaces the rows for a new cluster and notifies the list.
		 */
		public void setData(CustomMark pm, LinkedList<CustomMark> list) {
			headMark = pm;
			clusterMarks.clear();
			clusterMarks.addAll(list);
			count = clusterMarks.size() + 1;
			notifyDataSetChanged();
		}
		class ClusterViewHolder {
			TextView title;
			TextView price;
			ImageView avatar;
			ImageView authBadge;
			TextView name;
		}
	}
	/**
	 * Runs 500 ms after the last camera stop. Only the message carrying the current center object
	 * acts, and only while the camera is still. Without a previous load center, the load goes
	 * through scheduleLoad. Beyond maxOffset on either axis, a fresh fetch is made; otherwise the
	 * cached marks are laid out again.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (!cameraMoving && msg.obj == center) {
			if (isFmMode) {
				if (modelCenter == null) {
					scheduleLoad();
				} else {
					if (Math.abs(center.longitude - modelCenter.longitude) > maxOffset
							|| Math.abs(center.latitude - modelCenter.latitude) > maxOffset) {
						loadMarkers();
					} else {
						markerLoader.post(new MarkerRefreshTask(center));
					}
				}
			} else {
				if (workCenter == null) {
					scheduleLoad();
				} else {
					if (Math.abs(center.longitude - workCenter.longitude) > maxOffset
							|| Math.abs(center.latitude - workCenter.latitude) > maxOffset) {
						loadMarkers();
					} else {
						markerLoader.post(new MarkerRefreshTask(center));
					}
				}
			}
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Publishing needs a login and cert value 3; any other cert value is passed to TipDialog.
		case R.id.map_work_publish:
			if (AppUtils.checkLoginOrRedirect(ModelBeanApplication.getInstance(),
					getActivity())) {
				int cert = ModelBeanApplication.getInstance().getUserBean().getCert();
				if (cert == 3) {
					Intent intent = new Intent(getActivity(), WorkPublishActivity.class);
					getActivity().startActivity(intent);
				} else {
					TipDialog dialog = new TipDialog(getActivity(), cert);
					dialog.show();
				}
			}
			break;
		// Opens the filter screen; its result comes back to onActivityResult with request code 3.
		case R.id.edit_comfirm:
			Intent intent = new Intent(getActivity(), InflaterActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.map_location:
			// Relocating is left to the callback given to setLocationCallback, and nothing happens
			// if none was set.
			if (locationCallback != null) {
				locationCallback.locate();
			}
			break;
		// Both views start the hide animation; its listener is attached in showCluster.
		case R.id.map_cluster_close:
		case R.id.map_cluster_content:
			clusterView.startAnimation(hideAnim);
			break;
		case R.id.map_search:
			startActivity(new Intent(getActivity(), RetrievalActivity.class));
			break;
		default:
			break;
		}
	}
	public void setLocationCallback(PhotoPickListener callback) {
		locationCallback = callback;
	}
	/**
	 * Uses the given location, or falls back to the lat and lng strings saved in the app-named
	 * preferences. With neither, center keeps its old value. If the map has not loaded yet,
	 * pendingLocate lets onMapLoaded finish the work.
	 */
	public void setCenter(LatLng latlng) {
		if (latlng != null) {
			center = latlng;
		} else {
			SharedPreferences sp = getActivity().getSharedPreferences(
					getString(R.string.app_name), Context.MODE_PRIVATE);
			String lat = sp.getString("lat", null);
			String lng = sp.getString("lng", null);
			if (lat != null && lng != null) {
				center = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
			}
		}
		pendingLocate = true;
		if (mapLoaded) {
			updateLocationMarker();
		}
	}
	/**
	 * Moves the camera to center at the kept zoom, places the location marker, then reloads. The
	 * marker is created once. If clustering removed it, only the options' position is updated, and
	 * refreshMarkers adds it back when it is no longer crowded.
	 */
	private void updateLocationMarker() {
		if (center != null) {
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(center, zoom);
			aMap.moveCamera(cameraUpdate);
			if (locationMarker != null) {
				locationMarker.setPosition(center);
			} else if (markerOptions == null) {
				Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.location_marker), iconSize, iconSize, true);
				markerOptions = new MarkerOptions().anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory.fromBitmap(bitmap)).position(center);
				locationMarker = aMap.addMarker(markerOptions);
			} else {
				markerOptions.position(center);
			}
			loadMarkers();
		}
	}
	/**
	 * Drops both caches, so no later visibility switch can reuse stale marks, then asks for a
	 * load.
	 */
	public void clearMarkers() {
		if (workMarks != null) {
			for (CustomMark customMark : workMarks) {
				customMark.remove();
			}
			workMarks.clear();
			workMarks = null;
		}
		if (modelMarks != null) {
			for (CustomMark customMark : modelMarks) {
				customMark.remove();
			}
			modelMarks.clear();
			modelMarks = null;
		}
		scheduleLoad();
	}
	/**
	 * Loads now when visible. Otherwise it sets needReload, so the next show fetches fresh marks
	 * instead of reusing the cache.
	 */
	private void scheduleLoad() {
		if (visibleToUser) {
			needReload = false;
			loadMarkers();
		} else {
			needReload = true;
		}
	}
	/**
	 * Setting the work type also resets the mode's other filter fields to null before reloading.
	 */
	public void setWorkType(String workType) {
		this.workType = workType;
		if (isFmMode) {
			this.setModelFilter(null, null);
		} else {
			this.setPublishFilter(null, null, null, null);
		}
	}
	/**
	 * Returns true only when an open cluster panel started hiding, so the caller can tell whether
	 * anything was closed.
	 */
	public boolean dismissCluster() {
		if (clusterView != null && clusterView.getVisibility() == View.VISIBLE) {
			clusterView.startAnimation(hideAnim);
			return true;
		} else {
			return false;
		}
	}
	private void setPublishFilter(String gender, String startDate, String toDate, String period) {
		workGender = gender;
		this.startDate = startDate;
		this.toDate = toDate;
		createPeriod = period;
		scheduleLoad();
	}
	private void setModelFilter(String gender, String score) {
		modelGender = gender;
		this.score = score;
		scheduleLoad();
	}
	/**
	 * Closes any info window, records center as the mode's load center, then enqueues a fetch.
	 * Because the center is recorded before enqueueing, an earlier queued task with another center
	 * finds itself stale and skips its request. The queue is created on the first load.
	 */
	final void loadMarkers() {
		if (openedMarker != null) {
			openedMarker.hideInfoWindow();
			openedMarker = null;
		}
		if (isFmMode) {
			modelCenter = center;
		} else {
			workCenter = center;
		}
		MarkerLoadTask task = new MarkerLoadTask(center);
		if (markerLoader == null) {
			markerLoader = new SerialTaskQueue("load");
		}
		markerLoader.enqueue(task);
	}
	private class MarkerLoadTask implements Runnable {
		LatLng currentCenter, requestedCenter;
		public MarkerLoadTask(LatLng latlng) {
			requestedCenter = latlng;
		}
		@Override
		public void run() {
			// The task is stale if the current mode's load center is no longer the same object it
			// was given.
			currentCenter = isFmMode ? modelCenter : workCenter;
			if (requestedCenter == null || requestedCenter != currentCenter) {
				markerLoader.runNext();
				return;
			}
			ResultBean result;
			if (isFmMode) { // 模特地图标记的获取
				result = NetworkUtil.requestApi("map/getNearMdls", "lat", requestedCenter.latitude, "longi",
						requestedCenter.longitude, "token", ModelBeanApplication.getInstance().token,
						"workType", workType, "gender", modelGender, "score", score);
				// The center is checked again after the request, since a newer load may have
				// started meanwhile. A failed or stale result leaves the existing marks on the
				// map.
				if (requestedCenter == modelCenter && result != null && result.getSuccess() == 1) {
					if (modelMarks == null) {
						modelMarks = new ArrayList<CustomMark>();
					} else {
						for (CustomMark customMark : modelMarks) {
							customMark.remove();
						}
						modelMarks.clear();
						// aMap.clear() removes every marker, including the location marker, so
						// that marker is added again from markerOptions.
						aMap.clear();
						if (markerOptions != null) {
							locationMarker = aMap.addMarker(markerOptions);
						}
					}
					JsonParser.getInstance().parseMarkers(modelMarks, result.getData(),
							isFmMode);
					refreshMarkers(modelMarks, requestedCenter);
				}
			} else { // 兼职地图标记的获取
				result = NetworkUtil.requestApi("map/getNearWks", "lat", requestedCenter.latitude, "longi",
						requestedCenter.longitude, "token", ModelBeanApplication.getInstance().token,
						"workType", workType, "gender", workGender, "startDate", startDate,
						"toDate", toDate, "createPeriod", createPeriod);
				if (requestedCenter == workCenter && result != null && result.getSuccess() == 1) {
					if (workMarks == null) {
						workMarks = new ArrayList<CustomMark>();
					} else {
						for (CustomMark customMark : workMarks) {
							customMark.remove();
						}
						workMarks.clear();
						aMap.clear();
						if (markerOptions != null) {
							locationMarker = aMap.addMarker(markerOptions);
						}
					}
					JsonParser.getInstance().parseMarkers(workMarks, result.getData(),
							isFmMode);
					refreshMarkers(workMarks, requestedCenter);
				}
			}
			// Both ways out of run call runNext; any added exit should follow the same pattern.
			markerLoader.runNext();
		}
	}
	/**
	 * 标记的聚点将会在这个方法执行中展开
	 * 
	 * @param teList 待显示的标记列表
	 * @param latlng 发起刷新时的地图中心点，中心点改变后停止刷新
	 */
	private void refreshMarkers(ArrayList<CustomMark> teList, LatLng latlng) {
		// A single pass in list order: each on-screen mark either joins the first kept head that
		// is closer than markerSize by pixelDistance, or becomes a head itself. Off-screen marks
		// only have their coverList emptied and are otherwise left as they are.
		int x, y;
		boolean noCluster = false;
		Point p2, p3 = null;
		// The shared head list is reused across passes, so it starts empty each time.
		clusterMarks.clear();
		boolean isInView = false;
		// p3 is the location marker's screen point, and isInView requires it to lie strictly
		// inside the screen.
		if (markerOptions != null) {
			p3 = projection.toScreenLocation(markerOptions.getPosition());
			isInView = p3.x > 0 && p3.x < screenWidth && p3.y > 0 && p3.y < screenHeight;
		}
		for (CustomMark customMark : teList) {
			// Stops midway as soon as center is replaced.
			if (latlng != center) {
				return;
			}
			LatLng loc = customMark.loc;
			customMark.coverList.clear();
			p2 = projection.toScreenLocation(loc);
			x = p2.x;
			y = p2.y;
			// Only marks strictly inside the screen rectangle take part; a mark on the edge pixel
			// is skipped.
			if (x > 0 && x < screenWidth && y > 0 && y < screenHeight) {
				if (clusterMarks.size() == 0) {
					// 列表中没有标记可以参照
					noCluster = addClusteredMarker(noCluster, isInView, p3, customMark);
				} else {
					// 存在可供参照距离的标记
					boolean interspace = false;
					CustomMark clusterMark = null;
					for (CustomMark customMark2 : clusterMarks) {
						clusterMark = customMark2;
						// Heads are checked in the order they were kept. For example, with
						// markerSize 60, points 50 pixels apart give 50 - 20 = 30, which is under
						// 60, so the mark joins that head.
						if (pixelDistance(p2, projection.toScreenLocation(customMark2.loc)) < markerSize) {
							// 如果有点满足聚点条件，则停止下面的循环
							interspace = true;
							break;
						}
					}
					// A covered mark is removed from the map and then lives only in its head's
					// coverList.
					if (interspace) {
						clusterMark.coverList.add(customMark);
						customMark.remove();
					} else {
						noCluster = addClusteredMarker(noCluster, isInView, p3, customMark);
					}
				}
			}
		}
		// Heads are added to the map only after the whole pass.
		for (CustomMark cm : clusterMarks) {
			if (latlng != center) {
				return;
			}
			cm.add(aMap, bitmapLoader, defaultIcon, authIcon, markerSize);
		}
		// If a head lies within clusterRadius of the in-view location marker, the location marker
		// is removed; otherwise it is re-created if missing. An off-screen location marker is left
		// untouched.
		if (latlng == center && isInView) {
			if (!noCluster) {
				if (locationMarker == null) {
					locationMarker = aMap.addMarker(markerOptions);
				}
			} else {
				if (locationMarker != null) {
					locationMarker.remove();
					locationMarker.destroy();
					locationMarker = null;
				}
			}
		}
	}
	/**
	 * Keeps customMark as a head and reports whether any head so far overlaps the location marker.
	 * Once true, the flag stays true for the rest of the pass.
	 */
	private boolean addClusteredMarker(boolean noCluster, boolean isInView, Point p3,
			CustomMark customMark) {
		if (!noCluster
				&& isInView
				&& p3 != null
				&& pixelDistance(projection.toScreenLocation(customMark.loc), p3) < clusterRadius) {
			noCluster = true;
		}
		clusterMarks.add(customMark);
		return noCluster;
	}
	/**
	 * Euclidean pixel distance, truncated to int, minus a third of markerSize by integer division,
	 * so marks count as closer than they are. For example, offsets of 3 and 4 pixels with
	 * markerSize 60 give 5 - 20 = -15.
	 */
	private float pixelDistance(Point p2, Point p3) {
		return (int) Math.sqrt(Math.pow(p2.x - p3.x, 2) + Math.pow(p2.y - p3.y, 2)) - markerSize
				/ 3;
	}
	/**
	 * 用于重新排布已加载的兼职或模特标记
	 */
	private class MarkerRefreshTask implements Runnable {
		LatLng requestedCenter;
		ArrayList<CustomMark> markList;
		/**
		 * The info window is closed when the task is created, not when it runs.
		 */
		public MarkerRefreshTask(LatLng latlng) {
			requestedCenter = latlng;
			if (openedMarker != null) {
				openedMarker.hideInfoWindow();
				openedMarker = null;
			}
		}
		@Override
		public void run() {
			// Uses the list for the mode current at run time. It skips while the camera moves, and
			// once center has changed since the task was made.
			markList = isFmMode ? modelMarks : workMarks;
			if (cameraMoving || markList == null || requestedCenter == null || requestedCenter != center) {
				return;
			}
			refreshMarkers(markList, requestedCenter);
		}
	}
	/**
	 * On first use, looks up the panel views, animations and list; later calls refill the same
	 * adapter and scroll to the top. The adapter is set again each time before the panel slides
	 * in.
	 */
	private void showCluster(CustomMark clusterMark, LinkedList<CustomMark> list) {
		if (clusterView == null) {
			clusterView = rootView.findViewById(R.id.map_cluster_content);
			clusterView.setOnClickListener(this);
			rootView.findViewById(R.id.map_cluster_close).setOnClickListener(this);
			showAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_bottom);
			hideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_top);
			hideAnim.setAnimationListener(new PanelAnimationListener(this));
			clusterList = (ListView) rootView.findViewById(R.id.map_cluster_listview);
			clusterList.setOnItemClickListener(new ListItemClickListener(this));
			int listIconSize = ModelBeanApplication.mediumSize;
			clusterAdapter = new ClusterAdapter(clusterMark, list, listIconSize);
		} else {
			clusterAdapter.setData(clusterMark, list);
			clusterList.setSelection(0);
		}
		clusterList.setAdapter(clusterAdapter);
		clusterView.setVisibility(View.VISIBLE);
		clusterView.startAnimation(showAnim);
	}
	/**
	 * 停止加载队列并回收位图
	 */
	public void release() {
		// markerLoader stays non-null, so loadMarkers will not create a new queue after this.
		// Recycled bitmaps cannot be drawn, so release belongs after the map is done with
		// defaultIcon and authIcon.
		if (markerLoader != null) {
			markerLoader.quit();
		}
		if (authIcon != null) {
			authIcon.recycle();
		}
		if (defaultIcon != null) {
			this.defaultIcon.recycle();
		}
	}
}
