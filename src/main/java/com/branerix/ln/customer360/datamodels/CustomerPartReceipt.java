/*
 * Represents one receipt line for a customer part, with six text fields and one Parcelable status,
 * and can be written to and rebuilt from an Android Parcel. writeToParcel and the protected Parcel
 * constructor, reached through CREATOR, must handle the fields in the same order, while the
 * setters may change fields at any time in between.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerPartReceipt implements Parcelable {

    private String lineNumber;
    private Status status;
    private String item;
    private String itemDescription;
    private String serialNumber;
    private String quantity;
    private String receivedQuantity;

    public CustomerPartReceipt(String lineNumber,
                               Status status,
                               String item,
                               String itemDescription,
                               String serialNumber,
                               String quantity,
                               String receivedQuantity) {
        this.lineNumber = lineNumber;
        this.status = status;
        this.item = item;
        this.itemDescription = itemDescription;
        this.serialNumber = serialNumber;
        this.quantity = quantity;
        this.receivedQuantity = receivedQuantity;
    }

    /**
     * Reads lineNumber, status, item, itemDescription, serialNumber, quantity and receivedQuantity
     * in the order writeToParcel writes them. Reading serialNumber after quantity, for example,
     * would silently swap those two values, because both are strings.
     */
    protected CustomerPartReceipt(Parcel in) {
        lineNumber = in.readString();
        // A status written as null comes back as null; otherwise the class loader resolves the
        // concrete class stored in the Parcel.
        status = in.readParcelable(Status.class.getClassLoader());
        item = in.readString();
        itemDescription = in.readString();
        serialNumber = in.readString();
        quantity = in.readString();
        receivedQuantity = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lineNumber);
        dest.writeParcelable(status, flags);
        dest.writeString(item);
        dest.writeString(itemDescription);
        dest.writeString(serialNumber);
        dest.writeString(quantity);
        dest.writeString(receivedQuantity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Exposed under the name CREATOR so the framework can rebuild instances; newArray returns an
     * array of the given size filled with nulls.
     */
    public static final Creator<CustomerPartReceipt> CREATOR = new Creator<CustomerPartReceipt>() {
        @Override
        public CustomerPartReceipt createFromParcel(Parcel in) {
            return new CustomerPartReceipt(in);
        }

        @Override
        public CustomerPartReceipt[] newArray(int size) {
            return new CustomerPartReceipt[size];
        }
    };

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

    /**
     * quantity and receivedQuantity are both kept as unparsed strings, so any comparison between
     * them requires the caller to parse them first.
     */
    public String getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setReceivedQuantity(String receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }
}
