/*
 * Records a short video from the device camera into a cache file, then hands the file on with a
 * progress dialog. The SurfaceView's holder callbacks drive the camera: surfaceCreated opens it,
 * surfaceChanged restarts the preview, and surfaceDestroyed releases the camera and recorder and
 * resets the UI. The record button alternates between two paths. toggleRecording's start branch
 * unlocks the camera into a MediaRecorder and starts a one-second timer; finishRecording releases
 * everything and submits the file. The camera, recorder, timer and holder fields are shared state
 * that each path sets up or clears.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.util.AppUtils;

import java.io.File;
import java.util.Timer;

public class RecordVideoActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
	
	Timer timer;
	Handler handler;
	Camera camera;
	Dialog loadingDialog;
	TextView percentText;
	TextView countdownText;
	MediaRecorder recorder;
	TextView tipText;
	ImageView switchButton;
	View recordButton;
	String videoPath;
	
	/**
	 * Built once by initProfile. configureCamera reads its frame size and rate, and the recorder
	 * receives the whole profile through setProfile.
	 */
	private CamcorderProfile profile;
	SurfaceHolder holder;
	SurfaceView previewView;
	
	
	/**
	 * Recording limit in seconds. countdown starts from it and resetRecordState restores it.
	 */
	final int maxDuration = 15;
	int countdown = maxDuration;
	
	boolean recording = false;
	/**
	 * The facing switchCamera looks for on its next call; switchCamera flips it after each
	 * successful reopen.
	 */
	private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
	int progress = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_video);
		
		previewView = (SurfaceView) findViewById(R.id.record_view);
		int titleHeight = getResources().getDimensionPixelSize(R.dimen.title_content_height);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
		ModelBeanApplication app = (ModelBeanApplication) getApplication();
		int width = app.getScreenWidth(this);
		// Sizes the preview to a 4:3 portrait surface and pulls it up with a negative margin,
		// centring it on a band of height width + titleHeight so the overflow is cropped equally
		// above and below. For example, width 1080 and titleHeight 150 give height 1440 and
		// topMargin -(1440-1080-150)/2 = -105.
		lp.height = (int) (width * 4 / 3.0F);
		lp.topMargin = -(lp.height - width - titleHeight) / 2;
		
		View bottomView = findViewById(R.id.record_bottom_content);
		lp = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
		// The bottom controls fill what remains below the title and the square preview band, e.g.
		// 1920 - 150 - 1080 = 690 px.
		lp.height = app.getScreenHeight(this) - titleHeight - width;
		
		holder = previewView.getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);
		holder.addCallback(this);
		// Older Android versions need PUSH_BUFFERS for a camera preview surface; newer versions
		// ignore the call.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		recordButton = findViewById(R.id.record_btn);
		recordButton.setOnClickListener(this);
		findViewById(R.id.record_cancel).setOnClickListener(this);
		switchButton = (ImageView) findViewById(R.id.record_switch);
		switchButton.setOnClickListener(this);
		countdownText = (TextView) findViewById(R.id.record_time_down);
		countdownText.setText(countdown + " s");
		tipText = (TextView) findViewById(R.id.record_tip);
		tipText.setText(R.string.record_video_tip);
		
		// A fixed file name, so each recording overwrites the previous one; onDestroy deletes it.
		videoPath = AppUtils.getCacheRootDir(this) + "tempvideo.mp4";
		initProfile();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the camera and recorder, then removes the temporary video so it does not stay
		// in the cache.
		releaseResources();
		File video = new File(videoPath);
		if (video.exists())
			video.delete();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		openCamera();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// With no surface there is nothing to draw the preview on, so the camera is left as it is.
		if (holder.getSurface() == null) {
			return;
		}
		this.holder = holder;
		// Stopping a preview that is not running, or calling on a null camera, throws. The
		// exception is only logged so the restart below still runs.
		try {
			camera.stopPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Without a surface the preview cannot continue, so any recording in progress is torn down
		// and the UI goes back to idle.
		releaseResources();
		resetRecordState();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.record_cancel:
			finish();
			break;
		
		case R.id.record_btn:
			toggleRecording();
			break;
		
		case R.id.record_switch:
			switchCamera();
			break;
		}
	}
	
	/**
	 * Tries 480p first and falls back to QVGA if that lookup throws. If neither yields a profile,
	 * the screen shows a toast and closes.
	 */
	private void initProfile() {
		try {
			profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
		} catch (Exception e1) {
			try {
				profile = CamcorderProfile.get(CamcorderProfile.QUALITY_QVGA);
			} catch (Exception e2) {
			}
		}
		if (profile == null) {
			Toast.makeText(RecordVideoActivity.this, "not params support ~", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// Overrides the chosen profile with 640x480 frames at 2 * 1024 * 1024 = 2,097,152 bps.
			// The video and audio codecs are copied from the device's QUALITY_HIGH profile, and
			// the container is MPEG-4.
			profile.videoFrameWidth = 640;
			profile.videoFrameHeight = 480;
			profile.videoBitRate = 2 * 1024 * 1024;
			CamcorderProfile profile2 = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
			profile.videoCodec = profile2.videoCodec;
			profile.audioCodec = profile2.audioCodec;
			
			profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
		}
	}
	
	/**
	 * Builds the dialog once and reuses it, so later calls only show or hide the percent label.
	 * Cancelling the dialog goes to RecordVideoCancelListener.
	 */
	private void showLoading(boolean isSetPercent) {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.loading_dialog);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnCancelListener(new RecordVideoCancelListener(this));
			View root = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
			loadingDialog.setContentView(root);
			percentText = (TextView) root.findViewById(R.id.load_percent);
		}
		if (!isSetPercent) percentText.setVisibility(View.GONE);
		else percentText.setVisibility(View.VISIBLE);
		loadingDialog.show();
	}

    final void resetRecordState() {
		// The countdown label is reset only when a timer was running, so calling this while idle
		// leaves the text untouched.
		if (timer != null) {
			timer.cancel();
			timer = null;
			countdown = maxDuration;
			countdownText.setText(countdown + " s");
		}
		
		// Re-enables camera switching, which startCountdown disables for the length of a
		// recording.
		switchButton.setImageResource(R.drawable.record_switch_nor);
		switchButton.setClickable(true);
		
		recording = false;
		recordButton.setSelected(false);

		tipText.setText(R.string.record_video_tip);
	}

    final void openCamera() {
		try {
			// Any failure while opening or setting up is only logged. If open itself failed,
			// camera stays null and the activity closes.
			camera = Camera.open(0);
			camera.lock();
			configureCamera();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (camera == null) {
			finish();
		}
	}
	
	private void releaseResources() {
		// MediaRecorder.stop throws when no data was recorded, so the error is swallowed and reset
		// and release still run.
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {}
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		if (camera != null) {
			// Clearing the preview callback first stops frames from being delivered while the
			// camera is stopped and released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	
	private void switchCamera() {
		// Walks the camera list and reopens the first camera whose facing equals cameraFacing,
		// then stores the opposite facing. If no camera matches, nothing changes.
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				camera.stopPreview();
				camera.release();
				camera = null;
				// The old camera is released before the next one is opened, because only one
				// client can hold a camera at a time.
				camera = Camera.open(i);
				try {
					configureCamera();
					camera.setPreviewDisplay(holder);
				} catch (Exception e) {
					e.printStackTrace();
				}
				camera.startPreview();
				cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
				return;
			} else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				camera.stopPreview();
				camera.release();
				camera = null;
				camera = Camera.open(i);
				try {
					configureCamera();
					camera.setPreviewDisplay(holder);
				} catch (Exception e) {
					e.printStackTrace();
				}
				camera.startPreview();
				cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
				return;
			}
		}
	}
	
	// start or stop record video.
	private void toggleRecording() {
		// recording becomes true only after prepare and start succeed, so a failed start leaves
		// the button and tip in their idle state.
		if (recording) {
			finishRecording();
		} else {
			recorder = new MediaRecorder();
			if (camera == null) {
				openCamera();
			}
			if (camera != null) {
				// The camera must be unlocked before MediaRecorder can use it. The video and audio
				// sources must be set before setProfile, which also sets the output format and
				// encoders.
				camera.unlock();
				
				recorder.setCamera(camera);
				recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setProfile(profile);
				recorder.setVideoEncodingBitRate(2 * 1024 * 1024);
				recorder.setOutputFile(videoPath);
				// 90 degrees matches the display orientation set in configureCamera, so the saved
				// file plays upright in portrait.
				recorder.setOrientationHint(90);
				recorder.setPreviewDisplay(holder.getSurface());
				try {
					recorder.prepare();
					recorder.start();
					startCountdown();
					recording = true;
					recordButton.setSelected(true);
					tipText.setText(R.string.record_video_tip2);
					Toast.makeText(this, getString(R.string.edit_video_star), Toast.LENGTH_SHORT).show();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	final void finishRecording() {
		// The recorder is stopped and released before the file is checked, so the MPEG-4 file is
		// finalized first.
		resetRecordState();
		releaseResources();

		File videoFile = new File(videoPath);
		// A missing file means nothing was written. The camera, released above, is reopened so the
		// user can record again.
		if (!videoFile.exists()) {
			Toast.makeText(this, getString(R.string.edit_video_fail), Toast.LENGTH_SHORT).show();
			openCamera();
		} else {
			showLoading(true);
			// The handler is created once and kept. The file path, the URL from
			// AppUtils.getUploadUrl, VideoUploadCallback and an options object holding
			// VideoUploadProgressListener are passed to iu.a.
			com.e.a.b.q iu = new com.e.a.b.q();
			if (handler == null) handler = new RecordVideoProgressHandler(this);
			iu.a(videoPath, null, AppUtils.getUploadUrl(), new VideoUploadCallback(this), new com.e.a.b.t(null, null,
                    false, new VideoUploadProgressListener(this), null));
		}
	}
	
	/**
	 * Runs SaveVideoThread for the given path off the main thread.
	 */
	void uploadVideo(String path) {
		SaveVideoThread svt = new SaveVideoThread(this, path);
		svt.start();
	}
	
	private void startCountdown() {
		switchButton.setImageResource(R.drawable.record_switch_sel);
		switchButton.setClickable(false);
		// A daemon timer that runs RecordCountdownTask at once and then every 1000 ms;
		// resetRecordState cancels it.
		timer = new Timer(true);
		timer.schedule(new RecordCountdownTask(this), 0, 1000);
	}

    private void configureCamera() {
		// Preview size and frame rate come from the profile so preview and recording agree. If
		// setParameters rejects a value, the error is logged and the camera keeps its earlier
		// parameters.
		camera.setDisplayOrientation(90);
		Camera.Parameters params = camera.getParameters();
		params.setPreviewSize(profile.videoFrameWidth, profile.videoFrameHeight);
		params.setPreviewFrameRate(profile.videoFrameRate);
		params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		try {
			camera.setParameters(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
