/*
 * Stand-in for the hybrid app host engine (not served by any registry): the base of every native
 * module. The host creates a module with its UZWebView and calls its jsmethod_* by reflection.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzkit.UZUtility;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.util.HashMap;
import java.util.Map;

public class UZModule {

    /** Which module asked for each request code, so that the result goes back to it. */
    private static final Map<Integer, UZModule> sWaiting = new HashMap<>();

    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
        webView.attach(this);
    }

    public Context context() {
        return mWebView.getActivity();
    }

    public Context getContext() {
        return mWebView.getActivity();
    }

    public Activity activity() {
        return mWebView.getActivity();
    }

    public UZWidgetInfo getWidgetInfo() {
        return new UZWidgetInfo(context());
    }

    public String makeRealPath(String path) {
        return UZUtility.makeRealPath(context(), path);
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
        insertViewToCurWindow(view, params, null, false);
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn) {
        insertViewToCurWindow(view, params, fixedOn, false);
    }

    /** The stand-in has one frame: fixedOn and fixed place the view over the window all the same. */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        mWebView.getActivity().getWindowLayer().addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }

    public void startActivity(Intent intent) {
        activity().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        sWaiting.put(requestCode, this);
        activity().startActivityForResult(intent, requestCode);
    }

    public void execScript(String script) {
        mWebView.execScript(script);
    }

    /** The stand-in has one page: the window and frame names are not told apart. */
    public void execScript(String winName, String frameName, String script) {
        mWebView.execScript(script);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onClean() {
    }

    /** The host closes the page. */
    public final void clean() {
        onClean();
    }

    /** The window hands an Activity's result to the module that started it. */
    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        UZModule module = sWaiting.remove(requestCode);
        if (module != null) module.onActivityResult(requestCode, resultCode, data);
    }
}
