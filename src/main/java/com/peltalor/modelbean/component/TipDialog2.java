/*
 * Tip dialog with a title, a summary and confirm and cancel buttons whose texts start empty and
 * are filled in through setters. Each setter ignores null or empty strings, so it can replace a
 * text but never clear one; only clearTexts empties them. The window width and button row height
 * are scaled from the screen width against a 640-pixel base. Button clicks go to an optional
 * TipClickListener, and neither button dismisses the dialog by itself.
 */
package com.peltalor.modelbean.component;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;

public class TipDialog2 extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView summaryView;
    private TextView confirmView;
    private TextView cancelView;

    private TipClickListener listener;


    public TipDialog2(Context context) {
        super(context, R.style.loading_dialog);
        initView();
    }


    /**
     * initView calls this before setting the content, so any placeholder text in the layout never
     * shows.
     */
    public void clearTexts() {
        titleView.setText("");
        summaryView.setText("");
        confirmView.setText("");
        cancelView.setText("");
    }

    public void setTitleText(String title) {

        // TextUtils.isEmpty is true for both null and "", so such a title leaves the previous text
        // in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setSummaryText(String summary) {

        if (!TextUtils.isEmpty(summary)) {
            summaryView.setText(summary);
        }
    }

    /**
     * Only changes the gravity; nothing here sets it back.
     */
    public void centerSummary() {
        summaryView.setGravity(Gravity.CENTER);
    }

    public void setCancelText(String text) {

        if (!TextUtils.isEmpty(text)) {
            cancelView.setText(text);
        }
    }

    public void setConfirmText(String text) {

        if (!TextUtils.isEmpty(text)) {
            confirmView.setText(text);
        }
    }

    /**
     * The four views must be looked up before clearTexts and the setters use them.
     */
    protected void initView() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.dialog_tip, null);
        titleView = (TextView) layout.findViewById(R.id.tip_title);
        summaryView = (TextView) layout.findViewById(R.id.tip_summary);
        confirmView = (TextView) layout.findViewById(R.id.tip_comfirm);
        cancelView = (TextView) layout.findViewById(R.id.tip_cancel);
        clearTexts();
        setContentView(layout);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        View view = layout.findViewById(R.id.tip_btn_content);
        int screenWidth = ModelBeanApplication.instance.getScreenWidth();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Example: a screen width of 1080 gives widthScale 1.6875, a button row height of 89 *
        // 1.6875 = 150 after truncation and a window width of 540 * 1.6875 = 911.
        float widthScale = screenWidth / 640F;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int dialogHeight = (int) (89 * widthScale);
        // The existing LayoutParams object is changed in place before the dialog is first laid
        // out; no setLayoutParams call follows.
        params.height = dialogHeight;
        int dialogWidth = (int) (540 * widthScale);
        lp.width = dialogWidth;
        // Only the window width is set, so the window height still comes from the layout.
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // The dialog stays open after either click; the listener has to dismiss it if that is
        // wanted.
        switch (v.getId()) {
            case R.id.tip_cancel:
                if (null != listener) {
                    listener.onCancel();
                }
                break;
            case R.id.tip_comfirm:
                if (null != listener) {
                    listener.onConfirm();
                }
                break;
        }
    }


    /**
     * Replaces any earlier listener; passing null makes both buttons do nothing.
     */
    public void setListener(TipClickListener listener) {
        this.listener = listener;
    }

    public interface TipClickListener {

        void onConfirm();

        void onCancel();
    }
}
