/*
 * Holds an employee's code, name, search key, contact details and a selection flag in public
 * fields, and carries them between components as a Parcel. writeToParcel and the Parcel
 * constructor use the same field order, with the flag packed into one byte. toString builds the
 * display label.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Employee implements Parcelable {

    public String code;
    public String fullName;
    public String searchKey;
    public String email;
    public String phone;
    /**
     * Written as byte 1 or 0, and read back as true for any non-zero byte.
     */
    public boolean isSelected;

    protected Employee(Parcel in) {
        code = in.readString();
        fullName = in.readString();
        searchKey = in.readString();
        email = in.readString();
        phone = in.readString();
        isSelected = in.readByte() != 0;
    }


    public Employee(String code, String fullName, String searchKey, String email, String phone, boolean isSelected) {
        this.code = code;
        this.fullName = fullName;
        this.searchKey = searchKey;
        this.email = email;
        this.phone = phone;
        this.isSelected = isSelected;
    }


    /**
     * Example: code "100" with fullName "Sales Desk" gives "100  -  Sales Desk" (two spaces each
     * side of the dash); a null or empty fullName gives just "100".
     */
    @Override
    public String toString() {
        return (!TextUtils.isEmpty(fullName)) ? (code + "  -  " + fullName)
                : (code);
    }

    public static final Creator<Employee> CREATOR = new Creator<Employee>() {
        @Override
        public Employee createFromParcel(Parcel in) {
            return new Employee(in);
        }

        @Override
        public Employee[] newArray(int size) {
            return new Employee[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(fullName);
        dest.writeString(searchKey);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
