/*
 * Supplies wheel items as the decimal text of each integer from minValue to maxValue inclusive,
 * zero-padding results that are one character long to two. The no-argument constructor gives the
 * range 0 to 9.
 */
package com.peltalor.modelbean.component.wheel;

/**
 * 默认提供个的数字Adapter，能够根据指定数值范围生成一个数字的items
 */
public class NumericWheelAdapter implements WheelAdapter {

    private int minValue;
    private int maxValue;


    public NumericWheelAdapter() {
        this(0, 9);
    }


    public NumericWheelAdapter(int minValue, int maxValue) {

        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public String getItem(int index) {

        String text = null;
        // Example: range 1..12 gives "01" for index 0, "12" for index 11 and null for index 12 or
        // -1.
        if (index >= 0 && index < getItemsCount()) {

            int value = minValue + index;
            text = Integer.toString(value);
            // Only one-character results get padded, so "-5" stays as it is.
            if (text.length() == 1) {
                text = ("0" + text);
            }
        }
        return text;
    }

    @Override
    public int getItemsCount() {

        // Inclusive count: 1..12 gives 12; when maxValue is below minValue the count is zero or
        // negative.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaxTextLength() {
        // Example: range -12..5 gives "12".length() = 2, plus 1 for the minus sign, so 3; range
        // 0..9 gives 1 even though getItem pads to two characters.
        int maxLength = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();
        return minValue < 0 ? maxLength + 1 : maxLength;
    }
}
