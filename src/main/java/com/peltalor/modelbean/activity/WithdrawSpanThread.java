/*
 * Builds the two spans off the UI thread and posts them to WithdrawSpanRunnable, but only while
 * the activity is not finishing.
 */
package com.peltalor.modelbean.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.component.CenterImageSpan;

/**
 * Builds the withdrawal tip: an icon followed by withdrawTip text with one highlighted part.
 */
class WithdrawSpanThread implements Runnable {
    final WithdrawActivity activity;

    WithdrawSpanThread(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tip);
                CenterImageSpan imageSpan = new CenterImageSpan(activity, bitmap);// 通过图片资源创建span
                // The image span covers the first three characters and replaces them on screen;
                // the trailing space stays as a gap before the text.
                SpannableString tipSpan = new SpannableString("tmp ");
                tipSpan.setSpan(imageSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The highlighted part is marked by a "#" before and after it in the withdrawTip.
                String text = ModelBeanApplication.withdrawTip;
                // Removing both markers shifts the text left. For ab#cd#e, start is 2 and end is 5
                // - 1 = 4, which in abcde covers cd.
                int start = text.indexOf("#");
                int end = text.lastIndexOf("#") - 1;
                text = text.replaceAll("#", "");
                SpannableString contentSpan = new SpannableString(text);
                contentSpan.setSpan(new ForegroundColorSpan(0xffff8d00), start, end, SpannableString
                        .SPAN_INCLUSIVE_EXCLUSIVE);
                activity.runOnUiThread(new WithdrawSpanRunnable(this, tipSpan, contentSpan));
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
