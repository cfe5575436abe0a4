/*
 * Takes a camera snapshot from the server, shows it, and lets the user attach a remark and
 * recipients before saving the capture back to the server. onCreate copies the device and
 * credential extras into fields, then getVideoPic requests the snapshot and stores its URL and
 * photo id. The person chooser returns through onActivityResult, which fills mysendWho and
 * personDataList. Submitting runs saveVideoPic, which sends all of that shared state in one JSON
 * body. A save therefore carries a photo only after the capture response has arrived.
 */
package com.ixnevex.jzb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixnevex.jzb.base.BaseActivity;
import com.ixnevex.jzb.bean.request.GetVideoPic;
import com.ixnevex.jzb.bean.request.SaveCapture;
import com.ixnevex.jzb.bean.response.PersonDataInfo;
import com.ixnevex.jzb.bean.response.UserInfoResponse;
import com.ixnevex.jzb.bean.response.VideoPicResponse;
import com.ixnevex.jzb.constant.Const;
import com.ixnevex.okhttp.OkHttpUtils;
import com.ixnevex.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class SendSecurityActivity extends BaseActivity {
	ImageView img;
	LinearLayout select_person_ll;
	EditText unsafe_et;
	Button btn_submit;

	TextView select_person_tv;
	private String nameList;
	private String idList;
	private String userInfoResponseString;

	private ArrayList<PersonDataInfo> personDataList;
	private String myPhotoId;

	private String myPhotoUrl;
	private String mysendWho;

	private String appKey, appSecret;
	private String AccessToken, DeviceSerial, ChannelNo, ChannelName;
	private String videoId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_security);

		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			AccessToken = extras.getString("AccessToken");
			appKey = extras.getString("appKey");
			appSecret = extras.getString("appSecret");
			ChannelNo = extras.getString("ChannelNo");
			ChannelName = extras.getString("ChannelName");
			DeviceSerial = extras.getString("DeviceSerial");
			videoId = extras.getString("video_id");
		}

		initView();
		getVideoPic();
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("保存抓拍信息");
		findViewById(R.id.btn_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		select_person_ll = (LinearLayout) findViewById(R.id.select_person_ll);

		select_person_tv = (TextView) findViewById(R.id.select_person_tv);
		unsafe_et = (EditText) findViewById(R.id.unsafe_et);
		img = (ImageView) findViewById(R.id.img);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		select_person_ll.setOnClickListener(clickListener);
		btn_submit.setOnClickListener(clickListener);
	}

	/**
	 * Routes both clickable views. The row opens a person chooser and passes the current selection
	 * so it can show what was already picked. Submit validates and then saves.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.select_person_ll:
				Bundle bundle = new Bundle();
				bundle.putString("nameList", nameList);
				bundle.putString("idList", idList);
				bundle.putString("userInfoResponseString",
						userInfoResponseString);
				// An empty project id opens ChoosePersonActivity; any stored project id opens
				// ContPersonActivity instead.
				if (TextUtils.isEmpty(Const.getProjId(context))) {
					openActivityForResult(ChoosePersonActivity.class, bundle);
				} else {
					openActivityForResult(ContPersonActivity.class, bundle);
				}
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
			case R.id.btn_submit:
				// Because of the short-circuit, a non-empty send-need-person setting skips isNext
				// entirely. The save then goes out with no toast, even with an empty remark or no
				// recipient.
				if (!TextUtils.isEmpty(Const.getSendNeedPerson(context))
						|| isNext()) {
					saveVideoPic();
				}

				break;
			default:
				break;
			}
		}
	};

	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Only an OK result for request code 100 is taken, and each extra is applied on its own. A
		// null nameList keeps the old label, and a null idList leaves mysendWho and personDataList
		// unchanged.
		if (resultCode == Activity.RESULT_OK && reqCode == 100) {
			nameList = data.getStringExtra("nameList");
			idList = data.getStringExtra("idList");
			userInfoResponseString = data
					.getStringExtra("userInfoResponseString");
			if (nameList != null) {
				select_person_tv.setText(nameList);
			}
			if (idList != null) {
				mysendWho = idList;
				// The full user list travels as a JSON string, so it is rebuilt here into the
				// PersonDataInfo list that saveVideoPic sends as userInfo.
				UserInfoResponse response = new Gson().fromJson(
						userInfoResponseString, UserInfoResponse.class);
				personDataList = response.getData();
			}
		}
	}

	/**
	 * Checks run in a fixed order and the first failure decides the message. For example, with a
	 * remark typed but no photo URL, the alert closes the screen even if no recipient was chosen.
	 */
	private boolean isNext() {
		if (!TextUtils.isEmpty(unsafe_et.getText())) {
			if (TextUtils.isEmpty(myPhotoUrl)) {
				showAlert("温馨提示", "抓取视频失败，请退出后重新抓取", "finish");
				return false;
			} else if (!TextUtils.isEmpty(mysendWho)) {
				return true;
			} else {
				Toast.makeText(context, "请选择要发送给谁", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			Toast.makeText(context, "请填写备注", Toast.LENGTH_SHORT).show();
			return false;
		}

	}

	/**
	 * mAlert is created once and then reused. Each call overwrites the title, message and button
	 * listener, so the latest call decides what the button does. "finish" closes the screen with
	 * the back animation; any other type, such as "cur", only dismisses the dialog.
	 */
	protected void showAlert(String title, String message, final String type) {
		if (mAlert == null) {
			mAlert = new AlertDialog.Builder(this);
		}
		mAlert.setTitle(title);
		mAlert.setMessage(message);
		mAlert.setCancelable(false);

		mAlert.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (!TextUtils.isEmpty(type) && "finish".equals(type)) {
							finish();
							overridePendingTransition(R.anim.left_in,
									R.anim.right_out);
						}
					}
				});
		mAlert.show();
	}

	/**
	 * Message 0 is sent once the capture succeeds. The handler is created with the activity, so
	 * handleMessage runs on that thread, where loading the image into the ImageView belongs.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				imageLoader.displayImage(myPhotoUrl, img, options);
				break;
			}
		}
	};

	/**
	 * 抓取视频截图
	 */
	private void getVideoPic() {
		final GetVideoPic request = new GetVideoPic();
		request.setAccessToken(AccessToken);
		request.setAppkey(appKey);
		request.setAppsecret(appSecret);
		request.setChannelNo(ChannelNo);
		request.setDeviceSerial(DeviceSerial);
		// The capture request sends the video type as the string "2", while the save request sends
		// the int 2.
		request.setVideotype("2");
		request.setVideoname(ChannelName);
		request.setVideoid(videoId);

		String jsonString = new Gson().toJson(request);
		// the request body carries the access token and app secret, so only the URL is logged
		Log.d("getVideoPic==", Const.getVideoCaptureUrl(context));
		OkHttpUtils.postString().url(Const.getVideoCaptureUrl(context))
				.addHeader("token", Const.getToekn(context))
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(jsonString).build().writeTimeOut(50000)
				.connTimeOut(50000).execute(new StringCallback() {

					@Override
					public void onBefore(Request request, int id) {
						showLoading("加载中...", false);
					}

					@Override
					public void onAfter(int id) {
						dismissLoading();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						e.printStackTrace();
						Log.d("getVideoPic==", e.toString());
						showError(e, "finish");
					}

					@Override
					public void onResponse(String response, int id) {
						Log.d("OK_getVideoPic", response);

						VideoPicResponse picResponse = new Gson().fromJson(
								response, VideoPicResponse.class);
						// A code of 30000 is treated as success. Any other code shows the server
						// message and closes the screen, because saving needs the photo id and
						// URL.
						if (30000 == picResponse.getCode()) {
							myPhotoUrl = picResponse.getData().getUrlImg();
							Log.d("OK_getVideoPic", "myPhotoUrl=" + myPhotoUrl);
							myPhotoId = picResponse.getData().getPhotoid();
							handler.sendEmptyMessage(0);
						} else {
							String msg = picResponse.getMsg();
							showAlert("温馨提示", msg, "finish");
						}

					}
				});
	}

	/**
	 * 保存视频截图
	 */
	private void saveVideoPic() {

		final SaveCapture request = new SaveCapture();
		request.setCh(ChannelNo);
		// The nickname is whatever the label shows, so it is the chooser's name list only after a
		// selection has been returned.
		request.setNickname(select_person_tv.getText().toString());
		request.setPhotoid(myPhotoId);
		request.setSummary(unsafe_et.getText().toString());
		request.setToWho(mysendWho);
		request.setUrlImg(myPhotoUrl);
		request.setUserInfo(personDataList);
		request.setUserid(Const.getUserId(context));
		request.setUsername(Const.getUserName(context));
		request.setVideoid(videoId);
		request.setVideoname(ChannelName);
		request.setVideotype(2);
		Log.d("saveVideoPic==", "myPhotoUrl=" + request.getUrlImg());
		String jsonString = new Gson().toJson(request);
		Log.d("saveVideoPic==",
				Const.getVideoSaveUrl(context) + "?" + jsonString);
		OkHttpUtils.postString().url(Const.getVideoSaveUrl(context))
				.addHeader("token", Const.getToekn(context))
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(jsonString).build().readTimeOut(50000)
				.writeTimeOut(50000).connTimeOut(50000)
				.execute(new StringCallback() {

					@Override
					public void onBefore(Request request, int id) {
						showLoading("加载中...", false);
					}

					@Override
					public void onAfter(int id) {
						dismissLoading();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						e.printStackTrace();
						Log.d("saveVideoPic==", e.toString());
						// A failed save uses "cur", which keeps the screen and the typed remark so
						// the user can submit again.
						showError(e, "cur");
					}

					@Override
					public void onResponse(String response, int id) {
						Log.d("OK_saveVideoPic", response);
						VideoPicResponse savePicResponse = new Gson().fromJson(
								response, VideoPicResponse.class);
						if (30000 == savePicResponse.getCode()) {
							if (!TextUtils.isEmpty(mysendWho)) {
								Toast.makeText(context, "保存成功，稍后将发送短信提醒相关负责人。",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT)
										.show();
							}
							// Passes the window, frame and event function names held in Const to
							// execScript after every successful save, whether or not recipients
							// were chosen.
							APIJzbYs.getInstance().execScript(
									Const.getWinName(context),
									Const.getFrameName(context),
									Const.getEventFunction(context));
							// Closing is delayed by 1500 ms so the success toast is seen on this
							// screen before it finishes.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
									overridePendingTransition(R.anim.left_in,
											R.anim.right_out);
								}
							}, 1500);
						} else {
							String msg = savePicResponse.getMsg();
							showAlert("保存失败", msg, "cur");
						}

					}
				});
	}

}
