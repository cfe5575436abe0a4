/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

    String path;
    List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path) {
        this.path = path;
        String uuid = UUID.randomUUID().toString();
        // All three types share one local file and its size, and downloadImage copies that file,
        // where the SDK serves smaller, scaled thumb and large images.
        for (int type : new int[]{V2TIM_IMAGE_TYPE_ORIGIN, V2TIM_IMAGE_TYPE_THUMB, V2TIM_IMAGE_TYPE_LARGE}) {
            V2TIMImage image = new V2TIMImage();
            image.type = type;
            image.uuid = type + "_" + uuid;
            image.size = new File(path).length();
            imageList.add(image);
        }
    }

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public class V2TIMImage {
        String uuid;
        int type;
        long size;

        public String getUUID() {
            return uuid;
        }

        public int getType() {
            return type;
        }

        public long getSize() {
            return size;
        }

        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            copy(V2TIMImageElem.this.path, path, callback);
        }
    }
}
