/*
 * Shows a full-width dialog pinned to the bottom of the screen that prompts for a fingerprint
 * touch. onCreate inflates the layout, restyles the window and finds the views, so the view-based
 * methods work only after the dialog has been created. A failed read is shown by shaking the icon
 * and showing a red message. A Timer then puts the default prompt and colour back after two
 * seconds. The cancel text and the top area close the dialog.
 */
package com.zentania.jzbfingerprint.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentania.jzbfingerprint.R;

import java.util.Timer;
import java.util.TimerTask;

public class TouchIdDialog extends Dialog implements View.OnClickListener{

    private ImageView mTouchIdImg;

    private TextView mTouchContent;
    private RelativeLayout mDialogTouchTop;
    private TextView mCancelTv;
    private Context mContext;
    private Timer mTime;
    private TextView mTopContent;

    public TouchIdDialog(Context context) {
        // The animation context is stored only here, after delegating to the themed constructor.
        this(context, R.style.TouchIdDialog);
        mContext = context;
    }

    public TouchIdDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    /**
     * 改变dialog的样式
     */
    private void changeDialogStyle() {
        // 改变dialog的默认效果
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Full width, content height and bottom gravity make the dialog sit as a sheet
                // along the bottom edge.
                lp.gravity = Gravity.BOTTOM;
                dialogWindow.setAttributes(lp);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_touch_id);
        // The window attributes are changed after setContentView, once the dialog window is set
        // up.
        changeDialogStyle();
        initView();
    }

    private void initView() {
        mCancelTv = findViewById(R.id.touch_id_cancel_tv);
        mTopContent = findViewById(R.id.top_content);
        mTouchContent =findViewById(R.id.touch_content);
        mDialogTouchTop = findViewById(R.id.dialog_touch_top);
        mCancelTv.setOnClickListener(this);
        // Clicks on the content text reach onClick but match no branch, so they leave the dialog
        // open.
        mTouchContent.setOnClickListener(this);
        mDialogTouchTop.setOnClickListener(this);
        mTouchIdImg = findViewById(R.id.ic_touch_id);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.touch_id_cancel_tv) {
            TouchIdDialog.this.dismiss();
        } else if (id == R.id.dialog_touch_top) {
            TouchIdDialog.this.dismiss();
        }
    }


    public void startIconShackAnimation(String mess){

        Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.shack_animation);
        // With fill-after off, the icon goes back to where it started when the shake ends.
        animation.setFillAfter(false);
        mTouchIdImg.startAnimation(animation);
        mTouchContent.setText(mess);
        mTouchContent.setTextColor(Color.parseColor("#FFFF0000"));
        // Two thousand milliseconds after the error text, the prompt text and the normal colour
        // come back.
        setText(mTouchContent, 2000, "请触摸指纹传感器");
    }

    /**
     * 延迟一段时间后恢复提示文字
     * @param view
     * @param delayTime
     * @param msg
     */
    private void setText(final TextView view, long delayTime, final String msg){
        if(view == null){
            return ;
        }
        // Cancelling the earlier timer drops its pending reset, so only the newest message gets
        // its full delay.
        if (mTime != null) {
            mTime.cancel();
        }
        final Timer timer = new Timer();
        mTime =  timer;
        TimerTask task = new TimerTask() {
            public void run() {
                // TimerTask runs on the timer's own thread, so the text change is posted to the
                // view's UI thread.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setText(msg);
                        mTouchContent.setTextColor(getContext().getResources().getColor(R.color.black_80));
                    }
                });
                // Each timer runs one task, so it is cancelled after firing to end its thread.
                timer.cancel();
            }
        };
        timer.schedule(task, delayTime);
    }

    public void setContent(String content){
        // Until onCreate has run the view is null, and the text is dropped.
        if(mTopContent != null){
            mTopContent.setText(content);
        }
    }
}
