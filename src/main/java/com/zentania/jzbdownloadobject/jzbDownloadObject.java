/*
 * Exposes file downloading to a web-view host module: starting a download with progress callbacks,
 * cancelling it, checking whether a local file is complete, reading partial progress, and deleting
 * a file. Downloads run through the DownloadManager singleton, whose observer turns progress,
 * completion and errors into JSON callbacks on the caller's module context. Each started download
 * appends its local and network paths to a list persisted under the key "DOWN_viewer_URL";
 * getDownloadProgress reads that list and deleteObject prunes it. The connectivityManager field is
 * assigned only in jsmethod_downloadObject, so getNetwork, which the retry path uses, depends on
 * that call having run first. A connection failure is retried on a background thread after a short
 * wait, and type 11 is reported if the network is still absent.
 */
package com.zentania.jzbdownloadobject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zentania.jzbdownloadobject.download.DownLoadObserver;
import com.zentania.jzbdownloadobject.download.DownloadInfo;
import com.zentania.jzbdownloadobject.download.DownloadManager;
import com.zentania.jzbdownloadobject.util.ContentUtil;
import com.zentania.jzbdownloadobject.util.DownloadDate;
import com.zentania.jzbdownloadobject.util.DownloadListDataSave;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：下载功能
 * jsmethod_downloadObject(downloadUrl[下载链接]、intentData[任意数据字段]、fileName[文件名字就写带后缀的名字例如：文件.txt、downloadPath[本地保存路径]):
 * downloadUrl：下载链接    intentData：任意数据字段，固定内容，下载回调接收
 * fileName：保存的文件名     downloadPath：下载保存的路径  参数选传，不传保存在缓存目录下   callback：返回参数:totalSize【文件大小】、currentSize【文件当前大小】、 downloadType【下载状态,0 表示下载成功 ,1表示下载中，-1下载失败，-2下载开始，10连接被关闭，11重试后仍无法连接   】、downloadSpeed【下载速度】、  downloadUrl【下载链接，downloadType= 0时返回的链接有用】  localPath【本地存储地址，downloadType= 0时返回的链接有用 】
 * <p>
 * <p>
 * jsmethod_cancelDownloadObject(cancelUrl):
 * cancelUrl:取消下载 里面是下载的链接   返回 cancelDownload：固定为 true
 * <p>
 * <p>
 * jsmethod_judgmentObject(downloadUrl、localUrl、size)；判断文件是否下载过了
 * downloadUrl：下载路径   localUrl：本地路径   size：服务器下载文件大小    callback 返回参数： fileType 文件状态值 ,-1文件还没下载   1文件下载过了但不完整    0文件下载过了而且完整
 * <p>
 * <p>
 * jsmethod_getDownloadProgress(localUrl、downloadUrl)；获取文件当前进度大小
 * localUrl:本地存储地址    downloadUrl 下载路径   返回 fileLength:文件当前进度大小  单位：字节
 * <p>
 * <p>
 * jsmethod_deleteObject(localUrl):删除本地文件
 * localUrl：文件本地存储路径    返回 deleteDownloadObject：固定为 true
 */
public class jzbDownloadObject extends UZModule {
    /**
     * Assigned only in jsmethod_downloadObject; getNetwork dereferences it.
     */
    private ConnectivityManager connectivityManager;//用于检测网络状态
    /**
     * Returned only by getNetWorkStart; getNetwork uses its own codes 0, 1 and 2 instead.
     */
    private static final int NETWORK_VISIT = 0; //访问网络正常连接
    private static final int NETWORK_NONE = 1; //无网络连接
    /**
     * Picks the retry delay after a connection failure: 1000 ms while true, and 300 ms once the
     * alert's continue button has set it to false.
     */
    private boolean isWifi = true; //是否为wifi网络
    /**
     * Every read and write of the list in this class uses the key "DOWN_viewer_URL" within this
     * "down_viewer" store.
     */
    private DownloadListDataSave downloadListDataSave = new DownloadListDataSave(context(), "down_viewer");

    public jzbDownloadObject(UZWebView webView) {
        super(webView);
    }

    /**
     * 下载功能
     * moduleContext 携带参数内容，下载回调接收
     */
    public void jsmethod_downloadObject(final UZModuleContext moduleContext) {
        // Kept in the field so that getNetwork, which retry threads call later, can query the
        // active network.
        connectivityManager = (ConnectivityManager) context().getSystemService(context().CONNECTIVITY_SERVICE);
        startDownloadObject(moduleContext);
    }

    /**
     * 获取当前进度
     * localUrl：本地存储地址
     */
    public void jsmethod_getDownloadProgress(UZModuleContext moduleContext) {
        String localUrl = moduleContext.optString("localUrl");
        String downloadUrl = moduleContext.optString("downloadUrl");
        // The list holds downloads this module has started, so a file at localUrl that was never
        // started here reports 0 even if it exists.
        List<DownloadDate> downloadDateList = downloadListDataSave.getDataList("DOWN_viewer_URL");
        boolean isSuspend = false;
        if (downloadDateList != null && downloadDateList.size() > 0) {
            for (int i = 0; i < downloadDateList.size(); i++) {
                // Both the local path and the download URL must match the same entry.
                if (downloadDateList.get(i).getLocalPath().equals(localUrl) && downloadDateList.get(i).getNetPath().equals(downloadUrl)) {
                    isSuspend = true;
                    break;
                }
            }
        }
        File saveFile = new File(localUrl);
        long fileLength = 0;
        // Example: the pair is in the list and the file holds 5,242,880 bytes, so fileLength is
        // 5242880; if either check fails, it stays 0.
        if (isSuspend && saveFile.exists()) {
            fileLength = saveFile.length();
        }
        try {
            JSONObject ret = new JSONObject();
            ret.put("fileLength", fileLength);
            // Passing false here matches the progress and start callbacks, which keep the callback
            // open, unlike the final download states.
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断文件是否下载过
     * downloadUrl：下载路径   localUrl：本地路径   size：服务器下载文件大小
     */
    public void jsmethod_judgmentObject(final UZModuleContext moduleContext) {
        // The work runs on a new thread because the size lookup below may make a network request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String downloadUrl = moduleContext.optString("downloadUrl");
                String localUrl = moduleContext.optString("localUrl");
                long size = moduleContext.optLong("size");
                // A missing or zero size makes the method ask the server for the file size through
                // ContentUtil.
                if (size == 0) {
                    size = ContentUtil.getNetworkFileSize(downloadUrl);
                }
                int fileType = -1;//-1 为文件还没下载   1为文件下载一半   0为文件下载完了
                File saveFile = new File(localUrl);
                // Example: with size 1000, a 400-byte file gives 1, a 1000-byte file gives 0, and
                // no file gives -1; any length mismatch, even a larger file, gives 1.
                if (saveFile.exists()) {
                    fileType = 1;
                    if (size == saveFile.length()) {
                        fileType = 0;
                    }
                }
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("fileType", fileType);
                    moduleContext.success(ret, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 取消下载功能
     * moduleContext 携带参数内容，下载回调接收
     */
    public void jsmethod_cancelDownloadObject(final UZModuleContext moduleContext) {
        String cancelUrl = moduleContext.optString("cancelUrl");
        // Cancels by URL; the reply reports true whether or not a matching download existed.
        DownloadManager.getInstance().cancel(cancelUrl);
        try {
            JSONObject ret = new JSONObject();
            ret.put("cancelDownload", true);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载回调  totalSize：文件大小，  currentSize：文件当前大小， downloadType：下载状态， downloadSpeed：下载速度
     * downloadUrl：下载链接 表示下载成功     localPath：本地存储地址 表示下载成功   intentData：任意数据字段，接收
     */
    private void downloadCallback(UZModuleContext moduleContext, int downloadType, long totalSize, long currentSize, String downloadSpeed, String downloadUrl, String localPath, String intentData) {
        // A null context sends nothing.
        if (moduleContext != null) {
            try {
                JSONObject ret = new JSONObject();
                ret.put("totalSize", totalSize);
                ret.put("currentSize", currentSize);
                ret.put("downloadType", downloadType); // 0 表示下载成功 ,1表示下载中，-1下载失败，-2下载开始,10连接被关闭，11重试后仍无法连接
                ret.put("downloadSpeed", downloadSpeed);
                ret.put("downloadUrl", downloadUrl); //下载链接，downloadType= 0时返回的链接有用
                ret.put("localPath", localPath); //本地存储地址
                ret.put("intentData", intentData); //任意数据字段，接收
                // A copy parsed back from the serialized text is sent rather than ret itself.
                JSONObject ret2 = new JSONObject(ret.toString());
                // 下载中与下载开始保留回调，其余状态为最后一次回调
                if (downloadType == 1 || downloadType == -2) {
                    moduleContext.success(ret2, false);
                } else {
                    moduleContext.success(ret2, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除本地文件
     * localUrl：文件本地存储路径
     */
    public void jsmethod_deleteObject(UZModuleContext moduleContext) {
        String localUrl = moduleContext.optString("localUrl");
        File saveFile = new File(localUrl);
        // The persisted list is touched only when the file exists; only the first entry whose
        // local path matches is removed before the list is saved again. The reply reports true
        // even if nothing was deleted.
        if (saveFile.exists()) {
            saveFile.delete();
            List<DownloadDate> downloadDateList = downloadListDataSave.getDataList("DOWN_viewer_URL");
            if (downloadDateList != null && downloadDateList.size() > 0) {
                for (int i = 0; i < downloadDateList.size(); i++) {
                    if (downloadDateList.get(i).getLocalPath().equals(localUrl)) {
                        downloadDateList.remove(i);
                        break;
                    }
                }
                downloadListDataSave.setDataList("DOWN_viewer_URL", downloadDateList);
            }
        }
        try {
            JSONObject ret = new JSONObject();
            ret.put("deleteDownloadObject", true);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前网络状态
     *
     * @param context 上下文
     * @return NETWORK_VISIT 网络已连接，NETWORK_NONE 无网络连接
     */
    public static int getNetWorkStart(Context context) {
        // Static and given its own context, so it does not depend on the connectivityManager
        // field; it also requires isConnected, which getNetwork does not check.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return NETWORK_VISIT;
        } else {
            return NETWORK_NONE;
        }
    }

    /**
     * 下载实现
     */
    private void startDownloadObject(final UZModuleContext moduleContext) {
        String downloadUrl = moduleContext.optString("downloadUrl");
        final String intentData = moduleContext.optString("intentData");
        String fileName = moduleContext.optString("fileName");
        String downloadPath = moduleContext.optString("downloadPath");
        // An empty path falls back to the external cache directory plus "/download/". The chosen
        // path is later joined to fileName by plain concatenation, so a caller path needs a
        // trailing separator: "/sdcard/dl/" plus "a.txt" gives "/sdcard/dl/a.txt".
        downloadPath = TextUtils.isEmpty(downloadPath) ? context().getExternalCacheDir() + "/download/" : downloadPath;
        File saveFile = new File(downloadPath);
        if (!saveFile.exists()) {
            // mkdirs also creates missing parent directories; its result is not checked.
            saveFile.mkdirs();
        }
        // An effectively final copy so the anonymous observer can capture it.
        final String finalDownloadPath = downloadPath;
        DownloadManager.getInstance().download(context(), downloadUrl, downloadPath, fileName, new DownLoadObserver() {
            // Each call builds a new observer, so a retry starts again with empty speed, zero
            // samples and isStartDownload false.
            long totalSize, currentSize, speedCurrentSize, speedTime, intervalTime = 0;
            String speed = "";
            boolean isStartDownload;

            @Override
            public void onNext(DownloadInfo downloadInfo) {
                super.onNext(downloadInfo);
                totalSize = downloadInfo.getTotal();
                currentSize = downloadInfo.getProgress();
                intervalTime = System.currentTimeMillis();
                // Speed is resampled at most once per second as bytes per millisecond. Example:
                // with a baseline of 100,000 bytes and 1250 ms elapsed, now 600,000 bytes,
                // speedFormat gets 500000 / 1250 = 400. Until a sample is taken, speed stays "".
                if (speedCurrentSize != 0 && (intervalTime - speedTime) >= 1000) {
                    speed = ContentUtil.speedFormat((int) ((currentSize - speedCurrentSize) / (intervalTime - speedTime)));
                    speedCurrentSize = currentSize;
                    speedTime = intervalTime;
                }
                // The first event seeds the baseline; if its progress is 0, seeding waits for a
                // nonzero event.
                if (speedCurrentSize == 0) {
                    speedCurrentSize = currentSize;
                }
                if (speedTime == 0) {
                    speedTime = intervalTime;
                }
                // Every progress event is sent with empty URL and path; on the first event it goes
                // out before the start event.
                downloadCallback(moduleContext, 1, totalSize, currentSize, speed, "", "", intentData);
                // On the first event only, the start event carries the URL and the full local
                // path, and the pair is appended to the persisted list. Retries start with a fresh
                // flag, so the same pair can be appended more than once.
                if (!isStartDownload) {
                    isStartDownload = true;
                    downloadCallback(moduleContext, -2, totalSize, currentSize, speed, downloadUrl, finalDownloadPath + fileName, intentData);
                    List<DownloadDate> downloadDateList = downloadListDataSave.getDataList("DOWN_viewer_URL");
                    if (downloadDateList == null) {
                        downloadDateList = new ArrayList<>();
                    }
                    DownloadDate downloadDate = new DownloadDate();
                    downloadDate.setLocalPath(finalDownloadPath + fileName);//下载路径
                    downloadDate.setNetPath(downloadUrl);//网络路径
                    downloadDateList.add(downloadDate);
                    downloadListDataSave.setDataList("DOWN_viewer_URL", downloadDateList);
                }
            }

            @Override
            public void onComplete() {
                // The inherited downloadInfo field is read, not a local variable; currentSize is
                // reported equal to totalSize.
                if (downloadInfo != null) {
                    downloadCallback(moduleContext, 0, totalSize, totalSize, "", downloadUrl, finalDownloadPath + fileName, intentData);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("Throwable", "Throwable:" + e.getMessage());
                // A null message becomes "" so the contains checks below do not throw.
                String message = e.getMessage() == null ? "" : e.getMessage();
                // Errors fall into three groups: a closed socket reports type 10 with no retry; a
                // connection failure cancels and retries; anything else cancels and reports -1.
                if (message.contains("Socket") && message.contains("closed")) {
                    downloadCallback(moduleContext, 10, totalSize, currentSize, "", "", "", intentData);
                } else if (message.contains("caused connection") || message.contains("failed to connect")) {
                    // Cancels the URL first so that startDownloadObject hands DownloadManager a
                    // new request for the same URL.
                    DownloadManager.getInstance().cancel(downloadUrl);
                    if (isWifi) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The worker thread gets a looper before calling
                                    // startDownloadObject; quitSafely before loop makes loop
                                    // return at once, so the thread ends.
                                    Looper.prepare();
                                    Thread.sleep(1000);
                                    // Any nonzero type, Wi-Fi or mobile, restarts the download;
                                    // otherwise it waits 1000 ms once more and then reports 11.
                                    // Here the total wait before giving up is 2000 ms.
                                    if (getNetwork() != 0) {
                                        startDownloadObject(moduleContext);//再次请求
                                    } else {
                                        Thread.sleep(1000);
                                        if (getNetwork() != 0) {
                                            startDownloadObject(moduleContext);//再次请求
                                        } else {
                                            downloadCallback(moduleContext, 11, totalSize, currentSize, "", "", "", intentData);

                                        }
                                    }
                                    Looper.myLooper().quitSafely();
                                    Looper.loop();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        // Same sequence as the branch above, but the first wait is 300 ms, so
                        // giving up takes 1300 ms.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Looper.prepare();
                                    Thread.sleep(300);
                                    if (getNetwork() != 0) {
                                        startDownloadObject(moduleContext);//再次请求
                                    } else {
                                        Thread.sleep(1000);
                                        if (getNetwork() != 0) {
                                            startDownloadObject(moduleContext);//再次请求
                                        } else {
                                            downloadCallback(moduleContext, 11, totalSize, currentSize, "", "", "", intentData);

                                        }
                                    }
                                    Looper.myLooper().quitSafely();
                                    Looper.loop();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                } else {
                    // Other errors stop the download and end the callback with -1.
                    DownloadManager.getInstance().cancel(downloadUrl);
                    downloadCallback(moduleContext, -1, totalSize, currentSize, "", "", "", intentData);
                }
            }
        });
    }

    /**
     * One builder is reused, so each showAlert call overwrites the title, message and both buttons
     * before showing.
     */
    protected AlertDialog.Builder mAlert;

    protected void showAlert(String title, String message, final UZModuleContext moduleContext) {
        if (mAlert == null) {
            mAlert = new AlertDialog.Builder(context());
        }
        mAlert.setTitle(title);
        mAlert.setMessage(message);
        mAlert.setCancelable(false);
        mAlert.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Restarts with the same module context, so the callbacks still reach the original
                // listener.
                startDownloadObject(moduleContext);//继续下载
                isWifi = false;
            }
        });
        mAlert.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mAlert.show();
    }

    /**
     * Returns 0 when there is no active network or its type is neither Wi-Fi nor mobile, 1 for
     * Wi-Fi and 2 for mobile; it needs connectivityManager to be set first.
     */
    public int getNetwork() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return 0; //无网络
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1; //无线网络
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2; //运营商网络
        } else {
            return 0; //无网络
        }
    }
}
