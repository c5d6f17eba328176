/*
 * Shows a vertical header whose top part is a paging image banner with a dot indicator overlaid at
 * its bottom edge, followed by an empty content layout. setData turns the bean list into cover
 * URLs and, for two or more beans, wraps them with a copy of the last item in front and a copy of
 * the first item behind so the pager can loop. IndicatorPageListener jumps from those copies to
 * the real ends once scrolling settles and redraws the shared indicator bitmap for each selected
 * page. A daemon Timer runs AutoScrollTask once a second, and every fifth tick it posts the
 * Runnable stored in the pager's tag to the UI thread. setTouching holds that count back during a
 * touch, and release recycles the bitmaps.
 */
package com.peltalor.modelbean.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.ImagePagerAdapter;
import com.peltalor.modelbean.bean.NewBean;
import com.peltalor.modelbean.util.AppUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 头部滚动栏
 */
public class HeaderScrollPager extends LinearLayout{
	
	/**
	 * Callback type held in the listener field, which is set through setListener.
	 */
	public interface OnBeanSelectedListener {
		void onBeanClick(NewBean item);
	}
	
	public interface ScrollControl {
		void onScrollStop();
	}
	
	/**
	 * 自动滚动任务
	 */
	class AutoScrollTask extends TimerTask {
		/**
		 * Counts one-second timer ticks. It returns to zero when it reaches autoScrollMaxCount and
		 * when setTouching reports a new touch.
		 */
		int counter = 0;
		public void resetCounter() {
			counter = 0;
		}
		@Override
		public void run() {
			// Runs on the Timer's background thread, and while touching is true it blocks that
			// thread in one-second sleeps, so no ticks are counted during a touch.
			while (touching){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			counter++;
			// With the 1000 ms period and a maximum of 5, the tagged Runnable runs about every
			// five seconds. post hands it to the UI thread because this method runs on the timer
			// thread.
			if (counter == autoScrollMaxCount){
				counter = 0;
				viewPager.post((Runnable) viewPager.getTag());
			}
		}
	}
	
	/**
	 * 页面滚动监听
	 */
	class IndicatorPageListener implements ViewPager.OnPageChangeListener{
		
		ImageView indicatorView;
		
		Context context;
		
		int pageCount;

		/**
		 * pageCount is the adapter length including both wrap copies, so three beans give 5.
		 */
		public IndicatorPageListener(Context context, int pageCount, ImageView indicatorView) {
			this.indicatorView = indicatorView;
			this.context = context;
			this.pageCount = pageCount;
		}

		public void setPageCount(int count) {
			pageCount = count;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// State 0 is the idle state. With pageCount 5, landing on 4 (the copy of the first
			// bean) jumps to 1, and landing on 0 (the copy of the last bean) jumps to 3. The jump
			// has no animation, so the loop looks seamless.
			if (state == 0 && pageCount > 1) {
				if (viewPager.getCurrentItem() == pageCount - 1) {
					viewPager.setCurrentItem(1, false);
				} else if (viewPager.getCurrentItem() == 0) {
					viewPager.setCurrentItem(pageCount - 2, false);
				}
			}
		}
		
		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int position) {
			// 设置指示器变化
			if (pageCount == 1) {
				// Maps adapter positions to dots while skipping the copies. With pageCount 5 the
				// indicator draws 3 dots: position 4 selects dot 0, position 0 selects dot 2, and
				// position 2 selects dot 1.
				indicatorView.setImageBitmap(drawIndicator(pageCount, position, dotSpacing));
			} else if (position == pageCount - 1) {
				indicatorView.setImageBitmap(drawIndicator(pageCount - 2, 0, dotSpacing));
			} else if (position == 0) {
				indicatorView.setImageBitmap(drawIndicator(pageCount - 2, pageCount - 3, dotSpacing));
			} else {
				indicatorView.setImageBitmap(drawIndicator(pageCount - 2, position - 1, dotSpacing));
			}
			
		}

	}
	
	/**
	 * Number of one-second ticks between automatic page steps.
	 */
	private final int autoScrollMaxCount = 5;								// 自动滚动的最大总数
	private ImageView indicatorView;										// 指示器视图
	/**
	 * Canvas and bitmap are reused across drawIndicator calls and are replaced only when the
	 * needed width changes.
	 */
	Canvas indicatorCanvas;													// 指示器画布
	Bitmap indicatorBitmap;													// 指示器图像
	
	/**
	 * Written by setTouching on the UI thread and read by AutoScrollTask on the timer thread.
	 */
	private boolean touching = false;										// 监听是否有触控动作
	Bitmap unselectedDot;													// 未选中的点点资源
	Bitmap selectedDot;														// 选中的点点资源
	
	
	MyViewPager viewPager;													// 核心内容viewPager
	ImagePagerAdapter adapter;												// 数据适配器
	IndicatorPageListener pageChangeListener;								// 滚动监听器
	private Timer autoScrollTimer = null;									// 自动滚动定时器
	private AutoScrollTask autoScrollTask = null;							// 自动滚动任务
	
	/**
	 * Both ids stay 0 until setData first creates the adapter, and drawIndicator returns null
	 * while either one is 0.
	 */
	private int unselectedDotRes = 0;										// 未选中的点点资源id
	private int selectedDotRes = 0;											// 选中的点点资源id 

	/**
	 * headView and tailView hold the wrap pages. pageViews holds up to three reusable middle
	 * pages.
	 */
	private View headView, tailView, pageViews[];							// 数据页面
	private LinearLayout contentLayout;
	List<NewBean> newBeans;													// 新闻信息数据集合
	
	/**
	 * dotSize scales 25 px per 720 px of screen width, so a 1080 px screen gives 37. Spacing
	 * equals the dot size.
	 */
	private int dotSize = 0, dotSpacing = 0;								// 指示器点点的尺寸与间距
	private int screenWidth = 0;

	TouchImageView.OnTapListener touchCallback = new BannerTapListener(this);

	OnBeanSelectedListener listener;									    // 数据选中监听
	
	public HeaderScrollPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public HeaderScrollPager(Context context) {
		super(context);
		initViews(context);
	}
	
	/**
	 * 构造视图元素
	 */
	private void initViews(Context context) {
		this.setOrientation(VERTICAL);
	    
	    // The context must be an Activity, or this cast throws ClassCastException.
	    Activity activity = (Activity) context;
	    screenWidth = ((ModelBeanApplication) activity.getApplication()).getScreenWidth(activity);
	    
	    this.dotSize = (int) (25 * screenWidth / 720f);				// 点点尺寸
		dotSpacing = dotSize;								// 点点之间的间距
		contentLayout = new LinearLayout(context);
	    RelativeLayout container = new RelativeLayout(context);
	    LayoutParams lpItem = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    container.setLayoutParams(lpItem);
	    indicatorView = new ImageView(context);
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The bottom margin is 40% of a dot. ALIGN_BOTTOM resolves because the pager gets
		// images_page as its id and sits in the same RelativeLayout.
		lp.bottomMargin = (int) (dotSize / 2.5f);
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.images_page);
		indicatorView.setLayoutParams(lp);
	    viewPager = new MyViewPager(context);
	    viewPager.setOnTouchListener(new HeaderTouchListener(HeaderScrollPager.this));
	    viewPager.setId(R.id.images_page);
	    viewPager.setBackgroundColor(getResources().getColor(R.color.main_imformation_white_bg));
		container.addView(viewPager);
		container.addView(indicatorView);
	    addView(container);
	    addView(contentLayout);
	}
	
	/**
	* 获取viewPager
	*/
	public MyViewPager getViewPager() {
	    return viewPager;
	}
	
	/**
	 * 设置数据
	 */
	public void setData(Activity activity, List<NewBean> newBeansSet){
		// A null list changes nothing. An empty list removes the adapter and the indicator image.
		// The list reference itself is kept, not copied.
		if (newBeansSet != null) {
			List<NewBean> infoBeans = newBeansSet;
			// 数据为空则清空viewPager内容
			this.newBeans = infoBeans;
			if (infoBeans.size() == 0){
				viewPager.setAdapter(null);
				indicatorView.setImageBitmap(null);
			} else {
				// 创建带一个占位的数据集合，方便后期的循环显示
				String[] headData = null;
				LayoutInflater inflater = LayoutInflater.from(getContext());
				int rawDataCount = infoBeans.size();
				// A single bean gets a one-element array with no wrap copies, and the tail and
				// middle views have their images cleared and are dropped. A fresh tailView is
				// created further down.
				if (rawDataCount == 1) {
					headData = new String[1];
					headData[0] = AppUtils.buildThumbWidthUrl(infoBeans.get(0).getCover(), screenWidth);
					// 移除多余的视图
					clearPageImage(tailView);
					tailView = null;
					if (pageViews != null) {
						for (View view : pageViews) {
							clearPageImage(view);
						}
						pageViews = null;
					}
				} else {
					// 创建页面视图
					headData = new String[rawDataCount + 2];
					for (int i = 0; i < rawDataCount; i++) {
						headData[i + 1] = AppUtils.buildThumbWidthUrl(infoBeans.get(i).getCover(), screenWidth);
					}
					// 赋值首尾
					headData[0] = headData[rawDataCount];
					headData[rawDataCount + 1] = headData[1];
					if (headView == null) {
						headView = createPageView(inflater);
					}
					// Number of middle views, from the bean count minus two: 2 beans become 2, 3
					// become 1, 4 become 2, 5 become 3, and 6 or more are capped at 3.
					int pageCount = rawDataCount - 2;
					if  (pageCount > 3) {
						pageCount = 3;									// 显示3条数据
					} else if(pageCount == 0) {
						pageCount = 2;									// 只显示首尾2条数据
					}
					// 若本次数据集合大小为2，那么它的页面视图为数据总长度减去首尾分别占用的1个位置
					if (pageViews == null){
						// The array always has three slots, and slots at or beyond the count stay
						// null.
						this.pageViews = new View[3];
						for (int i = 0; i < pageCount; i++) {
							pageViews[i] = createPageView(inflater);
						}
					} else {
						// 更新页面视图，适当地创建新的视图与移除视图
						for (int i = 0; i < 3; i++) {
							if (i < pageCount) {
								if (pageViews[i] == null) {
									pageViews[i] = createPageView(inflater);
								}
							} else {
								if (pageViews[i] != null) {
									clearPageImage(pageViews[i]);
									pageViews[i] = null;
								}
							}
						}
					}
				}
				if (tailView == null) {
					tailView = createPageView(inflater);
				}
				// The first call creates the adapter, sets the dot resource ids, installs the page
				// listener and decodes the dots scaled to a dotSize square. Later calls only push
				// the new views and URLs and update the listener's page count.
				if (adapter == null) {
					adapter = new ImagePagerAdapter(activity, headView, tailView, pageViews, headData);
					selectedDotRes = R.drawable.dot_selected;
					unselectedDotRes = R.drawable.dot_unselected;
					viewPager.setAdapter(adapter);
					pageChangeListener = new IndicatorPageListener(activity, headData.length, indicatorView);
					viewPager.setOnPageChangeListener(pageChangeListener);
					this.unselectedDot = BitmapFactory.decodeResource(this.getResources(), unselectedDotRes);
					this.unselectedDot = Bitmap.createScaledBitmap(unselectedDot, dotSize, dotSize, true);
					this.selectedDot = BitmapFactory.decodeResource(this.getResources(), selectedDotRes);
					selectedDot = Bitmap.createScaledBitmap(selectedDot, dotSize, dotSize, true);
					if (rawDataCount != 1) {
						// 设置2页面
						viewPager.setCurrentItem(1);	
					}
				} else {
					adapter.updateViews(headView, tailView, pageViews, headData);
					viewPager.setCurrentItem(rawDataCount == 1 ? 0 : 1);	
					// 更新页面滚动监听的页面总数
					pageChangeListener.setPageCount(headData.length);
				}
				// Draws one dot per bean with the first selected. This runs after the dot bitmaps
				// exist, so it is non-null for any non-empty list.
				indicatorView.setImageBitmap(drawIndicator(rawDataCount, 0, dotSpacing));
				// A single image never scrolls automatically.
				if (rawDataCount != 1) {
					startAutoScroll();
				} else {
					stopAutoScroll();
				}
				
			}
		}
	}
	
	/**
	 * 创建pageView
	 */
	private View createPageView(LayoutInflater inflater) {
		View itemView = inflater.inflate(R.layout.image_load, null);
		TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.image_content);
		// Every page image shares touchCallback, is center-cropped and has zoom turned off.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnTapListener(touchCallback);
		imageView.setZoomEnabled(false);							// 不允许放大
		return itemView;
	}
	
	/**
	 * 清除图片内容
	 */
	private void clearPageImage(View pageView) {
		// A null view is ignored, so slots that were never created can be passed in.
		if (pageView != null) {
			TouchImageView imageView = (TouchImageView) pageView.findViewById(R.id.image_content);
			imageView.setImageBitmap(null);
		}
	}
	
	public void setListener(OnBeanSelectedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 利用canvas绘制指示器
	 */
	private Bitmap drawIndicator(int count, int selectPosition, int spacing) {
		// Returns null before the first adapter setup or when count is 0.
		if (unselectedDotRes <= 0 || selectedDotRes <= 0 || count == 0) {
			return null;										// 图标资源无效
		} else {
			// 初始化画布并且绘制指示器
			int bitmapWidth = dotSize * count + (count - 1) * dotSpacing;
			if (indicatorBitmap == null || indicatorBitmap.getWidth() != bitmapWidth) {
				if (indicatorBitmap != null) {
					indicatorBitmap.recycle();					// 清除旧的图像
				}
				indicatorBitmap = Bitmap.createBitmap(bitmapWidth, dotSize, Bitmap.Config.ARGB_8888);
				indicatorCanvas = new Canvas(indicatorBitmap);
			}
			// Clears the reused bitmap to transparent so dots from the previous draw do not
			// remain.
			indicatorCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			int left = 0;
			for(int i = 0; i < count; i++){
				if (i == selectPosition) {
					indicatorCanvas.drawBitmap(selectedDot, left, 0, null);
				} else {
					indicatorCanvas.drawBitmap(unselectedDot, left, 0, null);
				}
				// With dotSize and spacing both 37, the dots start at x = 0, 74 and 148.
				left += dotSize + spacing;
			}
			// Each call returns the same shared bitmap instance.
			return indicatorBitmap;
		}
	}
	
	public void setTouching(boolean touch) {
		// Acts only on a change. Lifting a finger restarts the timer only if none exists, and
		// pressing resets the counter so a full five ticks follow the release.
		if (this.touching != touch) {
			this.touching = touch;
			// 启动自动滚动任务
			if (!touching ) {
				if (autoScrollTimer == null) {
					startAutoScroll();
				}
			} else if (touching && autoScrollTask != null) {
				autoScrollTask.resetCounter();
			}
		}
	}

	/**
	 * 开启自动滚动
	 */
	public void startAutoScroll() {
		try {
			// Nothing happens until setData has stored a list. Any running timer and task are
			// cancelled and replaced by a daemon timer whose first tick is immediate, followed by
			// one every 1000 ms.
			if (newBeans != null) {
				if (autoScrollTimer != null) {
					autoScrollTimer.cancel();
					//取消原来的任务
					autoScrollTask.cancel();
				}
				autoScrollTimer = new Timer(true);
				autoScrollTask = new AutoScrollTask();
				autoScrollTimer.schedule(autoScrollTask, 0, 1000);
				// The Runnable that AutoScrollTask posts is created once and kept in the pager's
				// tag.
				if (viewPager.getTag() == null) {
					viewPager.setTag(new com.peltalor.modelbean.component.AutoScrollTask(this));
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Nulling both fields lets setTouching start a new timer on the next release.
	 */
	public void stopAutoScroll() {
		try {
			if (autoScrollTimer != null) {
				autoScrollTimer.cancel();
				autoScrollTimer = null;
			}
			if (autoScrollTask != null) {
				autoScrollTask.cancel();
				autoScrollTask = null;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * The recycled bitmaps stay in their fields, so nothing may draw the indicator after this
	 * call. newBeans is the list that was passed to setData, so clearing it empties the caller's
	 * list.
	 */
	public void release() {
		if (adapter != null) {
			viewPager.setAdapter(null);
		}
		indicatorView.setImageBitmap(null);
		if (unselectedDot != null) {
			unselectedDot.recycle();
		}
		if (selectedDot != null) {
			selectedDot.recycle();
		}
		if (indicatorBitmap != null) {
			indicatorBitmap.recycle();
		}
		if (newBeans != null) {
			newBeans.clear();
		}
	}
	
}
