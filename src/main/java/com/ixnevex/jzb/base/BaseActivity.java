/*
 * Base screen of the module: it records itself in the static context on create and resume, and
 * offers a loading dialog, a one-button alert, a request-error alert and a screen start that later
 * screens share. The loading and alert calls do nothing once the screen is finishing.
 */
package com.ixnevex.jzb.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.jzb.R;
import com.ixnevex.ui.CustomProgress;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * The module's screens: the loading dialog, the alert whose type "finish" closes the screen, the
 * request error message and the image loading they share.
 */
public class BaseActivity extends Activity {

    /** The screen on top, set when a screen is created or comes back. */
    public static Context context;
    /**
     * One builder per screen, reused: each showAlert sets the title, message and button again
     * before showing.
     */
    protected AlertDialog.Builder mAlert;
    private CustomProgress mProgress;
    protected final ImageLoader imageLoader = new ImageLoader();
    /**
     * Glide options whose error placeholder is the system's dark grey colour.
     */
    protected final RequestOptions options = new RequestOptions().error(android.R.color.darker_gray);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so the field points at the screen that came back on top, not the
        // last one created.
        context = this;
    }

    protected void showLoading(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        // The old dialog is dismissed first, so at most one loading dialog belongs to the screen.
        dismissLoading();
        mProgress = CustomProgress.show(this, message, cancelable, null);
    }

    protected void dismissLoading() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        // Cleared even when the dialog was not showing, e.g. after the user cancelled it.
        mProgress = null;
    }

    protected void showAlert(String title, String message, final String type) {
        if (isFinishing()) {
            return;
        }
        if (mAlert == null) {
            mAlert = new AlertDialog.Builder(this);
        }
        mAlert.setTitle(title);
        mAlert.setMessage(message);
        // Back and outside touches do not close it; only the button does.
        mAlert.setCancelable(false);
        mAlert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the type "finish" closes the screen, with the left_in and right_out
                // animation; any other type, null included, just dismisses.
                if ("finish".equals(type)) {
                    finish();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
            }
        });
        mAlert.show();
    }

    /** Tells the user why a request failed; type as in {@link #showAlert}. */
    protected void showError(Exception e, String type) {
        String msg;
        if (e instanceof SocketTimeoutException) {
            msg = "网络连接超时，请稍后重试";
        } else if (e instanceof ConnectException) {
            msg = "服务器连接失败，请检查网络";
        } else if (e instanceof UnknownHostException) {
            msg = "无法解析服务器地址，请检查网络";
        } else {
            // Other exceptions get a general failure message, with the exception's message
            // appended when it is not empty.
            msg = TextUtils.isEmpty(e.getMessage()) ? "请求失败" : "请求失败：" + e.getMessage();
        }
        showAlert("温馨提示", msg, type);
    }

    protected void openActivityForResult(Class<?> cls) {
        openActivityForResult(cls, null);
    }

    /** Starts a screen of the module with request code 100, which the result handlers read. */
    protected void openActivityForResult(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, 100);
    }

    protected class ImageLoader {
        public void displayImage(String url, ImageView view, RequestOptions options) {
            // Glide.with(activity) ties the load to this screen's lifecycle.
            Glide.with(BaseActivity.this).load(url).apply(options).into(view);
        }
    }
}
