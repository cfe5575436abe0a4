/*
 * Turns a name into a one-character index key from its first character, and tests whether a
 * character lies in U+4E00 to U+9FA5; PersonSorter uses both for grouping and for spelling names.
 */
package com.zentania.generic.utils;

import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinYinUtils {
    /**
     * 获取首字母：中文汉字取拼音首字母（部分多音字单独处理），字母转为大写，其他字符返回"#"，空串或null返回""
     */
    public static String getFirstLetter(String name) {
        if (name==null){
            return "";
        }
        if (name.isEmpty()){
            return "";
        }
        char firstChar = name.charAt(0);
        if (isChineseCharacter(firstChar)) {
            /**以下特殊单字***/
            if (firstChar == '晟') {
                return "C";
            }
            if (firstChar == '万') {
                return "M";
            }
            if (firstChar == '区') {
                return "O";
            }
            if (firstChar == '仇') {
                return "Q";
            }
            if (firstChar == '单') {
                return "S";
            }
            if (firstChar == '乐') {
                return "Y";
            }
            if (firstChar == '尉') {
                return "Y";
            }
            if (firstChar == '曾') {
                return "Z";
            }
            if (firstChar == '查') {
                return "Z";
            }
            try {
                // Without a format the library returns lowercase readings, so the first letter of
                // the first listed reading is uppercased. A null or empty result falls through to
                // "#".
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(firstChar);
                if (pinyin != null && pinyin.length > 0) {
                    return String.valueOf(pinyin[0].charAt(0)).toUpperCase();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            //如果当前字符为中文汉字，但还是找不到拼音，则为其他的特殊汉字
            return "#";
        } else if (Character.isLetter(firstChar)) {
            // Non-Chinese letters, non-ASCII ones included, are uppercased in the default locale.
            return String.valueOf(firstChar).toUpperCase();
        } else if (Character.isDigit(firstChar)) {
            return "#";
        } else {
            return "#";
        }
    }

    /**
     * To determine whether the string is Chinese
     *
     * @param c needs to be judged characters
     * @return true the input characters of Chinese characters
     */
    public static boolean isChineseCharacter(char c) {
        // The pattern's source text is matched against a one-character string, so the result is
        // true only for a character inside that range.
        Pattern pattern = Pattern.compile("[\\u4E00-\\u9FA5]+");
        return Character.toString(c).matches(pattern.toString());
    }
}
