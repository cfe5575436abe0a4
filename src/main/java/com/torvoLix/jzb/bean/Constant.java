/*
 * Tag layout sizes read by LineBreakLayoutMy, which converts spacing and padding from dp to pixels
 * and applies TAG_TEXT_SIZE as sp.
 */
package com.torvoLix.jzb.bean;

public class Constant {
    //最上面标签控件的行间距
    public static int TAG_ROW_SPACE = 4;
    public static int TAG_LIST_MARGIN = 8;
    public static int TAG_PADDING_H = 5;
    public static int TAG_PADDING_V = 4;
    public static int TAG_LEFT_RIGHT_SPACE = 5;
    public static int TOP_TAGS_MIN_HEIGHT = 29;
    public static int TAG_RIGHT_OFFSET = 5;
    public static int TAG_TEXT_SIZE = 12;

}
