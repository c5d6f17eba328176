/*
 * Date and time picker built from WheelView children. populate builds the wheels once: year, month
 * and day wheels for positive arguments and an hour wheel for a non-negative hour. The minute
 * wheel is never built this way, because populate passes -1 for minute. The anchor sets the year
 * range around the current calendar year and the year initially selected. The year and month
 * wheels get change listeners constructed with this layout, and getDateTime reads the selected
 * indexes back into a string. The text size of each wheel is a twentieth of the screen width.
 */
package com.peltalor.modelbean.component.wheel;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;

import java.util.Calendar;
import java.util.HashSet;

public class WheelLayout extends LinearLayout {

    /**
     * minYear is the first year of this layout's year wheel. getDateTime adds it back to the year
     * index.
     */
    int minYear = 1950;
    /**
     * Static, so it is shared by every WheelLayout and overwritten by each populateWheels call.
     */
    private static int maxYear = 2015;
    WheelView yearWheel;
    WheelView monthWheel;
    WheelView dayWheel;
    WheelView hourWheel;
    WheelView minuteWheel;
    /**
     * Built once and shared by all wheels; weight 1 makes the wheels split the space equally.
     */
    LinearLayout.LayoutParams itemParams;

    public enum TimeAnchor {
        PAST,
        NOW,
        FUTURE;
    }

    int itemSize = 0;

    Context context;

    public WheelLayout(Context context) {
        super(context);
        this.context = context;
        initItemSize();
    }

    public WheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initItemSize();
    }

    private void initItemSize() {
        // The context must be an Activity whose application is a ModelBeanApplication, or these
        // casts throw. Example: a screen width of 1080 gives itemSize 54.
        int scWidth = ((ModelBeanApplication) ((Activity) this.context).getApplication()).getScreenWidth((Activity) this.context);
        itemSize = scWidth / 20;
    }


    /**
     * Both sets are filled lazily on the first getDaysInMonth call.
     */
    HashSet<Integer> longMonths;
    HashSet<Integer> shortMonths;

    /**
     * month is 1-based. Any value in neither set, including 0 or 13, falls through to the February
     * rule. Example: year 2000 gives 29 (divisible by 400), 1900 gives 28 (divisible by 100 but
     * not 400), and 1996 gives 29.
     */
    final int getDaysInMonth(int month, int year) {

        if (null == longMonths) {
            longMonths = new HashSet();
            longMonths.add(1);
            longMonths.add(3);
            longMonths.add(5);
            longMonths.add(7);
            longMonths.add(8);
            longMonths.add(10);
            longMonths.add(12);
            shortMonths = new HashSet();
            shortMonths.add(4);
            shortMonths.add(6);
            shortMonths.add(9);
            shortMonths.add(11);
        }
        if (longMonths.contains(month)) {

            return 31;
        } else if (shortMonths.contains(month)) {
            return 30;
        } else {
            if ((year % 4 == 0 && year % 100 != 0)
                    || year % 400 == 0) {

                return 29;
            }
            return 28;
        }
    }


    /**
     * populated makes populate a one-shot operation; later calls are ignored, even with different
     * arguments.
     */
    boolean populated = false;
    boolean dirty = false;

    //anchor decides the year range and the initially selected year
    public void populate(int year, int month, int day, int hour, TimeAnchor anchor) {

        if (!populated) {
            this.removeAllViews();
            populated = true;
            dirty = false;
            populateWheels(year, month, day, hour, -1, anchor);
        }
    }

    private void populateWheels(int year, int month, int day, int hour, int minute, TimeAnchor anchor) {

        //set minYear and maxYear according to the anchor
        int yearIndex = 0;
        Calendar calendar = Calendar.getInstance();
        // With current year Y: PAST uses Y-70..Y and selects the given year, so Y-30 gives index
        // 40. NOW uses Y-10..Y+10 and selects Y whatever year was passed in. FUTURE uses Y..Y+20
        // and selects Y.
        switch (anchor) {
            case PAST:
                maxYear = calendar.get(Calendar.YEAR);
                minYear = maxYear - 70;
                yearIndex = year - minYear;
                break;
            case NOW:
                minYear = calendar.get(Calendar.YEAR) - 10;
                maxYear = minYear + 20;
                yearIndex = 10;
                break;
            case FUTURE:
                minYear = calendar.get(Calendar.YEAR);
                maxYear = minYear + 20;
                yearIndex = 0;
        }

        if (null == itemParams) {
            itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        }


        if (0 < year) {
            if (null == yearWheel) {

                yearWheel = new WheelView(context);
                yearWheel.textSize = itemSize;
                yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));
                yearWheel.setCyclic(true);
                yearWheel.setLabel(getContext().getString(R.string.uint_year));
                // The initial selection is made before addChangingListener, so it does not notify
                // the listener. Because the wheel is cyclic, a year below minYear wraps around
                // instead of being ignored.
                yearWheel.selectItem(yearIndex);
                yearWheel.setLayoutParams(itemParams);
                yearWheel.addChangingListener(new ForwardScrollListener(this));
            }
            this.addView(yearWheel);
        }

        if (0 < month) {

            if (null == monthWheel) {

                monthWheel = new WheelView(context);
                monthWheel.textSize = itemSize;
                monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
                monthWheel.setCyclic(true);
                monthWheel.setLabel(getContext().getString(R.string.uint_month));
                // month is 1-based while the wheel index is 0-based, so month 3 selects index 2.
                monthWheel.selectItem(month - 1);
                monthWheel.setLayoutParams(itemParams);
                monthWheel.addChangingListener(new BackwardScrollListener(this));
            }
            this.addView(monthWheel);
        }

        if (0 < day) {
            if (null == dayWheel) {

                dayWheel = new WheelView(context);
                dayWheel.textSize = itemSize;
                dayWheel.setCyclic(true);
                // The day count comes from the arguments, so month 2 in a leap year gives 29
                // items.
                dayWheel.setAdapter(new NumericWheelAdapter(1, getDaysInMonth(month, year)));
                dayWheel.setLabel(getContext().getString(R.string.uint_sun));
                dayWheel.selectItem(day - 1);
                dayWheel.setLayoutParams(itemParams);
            }
            this.addView(dayWheel);
        }

        // Hour 0 is valid, so this tests for -1 and not for 0.
        if (-1 < hour) {
            if (null == hourWheel) {
                hourWheel = new WheelView(context);
                hourWheel.textSize = itemSize;
                hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
                hourWheel.setCyclic(true);
                hourWheel.setLabel("时");
                hourWheel.selectItem(hour);
                hourWheel.setLayoutParams(itemParams);
            }
            this.addView(hourWheel);
        }

        if (-1 < minute) {
            if (null == minuteWheel) {
                minuteWheel = new WheelView(context);
                minuteWheel.textSize = itemSize;
                minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
                minuteWheel.setCyclic(true);
                minuteWheel.setLabel("分");
                minuteWheel.selectItem(minute);
                minuteWheel.setLayoutParams(itemParams);
            }
            this.addView(minuteWheel);
        }
    }


    /**
     * Builds "year-month-day" with an unpadded 1-based month and day, then " HH:" with the hour
     * padded to two digits, then the minute index unpadded, or "00" when there is no minute wheel.
     * Example: minYear 1950 and indexes 40, 2, 4 for year, month and day with hour 7 give
     * "1990-3-5 07:00".
     */
    public String getDateTime() {

        StringBuffer dateTime = new StringBuffer();

        if (null != yearWheel) {
            // This assumes the month and day wheels exist whenever the year wheel does; populating
            // with a year but with month or day at 0 leaves them null.
            dateTime.append(yearWheel.getCurrentItem() + minYear).append("-").append(monthWheel.getCurrentItem() + 1).append("-").append(dayWheel.getCurrentItem() + 1);
        }
        if (null != hourWheel) {
            if (0 < dateTime.length()) {
                dateTime.append(" ");
            }
            int hour = hourWheel.getCurrentItem();
            dateTime.append(hour < 10 ? ("0" + hour) : hour).append(":");
            if (null != minuteWheel) {
                dateTime.append(minuteWheel.getCurrentItem());
            } else {
                dateTime.append("00");
            }
        }
        return dateTime.toString();
    }

}
