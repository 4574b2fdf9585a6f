package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable state that carries its cities; each City is parceled inside the state through
 * City.CREATOR.
 */
public class State implements Parcelable {

    public static final Creator<State> CREATOR = new Creator<State>() {

        @Override
        public State createFromParcel(Parcel source) {
            return new State(source);
        }

        @Override
        public State[] newArray(int size) {
            return new State[size];
        }
    };

    public String ID;
    public String description;
    public List<City> cities;
    public boolean isSelected;

    public State(String ID, String description, List<City> cities, boolean isSelected) {
        this.ID = ID;
        this.description = description;
        this.cities = cities;
        this.isSelected = isSelected;
    }

    /**
     * Field order must mirror writeToParcel. A cities list written as null comes back null, not as
     * an empty list.
     */
    protected State(Parcel in) {
        this.ID = in.readString();
        this.description = in.readString();
        this.cities = in.createTypedArrayList(City.CREATOR);
        this.isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ID);
        dest.writeString(this.description);
        dest.writeTypedList(this.cities);
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The label holds only the description; the state search filters on this text.
     */
    @Override
    public String toString() {
        return description;
    }
}
