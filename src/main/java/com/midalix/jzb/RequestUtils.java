/*
 * Downloads a file asynchronously into the app's external cache directory, reporting percent
 * progress and then the saved path through RequestCallback, using one lazily created shared
 * instance. The static helpers build a directory chain recursively and then create an empty file
 * inside it, returning null or false instead of throwing when a step fails.
 */
package com.midalix.jzb;

import android.content.Context;

import com.midalix.jzb.okhttplib.HttpInfo;
import com.midalix.jzb.okhttplib.OkHttpUtil;
import com.midalix.jzb.okhttplib.bean.DownloadFileInfo;
import com.midalix.jzb.okhttplib.callback.ProgressCallback;

import java.io.File;
import java.util.Objects;

public class RequestUtils {

    /**
     * Volatile, so that a thread seeing a non-null value sees the fully built instance under
     * double-checked locking.
     */
    private static volatile RequestUtils requestUtils;

    //单例
    public static RequestUtils getInstance() {
        // First check skips the lock once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating one.
        if (requestUtils == null) {
            synchronized (RequestUtils.class) {
                if (requestUtils == null) {
                    requestUtils = new RequestUtils();
                }
            }
        }
        return requestUtils;
    }

    /**
     * 异步下载文件到外部缓存目录
     */
    public void handlerNetRequestPostFile(Context context, String url, final String fileName, final RequestCallback callback) {
        // getExternalCacheDir can return null, for example when external storage is unavailable;
        // requireNonNull then throws a NullPointerException before any request starts.
        final String corePath = Objects.requireNonNull(context.getExternalCacheDir()).getPath() + "/";
        DownloadFileInfo downloadFileInfo =
                new DownloadFileInfo(url, corePath, fileName, new ProgressCallback() {
                    @Override
                    public void onProgressMain(int percent, long bytesWritten, long
                            totalBytes, boolean done) {
                        // Only the percent is forwarded; byte counts and the done flag are
                        // dropped.
                        callback.upProgress(percent);
                    }

                    @Override
                    public void onResponseMain(String filePath, HttpInfo info) {
                        // Reports the path composed from the cache directory and fileName, e.g.
                        // "/cache/" + "a.pdf" gives "/cache/a.pdf".
                        callback.success(corePath + fileName);
                    }
                });

        HttpInfo httpInfo = HttpInfo.Builder().addDownloadFile(downloadFileInfo).build();
        // A fresh client is built per call with 120 as its read timeout, and this instance is
        // passed to build.
        OkHttpUtil.Builder().setReadTimeout(120).build(this).
                doDownloadFileAsync(httpInfo);
    }

    /**
     * 下载回调
     */
    public interface RequestCallback {
        void upProgress(int progress);

        void success(String filePath);
    }


    /**
     * 创建文件
     *
     * @param path     文件路径
     * @param fileName 文件名称
     * @return 返回文件
     */
    public static File createFile(String path, String fileName) {
        try {
            File filePath = new File(path);
            if (!filePath.exists()) {
                if (!createFileDir(filePath)) {
                    return null;
                }
            } else {
                // A plain file blocking the directory path is deleted and the call retried, so it
                // can be recreated as a directory.
                if (!filePath.isDirectory()) {
                    if (filePath.delete()) {
                        return createFile(path, fileName);
                    } else {
                        return null;
                    }
                }
            }
            File file = new File(path, fileName);
            // An existing file is returned as is, not truncated; only a missing one is created
            // empty.
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return null;
                }
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 创建文件夹路径
     *
     * @param file 文件路径
     */
    public static boolean createFileDir(File file) {
        // A null or already existing directory counts as success.
        if (file == null) {
            return true;
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        // A missing parent is created first, then this level is retried; this recursion walks up
        // to the first existing ancestor.
        if (parent != null) {
            if (!parent.exists()) {
                if (!createFileDir(parent)) {
                    return false;
                } else {
                    return createFileDir(file);
                }
            }
        }
        // Also true when mkdirs fails because the directory appeared meanwhile.
        return file.mkdirs() || file.exists();
    }


}
