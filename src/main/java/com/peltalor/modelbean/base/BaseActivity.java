/*
 * Base activity that forwards resume, pause and stop to the ActivityBinder for this activity, and
 * prepares the status bar before any content view is installed. Each setContentView overload calls
 * setupStatusBar first, so the translucent flag is set before the view is attached, then makes the
 * view fit system windows so its content is padded below the bar. Override getTitleBarColor to
 * change the tint.
 */
package com.peltalor.modelbean.base;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ImagesActivity;
import com.peltalor.modelbean.activity.LauncherActivity;
import com.peltalor.modelbean.util.ActivityBinder;
import com.systembar.tint.StatusBarTinter;

public class BaseActivity extends Activity {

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
        // The view is inflated with a null parent, so the root's XML layout params are dropped;
        // the single-view overload then runs setupStatusBar a second time.
        setContentView(inflater.inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setupStatusBar();
        // The root view must be a ViewGroup; any other View makes this cast throw.
        ViewGroup g = (ViewGroup) view;
        g.setClipToPadding(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setupStatusBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view, params);
    }

    protected void setupStatusBar() {
        // Launcher and image screens keep the default status bar and get no tint.
        if (this instanceof LauncherActivity) {
            return;
        } else if (this instanceof ImagesActivity) {
            return;
        }

        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older releases keep an untinted
        // bar.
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
}
