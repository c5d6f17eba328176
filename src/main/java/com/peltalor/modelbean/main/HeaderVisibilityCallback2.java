/*
 * Resizes the list's header spacer as the scroll view is pulled. While pulling, the pinned search
 * button is hidden and the spacer shrinks to the lager_space gap. On reset, the spacer grows back
 * by the button's height and the button reappears.
 */
package com.peltalor.modelbean.main;

import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.component.RefreshScrollView;

class HeaderVisibilityCallback2 implements RefreshScrollView.PullListener {
    final WorkFragment fragment;

    HeaderVisibilityCallback2(WorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPulling() {
        fragment.searchButton.setVisibility(View.GONE);
        fragment.headerParams.height = fragment.resources.getDimensionPixelOffset(R.dimen.lager_space);
        fragment.headerSpacer.setLayoutParams(fragment.headerParams);
    }

    @Override
    public void onPullReset() {
        // This is the same height initViews gives the spacer when it creates it.
        fragment.headerParams.height = fragment.resources.getDimensionPixelOffset(R.dimen.lager_space) +
                fragment.searchButton.getLayoutParams().height;
        fragment.headerSpacer.setLayoutParams(fragment.headerParams);
        fragment.searchButton.setVisibility(View.VISIBLE);
    }
}
