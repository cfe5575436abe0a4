package com.zentania.chat.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What an item action hands to the list's listener: the row's position, a value (data) and the
 * clickData of the tapped element; a long press adds where its popup should show.
 */
public class CallbackBean {
    private int position;
    private String data;
    private String clickData;
    private PopupLocation popupLocation;
    /** Top of the tapped row on screen, for the "+1" animation. */
    public int locationY;

    public CallbackBean(int position, String data) {
        this.position = position;
        this.data = data;
    }

    public CallbackBean(int position, String data, String clickData) {
        this(position, data);
        this.clickData = clickData;
    }

    public int getPosition() {
        return position;
    }

    public String getData() {
        return data;
    }

    public String getClickData() {
        return clickData;
    }

    public PopupLocation getPopupLocation() {
        return popupLocation;
    }

    public void setPopupLocation(PopupLocation popupLocation) {
        this.popupLocation = popupLocation;
    }

    /**
     * Where a long-pressed item's popup should show (x, y, height). It is itself the JSON object
     * the listener's answer carries, so setting a value changes that object.
     */
    public static class PopupLocation extends JSONObject {

        public PopupLocation(int x, int y, int height) {
            setX(x);
            setY(y);
            setHeight(height);
        }

        private void set(String name, int value) {
            try {
                put(name, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        public int getX() {
            return optInt("x");
        }

        public void setX(int x) {
            set("x", x);
        }

        public int getY() {
            return optInt("y");
        }

        public void setY(int y) {
            set("y", y);
        }

        public int getHeight() {
            return optInt("height");
        }

        public void setHeight(int height) {
            set("height", height);
        }
    }
}
