/*
 * Lazily created process-wide singleton wrapping an RYIM built from a UZWebView; getInstance is
 * synchronized so concurrent first calls share one instance. mTencentIm stays null until init
 * runs, and each later init replaces it.
 */
package com.zentania.chat.datahandle;

import com.zentania.jzbtencentim.RYIM;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class CommonDataHandle {
    private static CommonDataHandle mInstance;
    private RYIM mTencentIm;
    public static synchronized CommonDataHandle getInstance() {
        if (mInstance == null) {
            mInstance = new CommonDataHandle();
        }
        return mInstance;
    }

    /**
     * 初始化RYIM模块封装类
     * @param webView
     */
    public void init(UZWebView webView){
        mTencentIm = new RYIM(webView);
    }

    public void handleMessage(MessageDataBean messageDataBean){

    }

    public void getHistoryMessageList(UZModuleContext uzModuleContext){

    }



}
