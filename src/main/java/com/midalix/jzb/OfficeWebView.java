/*
 * A WebView configured at construction for scripting, DOM storage and pinch zoom, with a client
 * that keeps link navigation inside the view. loadURL picks the handling by file name: PDFs are
 * wrapped in an online viewer URL, doc files load with a wide viewport zoomed out, and txt files
 * are downloaded through RequestUtils, decoded by readTxt with charset detection, passed to the
 * loadTxt callback and then deleted; anything else loads the URL as given. onDestroy clears stored
 * state and is what the module calls when closing.
 */
package com.midalix.jzb;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.mozilla.universalchardet.UniversalDetector;
import com.zentania.calendar.util.L;

public class OfficeWebView extends WebView {


    /**
     * Every constructor ends in init(), so views built in code or inflated from layout XML get the
     * same settings.
     */
    public OfficeWebView(Context context) {
        super(context);
        init();
    }

    public OfficeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OfficeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //指定文件可以读取设备上的任意资源
        webSettings.setAllowFileAccess(true);
        //file 页面中的脚本不可读取其他本地文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        //file 页面中的脚本不可跨域访问
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Together with hiding the display controls below, this allows pinch zoom without
        // on-screen zoom buttons.
        webSettings.setBuiltInZoomControls(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(!url.contains("intent") && !url.contains("google") && !url.contains("www.office.com")){
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
    }

    /**
     * Receives the full decoded text of a downloaded txt file.
     */
    public  interface loadTxt{
        void loadTxtCallBack(String txt);
    }

    /**
     * A null or empty url does nothing; otherwise the file name is checked for ".pdf", ".doc" and
     * ".txt" in that order, and the first match wins.
     */
    public void loadURL(String url, String fileName, View mView, loadTxt load) {
        if(!TextUtils.isEmpty(url)){
            if(fileName.toLowerCase().contains(".pdf")){
                WebSettings webSettings = getSettings();
                webSettings.setUseWideViewPort(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                if(url.toLowerCase().contains("http")){
                    loadUrl("https://view.xdocin.com/view?src=" + Uri.encode(url));
                } else {
                    loadUrl("https://view.xdocin.com/view?src=file://" + url);
                }
            } else if(fileName.toLowerCase().contains(".doc")){
                getSettings().setUseWideViewPort(true);
                // With a wide viewport, an initial scale of 1 percent opens the page zoomed out as
                // far as the WebView allows, so the whole page width shows.
                setInitialScale(1);
                loadUrl(url);
            } else if(fileName.toLowerCase().contains(".txt")){
                RequestUtils.getInstance().handlerNetRequestPostFile(getContext(), url, fileName, new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String txtPath) {
                        String s = "";
                        if(fileName.toLowerCase().contains(".txt")){
                            File file = new File(txtPath);
                            s = readTxt(file);
                            // The text goes to the callback first and the overlay is hidden after
                            // it; the downloaded file is deleted afterwards either way.
                            if(load!=null){
                                load.loadTxtCallBack(s);
                                mView.findViewById(R.id.rl_loading).setVisibility(View.GONE);
                            }
                            if(file.exists()){
                                file.delete();
                            }
                        }
                    }

                    @Override
                    public void upProgress(int progress) {
                        // Same progress display as the module's PDF download, switching to the
                        // waiting message at 100.
                        ProgressBar progressId = mView.findViewById(R.id.progress_id);
                        progressId.setProgress(progress);
                        if(progress == 100){
                            TextView tvProgress = mView.findViewById(R.id.tv_progress);
                            tvProgress.setText("加载中，请稍等");
                        }
                    }
                });
            } else {
                loadUrl(url);
            }
        }
    }



    /**
     * Reads the file twice: first to detect its charset, then to decode it line by line, ending
     * every line with "\n", so CRLF endings become LF and the text always ends in a newline. Any
     * exception is logged and whatever text was already collected is returned, possibly empty.
     */
    public String readTxt(File file){
        StringBuilder result = new StringBuilder();
        byte[] buf = new byte[4096];
        // 判断文件编码
        try {
            InputStream inputStream = new FileInputStream(file);
            UniversalDetector detector = new UniversalDetector(null);
            int nread;
            // Feeds 4096-byte chunks until end of file or until the detector is confident, so
            // large files need not be scanned in full.
            while ((nread = inputStream.read(buf)) > 0 && !detector.isDone()) {
                detector.handleData(buf, 0, nread);
            }
            detector.dataEnd();
            inputStream.close();

            String encode = detector.getDetectedCharset();
            detector.reset();
            // 未检测出编码（如纯 ASCII 文本）时按 UTF-8 读取
            if (encode == null) {
                encode = "UTF-8";
            }
            // 读取文件
            try (InputStream in = new FileInputStream(file);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, encode))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line).append("\n");
                }
            }
        } catch (Exception e) {
            L.e("解析失败");
        }
        return result.toString();
    }

    /**
     * Clears history, form data and the cache, including disk files since true is passed.
     */
    public void onDestroy(){
        clearHistory();
        clearCache(true);
        clearFormData();
    }
}
