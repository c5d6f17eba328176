/*
 * Lets the user pick dates across the twelve months starting with the current one and returns them
 * sorted. Dates passed in the "time" extra are preselected, except those before today. One HashSet
 * of yyyy-MM-dd keys is owned by CalendarAdapter and handed to every CalendarView row. The confirm
 * button copies that set into the "time" result extra.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.component.CalendarView;
import com.peltalor.modelbean.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public class CalendarActivity extends BaseActivity implements View.OnClickListener {

	ListView listView;
	CalendarAdapter adapter;


	/**
	 * One list row; month runs from 1 to 12 here, not 0-based as in Calendar.MONTH.
	 */
	class MonthItem {
		int year;
		int month;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		findViewById(R.id.edit_back).setOnClickListener(this);
		findViewById(R.id.edit_comfirm).setOnClickListener(this);


		listView = (ListView)findViewById(R.id.list_view);

		String[] times = getIntent().getStringArrayExtra("time");
		HashSet<String> dates = null;
		if (times != null) {
			dates = new HashSet();
			int count = times.length;

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Today is formatted and then parsed back, so nowDate is midnight; an entry for today
			// is kept and only earlier dates are dropped.
			String now = dateFormat.format(new Date(System.currentTimeMillis()));
			// 如果小于当前时间就不显示过去的时间
			try {
				Date nowDate = dateFormat.parse(now);
				for (int i = 0; i < count; i++) {
					String key = AppUtils.stripTimeSuffix(times[i]);
					// An entry that fails to parse is skipped and the remaining entries still
					// load.
					try {
						if (!dateFormat.parse(key).before(nowDate))
							dates.add(key);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		// dates stays null when the intent has no "time" array; the adapter then starts with an
		// empty set.
		adapter = new CalendarAdapter(dates);
		listView.setAdapter(adapter);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edit_back:
				finish();
				break;
			case R.id.edit_comfirm:// 选择日期返回
				Intent out = new Intent();
				int msize = adapter.selectedDates.size();

				String[] dates = new String[msize];
				Iterator<String> ite = adapter.selectedDates.iterator();
				int index2 = 0;
				while (ite.hasNext()) {
					dates[index2++] = ite.next();
				}
				// Sorting as strings puts yyyy-MM-dd keys in date order; zero or one entry needs
				// no sort.
				if (msize > 1) {
					Arrays.sort(dates);
				}
				out.putExtra("time", dates);
				setResult(Activity.RESULT_OK, out);
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the row views currently attached to the list are released; after that the adapter
		// is detached and its data cleared.
		int count = listView.getChildCount();
		for (int i = 0; i < count; i++) {
			View itemView = listView.getChildAt(i);
			if (itemView instanceof CalendarView) {
				((CalendarView) itemView).release();
			}
		}
		listView.setAdapter(null);
		adapter.clearData();
	}

	class CalendarAdapter extends BaseAdapter {

		ArrayList<MonthItem> items;
		HashSet<String> selectedDates;
		int monthCount = 12;

		public CalendarAdapter(HashSet<String> dates) {

			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);

			items = new ArrayList();
			if (dates != null) {
				selectedDates = dates;
			} else {
				selectedDates = new HashSet();
			}

			for (int i = 0; i < monthCount; i++) {
				MonthItem item = new MonthItem();
				// Incrementing before use turns the 0-based month into 1-based: if Calendar.MONTH
				// is 10, the rows are 11 and 12, then 1 to 10 of the next year.
				++month;
				if (month == 13) {
					++year;
					month = 1;
				}
				item.year = year;
				item.month = month;
				items.add(item);
			}
		}

		@Override
		public int getCount() {
			return monthCount;
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		public MonthItem getItemAt(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The shared set is attached only when a view is created; a reused view already
				// holds it and only gets a new month.
				convertView = new CalendarView(CalendarActivity.this);
				((CalendarView)convertView).setSelectedDates(selectedDates);
			}
			MonthItem item = getItemAt(position);
			((CalendarView)convertView).setMonth(item.year, item.month);
			return convertView;
		}

		public void clearData() {
			items.clear();
			// This empties the same set that onCreate passed in.
			selectedDates.clear();
		}
	}

}
