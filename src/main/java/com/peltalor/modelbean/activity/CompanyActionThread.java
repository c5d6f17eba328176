/*
 * Sends one work action for the viewed model to "work/companyAction" off the UI thread. It passes
 * the result, which may be null, to CompanyActionResultHandler on the UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

// 对模特执行工作操作后，向服务端提交数据的线程
class CompanyActionThread extends Thread {

    final ModelInfoActivity activity;
    // 工作ID
    final String workId;
    // 操作状态
    final String status;

    final String csrn;

    CompanyActionThread(ModelInfoActivity activity, String workId, String status, String csrn) {
        super();
        this.activity = activity;
        this.workId = workId;
        this.status = status;
        this.csrn = csrn;
    }

    @Override
    public void run() {
        // 网络访问服务端API，获取响应结果
        ResultBean result = NetworkUtil.requestApi("work/companyAction", "wid", workId, "uids[0]", activity.user.getId(), "status", status, "csrn", csrn, "token", activity.app.token);
        // 将结果对象传递到主线程，以供操作：隐藏加载框、关闭界面
        activity.runOnUiThread(new CompanyActionResultHandler(this, result));
    }

}
