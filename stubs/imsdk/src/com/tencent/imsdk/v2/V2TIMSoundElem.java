/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import java.io.File;
import java.util.UUID;

public class V2TIMSoundElem extends V2TIMElem {
    String path;
    String uuid = UUID.randomUUID().toString();
    int duration;

    public String getPath() {
        return path;
    }

    public String getUUID() {
        return uuid;
    }

    public int getDataSize() {
        return (int) new File(path).length();
    }

    public int getDuration() {
        return duration;
    }

    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        copy(this.path, path, callback);
    }
}
