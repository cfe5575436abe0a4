/*
 * Holds the result passed back from the picker: an event type string, a flag for whether original
 * images were chosen, and a list of PhotoPath entries. It only has accessors, and the list stays
 * null until it is set.
 */
package com.zentania.jzbchattools.photo.bean;

import java.util.List;

//回调数据json
public class PhotoCallbackData {


    /**
     * eventType : openGallery
     * list : [{"path":"","thumbPath":"","type":"image/jpeg","originalPath":"","w":338,"h":600,"size":"","compress":true}]
     * isOriginalDrawing : false
     */

    private String eventType;
    private boolean isOriginalDrawing;
    private List<PhotoPath> list;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public List<PhotoPath> getList() {
        return list;
    }

    public void setList(List<PhotoPath> list) {
        this.list = list;
    }

    public boolean isOriginalDrawing() {
        return isOriginalDrawing;
    }

    public void setOriginalDrawing(boolean originalDrawing) {
        isOriginalDrawing = originalDrawing;
    }

}
