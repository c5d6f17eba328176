/*
 * Fades the model info header as the scroll view moves. At rest the header is transparent, the
 * title is at alpha 76 and the tip view runs. Scrolling hides the tip view, and the alphas rise
 * linearly until top passes halfHeight, where everything is opaque.
 */
package com.peltalor.modelbean.activity;

import android.view.View;

import com.peltalor.modelbean.component.ListenerScrollView;

// 背景滚动后侦听
class ScrollAlphaListener implements ListenerScrollView.OnScrollChangedListener {

    final ModelInfoActivity activity;

    ScrollAlphaListener(ModelInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(int top) {
        // Top at or below zero is the resting state, with the basic content hidden and the tip
        // animation resumed.
        if (top <= 0) {
            // 尚未开始滚动
            if (activity.basicContent != null) {
                activity.basicContent.setVisibility(View.INVISIBLE);
            }
            if (activity.tipView != null) {
                activity.tipView.setVisibility(View.VISIBLE);
                activity.tipView.resume();
            }
            if (activity.fuzzyDrawable != null) {
                activity.fuzzyDrawable.setAlpha(0);
            }
            if (activity.button1Background != null) {
                activity.button1Background.setAlpha(0);
            }
            if (activity.button2Background != null) {
                activity.button2Background.setAlpha(0);
            }
            activity.titleBackground.setAlpha(76);
        } else {
            // 存在滚动
            if (activity.basicContent != null && activity.basicContent.getVisibility() == View.INVISIBLE) {
                activity.basicContent.setVisibility(View.VISIBLE);
            }
            if (activity.tipView != null) {
                activity.tipView.setVisibility(View.INVISIBLE);
                activity.tipView.pause();
            }
            // Past halfHeight the alphas are fixed at 255, which keeps them in range.
            if (top > activity.halfHeight) {
                // 滚动超过阈值，完全不透明
                if (activity.fuzzyDrawable != null) {
                    activity.fuzzyDrawable.setAlpha(255);
                }
                if (activity.button1Background != null) {
                    activity.button1Background.setAlpha(255);
                }
                if (activity.button2Background != null) {
                    activity.button2Background.setAlpha(255);
                }
                activity.titleBackground.setAlpha(255);
            } else {
                // 变化透明度
                int backgroundAlpha = (int) (255 * top / activity.halfHeight);
                int textAlpha = (int) (top * 179 / activity.halfHeight) + 76;
                if (activity.fuzzyDrawable != null) {
                    activity.fuzzyDrawable.setAlpha(backgroundAlpha);
                }
                if (activity.button1Background != null) {
                    activity.button1Background.setAlpha(backgroundAlpha);
                }
                if (activity.button2Background != null) {
                    activity.button2Background.setAlpha(backgroundAlpha);
                }
                activity.titleBackground.setAlpha(textAlpha);
            }
        }
    }

}
