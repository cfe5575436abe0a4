/*
 * Sets up a live-video screen that keeps the display awake, hides the quality button and wires the
 * play button. It sizes the player container to the full screen width and a height of 200 dp, then
 * looks up the loading overlay views. switchScreenDirection moves between landscape with a
 * container that fills its parent and portrait with the original size. onConfigurationChanged
 * records the new orientation in mOrientation before the framework handles the change.
 */
package com.ixnevex.jzb;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzkit.UZUtility;
import com.videogo.widget.loading.LoadingTextView;
import com.ixnevex.jzb.base.BaseActivity;

public class VideoPlayGsyActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mRealPlayLoadingRl;
	private TextView mRealPlayTipTv;
	private LoadingTextView mRealPlayPlayLoading;
	private ImageButton mRealPlayBtn;
	private FrameLayout frLiveWindow;
	private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
	private boolean isVideoPlaying = false;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.video_play);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 工具栏
		findViewById(R.id.realplay_quality_btn).setVisibility(View.INVISIBLE);
		mRealPlayBtn = (ImageButton) findViewById(R.id.realplay_play_btn);
		mRealPlayBtn.setVisibility(ImageButton.VISIBLE);
		mRealPlayBtn.setOnClickListener(this);
		// 播放器容器
		frLiveWindow = (FrameLayout) findViewById(R.id.fr_live_window);
		// Starts from a copy of the container's current layout params and replaces only the width,
		// height and margins. On a 1080-pixel-wide screen the box is 1080 px wide and 200 dp tall,
		// converted to pixels by UZUtility.dipToPix.
		RelativeLayout.LayoutParams liveWindowParams = new RelativeLayout.LayoutParams(frLiveWindow.getLayoutParams());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		liveWindowParams.width = dm.widthPixels;//宽度
		liveWindowParams.height = UZUtility.dipToPix(200);//高度
		liveWindowParams.setMargins(0, 0, 0, 0);
		frLiveWindow.setLayoutParams(liveWindowParams);
		initLoadingUI();
	}

	// 初始化InfoUI
	private void initLoadingUI() {
		mRealPlayLoadingRl = (RelativeLayout) findViewById(R.id.realplay_loading_rl);
		mRealPlayTipTv = (TextView) findViewById(R.id.realplay_tip_tv);
		mRealPlayPlayLoading = (LoadingTextView) findViewById(R.id.realplay_loading);
		mRealPlayPlayLoading.setTextStyle(-1);/*动态效果显示位置*/
	}

	//切换横竖屏
	private void switchScreenDirection() {
		// Reads the current configuration instead of mOrientation, so the toggle follows the real
		// screen state.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			//切换为横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			//修改容器为MATCH_PARENT
			RelativeLayout.LayoutParams liveWindowParams = new RelativeLayout.LayoutParams(-1, -1);
			liveWindowParams.setMargins(0, 0, 0, 0);
			frLiveWindow.setLayoutParams(liveWindowParams);
		} else {
			//切换为竖屏
			//强制屏幕旋转变为竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// 播放器容器
			RelativeLayout.LayoutParams liveWindowParams = new RelativeLayout.LayoutParams(frLiveWindow.getLayoutParams());
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			liveWindowParams.width = dm.widthPixels;//宽度
			liveWindowParams.height = UZUtility.dipToPix(200);//高度
			liveWindowParams.setMargins(0, 0, 0, 0);
			frLiveWindow.setLayoutParams(liveWindowParams);
		}
	}


	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		super.onPointerCaptureChanged(hasCapture);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The orientation is stored before onOrientationChanged and the super call run, so both
		// see the new value.
		mOrientation = newConfig.orientation;
		onOrientationChanged();
		super.onConfigurationChanged(newConfig);
	}

	private void onOrientationChanged() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.realplay_play_btn:
				// The play button background is chosen from isVideoPlaying: the stop image when it
				// is true, the play image otherwise.
				mRealPlayBtn.setBackgroundResource(isVideoPlaying ? R.drawable.play_stop_selector : R.drawable.play_play_selector);
				break;
			case R.id.fullscreen_button:
				Log.i("gsyVideoPlayer", "fullscreen_button==>");
				break;
		}
	}


}
