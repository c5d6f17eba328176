package com.peltalor.modelbean.activity;

import android.view.View;

import com.peltalor.modelbean.R;

/**
 * Load-more hook for the merchant info work list. It either ends loading or requests the next
 * page.
 */
class LoadMoreListener implements com.peltalor.modelbean.util.LoadMoreListener {

    final MerchantInfoActivity activity;

    LoadMoreListener(MerchantInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // 是否可以进行载入
        if (!activity.loading) {
            // The loading flag is false after the last fetch returned fewer than 9 works or
            // failed. In that case the list's loading state is simply reset.
            activity.listView.resetLoading();
        } else {
            // PersonalWorkLoader decrements pageIndex again if the request fails, so the same page
            // is retried next time.
            activity.pageIndex++;
            activity.findViewById(R.id.scroll_foot).setVisibility(View.VISIBLE);
            // 继续载入更多信息
            activity.startLoad(60);
        }
    }

}
