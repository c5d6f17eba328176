/*
 * When the year wheel changes, rebuilds the day wheel for the selected month in the new year, so
 * that the day range follows that month's length in that year.
 */
package com.peltalor.modelbean.component.wheel;

class ForwardScrollListener implements WheelView.OnWheelChangedListener {

    final WheelLayout layout;

    ForwardScrollListener(WheelLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Both the day wheel and the month wheel are required, because the month comes from the
        // month wheel's current position.
        if (layout.dayWheel == null || layout.monthWheel == null) {
            return;
        }
        int year = layout.minYear + newValue;
        layout.dayWheel.setAdapter(new NumericWheelAdapter(1, layout.getDaysInMonth(layout.monthWheel.getCurrentItem() + 1, year)));
    }

}
