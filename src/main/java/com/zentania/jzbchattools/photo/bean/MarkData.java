package com.zentania.jzbchattools.photo.bean;

/**
 * The selection badge's style from JS: {"size":16,"text":"已喵","position":"top_right"}.
 */
public class MarkData {
    private int size;
    private String text;
    private String position;

    public int getSize() { return size; }
    public String getPosition() { return position; }
}
