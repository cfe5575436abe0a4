/*
 * Holds one emoji cell for the emoji adapters: a path that EmojiUtil turns into a bitmap, and a
 * text that also marks the expand and pickup control cells.
 */
package com.torvoLix.jzb.bean;

public class EmojiBean {
    //emoji路径
    private String emojiPath;
    //emoji说明
    private String emojiText;

    public EmojiBean() {
    }

    public EmojiBean(String emojiPath, String emojiText) {
        this.emojiPath = emojiPath;
        this.emojiText = emojiText;
    }

    public void setEmojiPath(String emojiPath) {
        this.emojiPath = emojiPath;
    }

    public String getEmojiPath() {
        return emojiPath;
    }

    public void setEmojiText(String emojiText) {
        this.emojiText = emojiText;
    }

    public String getEmojiText() {
        return emojiText;
    }

}
