/*
 * Builds a month grid in code: a title, a weekday header starting on Sunday and 42 day cells in
 * six rows of seven. setMonth refills the same cells for any month, greying days before today in
 * the current month and colouring dates found in selectedTimes. setSelectedDates must run before
 * setMonth, because setMonth reads the set without a null check. release clears listeners, tags
 * and the set.
 */
package com.peltalor.modelbean.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.DayBean;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Custom Widget
 * 一个月的日历：标题、星期行和 6 行日期，点击日期切换选中（selectedTimes 由各月共享）
 */
public class CalendarView extends LinearLayout {

	Set<String> selectedTimes;
	int todayYear, todayMonth, todayDay;		// 月份从 1 开始，与 DayBean 相同
	int themeColor, normalTextColor;

	private TextView titleView;
	/**
	 * 42 cells cover the longest case: a 31-day month starting on Saturday needs 6 blank cells
	 * plus 31 days, 37 in all, which fits in six rows.
	 */
	private TextView[] dayViews = new TextView[42];
	private OnClickListener dayListener = new DaySelectListener(this);

	public CalendarView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		Calendar today = Calendar.getInstance();
		todayYear = today.get(Calendar.YEAR);
		todayMonth = today.get(Calendar.MONTH) + 1;
		todayDay = today.get(Calendar.DAY_OF_MONTH);
		themeColor = getResources().getColor(R.color.main_theme_color);
		normalTextColor = getResources().getColor(R.color.detail_title);
		int padding = getResources().getDimensionPixelOffset(R.dimen.small_space);

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(0, padding, 0, padding);
		addView(titleView);
		// 星期行（周日开始）加 6 行日期
		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		LinearLayout row = null;
		// 49 cells: the first 7 form the weekday header and the other 42 go into dayViews at index
		// i - 7; a new row starts at every multiple of 7, so row is set before its first use.
		for (int i = 0; i < 49; i++) {
			if (i % 7 == 0) {
				row = new LinearLayout(context);
				addView(row);
			}
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, padding, 0, padding);
			row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			if (i < 7) {
				// getShortWeekdays is indexed by Calendar day constants with Sunday at 1 and an
				// empty element 0, hence i + 1.
				cell.setText(weekdays[i + 1]);
				cell.setTextColor(Color.GRAY);
			} else {
				dayViews[i - 7] = cell;
			}
		}
	}

	public void setSelectedDates(HashSet<String> dates) {
		selectedTimes = dates;
	}

	/**
	 * @param month 1-12
	 */
	public void setMonth(int year, int month) {
		titleView.setText(String.format(Locale.US, "%d-%02d", year, month));
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields, so only the date set next counts when reading the
		// weekday and month length.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// Sunday gives DAY_OF_WEEK 1 and so cell 0; a month starting on Wednesday (4) leaves cells
		// 0 to 2 blank and puts day 1 in cell 3.
		int firstCell = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < dayViews.length; i++) {
			TextView cell = dayViews[i];
			int day = i - firstCell + 1;
			// Cells are reused from the previously shown month, so each one is reset first or it
			// would keep an old tag, listener or background.
			cell.setOnClickListener(null);
			cell.setTag(null);
			cell.setBackgroundColor(Color.WHITE);
			if (day < 1 || day > days) {
				cell.setText(null);
				continue;
			}
			cell.setText(String.valueOf(day));
			// 今天之前的日期不可选
			if (year == todayYear && month == todayMonth && day < todayDay) {
				cell.setTextColor(Color.LTGRAY);
				continue;
			}
			DayBean bean = new DayBean();
			bean.setYear(year);
			bean.setMonth(month);
			bean.setDay(day);
			bean.setTime(String.format(Locale.US, "%d-%02d-%02d", year, month, day));
			cell.setTag(bean);
			cell.setOnClickListener(dayListener);
			// Selected colouring takes precedence over today's highlight; matching compares the
			// time text, so selectedTimes must hold the same zero-padded form.
			if (selectedTimes.contains(bean.getTime())) {
				cell.setBackgroundColor(themeColor);
				cell.setTextColor(Color.WHITE);
			} else if (year == todayYear && month == todayMonth && day == todayDay) {
				cell.setTextColor(themeColor);
			} else {
				cell.setTextColor(normalTextColor);
			}
		}
	}

	/**
	 * Afterwards selectedTimes is null, so setMonth would fail until setSelectedDates is called
	 * again.
	 */
	public void release() {
		for (TextView cell : dayViews) {
			cell.setOnClickListener(null);
			cell.setTag(null);
		}
		selectedTimes = null;
	}
}
