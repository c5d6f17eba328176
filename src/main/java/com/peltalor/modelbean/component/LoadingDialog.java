/*
 * Builds a dialog with the loading_dialog style, inflates its content from loading_view, and keeps
 * references to the percentage text and progress bar.
 */
package com.peltalor.modelbean.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltalor.modelbean.R;

public class LoadingDialog extends Dialog {

    private TextView percentText;
    private ProgressBar progressBar;

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        initViews();
    }

    private void initViews() {
        View content = View.inflate(getContext(), R.layout.loading_view, null);
        percentText = (TextView) content.findViewById(R.id.load_percent);
        progressBar = (ProgressBar) content.findViewById(R.id.pb_progress);
        setContentView(content);
        // Neither the back key nor a touch outside closes it, so code must dismiss it explicitly.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

}
