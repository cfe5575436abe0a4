/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import java.io.File;
import java.util.UUID;

/**
 * Size reads the local file and downloads copy local files, where the IM SDK uses its server.
 */
public class V2TIMVideoElem extends V2TIMElem {
    String videoPath;
    String videoType;
    String snapshotPath;
    int duration;
    String videoUUID = UUID.randomUUID().toString();
    String snapshotUUID = UUID.randomUUID().toString();

    public String getVideoPath() {
        return videoPath;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public int getDuration() {
        return duration;
    }

    public String getVideoUUID() {
        return videoUUID;
    }

    public String getSnapshotUUID() {
        return snapshotUUID;
    }

    public int getVideoSize() {
        return (int) new File(videoPath).length();
    }

    public void downloadVideo(String path, V2TIMDownloadCallback callback) {
        copy(videoPath, path, callback);
    }

    public void downloadSnapshot(String path, V2TIMDownloadCallback callback) {
        copy(snapshotPath, path, callback);
    }
}
