/*
 * Hosts a RongIM ConversationFragment for one chat, configured from the intent: the action is the
 * lowercase conversation type name, with "id" as the target and "title" as the heading.
 * handleIntent runs on create and again for each new intent, and builds the URI the fragment
 * reads. It then branches by type. A group records its id in the application. Customer service
 * caches the user's own info and sends a handshake. Any other type caches both users' info from
 * the extras. When a name is missing, loadUserInfo fetches it on a lazily started worker thread
 * behind a loading dialog, with the reply handled through a main-thread handler.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseFragmentActivity;
import com.peltalor.modelbean.util.ChatInfoManager;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.HandshakeMessage;

public class ConversationActivity extends BaseFragmentActivity implements View.OnClickListener {
	ChatInfoManager helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);
		helper= ChatInfoManager.getInstance(this);
		app = (ModelBeanApplication)this.getApplication();
		findViewById(R.id.conversation_back).setOnClickListener(this);
		handleIntent(this.getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 通知聊天列表更新
		sendBroadcast(new Intent("peltalor.modelbean.activity_conversation.update"));
		// Clears the group marker that handleIntent may have set, before the application reference
		// is dropped.
		app.setCurrentGroupId(null);
		app = null;

		// handlerThread exists only if loadUserInfo has run.
		if (handlerThread != null)
			handlerThread.quit();
	}

	private void handleIntent(Intent intent) {
		action = intent.getAction();
		targetId = intent.getStringExtra("id");
		title = intent.getStringExtra("title");

		((TextView) findViewById(R.id.conversation_title)).setText(title);

		// Without an id, only the title is set.
		if (targetId != null) {
			//	页面内容部分
			ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
			// The fragment takes its conversation from this URI: the rong scheme with the package
			// name, then "activity_conversation", the action, and targetId and title as query
			// parameters.
			Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
					.appendPath("activity_conversation")
					.appendPath(action)
					.appendQueryParameter("targetId", targetId)
					.appendQueryParameter("title", title).build();

			fragment.setUri(uri);

			// When an id is present, action must also be present; it is compared with lowercase
			// type names, the same form ConversationListActivity puts in the intent.
			if (action.equals(Conversation.ConversationType.GROUP.getName().toLowerCase())) {
				isGroup = true;
				app.setCurrentGroupId(targetId);
				if (title == null) {// 群组名为空时重新获取
					loadUserInfo();
				}
			} else if (action.equals(Conversation.ConversationType.CUSTOMER_SERVICE.getName().toLowerCase())) {
				app.setCurrentGroupId(null);
				// 缓存当前用户信息
				String oHead = app.getUserBean().getHead();
				UserInfo user2 = new UserInfo(app.getUserBean().getDguid(), app.getUserBean().getName()
						, (oHead != null && oHead.startsWith("http://")) ? Uri.parse(oHead + "!w128") : null);
				// After caching the user's own info, a HandshakeMessage is sent to the service
				// target with null callbacks.
				RongIM.getInstance().refreshUserInfoCache(user2);
				//发送通信握手消息
				RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.CUSTOMER_SERVICE, targetId, new HandshakeMessage(), null, null, null);
			} else {
				app.setCurrentGroupId(null);
				// 缓存当前用户信息
				String oHead = app.getUserBean().getHead();
				UserInfo user2 = new UserInfo(app.getUserBean().getDguid(), app.getUserBean().getName()
						, (oHead != null && oHead.startsWith("http://")) ? Uri.parse(oHead + "!w128") : null);
				RongIM.getInstance().refreshUserInfoCache(user2);
				// 传入了对方名称时直接缓存对方信息，否则重新获取
				if (intent.getStringExtra("name") != null) {
					String head = intent.getStringExtra("head");
					UserInfo allNameUser = new UserInfo(targetId, intent.getStringExtra("name")
							, head != null && head.startsWith("http://") ? Uri.parse(head + "!w128") : null);
					RongIM.getInstance().refreshUserInfoCache(allNameUser);
				} else {
					loadUserInfo();
				}
			}
		}
	}

	/**
	 * 显示加载窗口
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.loading_dialog);
			loadingDialog.setCanceledOnTouchOutside(false);
			View view = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
			loadingDialog.setContentView(view);
		}
		loadingDialog.show();
	}

	Dialog loadingDialog;

	private void loadUserInfo() {
		// The worker thread and both handlers are made on the first call and reused; uiHandler is
		// built without a Looper, so it binds to the main thread that calls this.
		if (uiHandler == null) {
			handlerThread = new HandlerThread("user");
			handlerThread.start();
			uiHandler = new Handler(new ConversationTitleCallback(this));
			workHandler = new Handler(handlerThread.getLooper());
		}
		showLoading();
		// The loading dialog goes up before ConversationInfoLoader is posted to the worker thread.
		workHandler.post(new ConversationInfoLoader(this));
	}

	Handler uiHandler;
	Handler workHandler;
	HandlerThread handlerThread;
	ModelBeanApplication app;
	// 融云相关参数
	String targetId;
	String title;
	String action;
	boolean isGroup = false;

}
