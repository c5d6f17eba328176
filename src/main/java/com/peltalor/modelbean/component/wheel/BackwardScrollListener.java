package com.peltalor.modelbean.component.wheel;

class BackwardScrollListener implements WheelView.OnWheelChangedListener {

    final WheelLayout layout;

    BackwardScrollListener(WheelLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int month = newValue + 1;
        int year = layout.yearWheel.getCurrentItem() + WheelLayout.minYear;
        NumericWheelAdapter adapter = new NumericWheelAdapter(1, layout.getDaysInMonth(month, year));
        WheelView wheelView = layout.dayWheel;
        wheelView.setAdapter(adapter);
    }

}
