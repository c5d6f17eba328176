/*
 * Shows a set of images in a pager, given as a "photo" string array and a start "page" in the
 * launching intent. onCreate gets the shared BitmapLoader and reads the screen width. It then
 * looks up the top and bottom bars, loads their show and hide animations and finally builds the
 * pages; initViews depends on this order because it uses screenWidth. At most three page views are
 * created and handed, with all paths, to SimpleImagePagerAdapter. Helper listener classes receive
 * this activity and share its package-visible fields for taps, page changes and bar animation
 * state. When the intent has no action, a header with title, name, star rating and avatar is also
 * shown.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.SimpleImagePagerAdapter;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.component.TouchImageView;
import com.peltalor.modelbean.util.AppUtils;
import com.peltalor.modelbean.util.BitmapLoader;
import com.peltalor.modelbean.util.StarBitmapCache;

/**
 * 显示本地或者网络图片的窗口
 *
 */
public class ImagesActivity extends BaseActivity {
	ViewPager viewPager;
	int screenWidth = 0;
	int pageCount = 0;
	View[] pageViews;
	BitmapLoader imageLoader;
	String[] imageUrls;
	boolean barsVisible = false;
	boolean barAnimating = false;
	boolean topBarAnimating = false;
	TextView pageIndicator;
	Animation bottomShowAnimation, bottomHideAnimation;
	Animation topShowAnimation, topHideAnimation;
	View topBar, bottomBar;

	/**
	 * One tap listener instance is shared by every page's TouchImageView.
	 */
	TouchImageView.OnTapListener tapListener = new ImagesTouchListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images);
		imageLoader = BitmapLoader.getInstance();
		screenWidth = ((ModelBeanApplication) getApplication()).getScreenWidth(this);
		initBars();
		initAnimations();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each page's image is cleared in the loader and its bitmap dropped before the pager
		// adapter is detached.
		if (pageViews != null) {
			for (View view : pageViews) {
				TouchImageView iv = (TouchImageView) view.findViewById(R.id.image_content);
				imageLoader.clearImage(iv);
				iv.setImageBitmap(null);
			}
			pageViews = null;
		}
		imageUrls = null;
		imageLoader = null;
		viewPager.setAdapter(null);
		viewPager = null;
		bottomShowAnimation = bottomHideAnimation = null;
		topShowAnimation = topHideAnimation = null;
		System.gc();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.images_view);
		pageIndicator = (TextView) findViewById(R.id.images_page);
		findViewById(R.id.images_back).setOnClickListener(new ImagesBackClickListener(this));

		Intent intent = getIntent();
		// No action means the extra header is wanted. The shadow keeps a 320:158 width-to-height
		// ratio: a 1080px screen gives 1080 / 320 * 158 = 533.25, so 533px.
		if (intent.getAction() == null) {
			View shadowView = findViewById(R.id.images_shadow);
			shadowView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = shadowView.getLayoutParams();
			params.height = (int) (screenWidth / 320f * 158f);
			shadowView.setLayoutParams(params);
			TextView titleText = (TextView) findViewById(R.id.images_title);
			titleText.setVisibility(View.VISIBLE);
			TextView tipText = (TextView) findViewById(R.id.images_tip);
			tipText.setVisibility(View.VISIBLE);
			ImageView starView = (ImageView) findViewById(R.id.images_star);
			starView.setVisibility(View.VISIBLE);
			titleText.setText(intent.getStringExtra("title"));
			tipText.setText(intent.getStringExtra("name"));
			int star = intent.getIntExtra("star", 0);
			// The "star" extra defaults to 0 when absent and is turned into a bitmap by
			// StarBitmapCache.
			starView.setImageBitmap(StarBitmapCache.getInstance().getStarBitmap(star, getResources()));
			ImageView headView = (ImageView) findViewById(R.id.images_header);
			headView.setVisibility(View.VISIBLE);
			int headSize = ModelBeanApplication.mediumSize;
			params = headView.getLayoutParams();
			// The avatar is sized as a square with ModelBeanApplication.mediumSize on each side.
			params.width = params.height = headSize;
			Bitmap defaultHead = imageLoader.getDefaultHead(headSize, getResources());
			String url = intent.getStringExtra("head");
			// A missing or empty "head" extra leaves the avatar unloaded; otherwise the view is
			// tagged with the thumbnail URL under BitmapLoader.tagKey and handed to the loader
			// along with the default head bitmap.
			if (url != null && url.length() > 0) {
				url = AppUtils.buildThumbWidthUrl(url, 0);
				headView.setTag(BitmapLoader.tagKey, url);
				imageLoader.displayImage(headView, url, defaultHead, headSize);
			}
		}
		// imageUrls and the array passed to setupPages are the same object, so the in-place
		// rewrite in setupPages also changes imageUrls.
		imageUrls = intent.getStringArrayExtra("photo");
		int pageIndex = intent.getIntExtra("page", 0);
		setupPages(imageUrls, pageIndex);
	}

	/**
	 * 添加要显示的几页图片
	 * 
	 * @param paths
	 * @param page
	 */
	private void setupPages(String[] paths, int page) {
		// A null or empty array sets nothing up: pageCount stays 0 and pageIndicator is unchanged.
		if (paths != null && paths.length != 0) {
			pageCount = paths.length;
			for (int i = 0; i < pageCount; i++) {
				// Each path is rewritten in place into a thumbnail URL sized to the screen width.
				paths[i] = AppUtils.buildThumbModeUrl(paths[i], screenWidth);
			}
			pageIndicator.setText("1/" + pageCount);
			// At most three page views are created, whatever the path count: with five paths the
			// adapter gets three views and five paths, and the indicator starts at "1/5".
			int size = pageCount > 3 ? 3 : pageCount;
			pageViews = new View[size];
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			for (int i = 0; i < size; i++) {
				View layout = layoutInflater.inflate(R.layout.image_load, null);
				((TouchImageView) layout.findViewById(R.id.image_content)).setOnTapListener(tapListener);
				pageViews[i] = layout;
			}
			SimpleImagePagerAdapter adapter = new SimpleImagePagerAdapter(this, pageViews, paths);
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(new ImagesPageChangeListener(this));

			// The pager starts at item 0, so only a positive page is applied.
			if (page > 0) {
				viewPager.setCurrentItem(page);
			}
		}
	}

	/**
	 * 初始化bar动画
	 */
	final void initAnimations() {
		// Only the hide animations get listeners; the show animations are loaded without one.
		bottomHideAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top);
		bottomHideAnimation.setAnimationListener(new ImagesBarHideAnimationListener(this));
		bottomShowAnimation = AnimationUtils.loadAnimation(this, R.anim.top_to_bottom);

		topHideAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top2);
		topHideAnimation.setAnimationListener(new ImagesTopBarHideAnimationListener(this));
		topShowAnimation = AnimationUtils.loadAnimation(this, R.anim.top_to_bottom2);
	}

	/**
	 * 初始化显示到顶部和底部的bar
	 */
	final void initBars() {
		// Must run before anything that animates the bars, since those views are only looked up
		// here.
		bottomBar = findViewById(R.id.images_bottom_content);
		topBar = findViewById(R.id.images_title_content);
	}
}
