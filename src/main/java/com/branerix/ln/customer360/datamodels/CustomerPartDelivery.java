/*
 * Holds one part delivery line, meaning its line number, status, item, serial number and two
 * quantities, and carries it across Android components as a Parcel. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that order. CustomerMaintenanceSalesOrder parcels lists of these through writeTypedList and
 * createTypedArrayList.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerPartDelivery implements Parcelable {
    /**
     * quantity and deliveredQuantity are strings, and nothing here compares them. A delivered
     * quantity above the ordered quantity is stored without complaint.
     */
    private String lineNumber,item, itemDescription, serialNumber, quantity,deliveredQuantity;
    private Status status;

    public CustomerPartDelivery(String lineNumber, Status status, String item, String itemDescription, String serialNumber, String quantity,String deliveredQuantity) {
        this.lineNumber = lineNumber;
        this.status = status;
        this.item = item;
        this.itemDescription = itemDescription;
        this.serialNumber = serialNumber;
        this.quantity = quantity;
        this.deliveredQuantity = deliveredQuantity;
    }

    /**
     * Reads lineNumber, then the nested Status, then five strings. This sequence must match
     * writeToParcel exactly, because any mismatch also misreads the lines that follow in the
     * parent order's list.
     */
    protected CustomerPartDelivery(Parcel in) {
        lineNumber = in.readString();
        status = in.readParcelable(Status.class.getClassLoader());
        item = in.readString();
        itemDescription = in.readString();
        serialNumber = in.readString();
        quantity = in.readString();
        deliveredQuantity = in.readString();
    }

    public static final Creator<CustomerPartDelivery> CREATOR = new Creator<CustomerPartDelivery>() {
        @Override
        public CustomerPartDelivery createFromParcel(Parcel in) {
            return new CustomerPartDelivery(in);
        }

        @Override
        public CustomerPartDelivery[] newArray(int size) {
            return new CustomerPartDelivery[size];
        }
    };


    /**
     * Writes the fields in the order the Parcel constructor reads them. A null status is written
     * as a null marker and comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lineNumber);
        dest.writeParcelable(status, flags);
        dest.writeString(item);
        dest.writeString(itemDescription);
        dest.writeString(serialNumber);
        dest.writeString(quantity);
        dest.writeString(deliveredQuantity);
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getDeliveredQuantity() {
        return deliveredQuantity;
    }

    public void setDeliveredQuantity(String deliveredQuantity) {
        this.deliveredQuantity = deliveredQuantity;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }
}
