/*
 * Pairs an id with a description and can travel between components in a Parcel, where the two
 * strings are written and read in the same order, id first.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class TaggedTo implements Parcelable {

    /**
     * Static CREATOR required by Parcelable; it rebuilds instances through the Parcel constructor.
     */
    public static final Creator<TaggedTo> CREATOR = new Creator<TaggedTo>() {
        @Override
        public TaggedTo createFromParcel(Parcel in) {
            return new TaggedTo(in);
        }

        @Override
        public TaggedTo[] newArray(int size) {
            return new TaggedTo[size];
        }
    };
    private String id;
    private String Description;

    /**
     * Unlike ShowTime, this class overrides no toString, so string conversion gives the Object
     * default rather than the description.
     */
    public TaggedTo(String id, String description) {
        this.id = id;
        Description = description;
    }

    protected TaggedTo(Parcel in) {
        id = in.readString();
        Description = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.Description);
    }
}
