/*
 * Fills a two-column grid, one SparseArray row at a time. For each user it sets the name and
 * image, and either a star bitmap with a level image or a rank number. showStars is fixed at
 * construction and decides, once per inflated row, whether the star and level views or the rank
 * views are looked up and made visible; the holder fields of the other set stay null. Each image
 * view carries two tags. One is its column key, set once when the row is inflated. The other is
 * the row position, rewritten on every bind. onClick combines them to find the tapped user and
 * open ModelInfoActivity.
 */
package com.peltalor.modelbean.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.e_2;
import com.b.a.d.b.b_2;
import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.AppUtils;
import com.peltalor.modelbean.util.StarBitmapCache;

import java.util.ArrayList;

/**
 * Two models per row; each row's SparseArray holds them under keys 1 and 2.
 */
public class ModelGridAdapter extends BaseAdapter implements View.OnClickListener {
	LayoutInflater inflater;
	ArrayList<SparseArray<UserBean>> items;
	int count,imageSize,itemHeight;
	Activity activity;
	boolean showStars = false;
	Resources resources;
	/**
	 * -1 means a tap calls startActivity; only values above 0 make onClick use
	 * startActivityForResult.
	 */
	int requestCode = -1;
	ModelBeanApplication app;
	public ModelGridAdapter(Activity context,ArrayList<SparseArray<UserBean>> items,int imageSize,
			boolean showStars,ModelBeanApplication app) {
		this.items = items;
		this.activity = context;
		this.showStars = showStars;
		resources = context.getResources();
		inflater = LayoutInflater.from(context);
		this.imageSize = imageSize;
		// Images keep a 150:188 width-to-height ratio: imageSize 300 gives 300 * 188 / 150.0 =
		// 376. The float division avoids integer truncation before the cast.
		itemHeight = (int)(imageSize * 188 / 150.0f);
		count = items == null ? 0 : items.size();
		this.app = app;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public int getCount() {
		return count;
	}
	public SparseArray<UserBean> getItemAt(int position){
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// While the activity is finishing, rows are not bound. On first creation a blank view is
		// returned.
		if(activity.isFinishing()){
			return convertView != null ? convertView : new View(activity);
		}else{
			ModelViewHolder holder;
			if(convertView == null){
				holder = new ModelViewHolder();
				convertView = inflater.inflate(R.layout.item_main_model,null);
				holder.name1 = (TextView)convertView.findViewById(R.id.model_name_1);
				
				holder.image1 = (ImageView)convertView.findViewById(R.id.model_image_1);
				holder.image1.setOnClickListener(this);
				// The column tag equals the SparseArray key of that column, 1 here and 2 for
				// image2, so onClick can pick the right user.
				holder.image1.setTag(R.id.model_picture, 1);
				ViewGroup.LayoutParams lp = holder.image1.getLayoutParams();
				lp.width = imageSize;
				lp.height = itemHeight;
				holder.name1.getLayoutParams().width = imageSize;
				
				holder.name2 = (TextView)convertView.findViewById(R.id.model_name_2);
				holder.image2 = (ImageView)convertView.findViewById(R.id.model_image_2);
				holder.image2.setOnClickListener(this);
				holder.image2.setTag(R.id.model_picture, 2);
				lp = holder.image2.getLayoutParams();
				lp.width = imageSize;
				lp.height = itemHeight;
				holder.name2.getLayoutParams().width = imageSize;
				
				
				
				holder.msg1 = convertView.findViewById(R.id.model_msg_1);
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)holder.msg1.getLayoutParams();
				rlp.width = imageSize;
				
				holder.msg2 = convertView.findViewById(R.id.model_msg_2);
				rlp = (RelativeLayout.LayoutParams)holder.msg2.getLayoutParams();
				rlp.width = imageSize;
				
				// Only the views of the chosen mode are found, so any binding code must check the
				// same showStars flag before it touches star, level or rank fields.
				if(showStars){
					holder.star1 = (ImageView)convertView.findViewById(R.id.model_star_1);
					holder.star1.setVisibility(View.VISIBLE);
					// star2 is looked up inside msg2, so hiding msg2 for a missing second user
					// also hides this star.
					holder.star2 = (ImageView)holder.msg2.findViewById(R.id.model_star_2);
					holder.star2.setVisibility(View.VISIBLE);
					holder.level1 = (ImageView)convertView.findViewById(R.id.model_level_1);
					rlp = (RelativeLayout.LayoutParams)holder.level1.getLayoutParams();
					rlp.height = StarBitmapCache.getInstance().getStarSize();
					holder.level1.setVisibility(View.VISIBLE);
					
					holder.level2 = (ImageView)convertView.findViewById(R.id.model_level_2);
					rlp = (RelativeLayout.LayoutParams)holder.level2.getLayoutParams();
					rlp.height = StarBitmapCache.getInstance().getStarSize();
					holder.level2.setVisibility(View.VISIBLE);
				}else{
					holder.rank1 = (TextView)convertView.findViewById(R.id.model_rank_1);
					holder.rank1.setVisibility(View.VISIBLE);
					holder.rank2 = (TextView)convertView.findViewById(R.id.model_rank_2);
					holder.rank2.setVisibility(View.VISIBLE);
					
					holder.rankTip1 = (TextView)convertView.findViewById(R.id.model_rank_tip_1);
					holder.rankTip1.setVisibility(View.VISIBLE);
					holder.rankTip2 = (TextView)convertView.findViewById(R.id.model_rank_tip_2);
					holder.rankTip2.setVisibility(View.VISIBLE);
				}
				
				convertView.setTag(holder);
			}else{
				holder = (ModelViewHolder)convertView.getTag();
			}
			SparseArray<UserBean> models = getItemAt(position);
			// Each row must hold a user under key 1; only key 2 may be absent.
			UserBean user = models.get(1);
			holder.name1.setText(user.getName());
			
			// The position is set again on every bind because a recycled row view can move to
			// another position.
			holder.image1.setTag(R.id.images_view, position);
			String imagePath = user.getBg();
			// A null or empty bg path shows default_head; otherwise it is turned into a thumbnail
			// URL for imageSize.
			if(imagePath != null && imagePath.length() > 0){
				imagePath = AppUtils.buildThumbWidthUrl(imagePath,imageSize);
				e_2.a(activity).a(imagePath).a().a(b_2.ALL).a(holder.image1);
			}else{
				holder.image1.setImageResource(R.drawable.default_head);
			}
			
			if(showStars){
				int mscore = user.getMscore();
				holder.star1.setImageBitmap(StarBitmapCache.getInstance().getStarBitmap(
						mscore, resources));
				holder.level1.setImageResource(user.getLevel());
			}else{
				// Ranks count across the grid: row 3 gives 3 * 2 + 0 + 1 = 7 on the left and 3 * 2
				// + 1 + 1 = 8 on the right.
				holder.rank1.setText(String.valueOf((position * 2 + 0)  + 1));
			}
			user = models.get(2);
			// Key 2 is absent in a row with only one user, so the right column is hidden; it is
			// shown again when a recycled view binds a full row.
			if(user == null){
				holder.image2.setVisibility(View.GONE);
				holder.name2.setVisibility(View.GONE);
				holder.msg2.setVisibility(View.GONE);
			}else{
				holder.image2.setVisibility(View.VISIBLE);
				holder.name2.setVisibility(View.VISIBLE);
				holder.name2.setText(user.getName());
				holder.image2.setTag(R.id.images_view, position);
				if(showStars){
					holder.msg2.setVisibility(View.VISIBLE);
					int mscore = user.getMscore();
					holder.star2.setImageBitmap(StarBitmapCache.getInstance().getStarBitmap(
							mscore, resources));
					holder.level2.setImageResource(user.getLevel());
				}else{
					holder.rank2.setText(String.valueOf((position * 2 + 1) + 1));
				}
				
				String userHead = user.getBg();
				if(userHead != null && userHead.length() > 0){
					userHead = AppUtils.buildThumbWidthUrl(userHead,imageSize);
					e_2.a(activity).a(userHead).a().a(b_2.ALL).a(holder.image2);
				}else{
					holder.image2.setImageResource(R.drawable.default_head);
				}
				
			}
			
		}
		return convertView;
	}
	
	class ModelViewHolder{
		ImageView image1,image2,star1,star2,level1,level2;
		TextView name1,name2,rankTip1,rankTip2,rank1,rank2;
		View msg1,msg2;
	}
	public void setRequestCode(int requestCode){
		this.requestCode = requestCode;
	}
	public void recycleImages(View convertView){
		// Views whose tag is not this adapter's holder are left alone.
		if(convertView.getTag() != null && convertView.getTag() instanceof ModelViewHolder){
			ModelViewHolder holder = (ModelViewHolder)convertView.getTag();
			holder.image1.setImageBitmap(null);
			holder.image2.setImageBitmap(null);
		}
	}
	@Override
	public void onClick(View v) {
		// The row position from the last bind and the fixed column key together select the user in
		// the current items.
		int listPosition = (Integer)v.getTag(R.id.images_view);
		int rowPosition =(Integer) v.getTag(R.id.model_picture);
		UserBean user = getItemAt(listPosition).get(rowPosition);
		// A tap on a column with no user does nothing.
		if(user != null){
			Intent intent = new Intent(activity,ModelInfoActivity.class);
			// The user id is passed as the intent action.
			intent.setAction(user.getId());
			if(requestCode > 0){
				activity.startActivityForResult(intent, requestCode);
			}else{
				activity.startActivity(intent);
			}
		}
	}
	/**
	 * Replaces the rows and recomputes count; null gives an empty grid.
	 */
	public void setItems(ArrayList<SparseArray<UserBean>> items){
		this.items = items;
		count = items == null ? 0 : items.size();
		notifyDataSetChanged();
	}

}
