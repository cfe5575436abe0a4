/*
 * Parcelable file record. writeToParcel and the Parcel constructor write and read the same seven
 * fields in the same order, so lists of these can travel in intents, as DeviceFileActivity
 * receives and returns them under "file". CREATOR rebuilds single items and arrays from a parcel.
 */
package com.zentania.jzbchattools.file.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file found on the device, as the file screens list, select and hand back.
 */
public class FileItem implements Parcelable {
    private String name;
    private String path;
    private boolean isFile;
    private boolean isData;
    private long fileSize;
    private long lastModifyTime;
    private int duration;

    public FileItem() {
    }

    /**
     * Reads must mirror writeToParcel exactly; a new field has to be added at the same position in
     * both.
     */
    protected FileItem(Parcel in) {
        name = in.readString();
        path = in.readString();
        // Booleans travel as one byte each, and any nonzero value reads as true.
        isFile = in.readByte() != 0;
        isData = in.readByte() != 0;
        fileSize = in.readLong();
        lastModifyTime = in.readLong();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeByte((byte) (isFile ? 1 : 0));
        dest.writeByte((byte) (isData ? 1 : 0));
        dest.writeLong(fileSize);
        dest.writeLong(lastModifyTime);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to declare.
        return 0;
    }

    /**
     * The Parcelable mechanism looks up this static field to recreate instances and typed arrays.
     */
    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public boolean isFile() { return isFile; }
    public void setFile(boolean file) { isFile = file; }
    public void setData(boolean data) { isData = data; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public long getLastModifyTime() { return lastModifyTime; }
    public void setLastModifyTime(long lastModifyTime) { this.lastModifyTime = lastModifyTime; }
    public int getDuration() { return duration; }
}
