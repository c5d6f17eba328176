/*
 * Shows photo URLs as cells with a fixed width and full height, adding a spacing margin before
 * every cell except the first. Every holder created is remembered in a set so that recycleAll can
 * clear all their bitmaps. All cells share one PhotoClickListener, which reads this adapter's
 * activity and photos fields and the position tag on the tapped view. count holds the array length
 * and is refreshed by setImageUrls.
 */
package com.peltalor.modelbean.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.b.a.e_2;
import com.b.a.d.b.b_2;
import com.peltalor.modelbean.R;

import java.util.HashSet;

public class PhotoStripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	Activity activity;
	String[] photos;
	int count,spacing,itemWidth;
	/**
	 * One listener serves all cells; the tapped view's tag tells it which photo was tapped.
	 */
	View.OnClickListener clickListener = new PhotoClickListener(this);
	/**
	 * Grows with each holder created and is only read by recycleAll.
	 */
	HashSet<PhotoViewHolder> holders;
	public PhotoStripAdapter(Activity activity,String[] photos,int itemWidth) {
		this.itemWidth = itemWidth;
		this.activity = activity;
		this.photos  = photos;
		if(this.photos != null){
			count = this.photos.length;
		}else{
			count = 0;
		}
		spacing = activity.getResources().getDimensionPixelOffset(R.dimen.lager_space);
		holders = new HashSet<PhotoViewHolder>();
	}
	@Override
	public int getItemCount() {
		return count;
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		PhotoViewHolder h = (PhotoViewHolder) holder;
		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) h.itemView.getLayoutParams();
		// The margin is set again on every bind because a recycled view can move between the first
		// position and any other.
		if(position != 0){
			lp.leftMargin = spacing;
		}else{
			lp.leftMargin = 0;
		}
		String url = photos[position];
		// PhotoClickListener reads this tag as the page to open.
		h.photo.setTag(R.id.images_view, position);
		if(url != null && url.length() > 0){
			e_2.a(activity).a(url).a(b_2.ALL).a(h.photo);
		}
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RelativeLayout rl = new RelativeLayout(activity);
		rl.setBackgroundResource(R.color.default_image_bg);
		ImageView iv = new ImageView(activity);
		// The cell and its image both get itemWidth by MATCH_PARENT, and CENTER_CROP fills that
		// box.
		rl.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		iv.setOnClickListener(clickListener);
		rl.addView(iv);
		PhotoItemHolder photoHolder = new PhotoItemHolder(this, rl, iv);
		holders.add(photoHolder);
		return photoHolder;
	}
	public void recycleAll(){
		for(PhotoViewHolder h : holders){
			recycleHolder(h);
		}
	}
	/**
	 * A null array gives zero items.
	 */
	public void setImageUrls(String[] photoUrls){
		this.photos = photoUrls;
		this.photos = photoUrls;
		if(this.photos != null){
			count = this.photos.length;
		}else{
			count = 0;
		}
		notifyDataSetChanged();
	}
	class PhotoViewHolder extends RecyclerView.ViewHolder{
		ImageView photo;
		public PhotoViewHolder(View itemView,ImageView photo) {
			super(itemView);
			this.photo = photo;
		}
		
		
		
	}
	public void recycleHolder(RecyclerView.ViewHolder holder){
		if(holder != null){
			// The holder must be a PhotoViewHolder; null is ignored.
			PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
			viewHolder.photo.setImageBitmap(null);
		}
	}
}
