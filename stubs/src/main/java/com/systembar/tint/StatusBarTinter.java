// Stand-in for the status-bar tint library (com.systembar.tint.StatusBarTinter), written from the app's calls:
// a coloured View laid over the top of the window's decor view, as tall as the top inset the window gives the content
// (what a fitsSystemWindows root is padded by), none where there is none.
package com.systembar.tint;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class StatusBarTinter {

    private final View tintView;

    public StatusBarTinter(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // One tint view per window, reused when the screen sets its content again.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TintView) {
                tintView = decor.getChildAt(i);
                return;
            }
        }
        tintView = new TintView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        tintView.setLayoutParams(params);
        tintView.setVisibility(View.GONE);
        decor.addView(tintView);
    }

    public void setTintColor(int color) {
        tintView.setBackgroundColor(color);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private static class TintView extends View {
        TintView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            WindowInsets insets = getRootWindowInsets();
            setMeasuredDimension(MeasureSpec.getSize(widthSpec), insets == null ? 0 : insets.getSystemWindowInsetTop());
        }
    }
}
