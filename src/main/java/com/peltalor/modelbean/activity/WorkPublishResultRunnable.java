/*
 * UI-thread end of WorkPublishThread's publish or edit request, where a null work on the activity
 * means a publish. After the loading dialog is hidden, success shows the matching toast, saves the
 * chosen work type and finishes, and a new work first opens its WorkDetailActivity. Other codes
 * show the server message, with code 2 first clearing the stored user and opening login. A null
 * result shows the timeout text.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class WorkPublishResultRunnable implements Runnable {
    final WorkPublishThread owner;
    final ResultBean result;
    final String workType;

    WorkPublishResultRunnable(WorkPublishThread owner, ResultBean result, String workType) {
        this.owner = owner;
        this.result = result;
        this.workType = workType;
    }

    public void run() {
        if (owner.activity.loadingDialog.isShowing()) {
            owner.activity.loadingDialog.dismiss();
        }

        if (result == null) {
            Toast.makeText(owner.activity, owner.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        } else {
            int success = result.getSuccess();
            if (success == 1) {
                Toast.makeText(owner.activity, (owner.activity.work == null ? owner.activity.getString(R.string.work_publish_success) : owner.activity.getString(R.string.work_edit_success)), Toast.LENGTH_SHORT).show();
                owner.activity.saveLastWorkType(workType);// 需要是在发布/编辑成功后
                if (owner.activity.work == null) {// 发布后
                    if (owner.activity.getIntent().getAction() != null) {
                        // 带有muid发布时返回结果
                        owner.activity.setResult(Activity.RESULT_OK);
                    }
                    // 显示对应详情
                    Intent intent = new Intent(owner.activity, WorkDetailActivity.class);
                    // The new detail page gets type 1 and, as its action, the reply data, which
                    // WorkDetailActivity's threads read as the work id.
                    intent.putExtra("type", 1);
                    intent.setAction(result.getData());
                    owner.activity.startActivity(intent);
                } else {// 编辑后
                    // An edit always reports RESULT_OK, while a publish does so only when the
                    // intent carried an action.
                    owner.activity.setResult(Activity.RESULT_OK);
                }
                owner.activity.finish();
            } else {
                if (success == 2) {
                    // 需要重新登录
                    owner.activity.app.saveUser(null, null);
                    Intent intent = new Intent(owner.activity, LoginActivity.class);
                    owner.activity.startActivity(intent);
                }
                Toast.makeText(owner.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
;
