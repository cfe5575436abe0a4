package com.midalix.jzb.okhttplib;

import com.midalix.jzb.okhttplib.bean.DownloadFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for OkHttpUtil: the files it downloads, and the outcome once done.
 */
public class HttpInfo {

    final List<DownloadFileInfo> downloadFiles = new ArrayList<>();
    /** Why the download failed; null while it has not. */
    public String retDetail;

    public static Builder Builder() {
        return new Builder();
    }

    public static class Builder {
        private final HttpInfo info = new HttpInfo();

        public Builder addDownloadFile(DownloadFileInfo file) {
            info.downloadFiles.add(file);
            return this;
        }

        public HttpInfo build() {
            return info;
        }
    }
}
