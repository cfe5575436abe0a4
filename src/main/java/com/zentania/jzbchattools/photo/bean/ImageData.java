/*
 * Carries picker styling options: a top bar background color, badge settings in MarkData,
 * navigation bar settings in NavData, and the maximum number of selectable images. It only has
 * accessors and checks nothing, so an unset max stays 0 and unset objects stay null, which the
 * adapter treats as no badge placement.
 */
package com.zentania.jzbchattools.photo.bean;

public class ImageData {

    /**
     * mark : {"size":16,"text":"已喵","position":"top_right"}
     * nav : {"cancelColor":"#ffffff","bg":"#306adb","cancelSize":16,"finishColor":"#ffffff","titleColor":"#ffffff","finishSize":16,"titleSize":16}
     * max : 3
     */

    private String bg;// 顶部工具栏背景 （纯色需要 #号）
    private MarkData mark;//右上角角标数据
    private NavData nav;//右上角完成按钮数据
    private int max;//图片最多选中数量

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getBg() {
        return bg;
    }

    public void setMark(MarkData mark) {
        this.mark = mark;
    }

    public MarkData getMark() {
        return mark;
    }

    public void setNav(NavData nav) {
        this.nav = nav;
    }

    public NavData getNav() {
        return nav;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

}
