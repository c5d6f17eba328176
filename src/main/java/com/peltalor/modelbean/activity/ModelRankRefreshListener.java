/*
 * Passes pull-to-refresh events from the RefreshScrollView to the rank activity's refreshData.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.component.RefreshScrollView;

class ModelRankRefreshListener implements RefreshScrollView.RefreshListener {
    final ModelRankActivity activity;

    ModelRankRefreshListener(ModelRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshData();
    }
}
