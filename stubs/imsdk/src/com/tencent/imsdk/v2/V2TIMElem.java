/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class V2TIMElem {
    V2TIMElem nextElem;

    public void appendElem(V2TIMElem elem) {
        V2TIMElem last = this;
        while (last.nextElem != null) {
            last = last.nextElem;
        }
        last.nextElem = elem;
    }

    /** A download copies the element's local source to path, reporting progress as it goes. */
    static void copy(String source, String path, V2TIMDownloadCallback callback) {
        // The SDK downloads the file from its server. This stub only copies a local file, and a
        // null or missing source fails with code 6017.
        File from = source == null ? null : new File(source);
        if (from == null || !from.isFile()) {
            callback.onError(6017, "source file not found");
            return;
        }
        File to = new File(path);
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[64 * 1024];
            long done = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                V2ProgressInfo info = new V2ProgressInfo();
                info.currentSize = done;
                info.totalSize = from.length();
                callback.onProgress(info);
            }
        } catch (Exception e) {
            callback.onError(6022, e.toString());
            return;
        }
        callback.onSuccess();
    }

    public static class V2ProgressInfo {
        long currentSize;
        long totalSize;

        public long getCurrentSize() {
            return currentSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }
}
