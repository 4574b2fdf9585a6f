/*
 * Holds one service engineer assignment line (line number, engineer code and description, and a
 * Status) and makes it Parcelable so Android can pass it between components. writeToParcel and the
 * Parcel constructor, reached through CREATOR, must handle the four fields in the same order:
 * three strings, then the nested Status.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerServiceActivityAssignment implements Parcelable {

    private String lineNumber;
    private String serviceEngineer;
    private String serviceEngineerDescription;
    private Status status;

    /**
     * Stores the arguments unchecked, so any may be null; a null status is written as a null
     * marker and read back as null.
     */
    public CustomerServiceActivityAssignment(String lineNumber, String serviceEngineer, String serviceEngineerDescription, Status status)
    {
        this.lineNumber = lineNumber;
        this.serviceEngineer = serviceEngineer;
        this.serviceEngineerDescription = serviceEngineerDescription;
        this.status = status;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Status's class loader lets readParcelable
     * find the concrete Status class named in the parcel.
     */
    protected CustomerServiceActivityAssignment(Parcel in) {
        lineNumber = in.readString();
        serviceEngineer = in.readString();
        serviceEngineerDescription = in.readString();
        status = in.readParcelable(Status.class.getClassLoader());
    }

    /**
     * This field is required by Android's Parcelable contract; the framework looks it up to
     * rebuild assignments, and newArray only allocates an array of empty slots.
     */
    public static final Creator<CustomerServiceActivityAssignment> CREATOR = new Creator<CustomerServiceActivityAssignment>() {
        @Override
        public CustomerServiceActivityAssignment createFromParcel(Parcel in) {
            return new CustomerServiceActivityAssignment(in);
        }

        @Override
        public CustomerServiceActivityAssignment[] newArray(int size) {
            return new CustomerServiceActivityAssignment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lineNumber);
        dest.writeString(serviceEngineer);
        dest.writeString(serviceEngineerDescription);
        // Status is written last, so it must also be read last; moving it in one method without
        // the other would misread every field.
        dest.writeParcelable(status, flags);
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getServiceEngineer() {
        return serviceEngineer;
    }

    public void setServiceEngineer(String serviceEngineer) {
        this.serviceEngineer = serviceEngineer;
    }

    public String getServiceEngineerDescription() {
        return serviceEngineerDescription;
    }

    public void setServiceEngineerDescription(String serviceEngineerDescription) {
        this.serviceEngineerDescription = serviceEngineerDescription;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
