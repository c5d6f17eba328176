/*
 * Forwards item clicks to the list's own listener only for data rows, skipping headers and
 * footers.
 */
package com.peltalor.modelbean.component;

import android.view.View;
import android.widget.AdapterView;

/**
 * Custom Widget
 */
class HaloItemClickListener implements AdapterView.OnItemClickListener {
    final HaloListView listView;
    HaloItemClickListener(HaloListView listView) {
        super();
        this.listView = listView;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position keeps the header offset, e.g. with 2 headers, 1 footer and count 10 only
        // positions 2 to 8 pass.
        if (position >= listView.getHeaderViewsCount() && position < listView.getCount() - listView.getFooterViewsCount()) {
            if (listView.onItemClickListener != null) {
                listView.onItemClickListener.onItemClick(listView, view, position, id);
            }
        }
    }
}
