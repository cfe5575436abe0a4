/*
 * Script-facing media module that plays audio and video, records video, and forwards camera calls
 * to a lazily created photograph helper. playVideo either launches a full-screen player activity
 * or a recording activity, and onActivityResult routes results back to the stored callback by
 * request code. playVideoByWin instead embeds a player view in a black container inserted into the
 * current window between top and bottom margins, and reports screen, click and pause events to the
 * context registered by addEventListener. The module registers itself for activity lifecycle
 * callbacks so the embedded player pauses with the activity, and onClean unregisters it and
 * destroys the player.
 */
package com.zentania.media;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.FNPhotograph.FNPhotograph;
import com.zentania.media.play.activity.OnlineVideoPlayActivity;
import com.zentania.media.play.util.CommonUtil;
import com.zentania.media.play.view.MediaPlayView;
import com.zentania.media.shot.activity.CameraActivity;
import com.zentania.jzbchattools.photo.util.ToastUtil;
import com.zentania.media.watermark.WaterMarkActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class JzbMediaPlay extends UZModule implements Application.ActivityLifecycleCallbacks {
	private UZWebView mUZWebView;
	/**
	 * Context of the latest playVideo or playVideoByWin call; recording results and replays in
	 * onActivityResult use it, so a newer call redirects them.
	 */
	private UZModuleContext mJsCallback;
	private LinearLayout mLinearLayout;
	private MediaPlayView mMediaPlayView;
	/**
	 * Margins from the last playVideoByWin call, kept so the portrait layout can be restored after
	 * leaving landscape.
	 */
	private int topMargin;
	private int bottomMargin;
	private FNPhotograph mFNPhotograph;
	/**
	 * Receives embedded-player events; set only by addEventListener calls that have no name.
	 */
	private UZModuleContext mEventUZModuleContext;
	/**
	 * Request codes that onActivityResult compares to choose how a returned result is handled.
	 */
	public static final int ACTIVITY_REQUEST_CODE_C = 300;
	static final int ACTIVITY_REQUEST_CODE_B = 200;
	static final int ACTIVITY_REQUEST_CODE_A = 100;


	public JzbMediaPlay(UZWebView uzWebView) {
		super(uzWebView);
		mUZWebView = uzWebView;
	}

	public void jsmethod_addEventListener(UZModuleContext moduleContext) {
		// A non-empty name sends the registration to the photograph helper instead, which is
		// created on demand here.
		if (!TextUtils.isEmpty(moduleContext.optString("name"))) {
			getFNPhotograph().jsmethod_addEventListener(moduleContext);
		} else {
			mEventUZModuleContext = moduleContext;
		}
	}

	/**
	 * 关闭拍照视频接口
	 * @param moduleContext
	 */
	public void jsmethod_close(UZModuleContext moduleContext){
		if(mLinearLayout != null){
			mLinearLayout.removeAllViews();
			removeViewFromCurWindow(mLinearLayout);
		}
		// Checked on the field rather than via getFNPhotograph so closing does not create a helper
		// that was never opened.
		if (mFNPhotograph != null) {
			getFNPhotograph().jsmethod_close(moduleContext);
		}
	}


	public void jsmethod_playVideo(UZModuleContext moduleContext) {
		playVideo(moduleContext);
	}


	public void jsmethod_playVideoByWin(UZModuleContext moduleContext) {
		playVideoByWin(moduleContext);
	}

	public void jsmethod_onPause(UZModuleContext moduleContext) {
		if (mMediaPlayView != null) {
			mMediaPlayView.onPause();
		}
	}

	/**
	 * 视频播放容器的大小和位置
	 * @param moduleContext
	 */
	private void playVideoByWin(UZModuleContext moduleContext) {
		mJsCallback = moduleContext;
		// Unregistering first keeps a single registration when this method is called repeatedly,
		// so each activity pause reaches onActivityPaused once.
		activity().unregisterActivityLifecycleCallbacks(this);
		activity().registerActivityLifecycleCallbacks(this);
		String videoPath = moduleContext.optString("videoPath");
		String seekTime = moduleContext.optString("seekTime");

		// Missing margins read as 0, so the container then fills the whole window.
		topMargin = moduleContext.optInt("topMargin");
		bottomMargin = moduleContext.optInt("bottomMargin");

		// Any previous embedded player is destroyed and detached before its replacement is built,
		// so only one player lives in the container.
		if (mMediaPlayView != null) {
			mMediaPlayView.onDestroy();
			if (mLinearLayout != null) {
				mLinearLayout.removeView(mMediaPlayView);
			}
		}
		mMediaPlayView = new MediaPlayView(context(), activity(), videoPath, seekTime,moduleContext);
		mMediaPlayView.setUZModule(this);
		// The container is created once and reused across calls; only its child player changes.
		if (mLinearLayout == null) {
			mLinearLayout = new LinearLayout(context());
		}
		mLinearLayout.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = topMargin;
		params.bottomMargin = bottomMargin;
		insertViewToCurWindow(mLinearLayout, params);
		setView();

	}

	/**
	 * Precondition: mMediaPlayView and mLinearLayout were just set by playVideoByWin.
	 */
	private void setView() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		mMediaPlayView.setLayoutParams(params);
		mLinearLayout.addView(mMediaPlayView);
		mMediaPlayView.setonItemClickListener(new MediaPlayView.onItemClickListener() {
			@Override
			public void onScreenClick(boolean isLandscapeScreen) {
				RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				// Landscape drops both margins so the player covers the window; portrait goes back
				// to the margins stored by the last playVideoByWin, for example 100 and 50.
				if (isLandscapeScreen) {
					params.topMargin = 0;
					params.bottomMargin = 0;
				} else {
					params.topMargin = topMargin;
					params.bottomMargin = bottomMargin;
				}
				// The event is sent before the container is re-inserted with the new layout
				// parameters.
				if (mEventUZModuleContext != null) {
					JSONObject ret = new JSONObject();
					try {
						ret.put("eventType", "screen");
						ret.put("isLandscapeScreen", isLandscapeScreen);
						mEventUZModuleContext.success(ret, false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				insertViewToCurWindow(mLinearLayout, params);
			}

			@Override
			public void onPageClick(boolean isLandscapeScreen, boolean isVisible) {
				if (mEventUZModuleContext != null) {
					JSONObject ret = new JSONObject();
					try {
						ret.put("eventType", "click");
						ret.put("isLandscapeScreen", isLandscapeScreen);
						ret.put("isVisible", isVisible);
						mEventUZModuleContext.success(ret, false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onVideoPause(String pauseTime, String videoPath) {
				if (mEventUZModuleContext != null) {
					JSONObject ret = new JSONObject();
					try {
						ret.put("eventType", "pauseTime");
						ret.put("videoPath", videoPath);
						ret.put("pauseTime", pauseTime);
						mEventUZModuleContext.success(ret, false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});

	}

	public void jsmethod_getPauseTime(UZModuleContext moduleContext) {
		// With no embedded player, nothing is sent back to the caller.
		if (mMediaPlayView != null) {
			JSONObject ret = new JSONObject();
			try {
				ret.put("pauseTime", mMediaPlayView.getPauseTime());
				moduleContext.success(ret, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void playVideo(UZModuleContext moduleContext) {
		mJsCallback = moduleContext;
		// videoType defaults to 0 for playback, 1 starts recording, and any other value does
		// nothing apart from replacing mJsCallback.
		int videoType = moduleContext.optInt("videoType", 0);
		if (videoType == 0) {
			play(moduleContext);
		} else if (videoType == 1) {
			shot(moduleContext);
		}
	}

	private void shot(UZModuleContext moduleContext) {
		// The recording activity receives two more than the requested time, so the default 15
		// becomes 17.
		int shotTime = moduleContext.optInt("shotTime", 15);
		String shotType = moduleContext.optString("shotType");
		String shotSend = moduleContext.optString("shotSend");
		String waterMark = getWaterMark(moduleContext);
		// A waterMark object in the arguments selects the watermark recording activity; without
		// one the plain camera activity is used.
		Intent intent = new Intent(context(),waterMark!=null?WaterMarkActivity.class:CameraActivity.class);
		intent.putExtra("shotTime", shotTime+2);
		intent.putExtra("shotType", shotType);
		intent.putExtra("shotSend", shotSend);
		intent.putExtra("waterMark", waterMark);
		startActivityForResult(intent, ACTIVITY_REQUEST_CODE_B);
	}

	private String getWaterMark(UZModuleContext moduleContext) {
		JSONObject jsonObject = moduleContext.optJSONObject("waterMark");
		if (jsonObject != null) {
			return jsonObject.toString();
		}
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed activities are ignored for every request code.
		if (resultCode != Activity.RESULT_OK) {
			return;
		} else if (requestCode == ACTIVITY_REQUEST_CODE_A) {
			// Replays playVideo with the context saved by the last call.
			playVideo(mJsCallback);
		} else if (requestCode == ACTIVITY_REQUEST_CODE_B) {
			String shotObjectStr = data.getStringExtra("shotObjectStr");
			// An empty result string or no stored callback means nothing is reported to the
			// script.
			if (!TextUtils.isEmpty(shotObjectStr) && mJsCallback != null) {
				try {
					JSONObject ret = new JSONObject(shotObjectStr);
					mJsCallback.success(ret, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if (requestCode == ACTIVITY_REQUEST_CODE_C) {
			if (mMediaPlayView != null) { // 点击内置播放器播放进行全屏显示，内置播放器会把播放时间传递过来回显播放
				long seekTime = data.getLongExtra("seekTimeMs",0);
				mMediaPlayView.onResume(seekTime);
			}
		}
	}

	private void play(UZModuleContext moduleContext) {
		String videoPath = moduleContext.optString("videoPath");
		// Only paths starting with http are checked for connectivity; CommonUtil returning -1 is
		// treated as no connection, and playback stops with a toast.
		if (videoPath.startsWith("http")) {
			int networkInfo = CommonUtil.getNetWorkInfo(context());
			if (networkInfo == -1) {
				ToastUtil.showToast(context(), "当前无网络连接，请检查网络");
				return;
			}
		}
		// The suffix match is case-sensitive, so a path like clip.MP3 takes the general branch and
		// skips the microphone permission check.
		if (videoPath.endsWith(".mp3") || videoPath.endsWith(".m4a") ||
				videoPath.endsWith(".mid") || videoPath.endsWith(".amr")
				|| videoPath.endsWith(".aac") || videoPath.endsWith(".wma")
				|| videoPath.endsWith(".wav")) {
			// On Android 6.0 and later, audio files need the runtime microphone permission;
			// without it a dialog explains how to grant it and playback does not start.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					showDialog();
					return;
				}
			}
				Intent intent = new Intent();
				if(videoPath.endsWith(".mid")){
					ToastUtil.showToast(context(), "不支持该格式");
					return;
				}
				// Audio files that pass the checks open the same full-screen player activity as
				// video, with path, title and first-frame values.
				intent.setClass(context(), OnlineVideoPlayActivity.class);
				intent.putExtra("videoPath", videoPath);
				String videoTitle = moduleContext.optString("videoTitle");
				intent.putExtra("videoTitle", videoTitle);
				String firstFrame = moduleContext.optString("firstFrame");
				intent.putExtra("firstFrame", firstFrame);
				startActivity(intent);
		}else {
			// All non-audio paths go straight to the full-screen player with no permission check.
			Intent intent = new Intent();
			if(videoPath.endsWith(".mid")){
				ToastUtil.showToast(context(), "不支持该格式");
				return;
			}
			intent.setClass(context(), OnlineVideoPlayActivity.class);
			intent.putExtra("videoPath", videoPath);
			String videoTitle = moduleContext.optString("videoTitle");
			intent.putExtra("videoTitle", videoTitle);
			String firstFrame = moduleContext.optString("firstFrame");
			intent.putExtra("firstFrame", firstFrame);
			startActivity(intent);
		}
	}

	/**
	 * Shows a two-button dialog for the missing microphone permission; the submit button opens
	 * this app's system settings page.
	 */
	private void showDialog() {

		final Dialog dialog = new Dialog(context(), R.style.jz_style_dialog_progress);
		dialog.setContentView(R.layout.app_promess_dialog);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_message);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		TextView tvSubmit = (TextView) dialog.findViewById(R.id.tv_submit);

		tvTitle.setText("麦克风权限未开启");
		tvMessage.setText("无法播放语音文件，请前往”设置>应用>计支宝>权限“中打开麦克风权限后播放语音");

		tvCancel.setText("取消");
		tvSubmit.setText("去打开");

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent settingsIntent = new Intent();
				settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				settingsIntent.setData(Uri.fromParts("package", context().getPackageName(), null));
				startActivity(settingsIntent);
				dialog.dismiss();
			}
		});
		// Not cancelable, so the back key or an outside tap cannot close it; only the two buttons
		// dismiss it.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onClean() {
		super.onClean();
		// Stops pause forwarding before the player is destroyed, so no lifecycle callback reaches
		// a destroyed player.
		activity().unregisterActivityLifecycleCallbacks(this);
		if (mMediaPlayView != null) {
			mMediaPlayView.onDestroy();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Pauses the embedded player whenever the registered activity pauses; the other lifecycle
		// callbacks are left empty.
		if (mMediaPlayView != null) {
			mMediaPlayView.onPause();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	/**
	 * Created on first use with the same web view as this module, and then shared by every camera
	 * call below.
	 */
	private FNPhotograph getFNPhotograph() {
		if (mFNPhotograph == null) {
			mFNPhotograph = new FNPhotograph(mUZWebView);
		}
		return mFNPhotograph;
	}

	/**
	 * 打开摄像机
	 * @param moduleContext
	 */
	public void jsmethod_openCameraView(UZModuleContext moduleContext) {
		// This method and the camera methods after it forward their context unchanged to the
		// photograph helper, creating it first if needed.
		getFNPhotograph().jsmethod_openCameraView(moduleContext);
	}

	/**
	 * 拍照
	 * @param moduleContext
	 */
	public void jsmethod_takePhoto(UZModuleContext moduleContext) {
		getFNPhotograph().jsmethod_takePhoto(moduleContext);
	}

	/**
	 *  关闭摄像机
	 * @param moduleContext
	 */
	public void jsmethod_closeCameraView(UZModuleContext moduleContext) {
		getFNPhotograph().jsmethod_closeCameraView(moduleContext);
	}

	/**
	 * 设置闪光灯
	 * @param moduleContext
	 */
	public void jsmethod_setFlashlight(UZModuleContext moduleContext) {
		getFNPhotograph().jsmethod_setFlashlight(moduleContext);
	}

	/**
	 * 返回闪光灯是否打开
	 * @param moduleContext
	 */
	public void jsmethod_getFlashlight(UZModuleContext moduleContext) {
		getFNPhotograph().jsmethod_getFlashlight(moduleContext);
	}

	/**
	 * 切换摄像头
	 * @param moduleContext
	 */
	public void jsmethod_setCamera(UZModuleContext moduleContext) {
		getFNPhotograph().jsmethod_setCamera(moduleContext);
	}

	/**
	 * 获取当前摄像
	 * @param moduleContext
	 */
	public void jsmethod_getCamera(UZModuleContext moduleContext) {
		getFNPhotograph().jsmethod_getCamera(moduleContext);
	}

	/**
	 * 手机端设置聚焦模式
	 * @param moduleContext
	 */
	public void jsmethod_setFocusMode(UZModuleContext moduleContext) {
		getFNPhotograph().jsmethod_setFocusMode(moduleContext);
	}

	/**
	 * 手机端设置聚焦位置（多个点）{"points":[x:Number,y:Number]}
	 * @param moduleContext
	 */
	public void jsmethod_setFocusRegion(UZModuleContext moduleContext) {
		getFNPhotograph().jsmethod_setFocusRegion(moduleContext);
	}

	/**
	 * 显示或隐藏聚焦框
	 * @param moduleContext
	 */
	public void jsmethod_setFocusBox(UZModuleContext moduleContext) {
		getFNPhotograph().jsmethod_setFocusBox(moduleContext);
	}
}
