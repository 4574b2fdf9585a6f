/*
 * Pairs an ID with a description, the form Attendee uses for its two type fields, and sends both
 * strings through a Parcel, ID first and then description. toString returns only the description.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("JavaDoc")
public class CommonEntity implements Parcelable {
    public String ID;
    public String description;

    public CommonEntity(String ID, String description) {
        this.ID = ID;
        this.description = description;
    }

    protected CommonEntity(Parcel in) {
        ID = in.readString();
        description = in.readString();
    }

    public static final Creator<CommonEntity> CREATOR = new Creator<CommonEntity>() {
        @Override
        public CommonEntity createFromParcel(Parcel in) {
            return new CommonEntity(in);
        }

        @Override
        public CommonEntity[] newArray(int size) {
            return new CommonEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads the ID first and then the description, so both sides must keep
     * this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(description);
    }

    @Override
    public String toString() {
        return description;
    }
}
