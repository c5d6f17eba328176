/*
 * When the month wheel changes, rebuilds the day wheel so that its range runs from 1 to the length
 * of the new month. The year is taken from the year wheel, or from the current calendar year if
 * there is no year wheel.
 */
package com.peltalor.modelbean.component.wheel;

import java.util.Calendar;

class BackwardScrollListener implements WheelView.OnWheelChangedListener {

    final WheelLayout layout;

    BackwardScrollListener(WheelLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (layout.dayWheel == null) {
            return;
        }
        // Wheel positions are zero-based, so position 1 becomes month 2 before the day count is
        // requested.
        int month = newValue + 1;
        // The year wheel's position is an offset from minYear, so position 3 means minYear + 3.
        int year = layout.yearWheel != null
                ? layout.yearWheel.getCurrentItem() + layout.minYear
                : Calendar.getInstance().get(Calendar.YEAR);
        layout.dayWheel.setAdapter(new NumericWheelAdapter(1, layout.getDaysInMonth(month, year)));
    }

}
