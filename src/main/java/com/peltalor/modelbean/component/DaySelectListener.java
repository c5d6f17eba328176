/*
 * Toggles a calendar day on click: the day's time is added to or removed from the calendar's
 * selectedTimes collection and the cell is recoloured to match.
 */
package com.peltalor.modelbean.component;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.peltalor.modelbean.bean.DayBean;

/**
 * Custom Widget
 * 选择日历的日期点击事件监听
 *
 */
class DaySelectListener implements android.view.View.OnClickListener {
    final CalendarView calendarView;
    DaySelectListener(CalendarView calendarView) {
        super();
        this.calendarView = calendarView;
    }
    @Override
    public void onClick(View v) {
        // The clicked view must carry its DayBean as tag and be a TextView for the casts below.
        DayBean selectedDay = (DayBean)v.getTag();
        if (calendarView.selectedTimes.contains(selectedDay.getTime())) {
            calendarView.selectedTimes.remove(selectedDay.getTime());
            // On deselect, today's cell returns to theme-coloured text and other days to the
            // normal text colour, both on white.
            if (selectedDay.getYear() == calendarView.todayYear && selectedDay.getMonth() == calendarView.todayMonth && selectedDay.getDay() == calendarView.todayDay) {
                ((TextView) v).setTextColor(calendarView.themeColor);
            } else {
                ((TextView) v).setTextColor(calendarView.normalTextColor);
            }
            v.setBackgroundColor(Color.WHITE);
        } else {
            calendarView.selectedTimes.add(selectedDay.getTime());
            v.setBackgroundColor(calendarView.themeColor);
            ((TextView) v).setTextColor(Color.WHITE);
        }
    }
}
