/*
 * Opens the work detail screen for a tapped work in the merchant info list. It ignores taps on
 * header and footer rows.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.peltalor.modelbean.bean.WorkBean;

// 作品列表中某一个条目被点击后的事件监听器
class WorkItemClickListener implements AdapterView.OnItemClickListener {

    final MerchantInfoActivity activity;

    WorkItemClickListener(MerchantInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter positions start after the header views. For example, with 1 header, list
        // position 3 is work 2.
        int firstIndex = activity.listView.getHeaderViewsCount();
        // 判断被点击的条目为一个作品条目
        if (position >= firstIndex && position < firstIndex + activity.adapter.getCount()) {
            // 获取被点击的作品数据对象
            WorkBean workInfo = activity.adapter.getWork(position - firstIndex);
            String userId = activity.user == null ? null : activity.user.getId();
            // 跳转到作品详情界面
            Intent intent = new Intent(activity, WorkDetailActivity.class);
            // When action equals the logged-in user's id, these are the user's own works and type
            // 1 is sent.
            if (userId != null && userId.equals(activity.action)) {
                // 查看的是自己的作品
                intent.putExtra("type", 1);
            }
            // The work id is passed as the intent action, not as an extra.
            intent.setAction(workInfo.getId());
            activity.startActivity(intent);
        }
    }

}
