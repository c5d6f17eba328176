/*
 * Builds a two-row skill picker: a top row lists the keys of skillMap in insertion order, with an
 * optional trailing "more" icon, next to an icon button, and a white row below lists the
 * SkillBeans of the selected key. Both rows use SkillAdapter, either in label mode for the top row
 * or in skill mode for the value row, where each item is a quarter of maxWidth wide. Picking a tag
 * through selectItem replaces the value row's skills, and resetSelection moves to the last tag and
 * hides the value row. When the value items are wider than maxWidth, a SlideShadowView is pinned
 * over the right edge and a scroll listener toggles it. The constructors build nothing, so setup
 * must run before any other method.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.SkillBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 主页技能展现组件
 */
public class InflaterContent extends LinearLayout {

	/**
	 * MULTIPLE_CHOICE adds the trailing "more" item to the tag row, and NONE leaves it out.
	 */
	public enum SelectMode {
		MULTIPLE_CHOICE,
		NONE
	}

	/**
	 * 选中回调
	 */
	public interface SelectionListener {
		void onReset();
		void onSelected(String label, int indexInSet, int indicatorPosition);
	}
	
	/**
	 * Serves both rows. skillMode picks between SkillBean items and plain labels, which changes
	 * sizing, text size and the indicator style.
	 */
	class SkillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		
		/**
		 * Holds the "more" ImageView and keeps no extra fields.
		 */
		class MoreViewHolder extends RecyclerView.ViewHolder {
			public MoreViewHolder(View v) {
				super(v);
			}
		}
		
		/**
		 * label and indicator are assigned by onCreateViewHolder right after construction.
		 */
		class SkillViewHolder extends RecyclerView.ViewHolder {
			TextView label;
			View indicator;
			
			public SkillViewHolder(View v) {
				super(v);
			}
		}
		
		boolean skillMode;					// 真正显示技能标签的模式
		boolean showMore;					// 是否显示到更多选项
		
		int selectedColor;					// 选中时的颜色
		int normalColor;					// 平常的颜色
		ArrayList<String> labels;			// 标签集合
		ArrayList<SkillBean> skills;		// 技能集合
		int spacing;						// 间距
		int selectedIndex = 0;
		int itemWidth, itemHeight;
		int horizontalPadding, verticalPadding;
		/**
		 * itemCount is cached and must be recomputed whenever labels, skills or showMore change,
		 * as setShowMore and setSkills do.
		 */
		int itemCount;
		/**
		 * Last bound view at selectedIndex. It lets selectItem and resetSelection clear the old
		 * highlight directly.
		 */
		View selectedView;					// 已选择的视图
		
		final InflaterContent outer = InflaterContent.this;
		View.OnClickListener itemClickListener = new SkillItemClickListener(this);
		
		/**
		 * Reads the outer maxWidth and resources, so setup must set them first. With maxWidth 640
		 * the label-mode scale is 2, so horizontalPadding is 20 and verticalPadding is 14, and
		 * these size the indicator. itemWidth is set only in skill mode, and spacing only in label
		 * mode.
		 */
		SkillAdapter(ArrayList<SkillBean> skills, ArrayList<String> labels, boolean skillMode, boolean showMore) {
			this.skillMode = skillMode;
			this.showMore = showMore;
			if (skillMode) {
				itemCount = skills != null ? skills.size() : 0;
			} else {
				float scale = maxWidth / 320f;
				horizontalPadding = (int) (10 * scale);
				verticalPadding = (int) (7 * scale);
				if (showMore) {
					itemCount = labels != null ? labels.size() + 1 : 0;
				} else {
					itemCount = labels != null ? labels.size() : 0;
				}
				
			}
			this.labels = labels;
			this.skills = skills;
			itemHeight = resources.getDimensionPixelOffset(R.dimen.title_content_height);
			if (skillMode) {
				itemWidth = (int) (maxWidth / 4f);
			} else {
				spacing = resources.getDimensionPixelOffset(R.dimen.lager_space);
			}
			normalColor = resources.getColor(R.color.detail_gray_text);
			selectedColor = resources.getColor(R.color.main_theme_color);
		}
		
		public int getItemWidth() {
			return itemWidth;
		}
		
		public int getItemHeight() {
			return itemHeight;
		}
		
		@Override
		public int getItemCount() {
			return itemCount;
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			
			RecyclerView.ViewHolder newHolder;
			
			// Type 1 is a label or skill cell, and type 0 is the "more" icon.
			if (type == 1) {
				RelativeLayout itemLayout = new RelativeLayout(getContext());
				SkillViewHolder holder = new SkillViewHolder(itemLayout);
				TextView labelView = new TextView(getContext());
				RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				labelLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				labelView.setTextSize(skillMode ? 12f : 18f);
				labelView.setLayoutParams(labelLayoutParams);
				itemLayout.addView(labelView);
				holder.label = labelView;
				View indicator = new View(getContext());	
				RecyclerView.LayoutParams params;
				RelativeLayout.LayoutParams indicatorLayout;
				if (skillMode) {
					params = new RecyclerView.LayoutParams(itemWidth, itemHeight);		
					// In skill mode the indicator is a theme-coloured bar itemHeight wide and 5 px
					// tall. In label mode it is a drawable sized by the scaled paddings. Both are
					// bottom-centred.
					indicatorLayout = new RelativeLayout.LayoutParams(itemHeight, 5);
					indicator.setBackgroundResource(R.color.main_theme_color);
				} else {
					params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
					labelView.setPadding(spacing, 0, spacing, 0);
					indicatorLayout = new RelativeLayout.LayoutParams(horizontalPadding, verticalPadding);
					itemLayout.setPadding(0, 7, 0, 7);
					indicator.setBackgroundResource(R.drawable.skill_select_icon);
				}
				indicatorLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				indicatorLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
				indicator.setLayoutParams(indicatorLayout);
				itemLayout.addView(indicator);
				holder.indicator = indicator;
				itemLayout.setLayoutParams(params);
				itemLayout.setOnClickListener(itemClickListener);
				newHolder = holder;
			} else {
				ImageView moreView = new ImageView(getContext());
				RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemHeight, itemHeight);
				// The "more" cell exists only in label mode, where spacing has been read, so its
				// padding is that dimension.
				moreView.setPadding(spacing, spacing, spacing, spacing);
				moreView.setImageResource(R.drawable.main_inflater_more);
				moreView.setLayoutParams(params);
				moreView.setOnClickListener(itemClickListener);
				newHolder = new MoreViewHolder(moreView);
			}
			return newHolder;
		}
		
		@Override
		public int getItemViewType(int position) {
			// The last position is the "more" cell only when showMore is set.
			if (position == itemCount - 1 && showMore) {
				return 0;
			} 
			return 1;
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
			
			// The position goes into the item view's tag, where the shared click listener can read
			// it from the clicked view.
			viewHolder.itemView.setTag(i);
			if (viewHolder instanceof SkillViewHolder) {
				
				SkillViewHolder holder = (SkillViewHolder) viewHolder;
				if (skillMode) {
					SkillBean bean = skills.get(i);
					holder.label.setText(bean.label);
					// The skill code is kept in the label's tag.
					holder.label.setTag(bean.code);
				} else {
					String label = labels.get(i);
					holder.label.setText(label);
				}
				// Binding the selected position also refreshes selectedView, so it tracks the
				// latest view at that position.
				if (i == selectedIndex) {
					holder.label.setTextColor(selectedColor);
					holder.indicator.setVisibility(View.VISIBLE);
					selectedView = viewHolder.itemView;
				} else {
					holder.label.setTextColor(normalColor);
					holder.indicator.setVisibility(View.GONE);
				}
				
			} else {
				
				if (i == selectedIndex) {
					viewHolder.itemView.setSelected(true);
					selectedView = viewHolder.itemView;
				} else {
					viewHolder.itemView.setSelected(false);
				}
			}
		}
		
		/**
		 * Ignored in skill mode or when the value does not change. Otherwise it recounts with or
		 * without the extra cell and rebinds.
		 */
		void setShowMore(boolean show) {
			if (!skillMode && show != showMore) {
				showMore = show;
				if (showMore) {
					itemCount = labels != null ? labels.size() + 1 : 0;
				} else {
					itemCount = labels != null ? labels.size() : 0;
				}
				notifyDataSetChanged();
			}
		}
		
		/**
		 * Clears the old highlight by child order, with child 0 the text and child 1 the
		 * indicator, matching the addView order in onCreateViewHolder. If the old selection was
		 * the "more" icon, the value row is shown again.
		 */
		void selectItem(int index) {
			if (index != selectedIndex) {
				if (selectedView instanceof RelativeLayout) {
					RelativeLayout contentLayout = (RelativeLayout) selectedView;
					TextView textView = (TextView) contentLayout.getChildAt(0);
					textView.setTextColor(normalColor);
					contentLayout.getChildAt(1).setVisibility(View.GONE);
				} else if (selectedView instanceof ImageView) {
					selectedView.setSelected(false);
					moreContainer.setVisibility(View.VISIBLE);
				}
			}
			selectedIndex = index;
			// With showMore the last position is skipped, as it is the "more" item, which has no
			// skill list. A label's skills replace the value row's list.
			if (!skillMode && (!showMore || selectedIndex < itemCount - 1)) {
				// setSkills also resets the value row's selection to 0.
				valueAdapter.setSkills(skillMap.get(labels.get(selectedIndex)));
			} 
			notifyDataSetChanged();
		}
		
		/**
		 * Returns the last position, which is the "more" cell when showMore is set. The "more"
		 * view is marked and the value row hidden only when the previous selection was a label
		 * cell. No rebind follows, so highlights change only through these direct edits.
		 */
		int resetSelection() {
			int index = itemCount - 1;
			if (selectedView instanceof RelativeLayout) {
				RelativeLayout contentLayout = (RelativeLayout) selectedView;
				TextView textView = (TextView) contentLayout.getChildAt(0);
				textView.setTextColor(normalColor);
				contentLayout.getChildAt(1).setVisibility(View.GONE);
				// findViewByPosition returns null while that position is not attached; binding
				// marks it once it is.
				selectedView = tagRecycler.getLayoutManager().findViewByPosition(index);
				if (selectedView != null) {
					selectedView.setSelected(true);
				}
				moreContainer.setVisibility(View.GONE);
			}
			selectedIndex = index;
			return index;
		}
		
		/**
		 * Replaces the list, selects position 0 and recounts.
		 */
		void setSkills(ArrayList<SkillBean> skills) {
			this.skills = skills;
			selectedIndex = 0;
			itemCount = skills != null ? skills.size() : 0;
			notifyDataSetChanged();
		}
	}
	
	SelectionListener selectionListener;
	/**
	 * Width in pixels used to scale paddings, size value items and test for overflow.
	 */
	int maxWidth;
	
	RecyclerView tagRecycler, valueRecycler;
	SkillAdapter tagAdapter, valueAdapter;
	RelativeLayout moreContainer;
	/**
	 * Insertion order makes tag position i match the i-th key.
	 */
	LinkedHashMap<String, ArrayList<SkillBean>> skillMap;
	
	Resources resources;
	
	private SlideShadowView indicatorView;
	private RecyclerView.OnScrollListener scrollListener = new InflaterScrollListener(this);
	
	private final float divisor = 4f;
	private boolean touchEnabled = true;
	
	public InflaterContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public InflaterContent(Context context) {
		super(context);
	}
	
	/**
	 * skillMap needs at least one key, since labels.get(0) throws IndexOutOfBoundsException on an
	 * empty map. The value row starts with the first key's skills, which matches the tag row's
	 * initial selectedIndex of 0.
	 */
	public void setup(SelectionListener listener, SelectMode selectMode, LinkedHashMap<String, ArrayList<SkillBean>> skillMap, int maxWidth, View.OnClickListener clickListener) {
		
		setOrientation(VERTICAL);
		resources = getResources();
		this.maxWidth = maxWidth;
		
		int linesHeight = resources.getDimensionPixelOffset(R.dimen.title_content_height);
		// 头部内容
		LinearLayout topGroup = new LinearLayout(getContext());
		topGroup.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, linesHeight));
		topGroup.setBackgroundResource(R.color.activity_title_bg);
		topGroup.setOrientation(HORIZONTAL);
		
		tagRecycler = new RecyclerView(getContext());
		// Width 0 with weight 1 fills the space left beside the square icon.
		LinearLayout.LayoutParams layoutParams = new LayoutParams(0, linesHeight, 1);
		tagRecycler.setLayoutParams(layoutParams);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		tagRecycler.setLayoutManager(layoutManager);
		
		ImageView imageView = new ImageView(getContext());
		layoutParams = new LayoutParams(linesHeight, linesHeight);
		int padding = resources.getDimensionPixelOffset(R.dimen.more_lager_space);
		imageView.setPadding(padding, padding, padding, padding);
		imageView.setLayoutParams(layoutParams);
		imageView.setImageResource(R.drawable.main_inflater_icon);
		imageView.setId(R.id.edit_comfirm);
		imageView.setOnClickListener(clickListener);
		
		valueRecycler = new RecyclerView(getContext());
		// These params are reused when moreContainer is added, making it full width and one line
		// tall.
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, linesHeight);								// 占用屏宽，方便移动
		valueRecycler.setLayoutParams(layoutParams);
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		valueRecycler.setLayoutManager(layoutManager);
		valueRecycler.setBackgroundColor(Color.WHITE);
		
		this.skillMap = skillMap;
		Iterator<String> it = skillMap.keySet().iterator();
		ArrayList<String> labels = new ArrayList<>();
		while (it.hasNext()) {
			labels.add(it.next());
		}
		valueAdapter = new SkillAdapter(this.skillMap.get(labels.get(0)), null, true, false);
		valueRecycler.setAdapter(valueAdapter);
		
		topGroup.addView(tagRecycler);
		this.selectionListener = listener;
		
		switch (selectMode) {
		case MULTIPLE_CHOICE:
			tagAdapter = new SkillAdapter(null, labels, false, true);
			break;
		case NONE:
			tagAdapter = new SkillAdapter(null, labels, false, false);
			break;
		default:
			break;
		}
		topGroup.addView(imageView);
		tagRecycler.setAdapter(tagAdapter);
		addView(topGroup);
		moreContainer = new RelativeLayout(getContext());
		moreContainer.addView(valueRecycler, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, linesHeight));
		// Needs moreContainer and valueAdapter to exist already.
		updateIndicator();
		addView(moreContainer, layoutParams);
	}
	
	private void updateIndicator() {
		// Checked only from setup, against the first key's skills. With maxWidth 720, itemWidth
		// 180 and 5 skills, 900 > 720, so the shadow and scroll listener are added.
		if (valueAdapter.getItemWidth() * valueAdapter.getItemCount() > maxWidth) {
			indicatorView = new SlideShadowView(getContext());
			int viewWidth = valueAdapter.getItemWidth();
			int viewHeight = valueAdapter.getItemHeight();
			// The shadow is one value item wide and pinned to the right edge.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			moreContainer.addView(indicatorView, lp);
			valueRecycler.addOnScrollListener(scrollListener);
		}
	}
	
	synchronized final void updateIndicatorVisibility() {
		// Hides the shadow once the row is scrolled to within half an item of its end. In the
		// 900/720/180 example the threshold is 900 - 720 - 90 = 90 px.
		if (getScrolledDistance(valueRecycler) >= valueAdapter.getItemWidth() * valueAdapter.getItemCount() - maxWidth - valueAdapter.getItemWidth() / 2) {
			indicatorView.setVisibility(View.GONE);
		} else {
			indicatorView.setVisibility(View.VISIBLE);
			indicatorView.bringToFront();
		}
	}
	
	private int getScrolledDistance(RecyclerView recyclerView) {
		try {
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			View firstView = recyclerView.getChildAt(0);
			int itemWidth = firstView.getWidth(); // 每一个条目View的宽度
			int firstItemRight = layoutManager.getDecoratedRight(firstView);
			// Assumes items of equal width. If the first visible position is 2, the width is 180
			// and that child's right edge is at 100, the distance is 3*180 - 100 = 440. Any
			// exception, such as having no child, yields 0.
			int scrollDistance = (layoutManager.findFirstVisibleItemPosition() + 1) * itemWidth - firstItemRight;
			return scrollDistance;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 配置默认选中效果
	 * @param mode 选中模式
	 * @param index 默认选中的标签
	 * @param indicatorPosition 默认选中的技能条目
	 */
	public void setSelection(SelectMode mode, int index, int indicatorPosition) {
		
		// showMore is set first so itemCount already includes or excludes the "more" cell when the
		// index is applied.
		switch (mode) {
		case MULTIPLE_CHOICE:
			tagAdapter.setShowMore(true);
			break;
		case NONE:
			tagAdapter.setShowMore(false);
			break;
		default:
			break;
		}
		select(index, indicatorPosition);
	}
	
	/**
	 * 外部调用接口
	 */
	public void select(int index, int indicatorPosition) {
		tagAdapter.selectItem(index);
		// -1 hides the value row and leaves its selection unchanged.
		if (indicatorPosition == -1) {
			moreContainer.setVisibility(View.GONE);
		} else {
			moreContainer.setVisibility(View.VISIBLE);
			valueAdapter.selectItem(indicatorPosition);
		}
	}
	
	public int resetSelection() {
		return tagAdapter.resetSelection();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 阻止运动
		if (!touchEnabled) {
			return true;
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}
}
