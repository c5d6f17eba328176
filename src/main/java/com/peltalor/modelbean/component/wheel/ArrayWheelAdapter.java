/*
 * Supplies a wheel's labels from a string array that can be replaced after construction.
 */
package com.peltalor.modelbean.component.wheel;

public class ArrayWheelAdapter implements WheelAdapter {

    String[] items;

    public ArrayWheelAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public String getItem(int index) {
        return items[index];
    }

    @Override
    public int getMaxTextLength() {
        int maxKeyLength = 0;
        for (String value : items) {
            // The result is the length of the longest label, so {"7", "12"} gives 2, and an empty
            // array gives 0.
            maxKeyLength = Math.max(maxKeyLength, value.length());
        }
        return maxKeyLength;
    }

    public void setItems(String[] items) {
        this.items = items;
    }
}
