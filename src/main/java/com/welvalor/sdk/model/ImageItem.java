package com.welvalor.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An image picked for a feedback, with its upload state: 0 waiting, 1 uploading, 2 uploaded,
 * 3 failed. Two items are the same image when their paths are equal.
 */
public class ImageItem implements Parcelable {

    private long id;
    private String path;
    private String uploadPath;
    private String uploadResult;
    /**
     * New items start at 0, waiting for upload. Status 3 (failed) has no query of its own.
     */
    private int uploadStatus;
    private int progress;

    public ImageItem(long id, String path) {
        this.id = id;
        this.path = path;
    }

    /**
     * Fields are read in the same order writeToParcel writes them, so the two must change
     * together.
     */
    protected ImageItem(Parcel in) {
        id = in.readLong();
        path = in.readString();
        uploadPath = in.readString();
        uploadResult = in.readString();
        uploadStatus = in.readInt();
        progress = in.readInt();
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(uploadPath);
        dest.writeString(uploadResult);
        dest.writeInt(uploadStatus);
        dest.writeInt(progress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Takes over the upload state of the same image picked earlier. */
    public void copyFrom(ImageItem other) {
        // id and path stay as they are; only the upload state is taken over.
        uploadPath = other.uploadPath;
        uploadResult = other.uploadResult;
        uploadStatus = other.uploadStatus;
        progress = other.progress;
    }

    @Override
    public boolean equals(Object o) {
        // Only the path counts, so picking the same file again matches the earlier item.
        return o instanceof ImageItem && TextUtils.equals(path, ((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        // The hash follows the path just as equals does, so hash-based collections treat the two
        // alike.
        return path == null ? 0 : path.hashCode();
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public void setUploadResult(String uploadResult) {
        this.uploadResult = uploadResult;
    }

    /** The server's id of the uploaded image. */
    public String getImageId() {
        return uploadResult;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isWaitingUpload() {
        return uploadStatus == 0;
    }

    public boolean isUploading() {
        return uploadStatus == 1;
    }

    public boolean isUploadSuccess() {
        return uploadStatus == 2;
    }
}
