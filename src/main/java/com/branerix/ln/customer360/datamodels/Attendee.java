/*
 * Describes one attendee and carries it in a Parcel. It holds a code, a name, contact details, a
 * checkbox flag, and two ID/description pairs for attendee type and attendance type. Each
 * CommonEntity is written as a nested Parcelable. The Parcel constructor reads the fields back in
 * the same order they are written.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class Attendee implements Parcelable {
    public String code;
    public String name;
    public CommonEntity attendeeType;
    public CommonEntity attendanceType;
    public String email;
    public String phone;
    public boolean isCheckBoxEnabled;

    public Attendee(String code, String name, CommonEntity attendeeType, CommonEntity attendanceType, String email, String phone, boolean isCheckBoxEnabled) {
        this.code = code;
        this.name = name;
        this.attendeeType = attendeeType;
        this.attendanceType = attendanceType;
        this.email = email;
        this.phone = phone;
        this.isCheckBoxEnabled = isCheckBoxEnabled;
    }

    protected Attendee(Parcel in) {
        code = in.readString();
        name = in.readString();
        // The CommonEntity class loader lets readParcelable find CommonEntity.CREATOR, and a type
        // that was null when written reads back as null.
        attendeeType = in.readParcelable(CommonEntity.class.getClassLoader());
        attendanceType = in.readParcelable(CommonEntity.class.getClassLoader());
        email = in.readString();
        phone = in.readString();
        isCheckBoxEnabled = in.readByte() != 0;
    }

    public static final Creator<Attendee> CREATOR = new Creator<Attendee>() {
        @Override
        public Attendee createFromParcel(Parcel in) {
            return new Attendee(in);
        }

        @Override
        public Attendee[] newArray(int size) {
            return new Attendee[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeParcelable(attendeeType, flags);
        dest.writeParcelable(attendanceType, flags);
        dest.writeString(email);
        dest.writeString(phone);
        // The flag goes last as one byte, 1 or 0, matching the final read in the Parcel
        // constructor.
        dest.writeByte((byte) (isCheckBoxEnabled ? 1 : 0));
    }
}
