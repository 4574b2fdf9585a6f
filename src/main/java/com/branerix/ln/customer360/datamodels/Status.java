/*
 * Passes a status through a Parcel: writeToParcel writes its two strings, and CREATOR rebuilds the
 * object from them through the protected constructor.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable status: an ID and its description.
 */
public class Status implements Parcelable {

    private String ID;
    private String Description;


    public Status(String ID, String description) {

        this.ID = ID;
        Description = description;
    }


    /**
     * Must read ID and then Description, the order writeToParcel writes them; changing only one
     * side would swap the two values.
     */
    protected Status(Parcel in) {
        ID = in.readString();
        Description = in.readString();

    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    public String getID() {
        return ID;
    }

    public String getDescription() {
        return Description;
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
     * Shows the description, so a Status in an ArrayAdapter reads like the status text on screen.
     */
    @Override
    public String toString() {
        // Gives null when the status was built with a null description, since getDescription
        // returns the field as stored.
        return getDescription();
    }
}
