package com.zentania.jzbchattools.web;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The hidden WebView that opens a link to see whether it is a page or a download.
 */
public class ChatBoxWebview extends WebView {

    public ChatBoxWebview(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
