/*
 * Binds a list of RatingBean entries to rating rows for an EvaluateActivity, one row per entry.
 * getView inflates item_rating only for rows that are not recycled, keeps the child views in a
 * RatingViewHolder stored as the row's tag, and fills the head image, the name, a star bitmap for
 * the user's mscore and two RatingView star bars. The bars get the bean with code 1 for the time
 * score and code 2 for the manner score. setRatingScores uses the same two codes to fill scores
 * that are still unset, and clearScores reads the holder tag back to release both bars.
 */
package com.peltalor.modelbean.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.EvaluateActivity;
import com.peltalor.modelbean.bean.RatingBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.component.RatingView;
import com.peltalor.modelbean.util.BitmapLoader;
import com.peltalor.modelbean.util.StarBitmapCache;

import java.util.List;

public class EvaluateAdapter extends BaseAdapter {
	
	EvaluateActivity activity;
	LayoutInflater inflater;
	List<RatingBean> ratings;
	BitmapLoader imageLoader;
	/**
	 * Taken once in the constructor; getCount keeps returning this value even if the list later
	 * changes size.
	 */
	int count;
	Bitmap placeholderBitmap;
	Resources resources;
	Bitmap starNormalBitmap;
	Bitmap starSelectedBitmap;
	int starSize;
	int headSize;
	
	public EvaluateAdapter( EvaluateActivity activity, List<RatingBean> ratings, Bitmap starNormalBitmap, Bitmap starSelectedBitmap, Bitmap holderBitmap, int starSize,
			int headSize ) {
		// A null list gives a count of 0, so getCount returns 0 and getRatingBean is not reached
		// for a null list.
		count = ratings == null ? 0 : ratings.size();
		this.ratings = ratings;
		this.starNormalBitmap = starNormalBitmap;
		this.starSelectedBitmap = starSelectedBitmap;
		this.headSize = headSize;
		this.starSize = starSize;
		this.activity = activity;
		this.placeholderBitmap = holderBitmap;
		inflater = LayoutInflater.from( activity );
		imageLoader = BitmapLoader.getInstance();
		resources = activity.getResources();
	}
	
	@Override
	public int getCount() {
		return count;
	}
	
	public RatingBean getRatingBean( int position ) {
		return ratings.get( position );
	}
	
	@Override
	public Object getItem( int position ) {
		return getRatingBean( position );
	}
	
	@Override
	public long getItemId( int position ) {
		// The id is just the position, so the same bean can get a different id once the list
		// changes.
		return position;
	}
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		// While the activity is finishing, nothing is bound: convertView, or a blank view, is returned.
		if ( !activity.isFinishing() ) {
			RatingViewHolder holder;
			if ( convertView == null ) {
				convertView = inflater.inflate( R.layout.item_rating, null );
				holder = new RatingViewHolder();
				holder.headView = (ImageView) convertView.findViewById( R.id.work_publisher_head );
				// The head view is forced to a headSize square, and headSize is also the size
				// passed to displayImage.
				ViewGroup.LayoutParams lp = holder.headView.getLayoutParams();
				lp.width = headSize;
				lp.height = headSize;
				holder.contentView = convertView.findViewById( R.id.work_publish_content );
				// The activity handles taps on the content area and can read the UserBean that
				// getView stores as this view's tag.
				holder.contentView.setOnClickListener( activity );
				holder.nameView = (TextView) convertView.findViewById( R.id.work_publisher_name );
				holder.ratingIcon = (ImageView) convertView.findViewById( R.id.work_publisher_rating );
				holder.timeScoreView = (RatingView) convertView.findViewById( R.id.evaluate_time_score );
				// Both rating views share one star size and the same bitmaps. They are set up
				// once per inflated row and reused when the row is recycled.
				holder.timeScoreView.setup( starSize, null, starSelectedBitmap, starNormalBitmap );
				
				holder.mannerScoreView = (RatingView) convertView.findViewById( R.id.evaluate_manner_score );
				holder.mannerScoreView.setup( starSize, null, starSelectedBitmap, starNormalBitmap );
				
				convertView.setTag( holder );
			} else {
				holder = (RatingViewHolder) convertView.getTag();
			}
			
			RatingBean rb = getRatingBean( position );
			UserBean ub = rb.getUb();
			String headUrl = ub.getHead();
			// Only a non-empty head URL gets "!w128" appended, and the result is used both as the
			// load URL and as the tag value.
			if ( headUrl != null && headUrl.length() > 0 ) {
				headUrl += "!w128";
				// The tag under BitmapLoader.tagKey holds the URL this recycled view last
				// requested. If it equals headUrl the load is skipped, so rebinding the same row
				// does not reset it to the placeholder.
				if ( holder.headView.getTag( BitmapLoader.tagKey ) == null ||
						!holder.headView.getTag( BitmapLoader.tagKey ).equals( headUrl ) ) {
					holder.headView.setImageBitmap( placeholderBitmap );
					holder.headView.setTag( BitmapLoader.tagKey, headUrl );
					imageLoader.displayImage( holder.headView, headUrl, placeholderBitmap, headSize );
				}
				
			} else {
				// Clearing the tag makes the next row with a real URL always start a fresh load
				// into this view.
				holder.headView.setTag( BitmapLoader.tagKey, null );
				holder.headView.setImageBitmap( placeholderBitmap );
			}
			
			holder.nameView.setText( ub.getName() );
			// The bitmap is picked by the user's mscore, and a shared StarBitmapCache instance
			// provides it for every row.
			Bitmap scoreBitmap = StarBitmapCache.getInstance().getStarBitmap( ub.getMscore(), resources );
			holder.ratingIcon.setImageBitmap( scoreBitmap );
			// Each bar is bound to the bean with a score code (1 for time, 2 for manner) and then
			// drawn with the matching score.
			holder.timeScoreView.bindRating( rb, 1 );
			holder.timeScoreView.drawStars( rb.getTimeScore() );
			holder.mannerScoreView.bindRating( rb, 2 );
			holder.mannerScoreView.drawStars( rb.getMannerScore() );
			
			holder.contentView.setTag( ub );
		}
		return convertView != null ? convertView : new View(activity);
	}
	
	/**
	 * target must be a row made by getView. Its tag is cast to RatingViewHolder, so a tag of any
	 * other type throws ClassCastException.
	 */
	public void clearScores( View target ) {
		if ( target.getTag() != null ) {
			RatingViewHolder rvh = (RatingViewHolder) target.getTag();
			if ( rvh != null ) {
				rvh.timeScoreView.release();
				rvh.mannerScoreView.release();
			}
		}
	}
	
	/**
	 * Only scores that are still 0 are overwritten. For example, a bean with time 4 and manner 0,
	 * given (5, 3), keeps time 4 and gets manner 3. A null list changes nothing and causes no
	 * redraw.
	 */
	public void setRatingScores( int timeScore, int mannerScore ) {
		if ( ratings != null ) {
			for ( RatingBean rating : ratings ) {
				if ( rating.getTimeScore() == 0 ) {
					rating.setRating( 1, timeScore );
				}
				
				if ( rating.getMannerScore() == 0 ) {
					rating.setRating( 2, mannerScore );
				}
			}
			notifyDataSetChanged();
		}
	}
	
	class RatingViewHolder {
		ImageView headView;
		TextView nameView;
		ImageView ratingIcon;
		RatingView timeScoreView;
		RatingView mannerScoreView;
		View contentView;
	}
}
