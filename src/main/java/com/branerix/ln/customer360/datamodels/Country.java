/*
 * Describes a country by its code, description, list of states and a selection flag, and moves it
 * through an Android Parcel. writeToParcel writes the code, the description, the state list and
 * the flag, and the Parcel constructor, which CREATOR uses, reads them back in that order.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Country implements Parcelable {

    public static final Creator<Country> CREATOR = new Creator<Country>() {

        @Override
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    public String countryCode;
    public String countyDescription;
    public ArrayList<State> stateList;
    public boolean isSelected;

    /**
     * Keeps the caller's state list itself rather than a copy, so later changes to that list show
     * up here.
     */
    public Country(String countryCode, String countyDescription, ArrayList<State> stateList, boolean isSelected) {
        this.countryCode = countryCode;
        this.countyDescription = countyDescription;
        this.stateList = stateList;
        this.isSelected = isSelected;
    }

    protected Country(Parcel in) {
        this.countryCode = in.readString();
        this.countyDescription = in.readString();
        // The list is rebuilt with State.CREATOR, so each State must be Parcelable and written by
        // writeTypedList. A list written as null comes back as null.
        this.stateList = in.createTypedArrayList(State.CREATOR);
        this.isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.countryCode);
        dest.writeString(this.countyDescription);
        dest.writeTypedList(this.stateList);
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The label is only the description, so it is null when the description is null.
        return countyDescription;
    }
}
