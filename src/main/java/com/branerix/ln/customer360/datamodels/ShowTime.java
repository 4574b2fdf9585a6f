/*
 * Pairs an ID with a description and can travel between components in a Parcel; toString yields
 * just the description, so string conversion of a ShowTime shows that text alone.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowTime implements Parcelable {

    public static final Creator<ShowTime> CREATOR = new Creator<ShowTime>() {
        @Override
        public ShowTime createFromParcel(Parcel in) {
            return new ShowTime(in);
        }

        @Override
        public ShowTime[] newArray(int size) {
            return new ShowTime[size];
        }
    };
    private String ID;
    private String Description;

    public ShowTime(String ID, String description) {
        this.ID = ID;
        Description = description;
    }

    /**
     * Reads ID then Description, the same order writeToParcel writes them.
     */
    protected ShowTime(Parcel in) {
        ID = in.readString();
        Description = in.readString();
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ID first and then Description; this is the order the Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ID);
        dest.writeString(this.Description);
    }

    /**
     * Returns null when the description is null, and never includes the ID.
     */
    @Override
    public String toString() {
        return this.getDescription();
    }
}
