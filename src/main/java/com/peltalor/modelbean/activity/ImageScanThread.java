/*
 * Scans the device's media store on a background thread and builds one FileBean per folder that
 * holds JPEG or PNG images. The result is written to the activity's folders list, and
 * ImageScanFinishRunnable is then posted to the UI thread to display it. The activity must not
 * read folders until that runnable runs.
 */
package com.peltalor.modelbean.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import com.peltalor.modelbean.bean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

class ImageScanThread extends Thread {
	final ImageSelectActivity activity;
	
	ImageScanThread(ImageSelectActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// A fresh list replaces any earlier scan result, so running the scan twice never doubles
		// the folders.
		activity.folders = new ArrayList<FileBean>();
		HashSet<String> mDirPaths = new HashSet<String>();
		
		Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = activity.getContentResolver();
		// The query keeps only rows whose MIME type is image/jpeg or image/png and sorts them by
		// ascending DATE_MODIFIED.
		Cursor mCursor = mContentResolver.query(mImageUri, null,
				Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" },
				Media.DATE_MODIFIED);

		while (mCursor.moveToNext()) {
			// The DATA column holds the image file's path, and its parent directory becomes the
			// folder key.
			String path = mCursor.getString(mCursor.getColumnIndex(Media.DATA));
			
			File parentFile = new File(path).getParentFile();
			if (parentFile == null)
				continue;
			String dirPath = parentFile.getAbsolutePath();
		
			// Only the first image seen in each directory creates a bean; because of the sort
			// order, that is the earliest-modified match, and it becomes the cover image.
			if (mDirPaths.contains(dirPath)) {
				continue;
			} else {
				mDirPaths.add(dirPath);
			}
			
			FileBean folderBean = new FileBean();
			folderBean.setPath(dirPath);
			folderBean.setFirstimage(path);
			// The folder's own file listing, not the cursor, supplies the child image names,
			// filtered by ImageFileFilter.
			folderBean.setChildImg(parentFile.list(new ImageFileFilter(this)));
			folderBean.setName(parentFile.getName());
			activity.folders.add(folderBean);
		}
		mCursor.close();
		mDirPaths.clear();
		
		// The result is not posted when the activity is already finishing.
		if(!activity.isFinishing())
			activity.runOnUiThread(new ImageScanFinishRunnable(this));
	}

}
