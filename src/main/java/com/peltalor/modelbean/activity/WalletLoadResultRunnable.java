/*
 * Applies a wallet page fetched by WalletLoadThread on the UI thread. It closes the dialog, ends
 * the paging footer for code 60, and then shows a timeout, the server message, or the list. The
 * first successful load builds the header and adapter. Later loads replace the rows for code 58 or
 * append them for code 60, and each one sets the balance from the params map the thread filled.
 */
package com.peltalor.modelbean.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.WalletAdapter;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.WalletBean;

import java.util.ArrayList;

class WalletLoadResultRunnable implements Runnable {
    final WalletLoadThread thread;
    final ResultBean result;
    final ArrayList list;

    WalletLoadResultRunnable(WalletLoadThread thread, ResultBean result, ArrayList list) {
        this.thread = thread;
        this.result = result;
        this.list = list;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        if (thread.activity.loadingDialog != null && thread.activity.loadingDialog.isShowing())
            thread.activity.loadingDialog.dismiss();
        switch (thread.type) {
            case 60:
                thread.activity.findViewById(R.id.scroll_foot).setVisibility(View.GONE);
                thread.activity.listView.resetLoading();
                break;
        }
        if (result == null) {
            Toast.makeText(thread.activity, thread.activity.getString(R.string.connect_timeout),
                    Toast.LENGTH_SHORT).show();
        } else if (result.getSuccess() == 1) {
            // Code 58 replaces the shown rows and 60 appends them; any other code leaves the list
            // as it is.
            switch (thread.type) {
                case 58:
                    showList(list, false);
                    break;
                case 60:
                    showList(list, true);
                    break;
            }
        } else {
            // Code 2 clears the saved user and opens login with request code 1; the message is
            // shown for every code other than 1.
            if (result.getSuccess() == 2) {
                ((ModelBeanApplication) thread.activity.getApplication()).saveUser(null, null);
                Intent intent = new Intent(thread.activity, LoginActivity.class);
                thread.activity.startActivityForResult(intent, 1);
            }
            Toast.makeText(thread.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 展示钱包数据
     *
     * @param list   钱包数据集合
     * @param append 是否追加数据
     */
    private void showList(ArrayList<WalletBean> list, boolean append) {
        // The first list builds the header once; later calls only pass rows to the adapter, so the
        // header is never added twice.
        if (thread.activity.adapter == null) {
            @SuppressLint("InflateParams") View view = LayoutInflater.from(thread.activity).inflate(R.layout
                    .wallet_header, null);
            // All three header actions go to the activity's own click handler.
            view.findViewById(R.id.wallet_widthdraw_card).setOnClickListener(thread.activity);
            view.findViewById(R.id.wallet_widthdraw_alipay).setOnClickListener(thread.activity);
            view.findViewById(R.id.wallet_widthdraw_deposit_rule).setOnClickListener(thread.activity);
            // balanceView exists only once this header is built, and the balance line at the end
            // of this method relies on it.
            thread.activity.balanceView = (TextView) view.findViewById(R.id.wallet_banalce);
            // The header goes into the list before the adapter is set.
            thread.activity.listView.addHeaderView(view);
            thread.activity.adapter = new WalletAdapter(list, thread.activity);
            thread.activity.listView.setAdapter(thread.activity.adapter);
        } else {
            thread.activity.adapter.updateWallets(list, append);
        }
        // amount was put into params by the parser in WalletLoadThread, which clears params before
        // each request.
        thread.activity.balanceView.setText(thread.activity.params.get("amount"));
    }
}
