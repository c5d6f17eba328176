/*
 * Bottom dialog offering customer service: cancel, dial by phone, or open an online chat. The
 * online chat option and its divider show only when the application instance holds a non-empty
 * token, and only then does that option get a click handler. Each action calls the matching
 * ChatUtils helper and then dismisses the dialog.
 */
package com.peltalor.modelbean.component;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.util.ChatUtils;

/**
 * 客服弹窗
 */
public class CustomServiceDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for inflating the layout and for the ChatUtils calls.
     */
    private Context context;

    public CustomServiceDialog(Context context) {
        super(context, R.style.hm_dialog_0);
        this.context = context;
        // Builds the content in the constructor, so the dialog is ready to show once created.
        initView();
    }

    private void initView() {

        View mView = View.inflate(context, R.layout.dialog_custom_service, null);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mView.findViewById(R.id.tv_call_customer_service).setOnClickListener(this);
        // TextUtils.isEmpty treats a null token as empty too, so a missing token also hides the
        // online option.
        if (TextUtils.isEmpty(ModelBeanApplication.instance.token)) {
            mView.findViewById(R.id.v_line).setVisibility(View.GONE);
            mView.findViewById(R.id.tv_call_online_customer_service).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.tv_call_online_customer_service).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.tv_call_online_customer_service).setOnClickListener(this);
        }

        Window dialogWindow = getWindow();
        setContentView(mView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Anchors the window to the bottom edge at full screen width, with height following the
        // content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_call_customer_service:
                ChatUtils.dialCustomerService(context);
                dismiss();
                break;
            case R.id.tv_call_online_customer_service:
                ChatUtils.connectAndOpenChat(context);
                dismiss();
                break;
        }
    }
}
