/*
 * Lists SelectItem rows of three kinds in one layout: a title row, a row of three selectable
 * cells, and a custom-entry row. Each inflated row sizes its three cells to a third of the list
 * width, separated by two-pixel lines, and wires two shared listeners through view tags. Binding
 * shows only the views of the row's kind and hides the rest, then marks each cell whose key is in
 * selectedKeys. The selection set and list are the caller's own objects, changed in place by
 * clearSelection and removeWithPrefix. release drops every reference.
 */
package com.peltalor.modelbean.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.SelectItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SelectItemAdapter extends BaseAdapter {
	
	Activity activity;
	List<SelectItem> items;
	int itemCount;
	LayoutInflater inflater;
	int spacing = 0;
	int titleHeight;
	int iconSize;
	int itemWidth;
	Resources resources;
	HashSet<String> selectedKeys;
	ArrayList<String> selectedList;
	boolean singleSelect = false;
	
	/**
	 * One instance of each listener serves every row. Each gets this adapter and reads what it
	 * needs from the clicked view's tags.
	 */
	View.OnClickListener customClickListener = new CustomTagClickListener( this );
	View.OnClickListener itemClickListener = new PickClickListener( this );
	
	public SelectItemAdapter( Activity activity, List<SelectItem> items, HashSet<String> selectedKeys, ArrayList<String> selectedList, int listWidth,
			boolean singleSelect ) {
		this.activity = activity;
		this.items = items;
		this.singleSelect = singleSelect;
		// Fixed at construction; a null list gives 0 rows.
		itemCount = items == null ? 0 : items.size();
		resources = activity.getResources();
		spacing = resources.getDimensionPixelOffset( R.dimen.lager_space );
		titleHeight = resources.getDimensionPixelOffset( R.dimen.title_content_height );
		// Two pixels are left for the divider lines before dividing by three and truncating. For
		// example, listWidth 722 gives itemWidth 240.
		itemWidth = (int) ( ( listWidth - 2 ) / 3f );
		// Two sevenths of the title height, truncated; titleHeight 70 gives 20.
		iconSize = (int) ( (float) titleHeight * 2 / 7f );
		this.selectedKeys = selectedKeys;
		// A null selectedList leaves the field null; clearSelection checks for that.
		if ( selectedList != null ) {
			this.selectedList = selectedList;
		}
		inflater = LayoutInflater.from( activity );
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	public SelectItem getSelectItem( int position ) {
		return items.get( position );
	}

	@Override
	public Object getItem(int position) {
		return getSelectItem( position );
	}

	@Override
    public long getItemId( int position ) {
	    // Every row reports id 0.
	    return 0;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if ( activity.isFinishing() ) {
			return convertView != null ? convertView : new View( activity );
		}
		
		SelectItemViewHolder holder;
		if ( convertView == null ) {
			int lastMargin = itemWidth;
			holder = new SelectItemViewHolder();
			convertView = inflater.inflate( R.layout.item_item_select, null );
			holder.item1View = (TextView) convertView.findViewById( R.id.main_item_one );
			holder.item2View = (TextView) convertView.findViewById( R.id.main_item_two );
			holder.item3View = (TextView) convertView.findViewById( R.id.main_item_four );
			holder.line1View = convertView.findViewById( R.id.item_line_one );
			holder.line2View = convertView.findViewById( R.id.item_line_two );
			holder.icon1View = convertView.findViewById( R.id.item_icon_one );
			holder.icon2View = convertView.findViewById( R.id.item_icon_two );
			holder.icon4View = convertView.findViewById( R.id.item_icon_four );
			holder.tipView = (TextView) convertView.findViewById( R.id.work_detail_tip );
			holder.titleView = (TextView) convertView.findViewById( R.id.work_detail_title );
			holder.customEdit = (EditText) convertView.findViewById( R.id.item_custom );
			holder.customConfirmView = convertView.findViewById( R.id.item_custom_comfirm );
			holder.customIcon = (ImageView) convertView.findViewById( R.id.item_custom_icon );
			
			// resize item
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.item1View.getLayoutParams();
			lp.width = itemWidth;
			// Each cell carries its tick view under R.id.item_pick. That is a separate slot from
			// the plain tag, which binding later sets to the cell's key.
			holder.item1View.setTag( R.id.item_pick, holder.icon1View );
			holder.item1View.setOnClickListener( itemClickListener );
			
			lp = (RelativeLayout.LayoutParams) holder.line1View.getLayoutParams();
			lp.width = 2;
			lp.leftMargin = lastMargin;
			lastMargin += 1;
			lp = (RelativeLayout.LayoutParams) holder.item2View.getLayoutParams();
			lp.width = itemWidth;
			lp.leftMargin = lastMargin;
			lastMargin += itemWidth;
			holder.item2View.setTag( R.id.item_pick, holder.icon2View );
			holder.item2View.setOnClickListener( itemClickListener );
			
			lp = (RelativeLayout.LayoutParams) holder.line2View.getLayoutParams();
			lp.width = 2;
			lp.leftMargin = lastMargin;
			
			lp = (RelativeLayout.LayoutParams) holder.item3View.getLayoutParams();
			lp.width = itemWidth;
			lp.leftMargin = lastMargin + 1;
			
			holder.item3View.setTag( R.id.item_pick, holder.icon4View );
			holder.item3View.setOnClickListener( itemClickListener );
			
			// The confirm view carries the EditText and a plain tag of 1. The custom icon carries
			// the EditText and the confirm view; its plain tag is set to 0 or 2 later, depending
			// on the item's status.
			holder.customConfirmView.setTag( R.id.item_custom, holder.customEdit );
			holder.customConfirmView.setTag( 1 );
			holder.customIcon.setTag( R.id.item_custom, holder.customEdit );
			holder.customIcon.setTag( R.id.item_custom_comfirm, holder.customConfirmView );
			
			holder.customConfirmView.setOnClickListener( customClickListener );
			holder.customIcon.setOnClickListener( customClickListener );
			
			convertView.setTag( holder );
		} else {
			holder = (SelectItemViewHolder) convertView.getTag();
		}
		
		SelectItem si = items.get( position );
		
		// A non-null title takes priority over the cells, and every other view is hidden so a
		// recycled row shows only the title and, if isTip, the tip.
		if ( si.getTitle() != null ) {
			holder.titleView.setVisibility( View.VISIBLE );
			if ( si.isTip() ) {
				holder.tipView.setVisibility( View.VISIBLE );
			} else {
				holder.tipView.setVisibility( View.GONE );
			}
			
			holder.customIcon.setVisibility( View.GONE );
			holder.customEdit.setVisibility( View.GONE );
			holder.customConfirmView.setVisibility( View.GONE );
			holder.item1View.setVisibility( View.GONE );
			holder.item2View.setVisibility( View.GONE );
			holder.item3View.setVisibility( View.GONE );
			holder.line1View.setVisibility( View.GONE );
			holder.line2View.setVisibility( View.GONE );
			holder.icon1View.setVisibility( View.GONE );
			holder.icon2View.setVisibility( View.GONE );
			holder.icon4View.setVisibility( View.GONE );
			
			holder.titleView.setText( si.getTitle() );
		} else if ( si.getItem1() != null ) {
			holder.titleView.setVisibility( View.GONE );
			holder.tipView.setVisibility( View.GONE );
			holder.customIcon.setVisibility( View.GONE );
			holder.customEdit.setVisibility( View.GONE );
			holder.customConfirmView.setVisibility( View.GONE );
			holder.line1View.setVisibility( View.VISIBLE );
			holder.line2View.setVisibility( View.VISIBLE );
			
			holder.item1View.setVisibility( View.VISIBLE );
			holder.item2View.setVisibility( View.VISIBLE );
			holder.item3View.setVisibility( View.VISIBLE );
			holder.item1View.setText( si.getItem1() );
			holder.item1View.setTag( si.getKey1() );
			holder.item2View.setText( si.getItem2() );
			holder.item2View.setTag( si.getKey2() );
			holder.item3View.setText( si.getItem3() );
			holder.item3View.setTag( si.getKey3() );
			
			if ( si.getKey1() != null && selectedKeys.contains( si.getKey1() ) ) {
				holder.icon1View.setVisibility( View.VISIBLE );
			} else {
				holder.icon1View.setVisibility( View.GONE );
			}
			
			if ( si.getKey2() != null && selectedKeys.contains( si.getKey2() ) ) {
				holder.icon2View.setVisibility( View.VISIBLE );
			} else {
				holder.icon2View.setVisibility( View.GONE );
			}
			
			if ( si.getKey3() != null && selectedKeys.contains( si.getKey3() ) ) {
				holder.icon4View.setVisibility( View.VISIBLE );
			} else {
				holder.icon4View.setVisibility( View.GONE );
			}
		} else {
			holder.titleView.setVisibility( View.GONE );
			holder.tipView.setVisibility( View.GONE );
			
			holder.item1View.setVisibility( View.GONE );
			holder.item2View.setVisibility( View.GONE );
			holder.item3View.setVisibility( View.GONE );
			holder.line1View.setVisibility( View.GONE );
			holder.line2View.setVisibility( View.GONE );
			holder.icon1View.setVisibility( View.GONE );
			holder.icon2View.setVisibility( View.GONE );
			holder.icon4View.setVisibility( View.GONE );
			
			// The bound SelectItem is stored on both custom controls, so a click can reach the
			// item of the row it came from.
			holder.customConfirmView.setTag( R.string.edit_still_custom_tip, si );
			holder.customIcon.setTag( R.string.edit_still_custom_tip, si );
			
			// Status 1 is editing: the confirm view is shown and the field is enabled. Status 0
			// shows the add icon with an empty, disabled field and a hint. Status 2 shows the
			// saved text, disabled, with the delete icon. Any other value leaves the custom views
			// as the recycled row left them.
			switch ( si.getCustomStatus() ) {
				case 1 :
					holder.customConfirmView.setVisibility( View.VISIBLE );
					holder.customEdit.setVisibility( View.VISIBLE );
					holder.customIcon.setVisibility( View.GONE );
					holder.customEdit.setHint( null );
					holder.customEdit.setEnabled( true );
					break;
				case 0 :
					holder.customConfirmView.setVisibility( View.GONE );
					holder.customIcon.setVisibility( View.VISIBLE );
					holder.customEdit.setVisibility( View.VISIBLE );
					holder.customIcon.setImageResource( R.drawable.custom_add_icon );
					holder.customIcon.setTag( 0 );
					holder.customEdit.setText( null );
					holder.customEdit.setEnabled( false );
					holder.customEdit.setHint( R.string.edit_still_custom_hint );
					break;
				case 2 :
					holder.customConfirmView.setVisibility( View.GONE );
					holder.customIcon.setVisibility( View.VISIBLE );
					holder.customEdit.setVisibility( View.VISIBLE );
					holder.customIcon.setImageResource( R.drawable.custom_del_icon );
					holder.customIcon.setTag( 2 );
					holder.customEdit.setText( si.getCustom() );
					holder.customEdit.setEnabled( false );
					break;
			}
		}
		
		return convertView;
	}
	
	/**
	 * Both collections are emptied in place, so the caller holding them sees them empty. The list
	 * is not redrawn.
	 */
	public void clearSelection() {
		if ( selectedKeys != null ) {
			selectedKeys.clear();
		}
		
		if ( selectedList != null ) {
			selectedList.clear();
		}
	}
	
	public HashSet<String> getSelectedKeys() {
		return selectedKeys;
	}
	
	/**
	 * Matches are collected first and removed afterwards, because removing from the set during
	 * this iteration would throw ConcurrentModificationException. Prefix "a" on {"a1","a2","b1"}
	 * leaves {"b1"}. selectedList is not touched.
	 */
	void removeWithPrefix( String prxfix ) {
		Iterator<String> ite = selectedKeys.iterator();
		List<String> keys = new ArrayList<String>();
		while ( ite.hasNext() ) {
			String key = ite.next();
			if ( key.startsWith( prxfix ) ) {
				keys.add( key );
			}
		}
		
		for ( String key : keys ) {
			selectedKeys.remove( key );
		}
	}
	
	/**
	 * Frees the rows and drops the selection references. The adapter must not be bound again.
	 */
	public void release() {
		// The item list is cleared in place, so the caller's list is emptied too.
		if ( items != null ) {
			items.clear();
			items = null;
		}
		selectedKeys = null;
		selectedList = null;
		inflater = null;
	}
	
	class SelectItemViewHolder {
		TextView titleView;
		TextView item1View;
		TextView item2View;
		TextView item3View;
		TextView tipView;
		EditText customEdit;
		ImageView customIcon;
		View line1View;
		View line2View;
		View icon1View;
		View icon2View;
		View icon4View;
		View customConfirmView;
	}
	
}
