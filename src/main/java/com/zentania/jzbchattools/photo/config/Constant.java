/*
 * Gathers the string keys used to pass picker options along with a process-wide click throttle
 * whose state is shared by every caller.
 */
package com.zentania.jzbchattools.photo.config;

public class Constant {
    //切换样式
    public static final String EXTRA_STYLES = "styles";
    //设置样式数据
    public static final String EXTRA_SDCARD_DATA_PATH = "sdCardDataPath";
    //设置最大多选数量
    public static final String EXTRA_MAX_NUM = "maxNum";
    //最大可选数
    public static final String EXTRA_MAX = "max";
    public static final String EXTRA_MAX_SIZE = "maxSize";
    //当前已选的路径
    public static final String EXTRA_LOCAL_PATH = "localPath";
    public static final String EXTRA_PDF_FILE_PATH = "filePath";

    private static final int MIN_DELAY_TIME = 1000;  // 两次点击间隔不能少于1000ms
    /**
     * Starts at 0, so the first call always passes.
     */
    private static long lastClickTime;

    //防重复点击
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - lastClickTime > MIN_DELAY_TIME) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        // Updated on rejected calls too, so steady tapping faster than once a second keeps being
        // rejected.
        lastClickTime = currentTime;
        return isAllowClick;
    }
}
