/*
 * Pairs an ID with a description and passes it between components as a Parcel, writing ID then
 * Description and reading them back in the same order through CREATOR. Its text form is just the
 * description.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class DirectionsForCall implements Parcelable {
    private String ID;
    private String Description;

    public DirectionsForCall(String ID, String description) {
        this.ID = ID;
        Description = description;
    }

    protected DirectionsForCall(Parcel in) {
        ID = in.readString();
        Description = in.readString();
    }

    public static final Creator<DirectionsForCall> CREATOR = new Creator<DirectionsForCall>() {
        @Override
        public DirectionsForCall createFromParcel(Parcel in) {
            return new DirectionsForCall(in);
        }

        @Override
        public DirectionsForCall[] newArray(int size) {
            return new DirectionsForCall[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor, which reads ID first and Description
     * second.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(ID);
        dest.writeString(Description);

    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Returns only the description, so any place that renders this object through toString shows
     * the description and not the ID; a null description gives null.
     */
    @Override
    public String toString() {
        return getDescription();
    }
}
