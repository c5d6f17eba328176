/*
 * Shows a single photo through the IM library's PhotoFragment, passing it the "photo" and
 * "thumbnail" URIs from the intent along with a PhotoDownloadCallback. onCreate must run
 * initFragment before initPhoto, because initPhoto calls into the fragment. Nothing is loaded when
 * the "photo" extra is missing.
 */
package com.peltalor.modelbean.activity;

import android.net.Uri;
import android.os.Bundle;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseFragmentActivity;

import io.rong.imkit.tools.PhotoFragment;

public class PhotoActivity extends BaseFragmentActivity {
	Uri photoUri, thumbnailUri;
	PhotoFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		
		findViewById(R.id.photo_back).setOnClickListener(new PhotoCloseListener(this));
		initFragment();
		initPhoto();
	}

	protected void initFragment() {
		// Takes the first fragment in the support manager, so the fragment must already be
		// attached by setContentView. A different fragment in first place would fail the cast.
		fragment = (PhotoFragment) getSupportFragmentManager().getFragments().get(0);
	}
	
	protected void initPhoto() {
		Uri uri = getIntent().getParcelableExtra("photo");
		Uri thumb = getIntent().getParcelableExtra("thumbnail");
		photoUri = uri;
		
		if(photoUri != null) {
			fragment.initPhoto(uri, thumb, new PhotoDownloadCallback(this));
		}
	}
}
