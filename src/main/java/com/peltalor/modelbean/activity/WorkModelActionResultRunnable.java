/*
 * Handles WorkModelActionThread's result on the UI thread. After hiding the loading dialog it
 * shows the timeout text for a null result. Otherwise code 1 marks the work applied for an "apply"
 * action or closes the page for any other action, code 2 clears the stored user and opens login,
 * and the server message is then shown for every non-null result.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class WorkModelActionResultRunnable implements Runnable {
    final WorkModelActionThread owner;
    final ResultBean result;

    WorkModelActionResultRunnable(WorkModelActionThread owner, ResultBean result) {
        super();
        this.owner = owner;
        this.result = result;
    }

    public void run() {
        if (owner.activity.loadingDialog.isShowing()) {
            owner.activity.loadingDialog.dismiss();
        }
        if (result == null) {
            Toast.makeText(owner.activity, owner.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        } else {
            switch (result.getSuccess()) {
                case 1: {
                    // After an apply, the skill prompt is raised only when both hasCkSkill and
                    // hasSkill return false for the work's type.
                    if (owner.action.equals("apply")) {
                        // 更新模特底部按钮内容
                        owner.activity.markModelApplied();
                        // 需要对是否有技能及是否通过进行判断
                        if (!owner.activity.hasCkSkill(owner.activity.work.getWorkType()) && !owner.activity.hasSkill(owner.activity.work.getWorkType())) {
                            // 显示完善技能弹框
                            owner.activity.setDialogAction(WorkDetailActivity.DialogAction.SKILL_AUTH);// 弹出填写提示
                        }
                    } else {
                        // 非报名操作后直接关闭
                        owner.activity.finish();
                    }
                }
                break;
                case 2: {// 需要重新登录
                    owner.activity.app.saveUser(null, null);
                    Intent intent = new Intent(owner.activity, LoginActivity.class);
                    owner.activity.startActivity(intent);
                }
                default:
                    break;
            }
            // The toast comes after the switch, so it still shows after finish or the login
            // launch.
            Toast.makeText(owner.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
};
