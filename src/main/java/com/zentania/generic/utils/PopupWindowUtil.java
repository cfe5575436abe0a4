/*
 * Shows a configurable dialog as a full-screen view inserted into the module's current window,
 * built from the options of a UZModuleContext call. User actions go back through that context's
 * success callback as JSON whose "onClick" is "cancel", "subtitle", "imageClick", "headClick" or
 * "sureText". One shared instance keeps the module, context and dialog view from the last
 * showWindow, which onClick and disWindow use, so showWindow must run first. setListener applies
 * the options; disWindow removes the view and hides the soft keyboard.
 */
package com.zentania.generic.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zentania.calendar.util.L;
import com.zentania.generic.GenericModule;
import com.zentania.generic.R;
import com.zentania.generic.adapter.HeadsAdapter;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

import org.json.JSONObject;

public class PopupWindowUtil implements View.OnClickListener {
	/**
	 * When true, a tap on the out_view backdrop closes the dialog and reports cancel. It is set
	 * from the outsideTouchable option near the end of setListener.
	 */
	private boolean outsideTouchable=false;

	/**
	 * Holder class, so the single instance is created on the first getInstance call, and class
	 * initialization makes that creation happen once.
	 */
	private static final class InstanceHolder {
		static final PopupWindowUtil instance = new PopupWindowUtil();
	}

	public static PopupWindowUtil getInstance() {
		return PopupWindowUtil.InstanceHolder.instance;
	}
	private ViewTreeObserver.OnGlobalLayoutListener listener;
	private View rootView;
	private GenericModule module;
	private View dialogView;
	private UZModuleContext context;
	/**
	 * True means the sure button closes the dialog. setListener resets it to true and sets it
	 * false when editText2 is shown. In that case the dialog stays open after sure until cancel,
	 * back or a disWindow call.
	 */
	private boolean exitEditText2=true;

	public void  showWindow(UZModuleContext mUZModuleContext, GenericModule mContext) {
		this.module = mContext;
		this.context=mUZModuleContext;
		LayoutInflater inflater = LayoutInflater.from(mUZModuleContext.getContext());
		// Inflated without a parent; the layout params given at insertion below decide its size.
		dialogView = inflater.inflate(R.layout.custom_dialog, null);
		setListener(mUZModuleContext, dialogView);
		// The view must be focusable to receive the back key in the listener below.
		dialogView.setFocusable(true);
		dialogView.setFocusableInTouchMode(true);
		dialogView.setOnKeyListener((view, keyCode, event) -> {
			// Acting only on ACTION_UP closes and reports once per back press, rather than once
			// for down and once for up.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				disWindow();
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("onClick", "cancel");
					mUZModuleContext.success(jsonObject, false);
				} catch (Exception e) {
					if (L.IS_DEBUG) {
						L.e(e.getMessage());
					}
				}
			}
			// The back key is consumed on both down and up; other keys are left unconsumed.
			return keyCode == KeyEvent.KEYCODE_BACK;
		});

		// out_view clicks go to onClick, which closes only when outsideTouchable is set. rl_dialog
		// gets the same listener, which makes it clickable; onClick has no branch for its id, so
		// its clicks do nothing.
		dialogView.findViewById(R.id.out_view).setOnClickListener(this);
		dialogView.findViewById(R.id.rl_dialog).setOnClickListener(this);

		RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mContext.insertViewToCurWindow(dialogView, viewLayoutParams, mUZModuleContext.optString("frameName"));
	}

	private void setListener(UZModuleContext mUZModuleContext, View dialogView) {
		// Reset on every call because the instance is shared; otherwise a previous dialog with
		// editText2 would leave the sure button not closing the next one.
		exitEditText2=true;
		// Any exception here, such as Color.parseColor rejecting a colour string, jumps to the
		// catch at the end, and the remaining options stay unapplied.
		try{
			if(!TextUtils.isEmpty(mUZModuleContext.optString("topTitle",""))){
				TextView tvTopTitle = dialogView.findViewById(R.id.tv_top_title);
				// TextView.setTextSize(float) takes sp; the defaults are 16 for titles and inputs
				// and 13 for the subtitle.
				tvTopTitle.setTextSize(mUZModuleContext.optInt("topTitle_textSize",16));
				tvTopTitle.setVisibility(View.VISIBLE);
				tvTopTitle.setText(mUZModuleContext.optString("topTitle",""));
			}

			if(!TextUtils.isEmpty(mUZModuleContext.optString("title",""))){
				TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
				tvTitle.setTextSize(mUZModuleContext.optInt("title_textSize",16));
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(mUZModuleContext.optString("title",""));
				String titleGravity=mUZModuleContext.optString("titleGravity","");
				if (titleGravity.equals("center")){
					tvTitle.setGravity(android.view.Gravity.CENTER);
				}
				String titleColor=mUZModuleContext.optString("titleColor","");
				if (titleColor.length()!=0){
					tvTitle.setTextColor(Color.parseColor(titleColor));
				}
			}

			if(!TextUtils.isEmpty(mUZModuleContext.optString("subtitle",""))){
				View lineSubtitle = dialogView.findViewById(R.id.linear_subtitle);
				lineSubtitle.setVisibility(View.VISIBLE);
				TextView tvSubTitle = dialogView.findViewById(R.id.tv_subtitle);
				tvSubTitle.setTextSize(mUZModuleContext.optInt("subtitle_textSize",13));
				tvSubTitle.setVisibility(View.VISIBLE);
				tvSubTitle.setText(mUZModuleContext.optString("subtitle",""));
				String subtitleGravity=mUZModuleContext.optString("subtitleGravity","");
				if (subtitleGravity.equals("center")){
					tvSubTitle.setGravity(android.view.Gravity.CENTER);
				}
				String subtitleColor=mUZModuleContext.optString("subtitleColor","");
				if (subtitleColor.length()!=0){
					tvSubTitle.setTextColor(Color.parseColor(subtitleColor));
				}
				// isNull is true for a missing or null key, so the line limit changes only when
				// the option is given.
				if (!mUZModuleContext.isNull("subtitleMaxLines")){
					tvSubTitle.setMaxLines(mUZModuleContext.optInt("subtitleMaxLines",1));
				}
				// The subtitle text and, when isSubtitleArrowShow is true, its arrow both report
				// "subtitle".
				tvSubTitle.setOnClickListener(v -> {
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("onClick", "subtitle");
						mUZModuleContext.success(jsonObject, false);
					} catch (Exception e) {
						if (L.IS_DEBUG) {
							L.e(e.getMessage());
						}
					}
				});
				if(mUZModuleContext.optBoolean("isSubtitleArrowShow")){
					ImageView ivArrow = dialogView.findViewById(R.id.iv_arrow);
					ivArrow.setVisibility(View.VISIBLE);
					ivArrow.setOnClickListener(v -> {
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("onClick", "subtitle");
							mUZModuleContext.success(jsonObject, false);
						} catch (Exception e) {
							if (L.IS_DEBUG) {
								L.e(e.getMessage());
							}
						}
					});
				}
			}

			if(!TextUtils.isEmpty(mUZModuleContext.optString("imgPath",""))){
				ImageView ivSubtitle = dialogView.findViewById(R.id.iv_subtitle);
				ivSubtitle.setVisibility(View.VISIBLE);
				RequestOptions options = new RequestOptions()
						//加载成功之前占位图
						.placeholder(com.zentania.conversation.R.drawable.image_placeholder)
						//缓存策略
						.diskCacheStrategy(DiskCacheStrategy.DATA)//只缓存原始图片
						//缩放大小
						.override(200,300)
						//加载失败图片
						.error(com.zentania.conversation.R.mipmap.error_img);
				// A click reports "imageClick" with the imgPath value as faceUrl.
				Glide.with(ivSubtitle.getContext()).load(mUZModuleContext.optString("imgPath","")).apply(options).into(ivSubtitle);
				ivSubtitle.setOnClickListener(v -> {
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("onClick", "imageClick");
						jsonObject.put("faceUrl", mUZModuleContext.optString("imgPath",""));
						mUZModuleContext.success(jsonObject, false);
					} catch (Exception e) {
						if (L.IS_DEBUG) {
							L.e(e.getMessage());
						}
					}
				});
			}

			// The "[]" default is non-empty, so a call without faceUrls still reaches optArray;
			// the null check below guards its result.
			if(!TextUtils.isEmpty(mUZModuleContext.optString("faceUrls","[]"))){
				List<String> faceUrls = mUZModuleContext.optArray("faceUrls");
				if (faceUrls != null) {
					//获取view
					RecyclerView mRecyclerView = dialogView.findViewById(R.id.recycler_view);
					mRecyclerView.setVisibility(View.VISIBLE);
					final HeadsAdapter headsAdapter = new HeadsAdapter(mUZModuleContext.getContext());
					// More than 10 heads fixes the list at 150 dp, converted by dp2px; up to 10
					// heads keep the layout's own height.
					if (faceUrls.size() > 10){
						ViewGroup.LayoutParams mGroupIconLp = mRecyclerView.getLayoutParams();
						mGroupIconLp.height = dp2px(mUZModuleContext.getContext(), 150);
						mRecyclerView.setLayoutParams(mGroupIconLp);
					}
					headsAdapter.setData(faceUrls);
					mRecyclerView.setAdapter(headsAdapter);
					headsAdapter.setOnItemClickListener(new HeadsAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(int position, String url) {
							try {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("onClick", "headClick");
								jsonObject.put("faceUrl", url);
								mUZModuleContext.success(jsonObject, false);
							} catch (Exception e) {
								if (L.IS_DEBUG) {
									L.e(e.getMessage());
								}
							}
						}
					});
				}
			}
			final EditText editText = dialogView.findViewById(R.id.editText);
			// The input row appears whenever the editText key is present and non-null. Only size,
			// hint and limit are applied; the option's value is not put into the field.
			if (!mUZModuleContext.isNull("editText")){
				editText.setTextSize(mUZModuleContext.optInt("editText_textSize",16));
				dialogView.findViewById(R.id.rl_edit).setVisibility(View.VISIBLE);
				final TextView textView =  dialogView.findViewById(R.id.tv_edit_number);
				int maxNumber = mUZModuleContext.optInt("editText_maxWordCount",0);
				// A limit of 0, the default, hides the counter and turns off truncation.
				if (maxNumber == 0) {
					textView.setVisibility(View.GONE);
				} else {
					textView.setText("0/"+maxNumber);
				}
				editText.setHint(mUZModuleContext.optString("editText_hint",""));
				//监听
				editText.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						int number = s.length();
						// Example with limit 5: pasting 8 characters first shows "8/5". setText
						// below then cuts the text to 5, which calls this method again and shows
						// "5/5". That second pass is within the limit, so it stops there.
						textView.setText(number+"/"+maxNumber);
						if (maxNumber != 0) {
							String editable = s.toString();
							if (editable.length() > maxNumber) {
								editable = editable.substring(0, maxNumber);
								editText.setText(editable);
								editText.setSelection(maxNumber);
							}
						}
					}

					@Override
					public void afterTextChanged(Editable editable) {

					}
				});
			}


			final EditText  editText2 = dialogView.findViewById(R.id.editText2);
			if (!mUZModuleContext.isNull("editText2")){
				exitEditText2=false;
				editText2.setVisibility(View.VISIBLE);
				editText2.setTextSize(mUZModuleContext.optInt("editText2_textSize",16));
				editText2.setHint(mUZModuleContext.optString("editText2_hint",""));
				editText2.setText(mUZModuleContext.optString("editText2",""));
				// Without editText2_maxWordCount no watcher is attached, so the text is unlimited;
				// a limit of 0 likewise leaves it uncut.
				if (!mUZModuleContext.isNull("editText2_maxWordCount")){
					int maxNumber = mUZModuleContext.optInt("editText2_maxWordCount",0);
					editText2.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							if (maxNumber != 0) {
								String editable = s.toString();
								if (editable.length() > maxNumber) {
									editable = editable.substring(0, maxNumber);
									editText2.setText(editable);
									editText2.setSelection(maxNumber);
								}
							}
						}

						@Override
						public void afterTextChanged(Editable editable) {

						}
					});
				}
				editText2.requestFocus();
				// The wait runs on its own thread, so the UI thread is not blocked while it
				// sleeps; an interrupt ends that thread with a RuntimeException.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(100);// 显示软键盘先要延时一会
							InputMethodManager imm = (InputMethodManager) module.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						} catch (InterruptedException e) {
							throw new RuntimeException(e);
						}
					}
				}).start();
			}

			// The cancel button and the view_line_btn divider appear only with cancelText; cancel
			// clicks go to onClick.
			if(!TextUtils.isEmpty(mUZModuleContext.optString("cancelText",""))){
				dialogView.findViewById(R.id.view_line_btn).setVisibility(View.VISIBLE);
				TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
				tvCancel.setVisibility(View.VISIBLE);
				tvCancel.setText(mUZModuleContext.optString("cancelText",""));
				tvCancel.setOnClickListener(this);
			}

			if(!TextUtils.isEmpty(mUZModuleContext.optString("sureText",""))){
				TextView tvSure = dialogView.findViewById(R.id.tv_sure);
				tvSure.setVisibility(View.VISIBLE);
				tvSure.setText(mUZModuleContext.optString("sureText",""));
				// editText and editText2 are captured locals, so their text can still be read
				// after disWindow has dropped dialogView. Both are always sent, hidden or not,
				// with whatever text they hold.
				tvSure.setOnClickListener(v -> {
					if (exitEditText2) {
						disWindow();
					}
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("onClick", "sureText");
						jsonObject.put("editText",editText.getText().toString());
						jsonObject.put("editText2",editText2.getText().toString());
						mUZModuleContext.success(jsonObject, false);
					} catch (Exception e) {
						if (L.IS_DEBUG) {
							L.e(e.getMessage());
						}
					}
				});
			}

			outsideTouchable = mUZModuleContext.optBoolean("outsideTouchable");

		} catch (Exception e) {
			if (L.IS_DEBUG) {
				L.e("异常"+e.getMessage());
			}
		}

	}

	/**
	 * Both handled branches close first and then report "cancel" to the context stored by the last
	 * showWindow; other ids fall through with no effect.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.out_view) {
			if (outsideTouchable) {   //outsideTouchable = true 时，点击窗口外关闭
				disWindow();
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("onClick", "cancel");
					context.success(jsonObject, false);
				} catch (Exception e) {
					if (L.IS_DEBUG) {
						L.e(e.getMessage());
					}
				}
			}

		} else if (id == R.id.tv_cancel) {
			disWindow();
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("onClick", "cancel");
				context.success(jsonObject, false);
			} catch (Exception e) {
				if (L.IS_DEBUG) {
					L.e(e.getMessage());
				}
			}
		}
	}

	/**
	 * Can run repeatedly: dialogView is nulled after removal, so a later call skips the removal
	 * and only hides the keyboard again.
	 */
	public void disWindow() {
		if (rootView != null && listener != null) {
			rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
		if (dialogView != null) {
			module.removeViewFromCurWindow(dialogView);
			dialogView = null;
		}

		if(module==null){
			return;
		}

		// Hides the keyboard through the window token of whatever view has focus in the module's
		// activity, which covers the keyboard opened for editText2.
		View view = module.getContext().getCurrentFocus();

		if (view != null) {
			InputMethodManager imm =
					(InputMethodManager) module.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}


	/**
	 * Rounds to the nearest pixel: with density 2.75, 150 dp gives 412.5 + 0.5 = 413.0, cast to
	 * 413.
	 */
	public int dp2px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

}
