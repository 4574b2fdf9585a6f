/*
 * Pairs a sales process phase code with its description and makes the pair Parcelable.
 * writeToParcel and the Parcel constructor move the two strings in the same order, phase first.
 * toString returns the description, so the description is what appears when the object is rendered
 * as text.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class SalesProcess implements Parcelable {

    private String phase;
    private String Description;

    public SalesProcess(String phase,String description){
        this.phase = phase;
        this.Description = description;
    }

    public String getPhase() {
        return this.phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    protected SalesProcess(Parcel in) {
        // Reads phase before Description to mirror writeToParcel; swapping either side would
        // exchange the two values.
        phase = in.readString();
        Description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phase);
        dest.writeString(Description);
    }

    @Override
    public String toString() {
        return getDescription();
    }

    public static final Creator<SalesProcess> CREATOR = new Creator<SalesProcess>() {
        @Override
        public SalesProcess createFromParcel(Parcel in) {

            return new SalesProcess(in);
        }

        @Override
        public SalesProcess[] newArray(int size) {

            return new SalesProcess[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
}
