/*
 * Handles the result of a chat connection started by the profile fragment. On success it marks
 * conversations as updated and opens the conversation list; on error it shows a short toast
 * through the fragment's activity.
 */
package com.peltalor.modelbean.main;

import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ConversationListActivity;

import io.rong.imlib.RongIMClient;

class ConversationConnectCallback extends RongIMClient.ConnectCallback{
	final MyselfFragment fragment;
	ConversationConnectCallback(MyselfFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(String result){
		onConnected(result);
	}

	@Override
	public void onTokenIncorrect(){
	}

	@Override
	public void onError(RongIMClient.ErrorCode errorCode){
		Toast.makeText(fragment.getActivity(), fragment.getString(R.string.connect_rong_error), Toast.LENGTH_SHORT).show();
	}

	public void onConnected(String result){
		// With this flag set, the fragment's later conversation taps open the list directly
		// instead of connecting again.
		ModelBeanApplication.instance.setConversationUpdate(true);		
		fragment.startActivity(new Intent(fragment.getActivity(), ConversationListActivity.class));
	}
}
