/*
 * Collects a skill submission: an intro text plus rows of square photo and video slots, then sends
 * it. A camera capture (takePhoto) or a picked image (pickPhoto) comes back through
 * onActivityResult to handleImage, which compresses the image to width 1080 and starts an upload
 * behind a loading dialog that shows a percentage. A picked video's returned value is stored as
 * the tag of its slot's image. submit reads those tags from child 0 of every slot into a query for
 * "my/addSkill" and hands it to ApiCallThread. The temporary files in takePath and compressPath
 * are deleted when they are replaced and in onDestroy.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.e_2;
import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.component.PhotoSelectionDialog;
import com.peltalor.modelbean.util.AppUtils;
import com.peltalor.modelbean.util.NetworkUtil;

import java.io.File;
import java.io.IOException;

public class AuthSkillActivity extends BaseActivity implements View.OnClickListener {

	// 图片选择列表
	LinearLayout photoContent;
	LinearLayout videoContent;

	/**
	 * Side length in pixels of every square slot, computed in onCreate; spacing is the left margin
	 * given to each slot.
	 */
	int itemSize;
	int spacing;


	/**
	 * takePath holds the camera output file and compressPath the file last sent to upload; each is
	 * deleted when replaced and again in onDestroy.
	 */
	String takePath;
	String compressPath;
	// 加载提示
	Dialog loadingDialog;
	/**
	 * Slot image that a pickVideoRequest result fills in; onActivityResult needs it set before
	 * that result arrives, and treats child 1 of its parent as the delete button.
	 */
	ImageView pendingImageView;
	TextView percentText;

	EditText introEdit;

	Handler uploadHandler;
	com.e.a.b.t displayOptions;
	private PhotoSelectionDialog selectDialog;

	private final int takePhotoRequest = 101;
	private final int pickPhotoRequest = 102;
	private final int pickVideoRequest = 103;

	int lastUploadPercent = 0;

	/**
	 * One instance of each listener is shared by every slot that createPhotoItem builds; the
	 * slot's selected flag tells a video slot from a photo slot.
	 */
	private View.OnClickListener deleteListener = new SkillItemRemoveListener(this);

	private View.OnClickListener addListener = new SkillItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_skill);

		findViewById(R.id.edit_back).setOnClickListener(this);
		findViewById(R.id.edit_comfirm).setOnClickListener(this);

		int screenWidth = ((ModelBeanApplication)getApplication()).getScreenWidth(this);
		spacing = getResources().getDimensionPixelOffset(R.dimen.lager_space);
		// Four slots per row use five spacings: with a 1080 px screen and 20 px spacing, (1080 -
		// 100) / 4 = 245, and four slots with four left margins take 1060 px.
		itemSize = (int) ((screenWidth - spacing * 5) / 4f);// 4 个一行，计算每个item的尺寸

		// 创建加号按钮
		photoContent = (LinearLayout) findViewById(R.id.auth2_photo_content);
		videoContent = (LinearLayout) findViewById(R.id.auth2_video_content);
		// Each row starts with a single add slot; submit treats a photo row that holds only this
		// child as having no photos.
		photoContent.addView(createPhotoItem(false));
		videoContent.addView(createPhotoItem(true));

		introEdit = (EditText)findViewById(R.id.auth2_interduce);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the temporary camera and compressed files so they do not stay in the cache
		// directory.
		if (takePath != null) {
			File file = new File(takePath);
			if (file.exists()) {
				file.delete();
			}
		}

		if (compressPath != null) {
			File file = new File(compressPath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case takePhotoRequest:// 拍照
					// takePath was set by takePhoto before the camera started, so the captured
					// file is compressed to width 1080 and uploaded.
					handleImage(takePath, false, 1080);
					break;
				case pickPhotoRequest:// 选取图片
					if (data == null) {
						return;
					}
					String photoPath = data.getStringExtra("photo");
					handleImage(photoPath, false, 1080);
					break;
				case pickVideoRequest:// 回传视频信息
					// The video picker returns its value as the intent action; it becomes the slot
					// tag that submit sends, and the thumbnail URL is built by placing it between
					// a fixed prefix and a fixed query.
					String url = data.getAction();
					String displayUrl = "http://media.example/" + url + "?vframe/jpg/offset/1/w/100/h/150/rotate/90";
					pendingImageView.setTag(R.id.images_view, url);
					// A filled slot no longer opens the picker and shows its delete button, which
					// is child 1 in the layout from createPhotoItem.
					pendingImageView.setClickable(false);
					((ViewGroup) pendingImageView.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
					e_2.a(this).a(displayUrl).a(pendingImageView);

					// 视频可以设置多条
					if (videoContent.getChildCount() < 4) {// 视频最多三条
						videoContent.addView(createPhotoItem(true));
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
		// Saving takePath lets a takePhotoRequest result still find the camera file if the
		// activity is recreated while the camera is in front.
		outState.putString("takePath", takePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			takePath = savedInstanceState.getString("takePath");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edit_back:// 返回
				this.finish();
				break;
			case R.id.edit_comfirm:// 提交信息
				submit();
				break;
		}
	}

	final void pickPhoto() {
		Intent intent = new Intent(this, ImageSelectActivity.class);
		intent.setAction(Intent.ACTION_PICK);
		startActivityForResult(intent, pickPhotoRequest);
	}

	final void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 通过delete之前的文件来实现控制只有一张临时图片
		if (takePath != null) {
			File file = new File(takePath);
			if (file.exists()) {
				file.delete();
			}
		}
		// 普通的照片拍摄后保存的路径
		takePath = AppUtils.getCacheRootDir(this) + System.currentTimeMillis() + "tempphoto.jpeg";
		// With EXTRA_OUTPUT set, the camera writes the full image to this file instead of
		// returning it in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(takePath)));
		startActivityForResult(intent, takePhotoRequest);
	}

	private void submit() {
		String intro = introEdit.getText().toString();
		// Checks run in order, intro first and then photos; each failure shows a toast and returns
		// before any request is built.
		if (intro.length() == 0) {
			Toast.makeText(this ,getString(R.string.auth2_interduce), Toast.LENGTH_SHORT).show();
			return;
		}
		int count = photoContent.getChildCount();
		if (count == 1) {// 一张图片都没有
			Toast.makeText(this ,getString(R.string.auth2_photo_tip), Toast.LENGTH_SHORT).show();
			return;
		}
		// 处理图片
		StringBuilder sb = new StringBuilder();
		sb.append("token=").append(((ModelBeanApplication)getApplication()).token);
		sb.append("&code=").append(this.getIntent().getAction());
		sb.append("&memo=").append(intro);
		// Parameter indices follow slot positions, so gaps are possible: with tags on slots 0 and
		// 2 only, the query gets photo[0] and photo[2]. Slots whose image has no tag are skipped.
		for (int i = 0; i < count; i++) {

			View imageView = ((ViewGroup)photoContent.getChildAt(i)).getChildAt(0);
			if (imageView.getTag(R.id.images_view) != null) {
				sb.append("&photo[").append(i).append("]=").append(imageView.getTag(R.id.images_view));
			}
		}
		count = videoContent.getChildCount();
		if (count > 1) {
			for (int i = 0; i < count; i++) {
				View imageView = ((ViewGroup)videoContent.getChildAt(i)).getChildAt(0);
				if (imageView.getTag(R.id.images_view) != null) {
					sb.append("&video[").append(i).append("]=").append(imageView.getTag(R.id.images_view));
				}
			}
		}

		// The whole query goes through NetworkUtil.encryptParams; the loading dialog is shown
		// without its percent text while ApiCallThread sends it.
		String url = "my/addSkill?" + NetworkUtil.encryptParams(sb.toString());
		showLoading(false);
		new ApiCallThread(this ,url).start();
	}


	/**
	 * Builds one square slot. Child 0 is the add image, whose tag later holds the value that
	 * submit sends; child 1 is a hidden delete button a third of the side wide, in the top right
	 * corner. Other methods rely on these child indices.
	 */
	final RelativeLayout createPhotoItem(boolean hasDelete) {
		RelativeLayout relativeLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams relaPty = new LinearLayout.LayoutParams(itemSize, itemSize);
		relaPty.leftMargin = spacing;
		relativeLayout.setLayoutParams(relaPty);

		ImageView add = new ImageView(this);
		add.setScaleType(ImageView.ScaleType.CENTER_CROP);
		add.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
		add.setImageResource(R.drawable.add_auth_icon);
		add.setOnClickListener(addListener);
		add.setSelected(hasDelete);// 通过setSelected标记该项是否属于视频列表

		ImageView cancel = new ImageView(this);
		RelativeLayout.LayoutParams rglp = new RelativeLayout.LayoutParams(itemSize / 3, itemSize / 3);
		rglp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		cancel.setImageResource(R.drawable.auth_cancel_icon);
		cancel.setOnClickListener(deleteListener);
		cancel.setVisibility(View.GONE);
		cancel.setLayoutParams(rglp);
		cancel.setSelected(hasDelete);// 通过setSelected标记该项是否属于视频列表

		relativeLayout.addView(add);
		relativeLayout.addView(cancel);

		return relativeLayout;
	}


	final void showSelectDialog() {
		// The dialog and its AuthSkillCallback are built on the first call and reused afterwards.
		if (selectDialog == null) {
			selectDialog = new PhotoSelectionDialog(this).setListener(new AuthSkillCallback(this));
		}
		selectDialog.show();
	}

	/**
	 * 处理图片
	 */
	private void handleImage(String path, boolean delete, int outWidth) {
		// Only one compressed file is kept at a time: the previous one is deleted before a new
		// timestamped name is made.
		try {
			// 压缩之前清空上一张选取的图片
			if (compressPath != null) {
				File file = new File(compressPath);
				if (file.exists()) {
					file.delete();
				}
			}

			// With outWidth of zero or less, the source file itself becomes compressPath, so the
			// next call or onDestroy deletes it; both calls in onActivityResult pass 1080.
			if (outWidth > 0) {
				compressPath = AppUtils.getCacheRootDir(this) + System.currentTimeMillis() + "temp.jpeg";
				boolean success = AppUtils.compressImage(this, path, compressPath, true, outWidth);
				// When delete is true, the source is removed whether or not compression succeeded.
				if (delete) {
					File photoFile = new File(path);
					if (photoFile.exists()) {
						photoFile.delete();
					}
				}
				if (!success) {
					Toast.makeText(this, "upload compress error.", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				compressPath = path;
			}

			if (uploadHandler == null) {
				uploadHandler = new ProgressHandler2(this);
			}
			// showLoading(true) keeps percentText visible for the upload.
			showLoading(true);

			// Starts the upload of compressPath with AppUtils.getUploadToken(), an UploadCallback
			// and the shared options from getDisplayOptions.
			new com.e.a.b.q().a(compressPath, null, AppUtils.getUploadToken(), new UploadCallback(this), getDisplayOptions());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private com.e.a.b.t getDisplayOptions() {
		// Built once, so every upload reuses the same UploadProgressListener3 instance.
		if (displayOptions == null) {
			displayOptions = new com.e.a.b.t(null, null, false, new UploadProgressListener3(this), null);
		}
		return displayOptions;
	}


	/**
	 * 显示加载窗口
	 */
	private void showLoading(boolean percent) {
		// The dialog and percentText are created on first use; later calls only toggle percentText
		// and show the same dialog again.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.loading_dialog);
			loadingDialog.setCanceledOnTouchOutside(false);
			View view = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
			loadingDialog.setContentView(view);
			percentText = (TextView)view.findViewById(R.id.load_percent);
		}
		if (!percent) {
			percentText.setVisibility(View.GONE);
		} else {
			percentText.setVisibility(View.VISIBLE);
		}
		loadingDialog.show();
	}
}
