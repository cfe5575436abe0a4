/*
 * Chooses camera preview and picture sizes for a screen or texture size and writes them into
 * Camera.Parameters, keeping the chosen preview size for the getters. initCameraParameters2
 * matches sizes to the screen aspect ratio within a tolerance that getCameraSize widens step by
 * step, preferring the larger area. initCameraParameters1 also sets focus, rotation and flash,
 * drops sizes that are too small with filterSizes, picks with getOptimalSize, and copies the
 * preview size into a CamcorderProfile. Each of the two entry points ends by calling
 * camera.setParameters.
 */
package com.zentania.media.shot;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.util.Log;

import com.zentania.media.shot.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraHelper {

    /**
     * Set only when an init method picks a preview size; stays 0 until then.
     */
    private int previewWidth;
    private int previewHeight;

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    /**
     * Works on short and long sides, so both orientations compare alike, e.g. picture 3000x4000
     * and screen 1080x1920 give short side 1080 and height round(4000*1080/3000) = 1440, returning
     * {1080, 1440}.
     */
    private int[] getNewSizeByScreen(int pictureWidth, int pictureHeight, int screenWidth, int screenHeight) {
        // 这里用短边/短边，让宽高都小于图片尺寸
        int workPictureWidth = Math.min(pictureWidth, pictureHeight);
        int workPictureHeight = Math.max(pictureWidth, pictureHeight);
        int workScreenWidth = Math.min(screenWidth, screenHeight);
        int workScreenHeight = Math.max(screenWidth, screenHeight);
        int newWidth, newHeight;
        // 手机屏幕如果比图片小
        if (workScreenWidth < workPictureWidth) {
            newWidth = workScreenWidth;
            // 按比例缩放后的高度
            int scale = (int) Math.round(workPictureHeight * 1.0 * workScreenWidth / workPictureWidth);
            // 缩放的高度不超过图片高度，直接用
            if (scale <= workPictureHeight) {
                newHeight = scale;
            } else {
                // 否则，新高度用图片高度
                newHeight = workPictureHeight;
            }
        } else if (workScreenWidth == workPictureWidth) {
            // 短边相同
            newWidth = workPictureWidth;
            newHeight = workPictureHeight;
        } else {
            newWidth = workScreenWidth;
            newHeight = workScreenHeight;
        }
        // Swaps the result back to landscape order when the screen is wider than tall.
        if (screenWidth > screenHeight) {
            int temp = newWidth;
            newWidth = newHeight;
            newHeight = temp;
        }
        return new int[]{newWidth, newHeight};
    }

    // 设置相机的分辨率以及其他参数
    public void initCameraParameters2(Camera camera, Camera.Parameters cameraParameters, int screenWidth, int screenHeight) {
        // 设置预览大小，  根据屏幕的宽高来选择合适的分辨率。
        double imgSizeTolerance = 0.1f;

        // 设置预览界面大小
        Camera.Size preViewSize = getCameraSize(cameraParameters.getSupportedPreviewSizes(), screenWidth, screenHeight, imgSizeTolerance);
        cameraParameters.setPreviewSize(preViewSize.width, preViewSize.height);
        previewWidth = preViewSize.width;
        previewHeight = preViewSize.height;

        // 设置
        Camera.Size picSize = getCameraSize(cameraParameters.getSupportedPictureSizes(), screenWidth, screenHeight, imgSizeTolerance);
        // 设置照片大小（取屏幕的宽高来匹配）
        cameraParameters.setPictureSize(picSize.width, picSize.height);

        Log.i("CameraHelper", "screenWidth=" + screenWidth + "; screenHeight=" + screenHeight);
        Log.i("CameraHelper", "pre: w=" + preViewSize.width + ", h=" + preViewSize.height
                + "; pic: w=" + picSize.width + ", h=" + picSize.height);

        // 最后重新设置参数
        camera.setParameters(cameraParameters);
    }

    // 获取合适的分辨率 【取舍策略：优先取高分辨率】
    private Camera.Size getCameraSize(List<Camera.Size> allSizeList, int worthWeight, int worthHeight, double latitude) {
        // 确保宽大于高
        int width = worthWeight < worthHeight ? worthHeight : worthWeight;
        int height = worthWeight < worthHeight ? worthWeight : worthHeight;
        double worth = (double) width / height;
        Camera.Size targetSize = null;
        // 表示寻找的候选解与理论值的最小误差
        double minDiffWorth = latitude;

        if(allSizeList == null || allSizeList.isEmpty()) {
            Log.d("CameraHelper", "getCameraSize: 获取相机预览数据失败");
            return null;
        }

        for (Camera.Size size : allSizeList) {
            double current = (double) size.width / size.height;
            // 找出与理论宽高比最接近的一组
            if (Math.abs(current - worth) <= minDiffWorth) {
                // The limit shrinks to each accepted difference, so later sizes must be at least
                // as close; among those a larger area replaces the target, while a closer but
                // smaller size only tightens the limit.
                minDiffWorth = Math.abs(current - worth);
                if (targetSize == null) { // 宽高比更接近且之前未赋值的
                    targetSize = size;
                } else if (targetSize.width * targetSize.height < size.width * size.height) { // 分辨率最大
                    targetSize = size;
                }
            }
        }

        if(targetSize == null){
            // 如果没找到， 就增大误差范围，获得一个分辨率
            latitude += 0.1f;
            if (latitude > 1.0) {
                // 如果要找的误差太大了，就随便取一个
                return allSizeList.get(0);
            }
            targetSize = getCameraSize(allSizeList, width, height, latitude);
        }
        return targetSize;
    }

    /**
     * scene_mode 0 selects continuous picture focus, any other value continuous video focus, and
     * focus is set only for the back camera.
     */
    public void initCameraParameters1(Camera camera, int cameraId, int textureWidth, int textureHeight, int scene_mode, CamcorderProfile profile) {
        Camera.Parameters parameters = camera.getParameters();
        //设置对焦模式
        if(cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null) {
                // 0 为拍照模式
                if (scene_mode == 0) {
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    }
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
            }
        }
        //设置拍照图片的方向
        parameters.setRotation(90);
        //闪光灯模式
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        //设置合适的拍照和预览大小
        List<Camera.Size> pictureList = filterSizes(parameters.getSupportedPictureSizes(), textureWidth, textureHeight);
        List<Camera.Size> previewList = filterSizes(parameters.getSupportedPreviewSizes(), textureWidth, textureHeight);
        // If either filtered list is empty, no sizes are set, but focus, rotation and flash are
        // still applied below.
        if (!isEmpty(pictureList) && !isEmpty(previewList)) {
            Camera.Size pictureSize = getOptimalSize(pictureList, textureWidth, textureHeight);
            Camera.Size previewSize = getOptimalSize(previewList, textureWidth, textureHeight);

            Log.i("CameraHelper", "TextureSize: " + textureWidth + "," + textureHeight + "; optimalSize pic: " + pictureSize.width + "," + pictureSize.height + "; pre: " + previewSize.width + "," + previewSize.height);

            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;

            if (profile != null) {
                // The profile is changed in place so recording uses the preview size; videoBitRate
                // is in bits per second, so this is 5 Mbit/s.
                profile.videoFrameWidth = previewSize.width;
                profile.videoFrameHeight = previewSize.height;
                profile.videoBitRate = 5 * 1000 * 1000; // 码率
            }
        }

        camera.setParameters(parameters);
    }

    private <E> boolean isEmpty(List<E> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Works on a copy so the camera's list is left intact; a size is dropped when its height is
     * below half the texture width, by integer division, e.g. width 1080 gives threshold 540,
     * dropping 640x480 and keeping 1280x720.
     */
    private List<Camera.Size> filterSizes(List<Camera.Size> sizes, int textureWidth, int textureHeight) {
        if (sizes == null || sizes.isEmpty()) {
            return sizes;
        } else {
            LogUtils.i("filterSizes " + sizes.size());
            List<Camera.Size> list = new ArrayList<>(sizes.size());
            for (Camera.Size size : sizes) {
                list.add(size);
            }
            Iterator<Camera.Size> iterator = list.iterator();
            while (iterator.hasNext()) {
                Camera.Size s = iterator.next();
                if (s.height < textureWidth / 2) {
                    iterator.remove();

                }
            }
            if (list.isEmpty()) {
                // If every size was dropped, the unfiltered list is returned so there is still
                // something to choose from.
                return sizes;
            }
            LogUtils.i("copy size" + list.size());
            return list;
        }
    }

    // 取宽高比最接近的尺寸，比例相同时取宽度最接近 h 的
    private Camera.Size getOptimalSize(List<Camera.Size> sizes, int w, int h) {
        // h/w is compared with the camera's width/height, e.g. texture 1080x1920 gives 1.778, so
        // 1920x1080 has ratio difference 0 and width difference 0.
        float targetRatio = (float) h / w;
        Camera.Size optimalSize = null;
        float minRatioDiff = Float.MAX_VALUE;
        int minWidthDiff = Integer.MAX_VALUE;

        for (Camera.Size size : sizes) {
            float ratioDiff = Math.abs((float) size.width / size.height - targetRatio);
            if (ratioDiff < minRatioDiff) {
                minWidthDiff = Math.abs(h - size.width);
                optimalSize = size;
                minRatioDiff = ratioDiff;
                continue;
            }
            // A tie needs exactly equal float differences; only then does the width nearest h
            // decide.
            if (ratioDiff == minRatioDiff) {
                int widthDiff = Math.abs(h - size.width);
                if (widthDiff < minWidthDiff) {
                    optimalSize = size;
                    minRatioDiff = ratioDiff;
                    minWidthDiff = widthDiff;
                }
            }
        }

        // Null only when sizes is empty; callers pass a non-empty list.
        return optimalSize;
    }
}
