/*
 * Holds one company's number, description, type and two flags, and lets Android copy it through a
 * Parcel. writeToParcel writes the five fields in a fixed order, and the Parcel constructor, which
 * CREATOR calls, reads them back in that same order.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class Company implements Parcelable {

    public static final Creator<Company> CREATOR = new Creator<Company>() {

        @Override
        public Company createFromParcel(Parcel source) {
            return new Company(source);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };

    public String companyNumber;
    public String companyDesc;
    public String companyType;
    public boolean isSitesActive;
    public boolean isChecked;

    public Company() {

    }

    @Override
    public String toString() {

        // With no description the label is the number alone. With number 100 and description Main,
        // the label is "100  -  Main".
        if (companyDesc != null)
            return companyNumber + "  -  " + companyDesc;
        else
            return companyNumber;
    }

    protected Company(Parcel in) {
        this.companyNumber = in.readString();
        this.companyDesc = in.readString();
        this.companyType = in.readString();
        // Each boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true. These
        // reads must stay in the same order as the writes in writeToParcel.
        this.isSitesActive = in.readByte() != 0;
        this.isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.companyNumber);
        dest.writeString(this.companyDesc);
        dest.writeString(this.companyType);
        dest.writeByte((byte) (this.isSitesActive ? 1 : 0));
        dest.writeByte((byte) (this.isChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
