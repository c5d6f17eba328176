/*
 * Binds a list of users to rows that show a head image, a certification badge, the name, a level
 * image, a star rating bitmap and a gender icon. Head images load through the BitmapLoader
 * singleton. A default head bitmap, built once at imageSize, is used as the placeholder and for
 * users with no head. The URL last requested for an image view is kept as a tag on that view, so a
 * recycled row already showing that URL is not loaded again. count holds the list size and is
 * refreshed by updateUsers.
 */
package com.peltalor.modelbean.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.BitmapLoader;
import com.peltalor.modelbean.util.StarBitmapCache;

import java.util.ArrayList;

public class MyModelAdapter extends BaseAdapter {
	ArrayList<UserBean> users;
	LayoutInflater inflater;
	int count,imageSize;
	Activity activity;
	BitmapLoader imageLoader;
	Bitmap defaultBitmap;
	Resources resources;
	StarBitmapCache starHelper;
	public MyModelAdapter(Activity activity,ArrayList<UserBean> users,int imageSize) {
		this.activity = activity;
		this.users = users;
		inflater = LayoutInflater.from(activity);
		this.imageSize = imageSize;
		this.resources = activity.getResources();
		count = this.users == null ? 0 : this.users.size();
		imageLoader = BitmapLoader.getInstance();
		// Built once and shared by every row, both as the loading placeholder and as the image for
		// users without a head.
		defaultBitmap = imageLoader.getDefaultHead(imageSize, resources);
		starHelper = StarBitmapCache.getInstance();
	}

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	@Override
	public int getCount() {
		return count;
	}
	public UserBean getUser(int position){
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// While the activity is finishing, rows are not bound; a blank view is returned when there
		// is nothing to reuse.
		if(activity.isFinishing()){
			return convertView != null ? convertView : new View(activity);
		}else{
			MyModelViewHolder holder;
			if(convertView == null){
				holder = new MyModelViewHolder();
				convertView = inflater.inflate(R.layout.item_myself_model,null);
				holder.head = (ImageView)convertView.findViewById(R.id.model_head);
				holder.auth = convertView.findViewById(R.id.model_auth);
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)holder.head.getLayoutParams();
				p.width = imageSize;
				p.height = imageSize;
				holder.name = (TextView)convertView.findViewById(R.id.model_info_name);
				holder.level = (ImageView)convertView.findViewById(R.id.model_info_level);
				holder.level.getLayoutParams().height = starHelper.getStarSize();
				holder.star = (ImageView)convertView.findViewById(R.id.model_info_star);
				holder.star.getLayoutParams().height = starHelper.getStarSize();
				holder.gender = (ImageView)convertView.findViewById(R.id.model_info_gender);
				
				convertView.setTag(holder);
			}else{
				holder = (MyModelViewHolder)convertView.getTag();
			}
			UserBean user = getUser(position);
			String userHead = user.getHead();
			if(userHead != null && userHead.length() > 0){
				// The tag stores the URL with the "!w128" suffix, so later comparisons are made on
				// this full string.
				userHead = userHead + "!w128";
				// only reload when the view is not already showing this url
				if(holder.head.getTag(BitmapLoader.tagKey) == null || (!holder.head.getTag(BitmapLoader.tagKey).equals(userHead))){
					holder.head.setTag(BitmapLoader.tagKey,userHead);
					imageLoader.displayImage(holder.head, userHead, defaultBitmap,imageSize);	
				}	
			}else{
				holder.head.setImageBitmap(defaultBitmap);
				// Clearing the tag makes a later row with a real URL always start a load on this
				// view.
				holder.head.setTag(BitmapLoader.tagKey, null);
			}
			int authType = user.getCert();
			// Only cert value 3 shows the badge. Any other value hides it, which matters when a
			// recycled row showed it before.
			if(authType == 3){
				holder.auth.setVisibility(View.VISIBLE);
			}else{
				holder.auth.setVisibility(View.GONE);
			}
			
			holder.name.setText(user.getName());
			// The level value is used directly as a drawable resource id.
			holder.level.setImageResource(user.getLevel());
			holder.star.setImageBitmap(starHelper.getStarBitmap(user.getMscore(), resources));
			String gender = user.getGender();
			if(gender != null){
				// Any non-null gender other than "MALE" gets the female icon; null clears the
				// icon.
				if(gender.equals("MALE")){
					holder.gender.setImageResource(R.drawable.model_male_icon);
				}else{
					holder.gender.setImageResource(R.drawable.model_female_icon);
				}
			}else{
				holder.gender.setImageBitmap(null);
			}
		}
		return convertView;
	}
	class MyModelViewHolder{
		ImageView head,star,level,gender;
		TextView name;
		View auth;
	}
	/**
	 * With isRefrash true the given list replaces the current one, and null empties the adapter.
	 * Otherwise a non-empty batch is appended in place, or adopted if no list is held; a null or
	 * empty batch is ignored.
	 */
	public void updateUsers(boolean isRefrash,ArrayList<UserBean> users){
		if(isRefrash){
			this.users = users;
			
		}else{
			if(users != null && users.size() > 0){
				if(this.users != null){
					this.users.addAll(users);
				}else{
					this.users = users;
				}
			}
		}
		count = this.users == null ? 0 : this.users.size();
		notifyDataSetChanged();
	}

}
