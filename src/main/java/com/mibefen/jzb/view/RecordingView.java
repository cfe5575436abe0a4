/*
 * Builds a horizontal voice-input bar with three slots: a left slot with a back arrow or a "clear"
 * label, a centre RecordingSpreadView with a hint below it, and a right slot with a "send" label.
 * Touches on the centre view switch between normal, recording and recorded states. Each switch is
 * reported through RecordingCallBack.recordTouchListening, which also receives the send and back
 * clicks. Once setEditText attaches an input field, its text decides whether clear and send or
 * hint and arrow are visible. setVolume forwards audio levels to the spread view, and
 * recordPermission is a static helper that checks or requests microphone access.
 */
package com.mibefen.jzb.view;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibefen.jzb.R;
import com.uzmap.pkg.uzkit.UZUtility;

public class RecordingView extends LinearLayout {

    private final static int STATUS_NORMAL = 0;//初始状态
    private final static int STATUS_RECORDING = 1;//识别中
    private final static int STATUS_RECORDED = 2;//识别结束，处于该状态时编辑输入框会显示清空和发送按钮

    /**
     * Only written through setCurrentStatus, which also notifies the callback.
     */
    private int currentStatus = STATUS_NORMAL;
    private RecordingCallBack callBack;
    private ChatBoxEditText editText;
    private ImageView backArrow;
    private RecordingSpreadView recordImage;
    private TextView recordHint, textClean, textSend;

    public RecordingView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        // An empty click listener makes the bar clickable, so taps on its blank areas are consumed
        // instead of reaching views behind it.
        setOnClickListener(v -> {
        });
        initView(context);
    }

    private void initView(Context context) {
        // Side controls are 50 dp squares.
        int size = UZUtility.dipToPix(50);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // Both side slots use zero width with weight 1, so they split the leftover width equally
        // and keep the 140 dp centre column in the middle.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.weight = 1;
        relativeLayout.setLayoutParams(layoutParams);
        textClean = new TextView(context);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(size, size);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textClean.setLayoutParams(textParams);
        textClean.setTextColor(Color.parseColor("#8a8a8a"));
        textClean.setText("清空");
        textClean.setTextSize(16);
        textClean.setGravity(Gravity.CENTER);
        textClean.setOnClickListener(v -> {
            if (editText != null) {
                editText.setText("");
            }
        });
        // textClean and backArrow are both centred in the same left slot; only visibility decides
        // which one shows. INVISIBLE rather than GONE keeps the layout stable.
        textClean.setVisibility(View.INVISIBLE);
        relativeLayout.addView(textClean);
        backArrow = new ImageView(context);
        backArrow.setPadding(UZUtility.dipToPix(8), UZUtility.dipToPix(15),
                UZUtility.dipToPix(8), UZUtility.dipToPix(15));
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(size, size);
        arrowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backArrow.setLayoutParams(arrowParams);
        backArrow.setImageResource(R.drawable.gray_arrow);
        backArrow.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.back();
            }
        });
        relativeLayout.addView(backArrow);
        addView(relativeLayout);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        recordImage = new RecordingSpreadView(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(UZUtility.dipToPix(140), UZUtility.dipToPix(140));
        imageParams.topMargin = UZUtility.dipToPix(20);
        recordImage.setLayoutParams(imageParams);
        linearLayout.addView(recordImage);
        recordHint = new TextView(context);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(UZUtility.dipToPix(140), LayoutParams.WRAP_CONTENT);
        // The negative top margin pulls the hint 25 dp up into the bottom of the 140 dp spread
        // view, under the disc.
        textLayoutParams.topMargin = -UZUtility.dipToPix(25);
        recordHint.setLayoutParams(textLayoutParams);
        recordHint.setGravity(Gravity.CENTER);
        recordHint.setTextColor(Color.parseColor("#8a8a8a"));
        recordHint.setText("长按识别");
        recordHint.setTextSize(12);
        linearLayout.addView(recordHint);
        addView(linearLayout);

        RelativeLayout relativeLayout1 = new RelativeLayout(context);
        layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        relativeLayout1.setLayoutParams(layoutParams);
        textSend = new TextView(context);
        RelativeLayout.LayoutParams textParams1 = new RelativeLayout.LayoutParams(size, size);
        textParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        textSend.setLayoutParams(textParams1);
        textSend.setGravity(Gravity.CENTER);
        textSend.setTextColor(Color.parseColor("#1296db"));
        textSend.setText("发送");
        textSend.setTextSize(16);
        textSend.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.sendMessage();
            }
        });
        textSend.setVisibility(View.INVISIBLE);
        relativeLayout1.addView(textSend);
        addView(relativeLayout1);

        // Called last because the listener needs recordImage, recordHint, backArrow, textClean and
        // textSend to exist.
        addRecordListening();
    }

    private void addRecordListening() {
        // Returning true consumes ACTION_DOWN so the matching ACTION_UP arrives here. DOWN, UP
        // and CANCEL change state; CANCEL is handled like UP. MOVE is ignored.
        recordImage.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The pattern means no delay, then 100 ms of vibration; a repeat index of -1
                    // plays it once.
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Service.VIBRATOR_SERVICE);
                    if (vibrator.hasVibrator()) {
                        long[] pattern = {0, 100};
                        vibrator.vibrate(pattern, -1);
                    }
                    // The state is reported before the views change, so the callback sees
                    // RECORDING as soon as the press lands.
                    setCurrentStatus(STATUS_RECORDING);
                    recordHint.setVisibility(View.INVISIBLE);
                    backArrow.setVisibility(View.INVISIBLE);
                    recordImage.setNormalStatus(false);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release always moves to RECORDED; the text then decides whether clear and
                    // send appear or the hint and back arrow return.
                    setCurrentStatus(STATUS_RECORDED);
                    recordImage.setNormalStatus(true);
                    if (editText != null) {
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            recordHint.setVisibility(View.VISIBLE);
                            backArrow.setVisibility(View.VISIBLE);
                        } else {
                            textClean.setVisibility(View.VISIBLE);
                            backArrow.setVisibility(View.INVISIBLE);
                            textSend.setVisibility(View.VISIBLE);
                        }
                    } else {
                        recordHint.setVisibility(View.VISIBLE);
                        backArrow.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            return true;
        });
    }

    /**
     * Returns false whenever permission is missing, while the request (code 1) is still pending.
     * The answer arrives in the activity's onRequestPermissionsResult, so callers must try again
     * after a grant.
     */
    public static boolean recordPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return false;
        } else {
            return true;
        }
    }

    public void setEditText(ChatBoxEditText editText) {
        this.editText = editText;
        // Each call adds another watcher to the given field; the field must not be null, because
        // it is dereferenced here.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the text, including through the clear label, resets the state to NORMAL
                // and reports it. Non-empty text only changes visibility and leaves the state as
                // it is.
                if (TextUtils.isEmpty(editable.toString())) {
                    setCurrentStatus(STATUS_NORMAL);
                    recordImage.setNormalStatus(true);
                    recordHint.setVisibility(View.VISIBLE);
                    textClean.setVisibility(View.INVISIBLE);
                    backArrow.setVisibility(View.VISIBLE);
                    textSend.setVisibility(View.INVISIBLE);
                } else {
                    textClean.setVisibility(View.VISIBLE);
                    backArrow.setVisibility(View.INVISIBLE);
                    textSend.setVisibility(View.VISIBLE);
                    // Unlike the release path, the hint stays visible here alongside clear and
                    // send.
                    recordHint.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The callback is told on every call, even when the state is unchanged, e.g. repeated RECORDED
     * releases.
     */
    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
        if (callBack != null) {
            callBack.recordTouchListening(currentStatus);
        }
    }

    public void setCallBack(RecordingCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * recordImage is created in the constructor, so levels reach the spread view's animation from
     * the first call.
     */
    public void setVolume(int volume) {
        if (recordImage != null) {
            recordImage.setVolume(volume);
        }
    }

    /**
     * Hooks the host implements; recordTouchListening receives 0, 1 or 2 for normal, recording and
     * recorded.
     */
    public interface RecordingCallBack {
        void recordTouchListening(int currentStatus);

        void sendMessage();

        void back();
    }
}
