/*
 * Value holder passed between screens as a Parcelable. CREATOR rebuilds it through the parcel
 * constructor, which reads the five fields in the order writeToParcel wrote them.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable city with the ID and description of the state it belongs to.
 */
public class City implements Parcelable {

    /**
     * Parcelable needs a static field named exactly CREATOR to rebuild instances and arrays.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {

        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public String ID;
    public String description;
    public String stateID;
    public String stateDescription;
    /**
     * Written to the parcel as one byte.
     */
    public boolean isSelected;

    public City(String ID, String description, String stateID, String stateDescription, boolean isSelected) {
        this.ID = ID;
        this.description = description;
        this.stateID = stateID;
        this.stateDescription = stateDescription;
        this.isSelected = isSelected;
    }

    /**
     * Field order must mirror writeToParcel.
     */
    protected City(Parcel in) {
        this.ID = in.readString();
        this.description = in.readString();
        this.stateID = in.readString();
        this.stateDescription = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        this.isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ID);
        dest.writeString(this.description);
        dest.writeString(this.stateID);
        dest.writeString(this.stateDescription);
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The label holds only the description; the city search filters on this text.
     */
    @Override
    public String toString() {
        // Returns null when description is null.
        return description;
    }
}
