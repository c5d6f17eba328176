/*
 * Plays a looping video on a SurfaceView behind a logo and two choice buttons, then returns the
 * choice to its caller. The MediaPlayer is created on the first surfaceCreated, prepared and
 * started each time a surface appears, stopped when it goes away and released in onDestroy.
 * Tapping a button finishes with RESULT_OK and an Intent whose action is "fm" or "fw".
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;

import java.io.IOException;

public class LauncherActivity extends BaseActivity implements SurfaceHolder.Callback,
		View.OnClickListener {

	MediaPlayer mediaPlayer;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	Uri videoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on while this window is showing the video.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_launcher);

		surfaceView = (SurfaceView) findViewById(R.id.launcher_surfaceview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// The video is read from a resource in this app's own package through an android.resource
		// URI.
		videoUri = Uri.parse("android.resource://" + getPackageName()
				+ "/2131099649");

		findViewById(R.id.launcher_find_model).setOnClickListener(this);
		findViewById(R.id.launcher_find_work).setOnClickListener(this);

		View logoView = findViewById(R.id.launcher_logo);

		// 以720宽度为基准缩放
		float widthProportion = (float) ((ModelBeanApplication) getApplication())
				.getScreenWidth(this) / 720.0f;

		// The logo is sized against a 720-pixel-wide design: on a 1080-pixel screen the proportion
		// is 1.5, giving 504 by 250 (167 × 1.5 = 250.5, truncated). The params change before the
		// first layout, so no requestLayout is needed.
		ViewGroup.LayoutParams logosLayParams = logoView.getLayoutParams();
		logosLayParams.width = (int) (336.0f * widthProportion);
		logosLayParams.height = (int) (167.0f * widthProportion);

		View buttonContent = findViewById(R.id.launcher_button_content);
		
		// The buttons fade in from fully transparent over 1500 ms.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(1500);
		buttonContent.startAnimation(alphaAnimation);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// The player is built only once and reused by later surfaces; a failing setDataSource is
		// only logged, and prepare below then throws IllegalStateException, which is caught, so no
		// video plays.
		if (mediaPlayer == null) {

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setLooping(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			try {
				mediaPlayer.setDataSource(this, videoUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// prepare runs on every surfaceCreated because surfaceDestroyed stops the player, and a
		// stopped MediaPlayer must be prepared again before start.
		try {
			mediaPlayer.prepare();
			mediaPlayer.setDisplay(holder);
			mediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player exists only once the surface was created.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	@Override
	public void onClick(View v) {

		Intent intent = null;

		// These actions are the same strings InflaterActivity compares the application's action
		// with.
		switch (v.getId()) {

		case R.id.launcher_find_model:

			intent = new Intent("fm");

			break;
		case R.id.launcher_find_work:

			intent = new Intent("fw");

			break;
		default:

			break;
		}

		if (intent != null) {

			setResult(RESULT_OK, intent);

			finish();

		}

	}

}
