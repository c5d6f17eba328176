/*
 * Drives a loading animation from pull-to-refresh states: it starts the view when refreshing
 * begins, stops it on return to normal, and does nothing in the ready state.
 */
package com.peltalor.modelbean.util;

import com.peltalor.modelbean.component.LoadingView;
import com.peltalor.modelbean.component.RefreshScrollView;

public class LoadingRefreshListener implements RefreshScrollView.StateListener {

    LoadingView loadingView;

    public LoadingRefreshListener(LoadingView loadingView){
        this.loadingView=loadingView;
    }

    @Override
    public void onStateNormal()
    {
        loadingView.stop();
    }

    @Override
    public void onStateReady()
    {
    }

    @Override
    public void onStateRefreshing()
    {
        loadingView.start();
    }
}
