/*
 * Base observer for DownloadManager.download. It keeps the Disposable from onSubscribe and the
 * latest DownloadInfo from onNext, and prints errors; subclasses supply onComplete.
 */
package com.zentania.jzbdownloadobject.download;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 下载的观察者：onNext 收到每次进度（记在 downloadInfo），onComplete 下载完成，onError 下载失败
 */
public abstract class DownLoadObserver implements Observer<DownloadInfo> {
    protected Disposable d;
    protected DownloadInfo downloadInfo;

    @Override
    public void onSubscribe(Disposable d) {
        this.d = d;
    }

    @Override
    public void onNext(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
