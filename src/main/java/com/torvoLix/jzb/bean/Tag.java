package com.torvoLix.jzb.bean;

/** A label of the tag widgets: its text and whether it is selected. */
public class Tag {
    private String text;
    private boolean select;

    public Tag(String text, boolean select) {
        this.text = text;
        this.select = select;
    }

    public String getText() {
        return text;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
