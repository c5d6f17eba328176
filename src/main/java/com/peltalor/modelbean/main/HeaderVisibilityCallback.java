/*
 * Keeps the list's spacer header in step with the pinned search button while the outer scroll view
 * is pulled. During a pull the button is hidden and the spacer shrinks to one lager_space. On
 * reset the spacer gets back the height initViews gave it and the button reappears.
 */
package com.peltalor.modelbean.main;

import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.component.RefreshScrollView;

class HeaderVisibilityCallback implements RefreshScrollView.PullListener {
    final ModelListFragment fragment;

    HeaderVisibilityCallback(ModelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPulling() {
        fragment.searchButton.setVisibility(View.GONE);
        fragment.headerLayoutParams.height = fragment.resources.getDimensionPixelOffset(R.dimen.lager_space);
        // headerLayoutParams is the object the spacer already holds, so calling setLayoutParams is
        // what applies the changed height.
        fragment.headerSpacer.setLayoutParams(fragment.headerLayoutParams);
    }

    @Override
    public void onPullReset() {
        fragment.headerLayoutParams.height = fragment.resources.getDimensionPixelOffset(R.dimen.lager_space) * 2 +
                fragment.searchButton.getLayoutParams().height;
        fragment.headerSpacer.setLayoutParams(fragment.headerLayoutParams);
        fragment.searchButton.setVisibility(View.VISIBLE);
    }
}
