/*
 * Shows the RongIM conversation list and opens a chat when a row is tapped. onCreate starts a
 * thread named "group" and a main-looper handler backed by ConversationListCallback. It then
 * restyles the list, shows a loading dialog and sends message 0 to that handler. A tapped row
 * starts ConversationActivity with the extras its handleIntent reads. onDestroy quits the thread.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseFragmentActivity;
import com.peltalor.modelbean.util.ChatInfoManager;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

/**
 * 聊天列表
 */
public class ConversationListActivity extends BaseFragmentActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    // 获取群组信息
    Handler uiHandler;
    /**
     * Started in onCreate and quit in onDestroy. Message 0 is handled on the main thread by
     * ConversationListCallback, which touches the fragment.
     */
    HandlerThread handlerThread;
    /**
     * Taken from getApplication in onCreate and set to null in onDestroy.
     */
    ModelBeanApplication app;
    Dialog loadingDialog;
    ChatInfoManager helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        helper = ChatInfoManager.getInstance(this);
        findViewById(R.id.conversation_back).setOnClickListener(this);

        // 加载群组信息
        handlerThread = new HandlerThread("group");
        handlerThread.start();
        // Bound to the main looper, so the callback runs on the UI thread whichever thread sends
        // to it.
        uiHandler = new Handler(getMainLooper(), new ConversationListCallback(this));

        app = (ModelBeanApplication) getApplication();

        // 以下代码仅仅是简化页面的ListView样式
        ListView listView = (ListView) findViewById(R.id.rc_list);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.division_line_color)));
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(true);
        listView.setOnItemClickListener(this);
        listView.setBackgroundResource(R.color.activity_bg);
        showLoading();
        // Message 0 is queued after the loading dialog is up, so the callback runs with the dialog
        // already showing.
        uiHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app = null;
        // onCreate always starts handlerThread, so quitting it needs no null check.
        handlerThread.quit();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * 显示加载窗口
     */
    private void showLoading() {
        // The dialog is built on first use; later calls show the same dialog again.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            View view = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
            loadingDialog.setContentView(view);
        }
        loadingDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIConversation item = (UIConversation) parent.getAdapter().getItem(position);
        Conversation.ConversationType type = item.getConversationType();
        item.setUnReadMessageCount(0);// 直接清除掉未读数目不显示红点
        // The action is the lowercase type name, with "title" and "id" extras, matching what
        // ConversationActivity.handleIntent parses to pick its branch.
        Intent intent = new Intent(this, ConversationActivity.class);
        intent.setAction(type.getName().toLowerCase());
        intent.putExtra("title", item.getUIConversationTitle());
        intent.putExtra("id", item.getConversationTargetId());
        startActivity(intent);
    }
}
