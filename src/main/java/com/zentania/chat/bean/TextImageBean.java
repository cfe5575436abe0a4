/*
 * Serializable holder for one piece of chat content, either an image or text as chosen by
 * contentType (IMAGE_TYPE 1 or TEXT_TYPE 2), plus an isSelf flag. Callers set width, height,
 * imgIndex and containImage directly as public fields.
 */
package com.zentania.chat.bean;

import java.io.Serializable;

public class TextImageBean implements Serializable {
    public static final int IMAGE_TYPE = 1;
    public static final int TEXT_TYPE = 2;
    private String content;
    private int contentType;
    private boolean isSelf;
    public int width;
    public int height;
    public int imgIndex;
    public boolean containImage;


    public TextImageBean(int contentType, String content,boolean isSelf) {
        this.contentType = contentType;
        this.content = content;
        this.isSelf = isSelf;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }
}
