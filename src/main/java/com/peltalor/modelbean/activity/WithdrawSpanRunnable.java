/*
 * Sets the withdraw tip on the UI thread: the icon span is set first, and the highlighted tip text
 * is appended after it.
 */
package com.peltalor.modelbean.activity;

import android.text.SpannableString;

class WithdrawSpanRunnable implements Runnable {
    final WithdrawSpanThread thread;
    final SpannableString title;
    final SpannableString content;

    WithdrawSpanRunnable(WithdrawSpanThread thread, SpannableString title, SpannableString content) {
        this.thread = thread;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        thread.activity.timeTip.setText(title);
        thread.activity.timeTip.append(content);
    }
}
