/*
 * Shows the photo names of one folder as a grid of square images, with an optional corner marker
 * for selection. Each name is joined to the folder as folder + "/" + name. That absolute path is
 * what gets passed to e_2, tagged on the image and stored in selectedPaths. Because of this, a
 * selection survives scrolling and is re-applied on every bind. The holder is stored under the
 * R.id.images_view tag key and the path under R.id.photo_select_image, so the two do not overwrite
 * each other. setFolderPaths swaps the content, toggleSelection flips one cell, and
 * getSelectedPaths exposes the set.
 */
package com.peltalor.modelbean.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.b.a.e_2;
import com.peltalor.modelbean.R;

import java.util.HashSet;

public class FolderPhotoAdapter extends BaseAdapter{
	String[] paths;
	Activity activity;
	String folder;
	int count;
	LayoutInflater inflater;
	int padding;
	boolean showSelection = false;
	/**
	 * Created only when showSelection is true and null otherwise, so toggleSelection and
	 * getSelectedPaths require the selection mode.
	 */
	HashSet<String> selectedPaths;
	int imageSize = 0;
	public FolderPhotoAdapter(String folder,String[] paths,Activity activity,int imageSize,boolean showSelection) {
		this.paths = paths;
		this.activity = activity;
		this.imageSize = imageSize;
		this.folder = folder;
		// Snapshot of paths.length, refreshed only by setFolderPaths.
		count =this.paths==null?0:this.paths.length;
		this.inflater = LayoutInflater.from(activity);
		padding = activity.getResources().getDimensionPixelOffset(R.dimen.middle_space);
		this.showSelection = showSelection;
		if (showSelection)
			selectedPaths = new HashSet<String>();
	}

	@Override
	public int getCount() {
		return count;
	}
	
	public String getPath(int position) {
		return paths[position];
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
            FolderPhotoViewHolder holder;
            View convertView2 = convertView;
            if (convertView2 == null) {
                holder = new FolderPhotoViewHolder();
                convertView2 = createView(holder);
                // Stored under a keyed tag rather than the plain tag; releaseImage reads it back
                // with the same key.
                convertView2.setTag(R.id.images_view,holder);
            } else {
                holder = (FolderPhotoViewHolder) convertView2.getTag(R.id.images_view);
            }
            String path = getPath(position);
            String absPath = folder+"/"+path;
            // The marker is set to true or false on every bind, because a recycled cell may still
            // show the mark of a path it displayed before.
            if(showSelection) {
                if(selectedPaths.contains(absPath))
                    holder.selectIcon.setSelected(true);
                else
                    holder.selectIcon.setSelected(false);
            }
            // The first three positions also get top padding; later cells are padded only below.
            if(position<3){
                convertView2.setPadding(0, padding, 0, padding);
            }else{
                convertView2.setPadding(0, 0, 0, padding);
            }
            // An empty name clears both the path tag and the bitmap instead of loading folder +
            // "/", so a recycled cell does not keep the old photo.
            if (path.length() > 0) {

                holder.image.setTag(R.id.photo_select_image, absPath);
                e_2.a(activity)
                        .a(absPath).a(holder.image);
            } else {
                holder.image.setTag(R.id.photo_select_image, null);
                holder.image.setImageBitmap(null);
            }
            convertView=convertView2;

        }
        return convertView != null ? convertView : new View(activity);
    }

	class FolderPhotoViewHolder {
		ImageView image;
		View selectIcon;
	}
	
	/**
	 * With selection, the cell is a RelativeLayout whose child 0 is the imageSize square image and
	 * child 1 is the marker. The marker is a quarter of imageSize (200 gives 50px), placed 2px
	 * from the top-right corner, and toggleSelection relies on that child order. Without
	 * selection, the bare ImageView is the cell, so it takes AbsListView layout params.
	 */
	private View createView(FolderPhotoViewHolder holder){
		View convertView = null;
		if (showSelection) {

			RelativeLayout outView = new RelativeLayout(activity);
			convertView = outView;
			ImageView image = new ImageView(activity);
			image.setScaleType(ScaleType.CENTER_CROP);
			LayoutParams rl = new LayoutParams(imageSize,imageSize);
			image.setLayoutParams(rl);

			View selectIcon = new View(activity);
			selectIcon.setBackgroundResource(R.drawable.select_icon);
            int size = (int)(imageSize/4f);
			rl = new LayoutParams(size,size);
			rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rl.topMargin = 2;
			rl.rightMargin = 2;
			selectIcon.setLayoutParams(rl);
			outView.addView(image);
			outView.addView(selectIcon);
			holder.image = image;
			holder.selectIcon = selectIcon;
		}else{
			ImageView image = new ImageView(activity);
			convertView = image;
			image.setScaleType(ScaleType.CENTER_CROP);
			image.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
			holder.image = image;
		}
		return convertView;
	}

    public void releaseImage(View view){
        if(view.getTag(R.id.images_view)!=null){
            FolderPhotoViewHolder holder = (FolderPhotoViewHolder) view.getTag(R.id.images_view);
            if(holder !=null) {
                holder.image.setImageBitmap(null);
            }
        }
    }
	
	public void clearSelection() {
		if (selectedPaths!=null) {
			selectedPaths.clear();
		}
	}

	/**
	 * Folder and names are replaced together, and count is recomputed before notifyDataSetChanged
	 * so the grid reads the new size. Selected paths are kept, but because they are absolute they
	 * only match cells of the folder they came from.
	 */
	public void setFolderPaths(String folderPath,String[] photos){
		this.folder = folderPath;
		this.paths = photos;
		count = this.paths==null?0:this.paths.length;
		notifyDataSetChanged();
	}

	/**
	 * view must be a selection-mode cell from createView. The absolute path is rebuilt from the
	 * current folder, added or removed, and child 1 is marked to match. The result is the set size
	 * after the change: with 3 selected, tapping an unselected cell returns 4.
	 */
	public int toggleSelection(View view,int position){
        String path= this.folder + "/" + getPath(position);
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
            ((ViewGroup) view).getChildAt(1).setSelected(false);
        } else {
            selectedPaths.add(path);
            ((ViewGroup) view).getChildAt(1).setSelected(true);
        }
       return selectedPaths.size();
    }

    /**
     * Returns the adapter's own set rather than a copy, so later toggles and clearSelection are
     * visible to the caller.
     */
    public HashSet<String> getSelectedPaths(){
        return this.selectedPaths;
    }
}
