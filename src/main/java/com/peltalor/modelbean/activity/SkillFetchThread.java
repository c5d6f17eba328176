/*
 * Fetches the model's full profile from "my/user" off the UI thread. It parses the profile into
 * activity.user and copies skill labels from the app's skill table. It then posts
 * SkillFetchResultHandler unless the activity is finishing.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.SkillBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

// 下载模特更多个人信息
class SkillFetchThread extends Thread {

    final ModelInfoActivity activity;

    final String pid;

    SkillFetchThread(ModelInfoActivity activity, String pid) {
        super();
        this.activity = activity;
        this.pid = pid;
    }

    @Override
    public void run() {
        ResultBean result = NetworkUtil.requestApi("my/user", "pid", pid);
        if (result != null && result.getSuccess() == 1) {
            // 解析详情json数据
            JsonParser jsonParser = JsonParser.getInstance();
            // activity.user is replaced here on the background thread, before the handler reads it
            // on the UI thread.
            activity.user = jsonParser.parseUserInfo(result.getData());
            if (activity.user != null) {
                // 获取模特详情的技能部分解析成对象
                SkillBean[] skillList = activity.user.getSkill();
                if (skillList != null) {
                    for (SkillBean skill : skillList) {
                        // 获取技能对应的标题
                        SkillBean ski = activity.app.findSkill(skill.code);
                        if (ski != null) {
                            skill.label = ski.label;
                        }
                    }
                }
            }
        }
        // Nothing is posted while the activity is finishing, so its views are not touched.
        if (!activity.isFinishing()) {
            // 将数据传递到UI线程中进行处理
            activity.runOnUiThread(new SkillFetchResultHandler(this, result));
        }
    }

}
