/*
 * Binds work beans to rows: the head image and name of the publisher (the work's cid user), the
 * title, the skill type, a summary of gender requirement, people count and start time, the
 * address, the price, and the browse and model counts. Head taps go to a listener supplied by the
 * caller, which can read the publisher id from the merchant_title_content tag. The image size
 * comes from ModelBeanApplication.smallSize, and a default head bitmap for that size is built
 * once. count holds the list size and is updated by updateWorks; updateWorkStatus edits one work
 * in place and then notifies.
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

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.SkillBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.bean.WorkBean;
import com.peltalor.modelbean.util.BitmapLoader;

import java.util.List;

public class WorkAdapter extends BaseAdapter {
	List<WorkBean> works;
	int count,imageSize;
	LayoutInflater inflater;
	Activity activity;
	BitmapLoader imageLoader;
	Resources resources;
	Bitmap defaultBitmap;
	View.OnClickListener clickListener;
	public WorkAdapter(Activity activity,List<WorkBean> works,View.OnClickListener clickListener) {
		this.activity = activity;
		this.works = works;
		inflater = LayoutInflater.from(activity);
		count = this.works == null ? 0 : this.works.size();
		resources = activity.getResources();
		// smallSize is read once here, so a later change does not affect this adapter.
		imageSize = ModelBeanApplication.smallSize;
		imageLoader = BitmapLoader.getInstance();
		defaultBitmap = imageLoader.getDefaultHead(imageSize, resources);
		this.clickListener = clickListener;
	}

	@Override
	public Object getItem(int position) {
		return getWork(position);
	}

	@Override
	public int getCount() {
		return count;
	}
	
	public WorkBean getWork(int position){
		return works.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(activity.isFinishing()){
			return convertView != null ? convertView : new View(activity);
		}else{
			WorkViewHolder holder;
			if(convertView == null){
				holder = new WorkViewHolder();
				convertView = inflater.inflate(R.layout.item_myself_work, null);
				holder.head = (ImageView)convertView.findViewById(R.id.work_detail_head);
				ViewGroup.LayoutParams lp = holder.head.getLayoutParams();
				lp.width = imageSize;
				lp.height = imageSize;
				holder.title = (TextView)convertView.findViewById(R.id.work_detail_title);
				holder.type = (TextView) convertView.findViewById(R.id.work_detail_type);
				holder.name = (TextView)convertView.findViewById(R.id.work_detail_name);
				holder.message = (TextView)convertView.findViewById(R.id.work_detail_message);
				holder.address = (TextView)convertView.findViewById(R.id.work_detail_address);
				holder.price = (TextView)convertView.findViewById(R.id.work_detail_price);
				holder.other = (TextView)convertView.findViewById(R.id.work_detail_other);
				RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.work_detail_content).getLayoutParams();
				// The content block and the other line start imageSize pixels from the left, so
				// they sit beside the square head.
				contentParams.leftMargin = imageSize;
				contentParams = (RelativeLayout.LayoutParams) holder.other.getLayoutParams();
				contentParams.leftMargin = imageSize;
				
				// Without a listener the head has no click handling from this adapter.
				if(clickListener != null){
					holder.head.setOnClickListener(clickListener);
				}
				convertView.setTag(holder);
			}else{
				holder = (WorkViewHolder)convertView.getTag();
			}
			WorkBean work = getWork(position);
			UserBean user = work.getCid();
			// The publisher id is set on every bind so that the caller's listener can read it from
			// the tapped head.
			holder.head.setTag(R.id.merchant_title_content, user.getId());
			String userHead = user.getHead();
			if(userHead != null && userHead.length() > 0){
				userHead = userHead + "!w128";
				// The placeholder is shown only when this view last held a different URL, so a row
				// that stays on the same image does not flash to the default; displayImage is
				// still called every time.
				if(holder.head.getTag(BitmapLoader.tagKey) == null || (!holder.head.getTag(BitmapLoader.tagKey).equals(userHead))){
					holder.head.setImageBitmap(defaultBitmap);
				}
				holder.head.setTag(BitmapLoader.tagKey, userHead);
				imageLoader.displayImage(holder.head, userHead, defaultBitmap,imageSize);
			}else{
				holder.head.setTag(BitmapLoader.tagKey, null);
				holder.head.setImageBitmap(defaultBitmap);
			}
			holder.title.setText(work.getTitle());
			holder.name.setText(user.getName());
			SkillBean skill = ModelBeanApplication.instance.findSkill(work.getWorkType());
			// When the work type matches no skill, no type text is set.
			if(skill != null){
				holder.type.setText(String.format(activity.getString(R.string.work_publish_type), skill.label));
			}
			StringBuilder messages = new StringBuilder(); 
			String gender = work.getGender();
			// A null or empty gender shows work_filter_sex_none2, "MALE" shows the men string, and
			// any other value the women string; each part is followed by three spaces.
			if(gender != null && gender.length() > 0){
				if(gender.equals("MALE")){
					messages.append(activity.getString(R.string.work_filter_sex_men)).append("   ");
				}else{
					messages.append(activity.getString(R.string.work_filter_sex_women)).append("   ");
				}
			}else{
				messages.append(activity.getString(R.string.work_filter_sex_none2)).append("   ");
			}
			messages.append(String.format(activity.getString(R.string.work_people_number), work.getPplCount())).append("   ").append(work.getStartTime());
			holder.message.setText(messages.toString());
			holder.address.setText(work.getAddress());
			// Example: price string "200" and price long "per day" give "￥200  per day".
			holder.price.setText("￥" + work.getPriceStr() + "  " + work.getPriceLong());
			holder.other.setText(String.format(activity.getString(R.string.work_browser_number2),work.getBrowseCount(),work.getModelCount()));
			
			
		}
		
		return convertView;
	}
	class WorkViewHolder{
		ImageView head;
		TextView title,name,message,address,price,other,type;
	}
	/**
	 * Only the first work whose id matches is changed, and notify runs even when nothing matched.
	 * The list and each work id must be non-null.
	 */
	public void updateWorkStatus(String workId,String statusName){
		for(WorkBean work : works){
			if(work.getId().equals(workId)){
				work.setWorkStatus(statusName);
				break;
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * With isRefrash true the given list replaces the current one, and null empties the adapter.
	 * Otherwise a non-empty batch is appended in place, or adopted if no list is held; a null or
	 * empty batch is ignored.
	 */
	public void updateWorks(boolean isRefrash,List<WorkBean> works){
		if(isRefrash){
			this.works = works;
		}else{
			if(works != null && works.size() > 0){
				if(this.works != null){
					this.works.addAll(works);
				}else{
					this.works = works;
				}
			}
		}
		count = this.works == null ? 0 : this.works.size();
		notifyDataSetChanged();
	}
}
