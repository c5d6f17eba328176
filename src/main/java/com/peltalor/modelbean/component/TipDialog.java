/*
 * Identity-verification prompt whose message and buttons depend on tipType 1, 2 or 4. The type is
 * stored as the confirm button's tag so onClick can decide later: for 1 and 4 confirm opens
 * EditActivity for the current user's authentication, for 2 it only closes the dialog. The dialog
 * width and button-row height scale with the screen width.
 */
package com.peltalor.modelbean.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.EditActivity;
import com.peltalor.modelbean.bean.UserBean;

/**
 * Custom Widget
 * 提示对话框
 *
 */
public class TipDialog extends Dialog implements View.OnClickListener {
    public TipDialog(Context context, int tipType) {
        super(context, R.style.loading_dialog);
        this.initView(tipType);
    }

    protected void initView(int tipType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip, null, false);

        TextView title = (TextView) view.findViewById(R.id.tip_title);
        title.setText(R.string.auth_identity);
        TextView msg = (TextView) view.findViewById(R.id.tip_summary);
        TextView state = (TextView) view.findViewById(R.id.tip_comfirm);
        // Read back in onClick to pick the confirm action.
        state.setTag(tipType);
        TextView cancel = (TextView) view.findViewById(R.id.tip_cancel);
        cancel.setText(R.string.cancel);
        // Any other type leaves the message and confirm text as they come from the layout.
        switch (tipType) {
            case 1:
                msg.setText(R.string.auth_identity_tip1);
                state.setText(R.string.btn_auth_now);
                break;

            case 2:
                msg.setText(R.string.auth_identity_tip2);
                state.setText(R.string.btn_i_know2);
                // Type 2 keeps only the confirm button, hiding cancel and the button line view.
                cancel.setVisibility(View.GONE);
                view.findViewById(R.id.tip_btn_line).setVisibility(View.GONE);
                break;

            case 4:
                msg.setText(R.string.auth_identity_tip4);
                state.setText(R.string.btn_auth_again);
                cancel.setVisibility(View.VISIBLE);
                view.findViewById(R.id.tip_btn_line).setVisibility(View.VISIBLE);
                break;
        }

        setContentView(view);

        cancel.setOnClickListener(this);
        state.setOnClickListener(this);

        //按屏幕宽度适配尺寸
        View comfirm = view.findViewById(R.id.tip_btn_content);
        int currentWidth = ModelBeanApplication.instance.getScreenWidth();

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Sizes are based on a 640 px wide reference: at 1080 px the ratio is 1.6875, giving a 150
        // px button row and a 911 px wide dialog.
        float radio = currentWidth/640f;
        comfirm.getLayoutParams().height = (int)(89*radio);
        p.width = (int) (540 * radio);
        dialogWindow.setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tip_cancel:
                this.dismiss();
                break;
            case R.id.tip_comfirm:
                // The tag set in initView; types 1 and 4 share the same action, any other type
                // only dismisses.
                int tip = (Integer) v.getTag();
                switch (tip){
                    case 1:
                    case 4:
                        // Opens the edit screen in authentication mode for the logged-in user's
                        // id, then falls through to dismiss.
                        Intent intent = new Intent(getContext(), EditActivity.class);
                        UserBean user = ModelBeanApplication.instance.getUserBean();
                        intent.setAction("edit");
                        intent.putExtra("id", user.getId());
                        intent.putExtra("type", EditActivity.EditType.AUTH);
                        getContext().startActivity(intent);
                }
                this.dismiss();
        }
    }
}
