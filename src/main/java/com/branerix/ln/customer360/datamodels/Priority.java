/*
 * Pairs a priority ID with a description and passes it between Android components as a Parcelable,
 * writing and reading the two strings in the same order.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class Priority implements Parcelable {

    private String ID;
    private String Description;


    public Priority(String ID, String description) {

        this.ID = ID;
        Description = description;
    }


    /**
     * Reads ID first, then Description, mirroring writeToParcel.
     */
    protected Priority(Parcel in) {
        ID = in.readString();
        Description = in.readString();

    }

    public static final Creator<Priority> CREATOR = new Creator<Priority>() {
        @Override
        public Priority createFromParcel(Parcel in) {
            return new Priority(in);
        }

        @Override
        public Priority[] newArray(int size) {
            return new Priority[size];
        }
    };

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        this.ID = id;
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
        dest.writeString(ID);
        dest.writeString(Description);

    }

    /**
     * Returns the description alone, so a priority with a null description yields null here and
     * the ID is never shown.
     */
    @Override
    public String toString() {
        return getDescription();
    }
}
