/*
 * Lists NewBean items as rows built in code. Each row has a square cover on the left; to its right
 * sit the title, a type badge, a clock icon and the creation time; a one-pixel divider runs below.
 * The cover size, width / 4, is computed once and used both for the image view and as the width
 * passed to AppUtils.buildThumbWidthUrl. Rows are reused through a NewsViewHolder stored as the
 * plain tag. setBeans replaces the data and count together, and releaseImage clears a row's
 * bitmap.
 */
package com.peltalor.modelbean.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.e_2;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.NewBean;
import com.peltalor.modelbean.util.AppUtils;

import java.util.List;

/**
 * 适配器，用于加载newbean对象数据
 */
public class NewsAdapter extends BaseAdapter {
	List<NewBean> beans;
	LayoutInflater inflater;
	int itemSize = 0;
	int count = 0;
    Activity activity;
    Resources resources;
	public NewsAdapter(List<NewBean> beans, Activity activity, int width) {
        this.activity =activity;
		this.beans = beans;
		if (beans == null)
			count = 0;
		else
			count = beans.size();
		inflater = LayoutInflater.from(activity);
		// For example, a width of 1080 gives 270px covers.
		itemSize = width / 4;
        resources = activity.getResources();
	}


	@Override
	public int getCount() {
		return count;
	}

	public NewBean getBean(int position) {
		return beans.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // While the activity is finishing no row is built or bound, and convertView is returned as
        // passed in, or a blank view when it is null.
        if(!activity.isFinishing()){
            NewsViewHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new NewsViewHolder();
                view = createView(holder);
                view.setTag(holder);
            } else {
                holder = (NewsViewHolder) view.getTag();
            }
            NewBean bean = getBean(position);
            holder.title.setText(bean.getTitle());
            String type = bean.getType();
            // getType must not return null. Only REGISTER, NEWS and VOTE map to string resources;
            // any other value leaves the badge text as it was from the row's last bind.
            if (type.equals("REGISTER"))
                holder.type.setText(R.string.type_REGISTER);
            else if (type.equals("NEWS"))
                holder.type.setText(R.string.type_NEWS);
            else if (type.equals("VOTE"))
                holder.type.setText(R.string.type_VOTE);
            String cover = bean.getCover();
            // getCover must not return null; an empty cover clears the image so a recycled row
            // does not keep the previous picture.
            if (cover.length() > 0) {
                /**
                 * 最新的封面的大小是固定的，直接调用buildthumbwidthurl方法
                 */
                String thumb = AppUtils.buildThumbWidthUrl(cover, itemSize);
                e_2.a(activity).a(thumb).a(holder.image);
            } else {
                holder.image.setImageBitmap(null);
            }

            String dateTime = bean.getCreateTime();
            // A null time leaves the text unchanged; otherwise the "T" between the date and time
            // parts is turned into a space.
            if (dateTime != null)
                holder.time.setText(dateTime.replace("T", " "));

            // Child 2 of the row is the divider, the third view added in createView. It is hidden
            // only on the last row and made visible again elsewhere, because rows are recycled.
            if (position == count - 1)
                ((ViewGroup) view).getChildAt(2).setVisibility(View.INVISIBLE);
            else
                ((ViewGroup) view).getChildAt(2).setVisibility(View.VISIBLE);
            convertView = view;
        }
            return convertView != null ? convertView : new View(activity);
	}

	class NewsViewHolder {
		ImageView image;
		TextView title;
		TextView type;
		TextView time;
	}

	private View createView(NewsViewHolder holder) {
		// lager_space pads the row on the left, top and right; the image's bottomMargin supplies
		// the bottom gap above the divider.
		int padding = resources
				.getDimensionPixelOffset(R.dimen.lager_space);

		RelativeLayout.LayoutParams rl;
		RelativeLayout outview = new RelativeLayout(activity);
		outview.setPadding(padding, padding, padding, 0);

		ImageView image = new ImageView(activity);
        holder.image = image;
		rl = new RelativeLayout.LayoutParams(itemSize, itemSize);
		image.setId(R.id.adver_photo);
		rl.bottomMargin = padding;
		image.setLayoutParams(rl);
		image.setScaleType(ScaleType.CENTER_CROP);
		outview.addView(image);

		RelativeLayout pliceLayout = new RelativeLayout(activity);
		// -1 is MATCH_PARENT here; the -2 used for the badge and the time is WRAP_CONTENT.
		rl = new RelativeLayout.LayoutParams(-1, -1);
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		// The text block is placed right of the view with id adver_photo, so the image id must be
		// set before the layout pass.
		rl.addRule(RelativeLayout.RIGHT_OF, R.id.adver_photo);
		rl.leftMargin = padding;
		pliceLayout.setLayoutParams(rl);
		
		TextView title = new TextView(activity);
        holder.title = title;
		title.setTextColor(resources.getColor(R.color.detail_title));
		title.setTextSize(16);
		title.setMaxLines(2);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setId(R.id.adver_title);
		pliceLayout.addView(title);
		
		RelativeLayout typelayout = new RelativeLayout(activity);
		rl = new RelativeLayout.LayoutParams(-1,-1);
		rl.addRule(RelativeLayout.BELOW,R.id.adver_title);
		// The badge row sits below adver_title with half the padding above it.
		rl.topMargin = padding / 2;
		typelayout.setLayoutParams(rl);
		
		TextView type = new TextView(activity);
        holder.type = type;
		type.setBackgroundResource(R.drawable.corner_button);
		type.setTextColor(-1);
		type.setTextSize(12);
		type.setPadding(10, 4, 10, 4);
		type.setGravity(Gravity.CENTER);
		rl = new RelativeLayout.LayoutParams(-2, -2);
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		type.setLayoutParams(rl);
		type.setId(R.id.work_publish_type);
		typelayout.addView(type);
		
		ImageView icon = new ImageView(activity);
		// The clock icon is 1.5 × padding square, and the time sits 0.6 × padding to its right;
		// padding 20 gives a 30px icon and a 12px gap.
		rl = new RelativeLayout.LayoutParams((int)(padding*1.5f),(int)(padding*1.5f));
		rl.addRule(RelativeLayout.RIGHT_OF, R.id.work_publish_type);
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.leftMargin = padding;
		icon.setImageResource(R.drawable.detail_time_icon);
		icon.setLayoutParams(rl);
		icon.setId(R.id.message_icon);
		typelayout.addView(icon);
		
		TextView time = new TextView(activity);
        holder.time = time;
		rl = new RelativeLayout.LayoutParams(-2, -2);
		rl.addRule(RelativeLayout.RIGHT_OF, R.id.message_icon);
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.leftMargin = (int)(padding*0.6f);
		time.setTextSize(12);
		time.setLayoutParams(rl);
		time.setTextColor(resources.getColor(R.color.detail_gray_text));
		typelayout.addView(time);
		
		pliceLayout.addView(typelayout);
		
		outview.addView(pliceLayout);
		

		View line = new View(activity);
		// The divider is full width and 1px tall, placed below the cover image.
		rl = new RelativeLayout.LayoutParams(-1, 1);
		line.setBackgroundResource(R.color.division_line_color);
		rl.addRule(RelativeLayout.BELOW, R.id.adver_photo);
		line.setLayoutParams(rl);
		outview.addView(line);

		return outview;
	}

	/**
	 * A null list counts as empty; count is set before notifyDataSetChanged so the list reads the
	 * new size.
	 */
	public void setBeans(List<NewBean> beans) {
		this.beans = beans;
		if (this.beans == null)
			count = 0;
		else
			count = this.beans.size();
		notifyDataSetChanged();
	}

    public void releaseImage(View view){
        // The instanceof check lets any view be passed; views not built by this adapter are
        // ignored.
        if(view.getTag()!=null&&view.getTag() instanceof NewsViewHolder) {
            NewsViewHolder holder = (NewsViewHolder) view.getTag();
            holder.image.setImageBitmap(null);
        }
    }

}
