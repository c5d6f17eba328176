/*
 * Binds a list of message beans to list rows, each showing the message text, its creation time and
 * an icon chosen by message type through AppUtils.getMessageIconRes. A row view is inflated once,
 * and its views are found once and kept in a holder stored as the view's tag; recycled rows take
 * the holder back from that tag. The count field holds the list size, and getCount returns it.
 * updateMessages recomputes count and then notifies the list, so the list should only change
 * through that method.
 */
package com.peltalor.modelbean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.MessageBean;
import com.peltalor.modelbean.util.AppUtils;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
	ArrayList<MessageBean> messages;
	/**
	 * count is a copy of messages.size(), and getCount returns it; a list changed directly is not
	 * seen until updateMessages recomputes it.
	 */
	int count,iconSize;
	LayoutInflater inflater;
	Context context;
	public MessageAdapter(Context context,ArrayList<MessageBean> messages,int iconSize) {
		this.context = context;
		this.messages = messages;
		inflater = LayoutInflater.from(context);
		this.iconSize = iconSize;
		count = messages == null ? 0 : messages.size();
	}
	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}
	@Override
	public int getCount() {
		return count;
	}
	public MessageBean getMessage(int position){
		return messages.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder h;
		if(convertView == null){
			h = new MessageViewHolder();
			convertView = inflater.inflate(R.layout.item_myself_message,null);
			h.time = (TextView)convertView.findViewById(R.id.model_company);
			h.message = (TextView)convertView.findViewById(R.id.model_name);
			h.icon = (ImageView)convertView.findViewById(R.id.message_icon);
			// The cast requires the icon's parent in item_myself_message to be a RelativeLayout;
			// the icon is made an iconSize by iconSize square only when the row is first inflated.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)h.icon.getLayoutParams();
			lp.width = iconSize;
			lp.height = iconSize;
			convertView.setTag(h);
		}else{
			h = (MessageViewHolder)convertView.getTag();
		}
		MessageBean message = getMessage(position);
		h.message.setText(message.getMessage());
		// Every "T" in the time string becomes a space, so a value like "dateTtime" shows as "date
		// time".
		h.time.setText(message.getCreateTime().replace("T", " "));
		h.icon.setImageResource(AppUtils.getMessageIconRes(message.getMsgType()));
		return convertView;
	}
	/**
	 * With isRefresh true the given list replaces the current one, and null empties the adapter.
	 * Otherwise a non-empty batch is appended in place to the held list, which is the list the
	 * caller passed in, or is adopted if none is held; a null or empty batch changes nothing.
	 */
	public void updateMessages(boolean isRefresh,ArrayList<MessageBean> messages){
		if(isRefresh){
			this.messages = messages;
		}else{
			if(messages != null && messages.size() > 0){
				if(this.messages != null){
					this.messages.addAll(messages);
				}else{
					this.messages = messages;
				}
			}
		}
		count = this.messages == null ? 0 : this.messages.size();
		notifyDataSetChanged();
	}
	class MessageViewHolder{
		ImageView icon;
		TextView message,time;
	}
}
