/*
 * Crops an image to a rectangle chosen on an overlay and writes the result as a JPEG to
 * outputPath. Setup waits for a global layout listener on the crop view. Saving reads the
 * overlay's rectangle and copies that region of sourceBitmap. It can then clear everything outside
 * an inscribed circle and resize to targetWidth by targetHeight. It ends with RESULT_OK or a
 * failure toast, and finishes either way. computeSampleSize and saveBitmap are static helpers that
 * need no instance.
 */
package com.peltalor.modelbean.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.component.CropImageView;
import com.peltalor.modelbean.component.CropOverlay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageActivity extends BaseActivity implements View.OnClickListener {
	
	CropImageView cropView;
	
	CropOverlay cropRectProvider;
	
	/**
	 * Read by saveCrop. A targetWidth or targetHeight of 0 skips resizing altogether.
	 */
	boolean circleMask = false;
	boolean scaleToFit;
	
	int targetWidth;
	int targetHeight;
	
	int aspectX;
	int aspectY;
	
	String outputPath = null;
	
	Bitmap sourceBitmap;
	
	final Handler handler = new Handler();
	Runnable cropRunnable = new CropSetupRunnable(this);
	
	/**
	 * Set on the first save and never cleared, because saveCrop always ends in finish, so repeated
	 * taps on save do nothing.
	 */
	boolean saving = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropimage);
		
		cropView = (CropImageView) findViewById(R.id.crop_view);
		// The view has no size until its first layout pass, so setup continues in this listener
		// rather than here.
		cropView.getViewTreeObserver().addOnGlobalLayoutListener(new CropLayoutListener(this));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void saveCrop() {
		if(saving)
			return;
		saving = true;
		// The crop rect is in sourceBitmap's pixel coordinates and is drawn 1:1 into a bitmap of
		// the same size.
		Rect r = cropRectProvider.getCropRect();
		
		int width = r.width();
		int height = r.height();
		
		// crop bitmap
		Bitmap croppedImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		{
			Canvas canvas = new Canvas(croppedImage);
			Rect dstRect = new Rect(0, 0, width, height);
			canvas.drawBitmap(sourceBitmap, r, dstRect, null);
		}
		
		// circle mask
		if(circleMask) {
			Canvas c = new Canvas(croppedImage);
			Path p = new Path();
			// The radius is half the shorter side, so a 300x200 crop gets a circle centred at
			// (150, 100) with radius 100.
			p.addCircle((float) width / 2, (float) height / 2, width > height ? height / 2.0F : width / 2.0F, Path.Direction.CW);
			// DIFFERENCE limits drawing to the area outside the circle, so the CLEAR fill below
			// makes only the corners transparent.
			c.clipPath(p, Region.Op.DIFFERENCE);
			c.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		}
		
		// scale if necessary
		Bitmap scaledBitmap = croppedImage;
		if(targetWidth != 0 && targetHeight != 0) {
			if(scaleToFit) {
				// we will use stretch mode
				scaledBitmap = Bitmap.createScaledBitmap(croppedImage, targetWidth, targetHeight, true);
			} else {
				// resize but create a new image
				// we will fit in rect
				scaledBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(scaledBitmap);
				Rect src = cropRectProvider.getCropRect();
				Rect dst = new Rect(0, 0, targetWidth, targetHeight);
				// Crop 400x300 into 200x200 gives dw=100 and dh=50, so src shrinks to its central
				// 200x200. Crop 100x100 into 200x200 gives dw=dh=-50, so dst shrinks to its
				// central 100x100 and the border stays transparent.
				int dw = (src.width() - dst.width()) / 2;
				int dh = (src.height() - dst.height()) / 2;
				
				// If the srcRect is too big, use the center part of it.
				src.inset(Math.max(0, dw), Math.max(0, dh));
				
				// If the destRect is too big, use the center part of it.
				dst.inset(Math.max(0, -dw), Math.max(0, -dh));
				
				// Draw the cropped bitmap in the center
				canvas.drawBitmap(sourceBitmap, src, dst, null);
				
				// The intermediate crop is no longer needed.
				croppedImage.recycle();
			}
		}
		
		// saveBitmap recycles the bitmap it is given on every path past its null check.
		boolean saveSuccessful = saveBitmap(scaledBitmap, outputPath);
		
		if(saveSuccessful)
			setResult(RESULT_OK);
		else {
			Toast.makeText(this, getString(R.string.crop_fail), Toast.LENGTH_SHORT).show();
			scaledBitmap.recycle();
		}
		
		finish();
	}
	
	@Override
	protected void onDestroy() {
		if(sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		super.onDestroy();
		System.gc();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.crop_back:
				finish();
				break;
			case R.id.crop_save:
				saveCrop();
				break;
		}
	}
	
	public static BitmapFactory.Options computeSampleSize(BitmapFactory.Options option, int degree, int maxW, int maxH) {
		// For degree 6 or 8 the limits are swapped, so width is compared against maxH and height
		// against maxW.
		if(degree == 6 || degree == 8) {
			if(option.outWidth > maxH || option.outHeight > maxW) {
				// Integer division truncates. 4000x3000 against 1000x1000 gives ratios 4 and 3, so
				// inSampleSize is 4, while a 1500 side gives 1 and leaves inSampleSize unchanged.
				// A limit of 0 reaching here throws ArithmeticException.
				int bitmapWRatio = option.outWidth / maxH;
				int bitmapHRatio = option.outHeight / maxW;
				if(bitmapWRatio > 1 || bitmapHRatio > 1) {
					if(bitmapWRatio > bitmapHRatio) {
						option.inSampleSize = bitmapWRatio;
					} else {
						option.inSampleSize = bitmapHRatio;
					}
				}
			}
		} else {
			if(option.outWidth > maxW || option.outHeight > maxH) {
				int bitmapWRatio = option.outWidth / maxW;
				int bitmapHRatio = option.outHeight / maxH;
				if(bitmapWRatio > 1 || bitmapHRatio > 1) {
					if(bitmapWRatio > bitmapHRatio) {
						option.inSampleSize = bitmapWRatio;
					} else {
						option.inSampleSize = bitmapHRatio;
					}
				}
			}
		}
		
		option.inDither = false;
		option.inPurgeable = true;
		// outWidth and outHeight must already be filled by a bounds-only decode. Clearing
		// inJustDecodeBounds readies the same options for the real decode.
		option.inJustDecodeBounds = false;
		return option;
	}
	
	public static boolean saveBitmap(Bitmap bitmap, String path) throws OutOfMemoryError {
		// A null bitmap counts as success with nothing written.
		if(bitmap == null)
			return true;
		
		File file = new File(path);
		if(file.exists())
			file.delete();
		
		FileOutputStream fos = null;
		
		try {
			File f = new File(path);
			f.createNewFile();
			fos = new FileOutputStream(f);
			// JPEG at quality 90. true is returned once compress returns without an IOException.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			return true;
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			if(fos != null) {
				try {
					fos.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
			// This runs before either return, so the caller's bitmap is recycled whether the write
			// succeeded or not.
			bitmap.recycle();
		}
		return false;
	}
}
