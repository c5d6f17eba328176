/*
 * Builds a filter screen in one of two modes and returns the chosen filters as result extras.
 * onCreate checks whether the application's action is "fm": if so it inflates the model stub and
 * wires sex and star options, otherwise it inflates the work stub and wires sex, publish-period
 * and start/end date options. Every click lands in onClick, which moves the single selection
 * inside each option group, opens or closes a date wheel for the date fields, resets groups by
 * clicking their none option, or packs the choices into an Intent for setResult. Option values
 * travel as String view tags, and the untagged none views add no extra.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.component.wheel.WheelLayout;

import java.util.Calendar;

/**
 * 筛选哪些内容
 */
public class InflaterActivity extends BaseActivity implements View.OnClickListener {

	// 筛选的布局
	View filterRootView;
	
	// 选中的item
	View selectedSexView, selectedPublishView, selectedStarView;
	
	// 开始时间
	TextView startTimeView;
	// 结束时间
	TextView endTimeView;
	
	// 是否为模特筛选模式
	boolean modelMode;

	// 启动动画
	private Animation showTimePickerAnimation;
	// 消失动画
	private Animation hideTimePickerAnimation;

	// 时间选择器锁
	boolean timePickerLocked = false;
	// 时间选择器
	View timePickerView;
	// 时间区域
	WheelLayout timeWheel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_inflater);

		// 是否为模特筛选模式
		modelMode = ((ModelBeanApplication) getApplication()).action
				.equals("fm");

		// Only one ViewStub is inflated, so filterRootView holds only that mode's views and the
		// setup call must match it; fields used only by the other mode stay null.
		if (modelMode) {
			filterRootView = ((ViewStub) findViewById(R.id.inflater_model))
					.inflate();
			// 建立模特刷选
			setupModelFilters();
		} else {
			filterRootView = ((ViewStub) findViewById(R.id.inflater_work))
					.inflate();
			// 建立作品刷选
			setupWorkFilters();
		}

		// 返回
		findViewById(R.id.edit_back).setOnClickListener(this);
		// 提交
		findViewById(R.id.edit_comfirm).setOnClickListener(this);
		// 重置
		findViewById(R.id.edit_reset).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// One handler serves the header buttons, every option view, the date fields, the wheel's
		// confirm button and the picker container; the view id picks the branch.
		switch (v.getId()) {

		case R.id.edit_back:

			finish();

			break;

		case R.id.edit_comfirm:

			// Only options moved off none are added: the none views carry no tag and empty date
			// texts are skipped, so a result sent right after reset holds no filter extras.
			Intent data = new Intent();

			if (modelMode) {

				// 设置性别
				if (selectedSexView.getTag() != null)
					data.putExtra("gender",
							(String) selectedSexView.getTag());

				// 设置评分
				if (selectedStarView.getTag() != null)
					data.putExtra("score",
							(String) selectedStarView.getTag());

			} else {

				// The text is whatever the wheel's confirm wrote in, or empty before any pick or
				// after reset.
				String startTime = startTimeView.getText().toString();
				if (startTime.length() > 0)
					data.putExtra("startDate", startTime);

				String endTime = endTimeView.getText().toString();
				if (endTime.length() > 0)
					data.putExtra("toDate", endTime);

				// 设置性别
				if (selectedSexView.getTag() != null)
					data.putExtra("gender",
							(String) selectedSexView.getTag());

				// 设置发布日期
				if (selectedPublishView.getTag() != null)
					data.putExtra("createPeriod",
							(String) selectedPublishView.getTag());
			}

			// The caller gets RESULT_OK even when data carries no extras.
			setResult(RESULT_OK, data);
			finish();

			break;

		case R.id.time_pick_comfirm: {

			// The tag is the date TextView stored by showTimePicker, so the wheel's value goes to
			// whichever field, start or end, opened the picker.
			TextView view = (TextView) timePickerView.getTag();
			view.setText(timeWheel.getDateTime());

			animateTimePicker(false);

		}
			break;

		case R.id.edit_reset: {

			// Reset goes through performClick on each none view so the group-switch code below
			// updates both the selected state and the selected field.
			if (modelMode) {
				
				filterRootView.findViewById(R.id.model_filter_sex_none)
				.performClick();

				filterRootView
						.findViewById(R.id.model_filter_star_none)
						.performClick();
			} else {
				
				// Setting null leaves empty text, which the confirm branch treats as no date.
				startTimeView.setText(null);
				endTimeView.setText(null);
				
				filterRootView.findViewById(R.id.work_filter_sex_none)
						.performClick();
				
				filterRootView
						.findViewById(R.id.work_filter_publish_none)
						.performClick();

			}
		}

			break;

		case R.id.model_filter_sex_none:
		case R.id.model_filter_sex_women:
		case R.id.model_filter_sex_men:

		case R.id.work_filter_sex_none:
		case R.id.work_filter_sex_women:
		case R.id.work_filter_sex_men:

			// Radio-style group: the previous choice is deselected and v becomes the selected
			// view; clicking the current choice changes nothing.
			if (selectedSexView != v) {

				selectedSexView.setSelected(false);
				selectedSexView = v;
				selectedSexView.setSelected(true);

			}

			break;
		case R.id.model_filter_star_none:
		case R.id.model_filter_star_one:
		case R.id.model_filter_star_two:
		case R.id.model_filter_star_three:
		case R.id.model_filter_star_four:
		case R.id.model_filter_star_five:

			if (selectedStarView != v) {

				selectedStarView.setSelected(false);
				selectedStarView = v;
				selectedStarView.setSelected(true);

			}

			break;

		// Only the work layout has these two fields, so the picker opens only in work mode.
		case R.id.work_filter_start_time:
		case R.id.work_filter_end_time:

			showTimePicker(v);

			break;
		case R.id.work_filter_publish_none:
		case R.id.work_filter_publish_day:
		case R.id.work_filter_publish_week:
		case R.id.work_filter_publish_month:

			if (selectedPublishView != v) {

				selectedPublishView.setSelected(false);
				selectedPublishView = v;
				selectedPublishView.setSelected(true);

			}

			break;

		// A click on the picker container itself closes it without writing a date.
		case R.id.tool_time_content:

			animateTimePicker(false);

			break;

		default:

			break;

		}

	}

	/**
	 * 建立模特选择
	 */
	private void setupModelFilters() {

		// Each view gets this activity as listener; the none view starts selected and untagged,
		// while the others carry the value sent as gender or score, e.g. star_four sends score
		// "4".
		View sex_none = filterRootView.findViewById(R.id.model_filter_sex_none);
		sex_none.setOnClickListener(this);
		selectedSexView = sex_none;
		selectedSexView.setSelected(true);

		View sex_men = filterRootView.findViewById(R.id.model_filter_sex_men);
		sex_men.setOnClickListener(this);
		sex_men.setTag("MALE");

		View sex_woman = filterRootView.findViewById(R.id.model_filter_sex_women);
		sex_woman.setOnClickListener(this);
		sex_woman.setTag("FEMALE");

		View star_none = filterRootView.findViewById(R.id.model_filter_star_none);
		star_none.setOnClickListener(this);
		selectedStarView = star_none;
		selectedStarView.setSelected(true);
		
		View star_five = filterRootView.findViewById(R.id.model_filter_star_five);
		star_five.setOnClickListener(this);
		star_five.setTag("5");

		View star_four = filterRootView.findViewById(R.id.model_filter_star_four);
		star_four.setOnClickListener(this);
		star_four.setTag("4");

		View star_three = filterRootView.findViewById(R.id.model_filter_star_three);
		star_three.setOnClickListener(this);
		star_three.setTag("3");

		View star_two = filterRootView.findViewById(R.id.model_filter_star_two);
		star_two.setOnClickListener(this);
		star_two.setTag("2");

		View star_one = filterRootView.findViewById(R.id.model_filter_star_one);
		star_one.setOnClickListener(this);
		star_one.setTag("1");

	}

	/**
	 * 建立作品选择
	 */
	private void setupWorkFilters() {

		// The date TextViews are kept in fields so confirm can read them and reset can clear them;
		// clicking either opens the picker.
		startTimeView = ((TextView) filterRootView
				.findViewById(R.id.work_filter_start_time));
		startTimeView.setOnClickListener(this);

		endTimeView = ((TextView) filterRootView
				.findViewById(R.id.work_filter_end_time));
		endTimeView.setOnClickListener(this);

		View sex_none = filterRootView
				.findViewById(R.id.work_filter_sex_none);
		sex_none.setOnClickListener(this);
		selectedSexView = sex_none;
		selectedSexView.setSelected(true);

		View sex_men = filterRootView.findViewById(R.id.work_filter_sex_men);
		sex_men.setOnClickListener(this);
		sex_men.setTag("MALE");

		View sex_woman = filterRootView
				.findViewById(R.id.work_filter_sex_women);
		sex_woman.setOnClickListener(this);
		sex_woman.setTag("FEMALE");

		// publish_none starts selected and untagged, so no createPeriod is sent until another
		// period is chosen.
		View publish_none = filterRootView
				.findViewById(R.id.work_filter_publish_none);
		publish_none.setOnClickListener(this);
		selectedPublishView = publish_none;
		selectedPublishView.setSelected(true);

		View publish_day = filterRootView
				.findViewById(R.id.work_filter_publish_day);
		publish_day.setOnClickListener(this);
		// 3天
		publish_day.setTag("3");

		View publish_week = filterRootView
				.findViewById(R.id.work_filter_publish_week);
		publish_week.setOnClickListener(this);
		// 7天
		publish_week.setTag("7");

		View publish_month = filterRootView
				.findViewById(R.id.work_filter_publish_month);
		publish_month.setOnClickListener(this);
		// 30天
		publish_month.setTag("30");

	}

	/**
	 * 时间选择器
	 * 
	 * @param view 要填入时间的文本
	 */
	private void showTimePicker(View view) {

		// The picker is set up lazily on the first date click and reused after that; its views are
		// looked up in filterRootView, which here is the inflated work stub.
		if (timePickerView == null) {

			timePickerView = filterRootView.findViewById(R.id.tool_time_content);
			timePickerView.setOnClickListener(this);

			// The wheel is filled once with today's date; Calendar.MONTH is zero-based, so March
			// (2) is passed as 3.
			timeWheel = ((WheelLayout) filterRootView.findViewById(R.id.time_pick));

			// 确定
			filterRootView.findViewById(R.id.time_pick_comfirm)
					.setOnClickListener(this);

			// 时间
			final Calendar calendar = Calendar.getInstance();
			// 以当前日期初始化
			timeWheel.populate(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH), -1,
					WheelLayout.TimeAnchor.NOW);

			// Both animations are loaded once and reused; the hide animation gets a listener built
			// with this activity, which receives its start and end callbacks.
			showTimePickerAnimation = AnimationUtils.loadAnimation(this,
					R.anim.top_to_bottom);
			
			hideTimePickerAnimation = AnimationUtils.loadAnimation(this,
					R.anim.bottom_to_top);
			
			hideTimePickerAnimation.setAnimationListener(new InflaterAnimationListener(this));
			
		}

		// 设置选中
		timePickerView.setTag(view);
		
		// The tag set just above names the field the next confirm writes to; opening the picker
		// from the other field replaces it.
		animateTimePicker(true);

	}

	/**
	 * 时间选择动画
	 * 
	 * @param show 是否显示
	 */
	private void animateTimePicker(boolean show) {

		// Only the container's first child is animated; the container itself only has its
		// visibility set.
		final View animView = ((ViewGroup) timePickerView).getChildAt(0);

		if (show) {
			// The container is made VISIBLE before the show animation starts so the slide can be
			// seen; the hide branch leaves visibility untouched here.
			timePickerView.setVisibility(View.VISIBLE);
			animView.startAnimation(showTimePickerAnimation);
		} else {
			// While timePickerLocked is true a hide request is ignored and the picker stays open.
			if(!timePickerLocked)
			animView.startAnimation(hideTimePickerAnimation);
		}

	}
	
}
