/*
 * Shared static settings: tag layout sizes (row space, padding, side space, text size, right
 * offset, list margin) and three log switches, all mutable public statics.
 */
package com.zentania.chat.bean;

public class Constant {
    public static int TAG_ROW_SPACE = 3;
    public static int TAG_PADDING = 4;
    public static int TAG_LEFT_RIGHT_SPACE = 6;
    public static int TAG_TEXT_SIZE = 12;
    public static int TAG_RIGHT_OFFSET = 5;
    public static int TAG_LIST_MARGIN = 8;
    public static boolean showLog = false;
    public static boolean showLogMore = false;
    public static boolean showLogMore2 = false;
}
