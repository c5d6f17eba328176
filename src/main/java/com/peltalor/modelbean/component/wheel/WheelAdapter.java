/*
 * Defines how a wheel view reads its items: how many there are, the label at a position, and the
 * length of the longest label.
 */
package com.peltalor.modelbean.component.wheel;

public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getMaxTextLength();

}
