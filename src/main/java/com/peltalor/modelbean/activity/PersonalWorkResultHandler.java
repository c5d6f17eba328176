/*
 * Runs on the UI thread with PersonalWorkLoader's output. It hides the loading views and then
 * either shows an error or passes the parsed works and user to showWorks.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;

import java.util.List;

class PersonalWorkResultHandler implements Runnable {

    final PersonalWorkLoader loader;

    final ResultBean result;

    final List list;

    final UserBean user;

    PersonalWorkResultHandler(PersonalWorkLoader loader, ResultBean result, List list, UserBean user) {
        this.loader = loader;
        this.result = result;
        this.list = list;
        this.user = user;
    }

    @Override
    public void run() {
        // 隐藏正在载入控件
        loader.activity.findViewById(R.id.loading).setVisibility(View.GONE);
        // 更新列表视图控件的状态
        switch (loader.page) {
            // For page 60 the scroll footer is hidden and the list's loading state is reset. Other
            // page values leave them as they are.
            case 60:
                loader.activity.findViewById(R.id.scroll_foot).setVisibility(View.GONE);
                loader.activity.listView.resetLoading();
                break;
        }
        // 弹出错误提示或者链接成功后处理响应数据
        if (result == null) {
            // A null result has no message of its own, so the timeout string is shown instead.
            Toast.makeText(loader.activity, loader.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        } else {
            if (result.getSuccess() != 1) {
                // Code 2 clears the stored login and opens the login screen for a result with
                // request code 1.
                if (result.getSuccess() == 2) {
                    // 自动清除登录信息
                    ((ModelBeanApplication)loader.activity.getApplication()).saveUser(null, null);
                    Intent intent = new Intent(loader.activity, LoginActivity.class);
                    loader.activity.startActivityForResult(intent, 1);
                }
                // Every code other than 1 shows the server message, including code 2.
                Toast.makeText(loader.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                // The list and user were filled by the parser on the loader thread.
                loader.activity.showWorks(list, user);
            }
        }
    }

}
