/*
 * Carries the picker's image filter between components as a Parcelable. writeToParcel writes the
 * four fields in a fixed order, and CREATOR rebuilds the object through the Parcel constructor,
 * which reads them back in that same order.
 */
package com.zentania.jzbchattools.photo.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which images the picker lists: at least this wide, high and large (0: any), of these mime types
 * (null: any).
 */
public class ImageConfig implements Parcelable {
    public int minWidth;
    public int minHeight;
    public long minSize;
    public String[] mimeType;

    /**
     * Reads must match writeToParcel exactly: int, int, long, then string array. Changing one side
     * without the other shifts every later field.
     */
    protected ImageConfig(Parcel in) {
        minWidth = in.readInt();
        minHeight = in.readInt();
        minSize = in.readLong();
        mimeType = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(minWidth);
        dest.writeInt(minHeight);
        dest.writeLong(minSize);
        dest.writeStringArray(mimeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageConfig> CREATOR = new Creator<ImageConfig>() {
        @Override
        public ImageConfig createFromParcel(Parcel in) {
            return new ImageConfig(in);
        }

        @Override
        public ImageConfig[] newArray(int size) {
            return new ImageConfig[size];
        }
    };
}
