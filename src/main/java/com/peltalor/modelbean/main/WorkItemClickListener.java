/*
 * Opens the detail page for a tapped work and passes the work id as the intent action. When a user
 * is signed in and their id equals the id of the work's getCid() user, the intent also gets type
 * 1. The fragment's adapter supplies the work for the tapped row.
 */
package com.peltalor.modelbean.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.bean.WorkBean;

class WorkItemClickListener implements AdapterView.OnItemClickListener {
    final WorkFragment fragment;

    WorkItemClickListener(WorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting one skips the header spacer added in initViews, so row 1 maps to the first
        // work.
        WorkBean work = fragment.adapter.getWork(position - 1);
        UserBean user = ModelBeanApplication.instance.getUserBean();
        String userId = user == null ? null : user.getId();
        Intent intent = new Intent(fragment.getActivity(), WorkDetailActivity.class);
        // With no signed-in user, or a different user, the type extra is left out.
        if(userId != null && work.getCid().getId().equals(userId)) {
            //表示自己发布的
            intent.putExtra("type", 1);
        }
        intent.setAction(work.getId());
        fragment.startActivity(intent);
    }
}
