/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import java.io.File;
import java.util.UUID;

public class V2TIMFileElem extends V2TIMElem {
    String path;
    String fileName;
    String uuid = UUID.randomUUID().toString();

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUUID() {
        return uuid;
    }

    public int getFileSize() {
        return (int) new File(path).length();
    }

    public void downloadFile(String path, V2TIMDownloadCallback callback) {
        copy(this.path, path, callback);
    }
}
