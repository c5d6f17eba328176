/*
 * Shows a list of FileBean entries as grid cells built in code, each a square image with a
 * single-line caption laid over its bottom edge. getView reuses cells through a FileViewHolder
 * stored as the view's plain tag. It fills in the bean's name and first image, and tags the image
 * with the bean so the click listener passed to the constructor can tell which file was tapped.
 * releaseImage reads the same tag to clear a cell's bitmap.
 */
package com.peltalor.modelbean.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.e_2;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.FileBean;

import java.util.List;

/**
 * 文件列表适配器
 */
public class FileListAdapter extends BaseAdapter{
	List<FileBean> files;
    Activity activity;
	int imageSize = 0;
	/**
	 * Size of the list, taken once in the constructor; nothing in this class updates it, so later
	 * changes to the list do not change getCount.
	 */
	int count = 0;
	View.OnClickListener clickListener;
	/**
	 * Resolved from R.dimen.middle_space and used as the vertical gap between cells.
	 */
	int padding = 0;
	public FileListAdapter(Activity activity,List<FileBean> files,int imageSize,View.OnClickListener onClickListener){
		this.files = files;
		this.count = files==null?0:files.size();
		this.imageSize = imageSize;
		this.clickListener = onClickListener;
        this.activity = activity;
		padding = activity.getResources().getDimensionPixelOffset(R.dimen.middle_space);
	}
	@Override
	public int getCount() {
		return count;
	}

	public FileBean getFile(int position) {
		return files.get(position);
	}

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }

    @Override
	public long getItemId(int position) {
		return 0;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // While the activity is finishing, nothing is built or bound; the incoming convertView is
        // returned, or a blank View when it is null, so the caller always gets a non-null view.
        if(!activity.isFinishing()){
            FileViewHolder holder;
            View convertView2 = convertView;
            if (convertView2==null){
                holder = new FileViewHolder();
                convertView2 = createView(holder);
                convertView2.setTag(holder);
            }else{
                holder = (FileViewHolder) convertView2.getTag();
            }
            // Positions 0 and 1 also get top padding, so the leading cells get a gap above them;
            // every later cell is padded only at the bottom.
            if(position<2){
                convertView2.setPadding(0, padding, 0, padding);
            }else{
                convertView2.setPadding(0, 0, 0, padding);
            }
            FileBean fb = getFile(position);
            holder.name.setText(fb.getName());

            // The bean is set again on every bind, because a recycled image still carries the
            // previous file's bean.
            holder.image.setTag(R.id.images_view,fb);

            e_2.a(activity)
                    .a(fb.getFirstimage()).a(holder.image);
            convertView=convertView2;
        }
        return convertView != null ? convertView : new View(activity);
    }

	class FileViewHolder{
		ImageView image;
		TextView name;
	} 
	
	/**
	 * The cell is a RelativeLayout holding an imageSize square image with id images_view and a
	 * caption of the same width, imageSize/4.3 tall, aligned to the image's bottom so it overlaps
	 * it. For example, imageSize 340 gives a 79px caption bar with 20px side padding (340/17).
	 */
	private View createView(FileViewHolder holder){
		RelativeLayout rl = new RelativeLayout(activity);
		ImageView img = new ImageView(activity);
        holder.image = img;
		img.setScaleType(ScaleType.CENTER_CROP);
		img.setId(R.id.images_view);
		img.setOnClickListener(clickListener);
		RelativeLayout.LayoutParams rliv = new RelativeLayout.LayoutParams(imageSize,imageSize);
		img.setLayoutParams(rliv);
		TextView tv = new TextView(activity);
        holder.name = tv;
		tv.setTextSize(12);
		// -1 is the ARGB int 0xFFFFFFFF, white text.
		tv.setTextColor(-1);
		tv.setSingleLine();
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setEllipsize(TextUtils.TruncateAt.END);
        int space = (int) (imageSize / 17f);
		tv.setPadding(space, 0, space, 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize,(int) (imageSize/4.3f));
		// ALIGN_BOTTOM refers to the id set on the image in createView, so the caption follows the
		// image's bottom edge.
		params.addRule(RelativeLayout.ALIGN_BOTTOM,img.getId());
		tv.setLayoutParams(params);
		rl.addView(img);
		rl.addView(tv);
		return rl;
	}

    /**
     * Expects a view returned by getView, whose plain tag is a FileViewHolder; views without a tag
     * are ignored.
     */
    public void releaseImage(View view){
        if(view.getTag()!=null){
            FileViewHolder holder = (FileViewHolder) view.getTag();
            if(holder !=null) {
                holder.image.setImageBitmap(null);
            }
        }
    }

}
