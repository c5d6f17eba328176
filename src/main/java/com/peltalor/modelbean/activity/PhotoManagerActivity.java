/*
 * Manages a grid of photo paths passed in the "photo" string-array extra. Edit mode lets the user
 * select and delete photos. A selection dialog adds photos from the camera or from
 * ImageSelectActivity. Added photos are compressed into cache files and uploaded on worker
 * threads, using AppUtils.getUploadToken(). Those threads report back through helper callback and
 * handler classes built with this activity. uploadTotal, doneCount and uploadedKeys hold a batch's
 * progress. A tool panel with in and out animations is set up lazily by showToolbar, and the back
 * key closes that panel before it finishes the activity.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.e.a.b.q;
import com.e.a.b.t;
import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.PhotoGridAdapter;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.component.PhotoSelectionDialog;
import com.peltalor.modelbean.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoManagerActivity extends BaseActivity implements View.OnClickListener {
	View headTool, deleteButton, toolContent;
	TextView editButton;
	GridView gridView;
	PhotoGridAdapter adapter;
	ArrayList<String> uploadedKeys;
	/**
	 * onActivityResult tells a camera shot (1) from a gallery pick (2) by these codes.
	 */
	private final int takePhotoRequest = 1, pickPhotoRequest = 2;
	/**
	 * Camera output file path. It is saved in onSaveInstanceState and restored afterwards, so it
	 * survives the activity being recreated while the camera app is open.
	 */
	String takePath;
	Dialog loadingDialog;
	TextView percentText;
	Handler handler;
	
	private Animation inAnim, outAnim;
	boolean animating = false;
	private PhotoSelectionDialog menu;
	
	float uploadTotal = 0;
	int doneCount = 0, lastUploadPercent = 0;
	
	/**
	 * Static bridge to processPhotos.
	 */
	static void processPhotos(PhotoManagerActivity activity, ArrayList<String> resultPaths, String id) {
		activity.processPhotos(resultPaths, id);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_manager);
		
		findViewById(R.id.photo_back).setOnClickListener(this);
		List<String> photos;
		
		// A missing extra leaves photos null, and that null is handed to the adapter as is.
		String[] photoArgs = getIntent().getStringArrayExtra("photo");
		if(photoArgs != null) {
			photos = new ArrayList<String>();
			for(String uri : photoArgs) {
				photos.add(uri);
			}
		} else {
			photos = null;
		}
		
		gridView = (GridView) findViewById(R.id.photo_grid);
		int margin = getResources().getDimensionPixelOffset(R.dimen.middle_space);
		// Three columns with four margins: a 1080 px screen with a 24 px margin gives (1080 - 96)
		// / 3 = 328 px per cell.
		int width = (int) ((((ModelBeanApplication) getApplication()).getScreenWidth(this)
									- margin * 4) / 3.0f);
		adapter = new PhotoGridAdapter(photos, this, width);
		gridView.setAdapter(adapter);
		
		deleteButton = findViewById(R.id.photo_delete);
		deleteButton.setOnClickListener(this);
		editButton = (TextView) findViewById(R.id.photo_edit);
		editButton.setOnClickListener(this);
		uploadedKeys = new ArrayList<String>();
	}

	final void openImagePicker() {
		Intent imagePicker = new Intent(this, ImageSelectActivity.class);
		startActivityForResult(imagePicker, pickPhotoRequest);
	}
	
	final void openCamera() {
		// Fetch 3rd party camera Activity
		Intent pickIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// A previous shot's file is deleted first. Otherwise a fixed name under the cache root is
		// picked once and reused for every shot.
		if(takePath != null) {
			File temp = new File(takePath);
			if(temp.exists()) {
				temp.delete();
			}
		} else {
			takePath = AppUtils.getCacheRootDir(PhotoManagerActivity.this) + "tempphoto.jpeg"; 
		}
		pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, 
				Uri.fromFile(new File(takePath)));
		
		startActivityForResult(pickIntent, takePhotoRequest);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isDisable = false;
		
		// 捕捉返回键事件
		if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(toolContent != null && toolContent.getVisibility() == View.VISIBLE) {
				toggleToolContent((View) toolContent.getTag(), false);
			} else {
				finish();
			}
		} else {
			isDisable = super.dispatchKeyEvent(event);
		}
		
		return isDisable;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// gridView is set together with adapter in onCreate, so the adapter check also covers
		// gridView.
		if(adapter != null) {
			gridView.setAdapter(null);
			adapter.clearSelection();
			adapter = null;
		}
		
		inAnim = null;
		outAnim = null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
			// The camera writes to takePath rather than returning data, so the stored path is
			// uploaded directly.
			case takePhotoRequest:
				uploadPhoto(takePath);
				break;
				
			case pickPhotoRequest: // 相册选择返回的多张图片/或不返回
				// The picker may return OK without data, in which case nothing is uploaded.
				if(data != null) {
					String[] photos = data.getStringArrayExtra("photo");
					compressPhotos(photos);
				}
				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("takePath", takePath);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		if(savedInstanceState != null) {
			takePath = savedInstanceState.getString("takePath");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.photo_back:
			finish();
			break;
		case R.id.photo_edit:
			if(adapter != null) {
				// The edit button first closes an open tool panel. Otherwise it toggles select
				// mode, using its own selected state as the flag.
				if(toolContent != null && toolContent.getVisibility() == View.VISIBLE) {
					toggleToolContent((View) toolContent.getTag(), false);
				} else {
					if(editButton.isSelected()) {
						cancelEditMode();
					} else {
						adapter.setSelectMode(true);
						editButton.setSelected(true);
						editButton.setText(R.string.work_cancel);
						deleteButton.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
			
		case R.id.photo_delete:
			deleteSelected();
			break;
			
		case R.id.info_tool_content:
			// The panel's tag holds the view passed to toggleToolContent, so tapping the backdrop
			// hides that same view.
			toggleToolContent((View) toolContent.getTag(), false);
			break;
			
		case R.id.photo_take: {
			// Fetch 3rd party camera Activity
			Intent pickIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Same path handling as openCamera: the old file is removed, or the fixed cache path
			// is chosen on first use.
			if(takePath != null) { // 删除上次拍照的图片
				File temp = new File(takePath);
				if(temp.exists()) {
					temp.delete();
				}
			} else {
				takePath = AppUtils.getCacheRootDir(PhotoManagerActivity.this) + "tempphoto.jpeg"; 
			}
			pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, 
					Uri.fromFile(new File(takePath)));
			
			startActivityForResult(pickIntent, takePhotoRequest);
			// headTool is assigned only in showToolbar, so these cases depend on that having run.
			toggleToolContent(headTool, false);
			break;
		}
			
		case R.id.photo_find: {
			Intent imagePicker = new Intent(this, ImageSelectActivity.class);
			startActivityForResult(imagePicker, pickPhotoRequest);
			toggleToolContent(headTool, false);
			break;
		}
			
		}
	}

	final void cancelEditMode() {
		adapter.setSelectMode(false);
		editButton.setSelected(false);
		editButton.setText(R.string.btn_edit);
		deleteButton.setVisibility(View.GONE);
	}
	
	private void showLoading(boolean show) {
		// The dialog and percent label are built once. show=false hides the percent label (used
		// for deletes); show=true shows it (used for uploads).
		if(loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.loading_dialog);
			loadingDialog.setCanceledOnTouchOutside(false);
			View content = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
			loadingDialog.setContentView(content);
			
			percentText = (TextView) content.findViewById(R.id.load_percent);
		}
		
		if(!show) {
			percentText.setVisibility(View.GONE);
		} else {
			percentText.setVisibility(View.VISIBLE);
		}
		
		loadingDialog.show();
	}
	
	interface CompressCallback {
		void onResult(boolean success, String object);
	}
	
	private void initHandler() {
		handler = new PhotoManagerProgressHandler(this);
	}
	
	private void uploadPhoto(String path) {
		if(handler == null) {
			initHandler();
		}
		
		showLoading(true);
		// uploadTotal holds the number of uploads expected, 1 for a camera shot, and doneCount counts
		// the finished ones.
		uploadTotal = 1.0f;
		doneCount = 0;
		compressAndUpload(AppUtils.getUploadToken(), path, new PhotoManagerUploadCallbackImpl(this));
	}
	
	private void compressPhotos(String[] photos) {
		if(handler == null) {
			initHandler();
		}
		
		// Clearing the old keys keeps uploadedKeys to this batch; the total is the number of
		// picked photos.
		uploadedKeys.clear();
		uploadTotal = photos.length;
		doneCount = 0;
		showLoading(true);
		
		new PhotoManagerUploadThread(this, photos).start();
	}
	
	void processPhotos(ArrayList<String> resultPaths, String id) {
		new AddPhotoThread(this, resultPaths, id).start();
	}
	
	final void compressAndUpload(String group, 
					final String origin, final CompressCallback callback) {
		try {
			String root = AppUtils.getCacheRootDir(this);
			// A timestamped name gives each compression its own cache file.
			String path = root + System.currentTimeMillis() + "temp.jpeg";
			boolean result = AppUtils.compressImage(this, 
										origin, path, true, 1080);
			// A false result, an out-of-memory error or an IO error is reported on the UI thread
			// through CompressFailRunnable, and nothing is uploaded.
			if(!result) {
				runOnUiThread(new CompressFailRunnable(this, origin));
				
				return;
			}
			
			q imageUploader = new q();
			imageUploader.a(path, null, group, new FileUploadCallback(this, callback, path), 
												getUploadOptions());
		} catch(OutOfMemoryError e) {
			e.printStackTrace();
			runOnUiThread(new CompressFailRunnable(this, origin));
		}catch (IOException e) {
			e.printStackTrace();
			runOnUiThread(new CompressFailRunnable(this, origin));
		}
	}
	
	private void deleteSelected() {
		// A null selection just leaves edit mode. Otherwise a loading dialog without a percent
		// label stays up while DeletePhotoThread runs.
		String[] photos = adapter.getSelectedPaths();
		
		if(photos == null) {
			cancelEditMode();
		} else {
			showLoading(false);
			new DeletePhotoThread(this, photos).start();
		}
	}
	
	t uploadOptions = null;
	private t getUploadOptions() {
		// Built once and reused by every compressAndUpload call, with UploadProgressListener2
		// bound to this activity.
		if(uploadOptions == null) {
			uploadOptions = new t(null, null, false
									, new UploadProgressListener2(this), null);
		}
		
		return uploadOptions;
	}
	
	public void showToolbar() {
		// The first call looks up the panel views, wires their clicks and loads both animations.
		// Later calls only show the selection dialog again.
		if(headTool == null) {
			headTool = findViewById(R.id.info_head_tool);
			findViewById(R.id.photo_take).setOnClickListener(this);
			findViewById(R.id.photo_find).setOnClickListener(this);
			toolContent = findViewById(R.id.info_tool_content);
			toolContent.setOnClickListener(this);
			
			inAnim = AnimationUtils.loadAnimation(PhotoManagerActivity.this, R.anim.top_to_bottom);
			outAnim = AnimationUtils.loadAnimation(PhotoManagerActivity.this, R.anim.bottom_to_top);
			outAnim.setAnimationListener(new PanelAnimationListener2(this));
		}

		if(menu == null) {
			menu = new PhotoSelectionDialog(PhotoManagerActivity.this)
				.setListener(new PhotoOptionsListener(PhotoManagerActivity.this));
		}
		
		menu.show();
	}
	
	private void toggleToolContent(View view, boolean show) {
		// The shown view is stored as the panel's tag, so later hide requests know which view to
		// animate out.
		if(show) {
			toolContent.setVisibility(View.VISIBLE);
			toolContent.setTag(view);
			view.setVisibility(View.VISIBLE);
			view.startAnimation(inAnim);
		} else {
			// Hide requests are ignored while animating is true, so a repeated tap does not
			// restart the out animation.
			if(!animating) {
				view.startAnimation(outAnim);
			} 
		}
	}
}
