package com.zentania.volcengine.wakeup.util;

import android.text.TextUtils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class WakeupUtil {

    public static Map<String,Object> getWakeupParams(UZModuleContext moduleContext){
        Map<String, Object> params = AuthUtil.getParam();
        String wakeupFilePath = moduleContext.optString("wakeupFilePath");
        wakeupFilePath = moduleContext.makeRealPath(wakeupFilePath);
        String extraStr="path="+wakeupFilePath;
        try {
            if(wakeupFilePath.contains("android_asset")){
                // The name after the last slash is lower-cased, so
                // .../android_asset/widget/Hey.BIN is cached as hey.bin.
                String fileName = wakeupFilePath.substring(wakeupFilePath.lastIndexOf('/')+1).toLowerCase();//文件名统一转为小写
                File desFile = new File(moduleContext.getContext().getExternalCacheDir(), fileName);
                // An existing non-empty copy is reused as is, so an asset replaced under the same
                // name is not copied again.
                if(!desFile.exists() || desFile.length() == 0){
                    //不存在，或文件大小为0，就从asset路径复制过来
                    InputStream inputStream = UZUtility.guessInputStream(wakeupFilePath);
                    copy(inputStream, desFile);
                    extraStr+= ", copy,";
                }
                wakeupFilePath = desFile.getAbsolutePath();
                extraStr+= ", newPath="+wakeupFilePath;
            }else if(wakeupFilePath.contains("file://")){
                wakeupFilePath = WakeupUtil.substringAfter(wakeupFilePath);
                extraStr+= ", newPath="+wakeupFilePath;
            }
            // Skipped when copying throws, so kws-file and extraStr are then absent from the
            // returned map.
            params.put("kws-file", wakeupFilePath);
            params.put("extraStr", extraStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 获取字符串"file://"后面的内容。
     *
     * @param str 输入的字符串
     * @return 返回"file://"后面的内容，如果没有找到该前缀则返回空字符串
     */
    public static String substringAfter(String str) {
        if (TextUtils.isEmpty(str)) {
            return str; // 如果字符串为空或null，直接返回
        }

        String prefix = "file://";
        // indexOf means everything up to the prefix is dropped, not just a leading prefix.
        int startIndex = str.indexOf(prefix);
        // A path without the prefix yields an empty string, not the original input.
        if (startIndex == -1) {
            return ""; // 如果找不到前缀，返回空字符串
        }

        // 返回前缀之后的内容
        return str.substring(startIndex + prefix.length());
    }

    /**
     * 将输入流的内容复制到文件中。
     *
     * @param inputStream 输入流，作为数据源。
     * @param desFile     目标文件对象，数据将被复制到此文件中。
     * @throws IOException 如果文件操作过程中发生错误。
     */
    public static void copy(InputStream inputStream, File desFile) throws IOException {
        FileOutputStream fileOutputStream = null;
        try {
            // 确保目标文件存在，如果不存在则创建
            if (!desFile.exists()) {
                desFile.createNewFile();
            }
            // 打开文件输出流
            fileOutputStream = new FileOutputStream(desFile);

            // 创建缓冲区
            byte[] bytes = new byte[1024];
            // A null stream leaves an empty file, which getWakeupParams will try to copy again on
            // its next call because the length is zero.
            if (inputStream != null) {
                // 读取输入流中的数据并写入文件
                while (true) {
                    int len = inputStream.read(bytes);
                    if (len == -1) break;
                    fileOutputStream.write(bytes, 0, len);
                }
            }
        } finally {
            // 关闭输入流和文件输出流
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } finally {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        }
    }

}
