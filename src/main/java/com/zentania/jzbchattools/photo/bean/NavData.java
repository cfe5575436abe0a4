/*
 * Holds navigation bar styling: a background color and, for each of the title, cancel and finish
 * parts, a color, a size and a text. Every field has a plain getter and setter with no checking,
 * so unset strings stay null and unset sizes stay 0, and callers must decide what those mean.
 */
package com.zentania.jzbchattools.photo.bean;

public class NavData {
    /**
     * cancelColor : #ffffff
     * bg : #306adb
     * cancelSize : 16
     * finishColor : #ffffff
     * titleColor : #ffffff
     * finishSize : 16
     * titleSize : 16
     * finishText :
     * titleText :
     * cancelText :
     */

    private String bg;   //相册背景
    /**
     * Colors are kept as strings, as in the sample value #ffffff, and are not parsed or validated
     * here.
     */
    private String titleColor;
    /**
     * Sizes are plain ints; this class fixes no unit and accepts zero or negative values.
     */
    private int titleSize;
    private String cancelColor;
    private int cancelSize;
    private String finishColor;
    private int finishSize;

    /**
     * The texts are separate from the color and size settings, and the sample above leaves all
     * three empty.
     */
    private String titleText;
    private String finishText;
    private String cancelText;

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getBg() {
        return bg;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setCancelColor(String cancelColor) {
        this.cancelColor = cancelColor;
    }

    public String getCancelColor() {
        return cancelColor;
    }

    public void setCancelSize(int cancelSize) {
        this.cancelSize = cancelSize;
    }

    public int getCancelSize() {
        return cancelSize;
    }

    public void setFinishColor(String finishColor) {
        this.finishColor = finishColor;
    }

    public String getFinishColor() {
        return finishColor;
    }

    public void setFinishSize(int finishSize) {
        this.finishSize = finishSize;
    }

    public int getFinishSize() {
        return finishSize;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getFinishText() {
        return finishText;
    }

    public void setFinishText(String finishText) {
        this.finishText = finishText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }
}
