/*
 * Main activity broadcast receiver with three cases. On a user update it tracks the login state in
 * loggedIn and refreshes the fragments. On a conversation update it refreshes the unread badge. On
 * "rongimeventinit" it hands a location message to ChatInfoManager's pending callback once.
 */
package com.peltalor.modelbean.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.util.ChatInfoManager;
import com.testin.agent.TestinAgent;

import io.rong.message.LocationMessage;

class MainReceiver extends BroadcastReceiver {

    final MainActivity activity;

    MainReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // 所监听的广播事件是"用户登录状态更新"
        if (action.equals("peltalor.modelbean.user.update")) {
            // No user means logged out. The new-message icon is hidden and the pager jumps to the
            // first page without animation.
            if (activity.app.getUserBean() == null) {
                activity.newMessageIcon.setVisibility(View.GONE);
                activity.viewPager.setCurrentItem(0, false);
            }
            // Each fragment reference is checked because a fragment may not have been created yet.
            if (activity.myselfFragment != null) {
                activity.myselfFragment.refreshIfReady();
            }
            // loggedIn is the state seen at the previous broadcast. Comparing it with the current
            // user finds a login or logout transition.
            if (activity.loggedIn) {
                if (activity.app.getUserBean() == null) {
                    // 已从登录状态切换为注销状态
                    activity.loggedIn = false;
                    activity.app.cancelNotification();
                }
                // In this branch the fragments reload on every update while logged in, and also
                // right after a logout.
                if (activity.informationFragment != null) {
                    activity.informationFragment.loadData();
                }
                if (activity.modelFragment != null) {
                    activity.modelFragment.requestRefresh();
                }
                if (activity.workFragment != null) {
                    activity.workFragment.refreshIfVisible();
                }
                if (activity.mapFragment != null) {
                    activity.mapFragment.clearMarkers();
                }
            } else {
                // While already logged out, only a switch to logged in triggers work; another
                // logged-out update does nothing here.
                if (activity.app.getUserBean() != null) {
                    // 已从注销状态切换为登录状态
                    activity.loggedIn = true;
                    // The stored lat and lng may be null if no position was ever saved; they are
                    // passed on unchanged.
                    SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.app_name), Context.MODE_PRIVATE);
                    // 将当前地理坐标上传到服务端
                    activity.uploadLocation(sharedPreferences.getString("lat", null), sharedPreferences.getString("lng", null));
                    // 设置TestIn 测试框架的用户昵称
                    TestinAgent.setUserInfo(activity.app.getUserBean().getName());
                    // After a login the same four fragment refreshes run as in the logged-in
                    // branch.
                    if (activity.informationFragment != null) {
                        activity.informationFragment.loadData();
                    }
                    if (activity.modelFragment != null) {
                        activity.modelFragment.requestRefresh();
                    }
                    if (activity.workFragment != null) {
                        activity.workFragment.refreshIfVisible();
                    }
                    if (activity.mapFragment != null) {
                        activity.mapFragment.clearMarkers();
                    }
                }
            }
        // 所监听的广播事件是"会话列表更新"
        } else if (action.equals("peltalor.modelbean.activity_conversation.update")) {
            activity.updateUnreadBadge();
        // 将广播携带的位置消息回传给位置回调
        } else if ("rongimeventinit".equals(action)) {
            // The message travels as a Parcelable extra under "LocationMessage".
            LocationMessage m = intent.getParcelableExtra("LocationMessage");
            if (m != null && !activity.isFinishing()) {
                // The callback is cleared after one call, so each location request gets at most
                // one answer.
                ChatInfoManager.getInstance(activity).getLocationCallback().onSuccess(m);
                ChatInfoManager.getInstance(activity).setLocationCallback(null);
            }
        }
    }

}
