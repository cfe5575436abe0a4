package com.zentania.chat.bean;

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

    public static class PopupLocation {
        private int x;
        private int y;
        private int height;

        public PopupLocation(int x, int y, int height) {
            this.x = x;
            this.y = y;
            this.height = height;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /** The listener's JSON holds this text. */
        @Override
        public String toString() {
            return "{\"x\":" + x + ",\"y\":" + y + ",\"height\":" + height + "}";
        }
    }
}
