/*
 * Holds one advice entry with no setters, so its fields are fixed at construction, and carries it
 * through a Parcel. writeToParcel writes id, title, text and image id in that order, and CREATOR
 * reads them back in the same order through the four-argument constructor.
 */
package com.fendavel.irisco.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One good advice entry: its id (the list index), title, text and image. For video entries the
 * text holds the video address.
 */
public class GoodAdviceItem implements Parcelable {

    public static final Parcelable.Creator<GoodAdviceItem> CREATOR = new Parcelable.Creator<GoodAdviceItem>() {
        public GoodAdviceItem createFromParcel(Parcel in) {
            // The reads must keep the order that writeToParcel uses (int, String, String, int).
            // Swapping the two string reads would silently exchange title and text.
            return new GoodAdviceItem(in.readInt(), in.readString(), in.readString(), in.readInt());
        }

        public GoodAdviceItem[] newArray(int size) {
            return new GoodAdviceItem[size];
        }
    };

    private int id;
    private String title;
    private String text;
    private int imageResId;

    /**
     * Leaves both ids at 0 and both strings null, and with no setters such an item stays that way.
     */
    public GoodAdviceItem() {
    }

    public GoodAdviceItem(int id, String title, String text, int imageResId) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.imageResId = imageResId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getImageResId() {
        return imageResId;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeInt(imageResId);
    }
}
