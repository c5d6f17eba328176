/*
 * Handles clicks on vote images for an AdverAdapter. It reads the cover, UserBean and count
 * TextView stored as tags on the clicked view, takes the view's current drawable, and passes all
 * four to the activity's showVoteDialog.
 */
package com.peltalor.modelbean.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.UserBean;

class VoteClickListener implements View.OnClickListener {
	final AdverAdapter holder;
	
	VoteClickListener( AdverAdapter holder ) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		String cover = (String) v.getTag( R.id.vote_cover_1 );
		UserBean ub = (UserBean) v.getTag( R.id.vote_name_1 );
		
		// The clicked view must be an ImageView, or this cast throws ClassCastException.
		ImageView imageView = (ImageView) v;
		Drawable bonusDrawable = imageView.getDrawable();
		
		TextView tv = (TextView) v.getTag( R.id.vote_count_1 );
		holder.activity.showVoteDialog( cover, ub, bonusDrawable, tv );
	}
	
}
