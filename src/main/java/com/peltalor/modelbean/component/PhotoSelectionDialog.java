/*
 * Bottom-gravity dialog offering cancel, take a photo with the camera, or pick from the album. The
 * constructor inflates the layout and makes the dialog the click handler for all three views.
 * onClick passes camera and album choices to the optional listener and dismisses after any of the
 * three. setListener returns the dialog so it can be chained before show.
 */
package com.peltalor.modelbean.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.peltalor.modelbean.R;

public class PhotoSelectionDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private PhotoSelectionListener listener;

    /**
     * initView runs in the constructor, so the content and window settings are in place before any
     * show call.
     */
    public PhotoSelectionDialog(Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        View root = View.inflate(context, R.layout.dialog_photo_selection, null);
        root.findViewById(R.id.iv_cancel).setOnClickListener(this);
        root.findViewById(R.id.tv_camera_take).setOnClickListener(this);
        root.findViewById(R.id.tv_photo_album).setOnClickListener(this);
        setContentView(root);
        // Tapping outside or pressing back closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The window is sized to the full screen in both directions and given bottom gravity.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.tv_camera_take:
                // With no listener set, the button only dismisses the dialog.
                if (null != listener) {
                    listener.onCameraTake();
                }
                dismiss();
                break;
            case R.id.tv_photo_album:
                if (null != listener) {
                    listener.onPhotoAlbum();
                }
                dismiss();
                break;
        }
    }

    /**
     * Replaces any earlier listener; example use: new
     * PhotoSelectionDialog(ctx).setListener(l).show().
     */
    public PhotoSelectionDialog setListener(PhotoSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    public interface PhotoSelectionListener {

        void onCameraTake();

        void onPhotoAlbum();
    }
}
