/*
 * Connects a list view to a scroll listener and a touch listener, both built with this helper, and
 * provides show and hide for a target view. show and hide each build an animator on the target's
 * "translationY" property, ending at 0 for show and at getHeight() for hide. targetView must be
 * set before show, hide or getHeight run, because all three read it.
 */
package com.peltalor.modelbean.util;

import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import java.util.ArrayList;

public class ListViewScrollHelper {

    AbsListView listView;
    VisibilityListener visibilityListener;

    private View targetView;
    private Context context;
    private com.d.a.c showAnimator;
    private com.d.a.c hideAnimator;
    private int height;

    int touchSlop = 1;

    public ListViewScrollHelper(AbsListView listView) {
        this.listView = listView;
        this.context = listView.getContext();
        // The threshold is three quarters of the platform's scaled touch slop, truncated by
        // integer division, so 16 becomes 12.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3 / 4;
    }

    public void attachListeners() {
        // Both listeners are fields created at construction. This call replaces whatever scroll
        // and touch listeners the list already had.
        listView.setOnScrollListener(scrollListener);
        listView.setOnTouchListener(touchListener);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    final void show() {
        // hideAnimator is handled first. Then, if showAnimator exists and its c() returns true,
        // nothing new is built, so repeated calls do not stack up new animators.
        if (hideAnimator != null && hideAnimator.c()) {
            hideAnimator.b();
        }
        if (showAnimator != null && showAnimator.c()) {
        } else {
            showAnimator = new com.d.a.c();
            com.d.a.j moveY = com.d.a.j.a(targetView, "translationY", com.d.c.a_2.a(targetView), 0f);
            ArrayList<com.d.a.a_2> list = new ArrayList<com.d.a.a_2>();
            list.add(moveY);
            // The show animator is given 300 and the hide animator 200, so the two directions are
            // set up differently.
            showAnimator.b(300);
            showAnimator.a(list);
            showAnimator.a();
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        // A zero field means "not yet computed". On first use the value becomes the view's height
        // plus 2, so 48 gives 50, and it is then cached. Calling setHeight(0) makes the next call
        // measure again.
        if (height == 0) {
            height = targetView.getHeight() + 2;
        }
        return height;
    }

    final void hide() {
        // This mirrors show: showAnimator is handled before a new hideAnimator is considered.
        if (showAnimator != null && showAnimator.c()) {
            showAnimator.b();
        }
        if (hideAnimator != null && hideAnimator.c()) {
        } else {
            hideAnimator = new com.d.a.c();
            // The end value for "translationY" is getHeight(), so unless setHeight was called it
            // is the view's height plus 2.
            com.d.a.j moveY = com.d.a.j.a(targetView, "translationY", com.d.c.a_2.a(targetView), getHeight());
            ArrayList<com.d.a.a_2> list = new ArrayList<com.d.a.a_2>();
            list.add(moveY);
            hideAnimator.b(200);
            hideAnimator.a(list);
            hideAnimator.a();
        }
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * Field initialisers run before the constructor body, so both listeners already hold this
     * helper before listView is assigned.
     */
    AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);
    View.OnTouchListener touchListener = new ScrollTouchListener(this);

    // 监听
    public interface VisibilityListener {
        void onShow();

        void onHide();
    }

}
