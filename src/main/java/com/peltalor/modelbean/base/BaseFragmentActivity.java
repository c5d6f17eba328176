/*
 * Support-library counterpart of the plain base activity. It forwards resume, pause and stop to
 * ActivityBinder and prepares a translucent, tinted status bar before installing content. Unlike
 * the plain base, setupStatusBar excludes no screens, so every subclass gets the tint on KitKat
 * and later. The layout-ID overload inflates with a null parent and hands off to the single-view
 * overload, which casts the root to ViewGroup and turns on clip-to-padding and fit-system-windows.
 * Override getTitleBarColor to change the tint colour.
 */
package com.peltalor.modelbean.base;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.util.ActivityBinder;
import com.systembar.tint.StatusBarTinter;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {

    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onResume() {
        super.onResume();
        ActivityBinder.of(this).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityBinder.of(this).onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityBinder.of(this).onStop(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        setupStatusBar();
        LayoutInflater inflater = LayoutInflater.from(this);
        setContentView(inflater.inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setupStatusBar();
        ViewGroup g = (ViewGroup) view;
        g.setClipToPadding(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // This overload accepts any View and leaves clip-to-padding unchanged, unlike the
        // single-view overload.
        setupStatusBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view, params);
    }

    protected void setupStatusBar() {

        // Below KitKat the window flag is missing, so the bar is left as the system draws it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarTinter tintManager = new StatusBarTinter(this);
            tintManager.setTintColor(getTitleBarColor());
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    protected int getTitleBarColor() {
        return this.getResources().getColor(R.color.activity_title_bg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
