/*
 * Lets the user browse photo folders on external storage and pick photos, switching one screen
 * between a folder grid and a photo grid. onCreate wires the views and calls scanImages, which
 * shows a loading dialog and starts ImageScanThread with this activity. showFolders and showImages
 * are package-visible so the helper listener and thread classes can switch screens. The two grids
 * are toggled together with the cancel and back views, and dispatchKeyEvent uses the cancel view's
 * visibility to tell which screen is showing. When the launching intent has no action, a tip view
 * is shown and used to return the selected paths to the caller.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.FileListAdapter;
import com.peltalor.modelbean.adapter.FolderPhotoAdapter;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.FileBean;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 选择本机相册上的照片的的窗口
 *
 */
public class ImageSelectActivity extends BaseActivity implements View.OnClickListener {
	FileListAdapter folderAdapter;
	View cancelView, backView;
	GridView folderGrid, imageGrid;
	TextView titleText, tipText;
	FolderPhotoAdapter imageAdapter;
	List<FileBean> folders;
	int screenWidth = 0;
	Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_select);
		folderGrid = (GridView) findViewById(R.id.photo_select_folder);
		imageGrid = (GridView) findViewById(R.id.photo_select_image);
		imageGrid.setOnItemClickListener(new ImageSelectItemClickListener(this));
		cancelView = findViewById(R.id.photo_select_cancel);
		cancelView.setOnClickListener(this);
		backView = findViewById(R.id.photo_select_back);
		backView.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.photo_select_title);
		// An intent with no action means pick mode: the tip view becomes the confirm button, and
		// its text starts with a count of 0.
		if (getIntent().getAction() == null) {
			tipText = (TextView) findViewById(R.id.photo_select_tip);
			tipText.setOnClickListener(this);
			tipText.setVisibility(View.VISIBLE);
			tipText.setText(String.format(getString(R.string.select_photo_upload), 0));
		}
		// screenWidth must be set before any grid is shown, since both item widths are derived
		// from it.
		screenWidth = ((ModelBeanApplication) getApplication()).getScreenWidth(this);
		scanImages();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Only the back key's down event is handled here, and it returns false; every other event,
		// including the back key's up event, goes to the framework.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// A visible cancel view means the folder grid is showing, so back closes the activity;
			// otherwise back returns from a photo grid to the folders.
			if (cancelView.getVisibility() == View.VISIBLE) {
				finish();
			} else {
				showFolders();
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (folderAdapter != null) {
			// Only child views currently attached to the grid are released, and this happens
			// before the adapter is detached.
			int count = folderGrid.getChildCount();
			for (int i = 0; i < count; i++) {
				folderAdapter.releaseImage(folderGrid.getChildAt(i));
			}
			folderGrid.setAdapter(null);
		}
		if (imageAdapter != null) {
			int count = imageGrid.getChildCount();
			for (int i = 0; i < count; i++) {
				imageAdapter.releaseImage(imageGrid.getChildAt(i));
			}
			imageGrid.setAdapter(null);
			imageAdapter.clearSelection();
		}
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_select_back:
			showFolders();
			break;
		case R.id.photo_select_cancel:
			finish();
			break;
		case R.id.photo_select_tip:
			// Nothing happens if no folder has been opened yet, since the image adapter is only
			// created by the first showImages call.
			if (imageAdapter != null) {
				HashSet<String> selectedImages = imageAdapter.getSelectedPaths();
				int size = selectedImages == null ? 0 : selectedImages.size();
				if (size == 0) {
					Toast.makeText(this, getString(R.string.select_photo_album_tip), Toast.LENGTH_SHORT).show();
				} else {
					// The set is copied into an array in the HashSet's iteration order, so the
					// caller gets the paths in no particular order.
					Iterator<String> iterator = selectedImages.iterator();
					String[] array = new String[size];
					for (int i = 0; i < size; i++) {
						array[i] = iterator.next();
					}
					Intent intent = new Intent();
					// The paths go back to the caller under the "photo" extra with RESULT_OK; with
					// no selection a toast is shown instead and the activity stays open.
					intent.putExtra("photo", array);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 切换到文件夹列表
	 */
	final void showFolders() {
		// The first call only creates and attaches the folder adapter without changing any
		// visibility; later calls detach the photo adapter and swap the grids, title and buttons
		// back. Two columns with three gaps: for a 1080px screen and a 20px gap, (1080 - 60) / 2 =
		// 510px per folder cell.
		if (folderAdapter == null) {
			int imageSpace = getResources().getDimensionPixelOffset(R.dimen.middle_space);
			int imageWidth = (screenWidth - imageSpace * 3) / 2;
			folderAdapter = new FileListAdapter(this, folders, imageWidth, new ImageFolderClickListener(this));
			folderGrid.setAdapter(folderAdapter);
		} else {
			titleText.setText(R.string.select_photo_album);
			if (imageGrid.getAdapter() != null) {
				imageGrid.setAdapter(null);
			}
			imageGrid.setVisibility(View.GONE);
			backView.setVisibility(View.GONE);
			folderGrid.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.VISIBLE);
			if (folderGrid.getAdapter() == null) {
				folderGrid.setAdapter(folderAdapter);
			}
		}
	}

	/**
	 * 切换到照片列表
	 * 
	 * @param paths
	 * @param title
	 * @param folderPath
	 */
	final void showImages(String[] paths, String title, String folderPath) {
		// The folder adapter is detached while its grid is hidden and is reattached by
		// showFolders.
		if (folderAdapter != null) {
			folderGrid.setAdapter(null);
		}
		folderGrid.setVisibility(View.GONE);
		imageGrid.setVisibility(View.VISIBLE);
		cancelView.setVisibility(View.GONE);
		backView.setVisibility(View.VISIBLE);
		titleText.setText(title);
		if (imageAdapter == null) {
			int imageSpace = getResources().getDimensionPixelOffset(R.dimen.middle_space);
			// Three columns with four gaps: for a 1080px screen and a 20px gap, (1080 - 80) / 3f =
			// 333.3, truncated to 333px.
			int imageWidth = (int) ((screenWidth - (imageSpace * 4)) / 3f);
			// The last argument is true only in pick mode, when the tip view exists.
			imageAdapter = new FolderPhotoAdapter(folderPath, paths, this, imageWidth, tipText != null);
		} else {
			// Later folders reuse the same adapter with its folder path and paths replaced.
			imageAdapter.setFolderPaths(folderPath, paths);
		}
		imageGrid.setAdapter(imageAdapter);
	}

	/**
	 * 显示加载状态
	 */
	private void showLoading() {
		// The dialog is built once and reused; touching outside it does not dismiss it.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.loading_dialog);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setContentView(R.layout.loading_view);
		}
		loadingDialog.show();
	}

	/**
	 * 后台开始扫描图片
	 */
	private void scanImages() {
		// Without mounted external storage no scan starts, so folders stays null and only a toast
		// is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			showLoading();
			new ImageScanThread(this).start();
		} else {
			Toast.makeText(this, getString(R.string.media_mounted_none), Toast.LENGTH_SHORT).show();
		}
	}
}
