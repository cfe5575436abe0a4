/*
 * Downloads a url to a file with OkHttp inside an RxJava Observable. The body is read on the io
 * scheduler in pieces of up to 8 KB. Each piece raises an onNext carrying a fresh DownloadInfo
 * snapshot, delivered on the main thread, followed by onComplete or onError. Running calls are
 * kept by url so that cancel can stop them, and each entry is dropped when its download ends.
 */
package com.zentania.jzbdownloadobject.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载管理：按链接下载到 downloadPath + fileName（与模块回报的路径一致），每读一段回调一次进度；可按链接取消
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final OkHttpClient client = new OkHttpClient();
    /** 正在下载的请求，按链接 */
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(Context context, final String url, String downloadPath, String fileName, DownLoadObserver observer) {
        // The path is downloadPath and fileName joined as plain strings, so downloadPath must end
        // with a separator.
        final File file = new File(downloadPath + fileName);
        Observable.create(new ObservableOnSubscribe<DownloadInfo>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadInfo> emitter) {
                Call call = null;
                try {
                    call = client.newCall(new Request.Builder().url(url).build());
                    // A second download of the same url replaces the earlier entry, so cancel then
                    // reaches only the newer call.
                    calls.put(url, call);
                    save(call, file, new DownloadInfo(url, file.getPath()), emitter);
                    emitter.onComplete();
                } catch (Exception e) {
                    // tryOnError does not deliver when the observer has already disposed, rather
                    // than passing the error to the global RxJava handler.
                    emitter.tryOnError(e);
                } finally {
                    // The two-argument remove drops the entry only if it still holds this call, so
                    // a newer download of the same url keeps its entry.
                    if (call != null) calls.remove(url, call);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private void save(Call call, File file, DownloadInfo info, ObservableEmitter<DownloadInfo> emitter) throws IOException {
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status becomes an IOException, so it arrives at onError before any
                // file is opened.
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            info.setTotal(response.body().contentLength());
            // Emits once before any bytes, so the observer learns the total early while progress
            // is still 0.
            emitter.onNext(copy(info));
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    info.setProgress(info.getProgress() + len);
                    // Each emit carries a copy, because info keeps changing on the io thread while
                    // earlier values wait for the main thread. For example, reads of 8192, 8192
                    // and 3616 bytes emit progress 8192, 16384 and 20000.
                    emitter.onNext(copy(info));
                }
            }
        }
    }

    private static DownloadInfo copy(DownloadInfo info) {
        DownloadInfo copy = new DownloadInfo(info.getUrl(), info.getLocalPath());
        copy.setTotal(info.getTotal());
        copy.setProgress(info.getProgress());
        return copy;
    }

    /** 取消这个链接的下载 */
    public void cancel(String url) {
        // The entry is removed before cancelling; the cancelled execute or read then throws, and
        // that ends in onError.
        Call call = calls.remove(url);
        if (call != null) {
            call.cancel();
        }
    }
}
