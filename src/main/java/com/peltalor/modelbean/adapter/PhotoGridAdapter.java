/*
 * Backs a photo management grid. paths holds photo URLs plus a trailing null entry, which the grid
 * shows as an add button. The constructor appends that null, creating the list if needed.
 * setSelectMode(true) removes the last entry and setSelectMode(false) appends null again, and
 * count is recomputed after each change. Every created cell is kept in itemViews so mode changes
 * can show or hide markers without rebinding. Taps go to the shared PhotoClickListener2, which
 * records positions in selectedPositions; getSelectedPaths maps them back to paths.
 */
package com.peltalor.modelbean.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.b.a.e_2;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.PhotoManagerActivity;
import com.peltalor.modelbean.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
	List<String> paths;
	PhotoManagerActivity activity;
	int count;
	LayoutInflater inflater;
	ArrayList<Integer> selectedPositions;
    /**
     * Holds every cell getView has created, for the adapter's lifetime; entries are never removed.
     */
    ArrayList<View> itemViews = new ArrayList<View>();
	boolean selectMode = false;
	int imageSize = 0;
    int padding;
    View.OnClickListener clickListener = new PhotoClickListener2(this);

	public PhotoGridAdapter(List<String> paths, PhotoManagerActivity activity, int imageWidth) {
		this.paths = paths;
		if (this.paths == null)
			this.paths = new ArrayList<String>();
		// 末尾的 null 项显示为添加按钮
		this.paths.add(null);
		this.activity = activity;
		this.imageSize = imageWidth;
		this.count = this.paths.size();
		this.inflater = LayoutInflater.from(activity);
		padding = activity.getResources().getDimensionPixelOffset(R.dimen.middle_space);
	}

	@Override
	public int getCount() {
		return count;
	}
	
	public String getPath(int position) {
		return paths.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getPath(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(!activity.isFinishing()){
            PhotoGridViewHolder holder;
            View convertView2 = convertView;
            if (convertView2 == null) {
                holder = new PhotoGridViewHolder();
                convertView2 = createView(holder);
                convertView2.setTag(holder);
                itemViews.add(convertView2);
            } else {
                holder = (PhotoGridViewHolder) convertView2.getTag();
                // The bitmap is cleared before rebinding so a recycled cell does not keep the
                // previous photo, for example when the new path is empty and no image is
                // requested.
                holder.image.setImageBitmap(null);
            }
            String path = getPath(position);

            // The marker state is reapplied on every bind, because recycled cells keep their
            // selected state.
            if (selectMode) {
                if (selectedPositions.contains(position))
                    holder.selectIcon.setSelected(true);
                else
                    holder.selectIcon.setSelected(false);
            }
            if(position<3){
                convertView2.setPadding(0, padding, 0, padding);
            }else{
                convertView2.setPadding(0, 0, 0, padding);
            }

            // The null entry shows add_auth_icon and gets a null tag, which PhotoClickListener2
            // treats as the add button. Photo cells carry their position as an Integer tag.
            if (path == null) {
                holder.image.setTag(R.id.images_view, null);
                e_2.a(activity)
                        .a(Integer.valueOf(R.drawable.add_auth_icon)).a(holder.image);
            } else {
                holder.image.setTag(R.id.images_view,
                        Integer.valueOf(position));
                // Empty paths request no image; the bitmap was already cleared for recycled cells.
                if (path.length() > 0) {
                    String thumb = AppUtils.buildThumbWidthUrl(path, imageSize);
                    e_2.a(activity).a(thumb).a(holder.image);
                }
            }
            convertView= convertView2;
        }
        return convertView != null ? convertView : new View(activity);
    }


    /**
     * Child order matters: the image is child 0 and the marker child 1, and PhotoClickListener2
     * finds the marker as child 1 of the image's parent. The marker is a quarter of imageSize, and
     * its visibility follows selectMode when the cell is created.
     */
    private View createView(PhotoGridViewHolder holder) {
		ImageView image = new ImageView(activity);
		image.setOnClickListener(clickListener);
		image.setScaleType(ScaleType.CENTER_CROP);
		LayoutParams rl = new LayoutParams(imageSize, imageSize);
		image.setLayoutParams(rl);

		View selectIcon = new View(activity);
		selectIcon.setBackgroundResource(R.drawable.select_icon);
        int seletIconSize = (int)(imageSize/4f);
		rl = new LayoutParams(seletIconSize,seletIconSize);
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl.topMargin = 2;
		rl.rightMargin = 2;
		selectIcon.setLayoutParams(rl);
		selectIcon.setVisibility(selectMode ? View.VISIBLE : View.GONE);

		RelativeLayout outView = new RelativeLayout(activity);
		outView.addView(image);
		outView.addView(selectIcon);

		holder.image = image;
		holder.selectIcon = selectIcon;
		return outView;
	}

	/**
	 * Expects calls to alternate between true and false, since each call removes or appends one
	 * trailing entry. Entering select mode starts an empty selection and removes the entry at
	 * count - 1, the add slot. Leaving drops the selection, appends null, and hides and unselects
	 * markers on every cell in itemViews. With 5 photos, count goes from 6 to 5 and back. Nothing
	 * here calls notifyDataSetChanged; setPaths does so afterwards.
	 */
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		if (this.selectMode) {
			selectedPositions = new ArrayList<Integer>();
			paths.remove(count - 1);
            Iterator<View> iterator = itemViews.iterator();
            View view;
            PhotoGridViewHolder holder;
            while(iterator.hasNext()){
				view = iterator.next();
				holder = (PhotoGridViewHolder) view.getTag();
                holder.selectIcon.setVisibility(View.VISIBLE);
            }
		} else {
			if (selectedPositions != null) {
				selectedPositions.clear();
				selectedPositions = null;
			}
			paths.add(null);
			Iterator<View> iterator = itemViews.iterator();
			View view;
			PhotoGridViewHolder holder;
			while(iterator.hasNext()) {
				view = iterator.next();
				holder = (PhotoGridViewHolder) view.getTag();
                holder.selectIcon.setVisibility(View.GONE);
                holder.selectIcon.setSelected(false);
            }
		}
		count = paths.size();
	}

	class PhotoGridViewHolder {
		ImageView image;
		View selectIcon;
	}

	/**
	 * Requires select mode. The result is null rather than an empty array when nothing is
	 * selected, and entries follow the order in which cells were tapped.
	 */
	public String[] getSelectedPaths() {
        int count = selectedPositions.size();
        String[] selected = null;
        if (count != 0) {
            selected = new String[count];
            int index = 0;
            for (Integer p : selectedPositions) {
                selected[index] = paths.get(p);
                index++;
            }
        }
		return selected;
	}
	
	/**
	 * Empties both the selection and paths, leaving count at 0 with no add slot; it does not
	 * notify the grid.
	 */
	public void clearSelection(){
		if (selectedPositions!=null)
			selectedPositions.clear();
		if (paths!=null) {
			paths.clear();
			count = paths.size();
		}
	}

    /**
     * The list passed in receives the trailing null through setSelectMode(false), which also
     * recomputes count. For example, 4 paths give a count of 5. The list should therefore not
     * already end with the add slot.
     */
    public void setPaths(List<String> paths){
        this.paths =paths;
        this.count = this.paths.size();
        setSelectMode(false);
        notifyDataSetChanged();
    }
	
}
