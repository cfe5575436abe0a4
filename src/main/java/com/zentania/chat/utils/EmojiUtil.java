/*
 * Helper for message text and emoji assets: it turns widget-relative image paths into decodable
 * files, loads an emoji JSON table into a text-to-image-URL map, and pulls bracketed codes, phone
 * numbers, URLs and @-mention tags out of text with regular expressions. One lazily created
 * instance is shared, and both path helpers resolve against the widget info stored in a static
 * field by setWidgetInfo. Images packed as assets are first copied into the app's external cache
 * directory and then read back by absolute path. I/O, JSON and network failures are caught and
 * reported as null, an empty string, an empty map or false.
 */
package com.zentania.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.uzmap.pkg.uzkit.UZUtility;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiUtil {

    /**
     * Created by getInstance under a double-checked lock on EmojiUtil.class, so only the first
     * caller through the lock constructs it.
     */
    private static EmojiUtil instance;
    /**
     * Static, so all callers share the last value passed to setWidgetInfo; both path-resolving
     * methods hand it to UZUtility.makeRealPath.
     */
    private static  UZWidgetInfo mWidgetInfo;

    public static EmojiUtil getInstance() {
        if (instance == null) {
            synchronized (EmojiUtil.class) {
                if (instance == null) {
                    instance = new EmojiUtil();
                }
            }
        }
        return instance;
    }

    public void setWidgetInfo(UZWidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
    }


    /**
     * 获取bitmap对象
     */
    public Bitmap generateBitmap(Context context, String imagePath) {
        // The widget-relative path is resolved first; a blank result skips all work and returns
        // null.
        String path = UZUtility.makeRealPath(imagePath, mWidgetInfo);
        Bitmap bitmap = null;
        if (!isBlank(path)) {
            try {
                if (path.contains("android_asset")) {
                    //如果图片路径包含android_asset,压缩包打包
                    int index = path.lastIndexOf('/');
                    // Only the last path segment, lowercased, names the cache file, so assets with
                    // the same file name in different folders land on the same cache file.
                    String fileName = path.substring(index + 1).toLowerCase();
                    File file = new File(context.getExternalCacheDir(), fileName);
                    imagePath = file.getAbsolutePath();
                    // The asset is copied on every call, replacing any earlier copy, and the
                    // decode below then reads that copy by absolute path.
                    copy(UZUtility.guessInputStream(path), file);
                } else if (path.contains("file://")) {
                    imagePath = substringAfter(path);
                }
                InputStream in = UZUtility.guessInputStream(imagePath);
                try {
                    // decodeStream returns null for bytes it cannot decode, so callers get null
                    // both for that and for an IOException.
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * 获取图片的真实路径
     * @param context
     * @param imagePath
     * @return
     */
    public String generateRealPath(Context context, String imagePath) {
        // Same path handling as generateBitmap without decoding: returns the cache-file path for
        // assets, the stripped path for file URLs, the caller's unresolved argument otherwise, and
        // "" when the resolved path is blank or copying fails.
        String path = UZUtility.makeRealPath(imagePath, mWidgetInfo);
        if (!isBlank(path)) {
            try {
                if (path.contains("android_asset")) {
                    //如果图片路径包含android_asset,压缩包打包
                    int index = path.lastIndexOf('/');
                    String fileName = path.substring(index + 1).toLowerCase();
                    File file = new File(context.getExternalCacheDir(), fileName);
                    imagePath = file.getAbsolutePath();
                    copy(UZUtility.guessInputStream(path), file);
                } else if (path.contains("file://")) {
                    imagePath = substringAfter(path);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return  "";
            }
            return imagePath;
        }
        return "";
    }

    private String substringAfter(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        int index = s.indexOf("file://");
        if (index != -1) {
            return s.substring(index + 7);
        }
        return "";
    }

    /**
     * 判断字符串是否为空的方法
     */
    private boolean isBlank(CharSequence cs) {
        int strLen;
        // Null, empty and whitespace-only sequences all count as blank, e.g. " \t" is blank while
        // " a" is not.
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 将inputstream拷贝到文件中
     */
    private void copy(InputStream inputStream, File file) throws IOException {
        OutputStream out = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so each copy replaces the previous
            // contents.
            out = new FileOutputStream(file);
            byte[] bytes = new byte[1024];
            int index = 0;
            // A null input stream still leaves an empty file, since the file was already opened
            // for writing.
            if (inputStream != null) {
                while ((index = inputStream.read(bytes)) != -1) {
                    out.write(bytes, 0, index);
                }
            }
        }finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } finally {
                // The nested finally closes the output stream even when closing the input stream
                // throws.
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    //读取表情json文件
    public String parseJsonFile(String url) {
        BufferedReader reader = null;
        InputStream inputStream = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            inputStream = UZUtility.guessInputStream(url);
            if (inputStream != null) {
                String line = "";
                reader = new BufferedReader(new InputStreamReader(inputStream));
                // readLine strips line terminators, so the result is all lines joined with no
                // separators.
                line = reader.readLine();
                while (line != null) {
                    // Each line is encoded with the platform default charset and decoded again as
                    // UTF-8; the reader itself also decodes with the default charset.
                    stringBuilder.append(new String(line.getBytes(), StandardCharsets.UTF_8));
                    line = reader.readLine();
                }
                return stringBuilder.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached when the stream could not be opened or reading failed, so null means no content.
        return null;
    }

    /**
     * 解析emoji表情
     *
     * @param json
     * @param baseUrl
     * @return
     */
    public Map<String, String> parseEmotionJson(String json, String baseUrl) {
        // Emoji names in this list also get an animated variant under a second key, their text
        // with "gif" appended.
        List<String> list = new ArrayList<>();
        list.add("ok");
        list.add("clap");
        list.add("heart");
        list.add("send_flower");
        list.add("Expression_0");
        list.add("666");
        list.add("fireworks");
        list.add("bless");
        list.add("lantern");
        list.add("plus1");
        Map<String, String> emotionMap = new HashMap<>();
        if (json != null && !TextUtils.isEmpty(json)) {
            try {
                JSONArray imjson = new JSONArray(json);
                for (int i = 0; i < imjson.length(); i++) {
                    JSONObject object = imjson.optJSONObject(i);
                    String name = object.optString("name");
                    // e.g. {"name":"ok","text":"[OK]"} with baseUrl "/emoji" maps "[OK]" to
                    // "/emoji/ok.png" and, since ok is listed, "[OK]gif" to "/emoji/ok.gif".
                    String path = baseUrl + "/" + name + ".png";
                    String text = object.optString("text");
                    // A later entry with the same text overwrites the earlier mapping.
                    emotionMap.put(text, path);
                    if (list.contains(name)) {
                        path = baseUrl + "/" + name + ".gif";
                        emotionMap.put(text + "gif", path);
                    }
                }
            } catch (JSONException e) {
                // Only the JSONArray constructor throws here, so malformed JSON leaves the map
                // empty; the opt getters in the loop do not throw.
                e.printStackTrace();
            }
        }
        return emotionMap;
    }

    /**
     * 正则提取出[]
     *
     * @param content
     * @return
     */
    public List<String> extractFields(String content) {
        List<String> fileds = new ArrayList<>();
        // The lazy .*? stops at the first closing bracket and group(0) keeps the brackets, so
        // "hi[smile]x[ok]" yields "[smile]" and "[ok]".
        Pattern pattern = Pattern.compile("\\[(.*?)\\]");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            fileds.add(matcher.group(0));
        }
        return fileds;
    }

    /**
     * 正则提取出[]
     *
     * @param content
     * @return
     */
    public List<String> extractFieldsSpan(SpannableStringBuilder content) {
        List<String> fileds = new ArrayList<>();
        // Same bracket matching as extractFields, run directly over the builder's characters.
        Pattern pattern = Pattern.compile("\\[(.*?)\\]");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            fileds.add(matcher.group(0));
        }
        return fileds;
    }

    /**
     * 提取手机号码
     *
     * @param content
     * @return
     */
    public List<String> extractPhoneNumber(String content) {
        List<String> numbers = new ArrayList<>();
        // Needs at least six digits, each optionally followed by hyphens; e.g. "tel 010-1234 ok"
        // yields "010-1234", and hyphens after the last digit are kept in the match.
        Pattern p = Pattern.compile("\\d-*(\\d-*){5,}");
        Matcher m = p.matcher(content);
        while (m.find()) {
            numbers.add(m.group(0));
        }
        return numbers;
    }

    /**
     * 提取网址
     *
     * @param url
     * @return
     */
    public List<String> extractUrl(String url) {
        List<String> urls = new ArrayList<>();
        Pattern p = Pattern
                .compile("((http[s]?|ftp|file):\\/\\/|www\\.)[-A-Za-z0-9+&@#\\/%?=~_|!:,.;]*[-A-Za-z0-9+&@#\\/%=~_|]|(([0-9a-zA-Z-]{1,}\\.)+([a-zA-Z]{2,}))");
        Matcher m = p.matcher(url);
        while (m.find()) {
            urls.add(m.group(0));
        }
        return urls;
    }

    public List<String> extractAt(String nick) {
        List<String> col = new ArrayList<>();
        // Whole tags are returned, not the nick values; the lazy (.+?) keeps adjacent tags such as
        // <AT nick="a"/><AT nick="b"/> as two matches.
        Pattern p = Pattern.compile("<AT nick=\"(.+?)\"/>");
        Matcher m = p.matcher(nick);
        while (m.find()) {
            col.add(m.group(0));
        }
        return col;
    }


    public boolean isGif(String url) {
        boolean is = false;
        try {
            // This HEAD request blocks on the network, so it belongs off Android's main thread;
            // any failure, including the exception Android raises for network use on the main
            // thread, yields false.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("HEAD");
            String contentType = conn.getContentType();
            // Only the Content-Type header is checked, by case-insensitive prefix, so "image/gif;
            // x=y" counts and no image bytes are read.
            if (contentType != null && contentType.toLowerCase().startsWith("image/gif")) {
                is = true;
            }
        } catch (Exception e) {
        }
        return is;
    }
}
