/*
 * Holds a warranty type as an id and a description so it can be passed between Android components
 * inside a Parcel. CREATOR rebuilds an instance through the Parcel constructor, which reads the
 * two strings back in the order writeToParcel wrote them. Only the description has a getter, so
 * the id travels through parcelling but callers cannot read it.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable id/description pair.
 */
public class WarrantyType implements Parcelable {

    /**
     * Android looks up this static field by name when it reads a WarrantyType or an array of them
     * from a Parcel or Bundle.
     */
    public static final Creator<WarrantyType> CREATOR = new Creator<WarrantyType>() {
        @Override
        public WarrantyType createFromParcel(Parcel in) {
            return new WarrantyType(in);
        }

        @Override
        public WarrantyType[] newArray(int size) {
            return new WarrantyType[size];
        }
    };
    private String id;
    private String Description;

    public WarrantyType(String id, String description) {
        this.id = id;
        Description = description;
    }

    /**
     * Reads id then Description, matching writeToParcel; both methods must change together.
     */
    protected WarrantyType(Parcel in) {
        id = in.readString();
        Description = in.readString();
    }

    public String getDescription() {
        return Description;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.Description);
    }
}
