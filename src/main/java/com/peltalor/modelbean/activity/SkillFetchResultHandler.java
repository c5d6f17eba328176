package com.peltalor.modelbean.activity;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;

/**
 * Runs on the UI thread after SkillFetchThread. On success it creates the "bg" worker thread and
 * both handlers, then calls initBlurAndSize. The flag tells it whether the viewed model is the
 * logged-in user, in which case the saved user is updated first.
 */
class SkillFetchResultHandler implements Runnable {

    final SkillFetchThread loader;

    final ResultBean result;

    SkillFetchResultHandler(SkillFetchThread loader, ResultBean result) {
        this.loader = loader;
        this.result = result;
    }

    @Override
    public void run() {
        // 隐藏正在载入控件
        loader.activity.findViewById(R.id.loading).setVisibility(View.GONE);
        // When the result is null or unsuccessful, no handler is created and uiHandler stays
        // unset, which BitmapLoadRunnable needs.
        if (result == null) {
            Toast.makeText(loader.activity, loader.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        } else {
            if (result.getSuccess() == 1) {
                // 启动后台工作线程及其信号处理器，以及回调到界面的信号处理器
                loader.activity.workerThread = new HandlerThread("bg");
                // The worker thread must be started before getLooper() can return its looper.
                loader.activity.workerThread.start();
                loader.activity.backgroundHandler = new Handler(loader.activity.workerThread.getLooper());
                // Built on the UI thread with the activity as its callback, so its messages are
                // handled on the main looper. backgroundHandler runs on the "bg" thread.
                loader.activity.uiHandler = new Handler(loader.activity);
                // The user can still be null after code 1 if parsing failed; then nothing else
                // happens.
                if (loader.activity.user != null) {
                    UserBean currentUser = loader.activity.app.getUserBean();
                    // 获取当前登录用户的唯一ID
                    String cid = currentUser == null ? null : currentUser.getId();
                    // 获取当前模特的唯一ID
                    String id = loader.activity.user.getId();
                    // 当前登录用户和详情是相同一个人
                    if (cid != null && id.equals(cid)) {
                        // The fetched user and the raw response data go to saveUser, so the stored
                        // login reflects the newer profile.
                        loader.activity.app.saveUser(loader.activity.user, result.getData());
                        loader.activity.initBlurAndSize(true);
                    } else {
                        loader.activity.initBlurAndSize(false);
                    }
                }
            } else {
                Toast.makeText(loader.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
