/*
 * Shows information rows scaled to a given width. Each row is a HashMap whose "user", "title",
 * "star" and "cover" entries fill one list item. getView keeps child views in an
 * InformationViewHolder tag and binds the title, the user's name, a star bitmap, the head image, a
 * certification badge and the cover. The adapter is also the click listener for head images: the
 * UserBean tagged on the clicked head supplies the id set as the action of an Intent for
 * ModelInfoActivity. setItems swaps the list and redraws, and releaseImage clears one row's poster
 * through the BitmapLoader.
 */
package com.peltalor.modelbean.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.e_2;
import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.AppUtils;
import com.peltalor.modelbean.util.BitmapLoader;
import com.peltalor.modelbean.util.StarBitmapCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InformationAdapter extends BaseAdapter implements View.OnClickListener {
	
	Activity activity;
	List<HashMap<String, Object>> items;
	LayoutInflater inflater;
	BitmapLoader imageLoader;
	Resources resources;
	Bitmap placeholderBitmap = null;
	int headerSize;
	int coverWidth;
	int coverHeight;
	int shadowHeight;
	boolean showDividers = true;
	
	public InformationAdapter( List<HashMap<String, Object>> items, Activity activity, int width, boolean showDividers ) {
		this.items = items;
		this.activity = activity;
		this.showDividers = showDividers;
		inflater = LayoutInflater.from( activity );
		resources = activity.getResources();
		// Sizes scale from a 320-wide design. For width 720, rate is 2.25, so coverHeight is 571
		// (from 571.5) and shadowHeight is 355 (from 355.5).
		float rate = width / 320f;
		coverHeight = (int) ( 254f * rate );
		coverWidth = width;
		shadowHeight = (int) ( 158f * rate );
		headerSize = ModelBeanApplication.mediumSize;
		imageLoader = BitmapLoader.getInstance();
		// The placeholder is a default head sized to headerSize; it is shown for users without a
		// head URL and passed to every head load.
		placeholderBitmap = imageLoader.getDefaultHead( headerSize, resources );
	}

	@Override
	public int getCount() {
		// A null list is replaced by an empty one here, so later getItemMap calls see an empty
		// list rather than null.
		if ( items == null ) {
			items = new ArrayList<HashMap<String, Object>>();
		}
		return items.size();
	}

	public HashMap<String, Object> getItemMap( int position ) {
		return items.get( position );
	}
	
	@Override
	public Object getItem(int position) {
		return getItemMap( position );
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// While the activity is finishing, nothing is bound: convertView, or a blank view, is returned.
		if ( activity.isFinishing() ) {
			return convertView != null ? convertView : new View(activity);
		}
		
		InformationViewHolder holder;
		View row;
		if( convertView == null ) {
			holder = new InformationViewHolder();
			row = inflater.inflate( R.layout.item_imformation, null );
			holder.posterView = (ImageView) row.findViewById( R.id.imformation_poster );
			holder.headerView = (ImageView) row.findViewById( R.id.imformation_header );
			ViewGroup.LayoutParams lp = holder.headerView.getLayoutParams();
			lp.width = headerSize;
			lp.height = headerSize;
			holder.headerView.setOnClickListener( this );
			holder.authView = (ImageView) row.findViewById( R.id.model_auth );
			holder.starView = (ImageView) row.findViewById( R.id.imformation_star );
			holder.titleView = (TextView) row.findViewById( R.id.imformation_title );
			holder.tipView = (TextView) row.findViewById( R.id.imformation_tip );
			lp = holder.posterView.getLayoutParams();
			lp.height = coverHeight;
			holder.posterView.setLayoutParams( lp );
			View shadow = row.findViewById( R.id.imformation_shadow );
			lp = shadow.getLayoutParams();
			lp.height = shadowHeight;
			shadow.setLayoutParams( lp );
			
			row.setTag( holder );
		} else {
			row = convertView;
			holder = (InformationViewHolder) row.getTag();
		}
		
		HashMap<String, Object> item = getItemMap( position );
		// Each map must hold a UserBean under "user", a String under "title", an Integer under
		// "star" and a non-null String under "cover"; cover.length() is called without a null
		// check.
		UserBean ub = (UserBean) item.get( "user" );
		holder.titleView.setText( (String) item.get( "title" ) );
		holder.tipView.setText( ub.getName() );
		Bitmap bonusBitmap = StarBitmapCache.getInstance().getStarBitmap( (Integer) item.get( "star" ), resources );
		holder.starView.setImageBitmap( bonusBitmap );
		// The UserBean tag is what onClick reads to open that user's page.
		holder.headerView.setTag( ub );
		String url = ub.getHead();
		if ( url != null && url.length() > 0 ) {
			url += "!w128";
			
			// If the tagged URL already matches, the load is skipped, so rebinding a row does not
			// restart the same head load.
			if ( holder.headerView.getTag( BitmapLoader.tagKey ) == null || !holder.headerView.getTag( BitmapLoader.tagKey ).equals( url ) ) {
				holder.headerView.setTag( BitmapLoader.tagKey, url );
				imageLoader.displayImage( holder.headerView, url, placeholderBitmap, headerSize );
			}
		} else {
			holder.headerView.setTag( BitmapLoader.tagKey, null );
			holder.headerView.setImageBitmap( placeholderBitmap );
			
		}
		
		// Only cert value 3 shows the badge. Both branches set visibility, so a recycled row never
		// keeps the previous row's badge state.
		if ( ub.getCert() == 3 ) {
			holder.authView.setVisibility( View.VISIBLE );
		} else {
			holder.authView.setVisibility( View.GONE );
		}
		
		String cover = (String) item.get( "cover" );
		// An empty cover clears the poster, so a recycled row does not show the previous cover. A
		// non-empty cover is rewritten by buildThumbWidthUrl for coverWidth before it goes to the
		// e_2 chain.
		if ( cover.length() > 0 ) {
			cover = AppUtils.buildThumbWidthUrl( cover, coverWidth );
			e_2.a(activity).a(cover).a().a(holder.posterView);
		} else {
			holder.posterView.setImageBitmap( null );
		}
		
		// With showDividers false, the row's first child is hidden only at position 0. Other
		// positions show it again to undo recycling, and with showDividers true its visibility is
		// never touched. The cast requires the inflated row to be a ViewGroup.
		if ( !showDividers ) {
			if ( position == 0 ) {
				((ViewGroup) row).getChildAt( 0 ).setVisibility( View.GONE );
			} else {
				((ViewGroup) row).getChildAt( 0 ).setVisibility( View.VISIBLE );
			}
		}
		
		return row;
	}
	
	@Override
	public void onClick( View v ) {
		// Views without a tag are ignored. A tagged view must carry a UserBean, whose id becomes
		// the Intent action.
		if ( v.getTag() != null ) {
			Intent intent = new Intent( activity, ModelInfoActivity.class );
			UserBean ub = (UserBean) v.getTag();
			intent.setAction( ub.getId() );
			activity.startActivity( intent );
		}
	}

	public void setItems( List<HashMap<String, Object>> items ) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * The instanceof check lets any view be passed; only rows holding an InformationViewHolder
	 * have their poster cleared.
	 */
	public void releaseImage( View target ) {
		if ( target.getTag() != null && target.getTag() instanceof InformationViewHolder ) {
			InformationViewHolder informationViewHolder = (InformationViewHolder) target.getTag();
			imageLoader.clearImage( informationViewHolder.posterView );
		}
	}
	
	class InformationViewHolder {
		ImageView posterView;
		ImageView headerView;
		ImageView authView;
		ImageView starView;
		TextView titleView;
		TextView tipView;
	}
	
}
