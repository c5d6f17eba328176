/*
 * Runs on the UI thread after AdverDetailLoadThread finishes. It removes the loading view and then
 * shows an error toast or the loaded detail.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.NewBean;
import com.peltalor.modelbean.bean.ResultBean;

class ResultHandler implements Runnable {

    final AdverDetailLoadThread host;

    final ResultBean result;

    final NewBean info;

    ResultHandler(AdverDetailLoadThread host, ResultBean result, NewBean info) {
        this.host = host;
        this.result = result;
        this.info = info;
    }

    @Override
    public void run() {
        // 隐藏载入中的控件
        View loadingView = host.activity.findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);
        ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        // 弹出错误提示或者展示载入结果
        if (result == null) {
            Toast.makeText(host.activity, host.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        } else {
            // With code 1 and null info nothing is shown, apart from the loading view being gone.
            if (result.getSuccess() != 1) {
                Toast.makeText(host.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
            } else if (info != null) {
                // 展示详情
                host.activity.showDetail(info);
            }
        }
    }

}
