/*
 * Holds one part loan line with the same fields, constructor order and parcel layout as a part
 * delivery line: line number, status, item, description, serial number, quantity and delivered
 * quantity. writeToParcel and the Parcel constructor, reached through CREATOR, must keep the same
 * field order, because CustomerMaintenanceSalesOrder parcels these lines inside its loan list.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerPartLoan implements Parcelable {
    /**
     * Both quantities are kept as raw strings and are not checked against each other.
     */
    private String lineNumber,item, itemDescription, serialNumber, quantity,deliveredQuantity;
    private Status status;

    public CustomerPartLoan(String lineNumber, Status status, String item, String itemDescription, String serialNumber, String quantity,String deliveredQuantity) {
        this.lineNumber = lineNumber;
        this.status = status;
        this.item = item;
        this.itemDescription = itemDescription;
        this.serialNumber = serialNumber;
        this.quantity = quantity;
        this.deliveredQuantity = deliveredQuantity;
    }

    /**
     * Reads lineNumber, then the Status through its class loader, then five strings. This must
     * stay in step with writeToParcel, or the loan list and every list after it in the parent
     * order are misread.
     */
    protected CustomerPartLoan(Parcel in) {
        lineNumber = in.readString();
        status = in.readParcelable(Status.class.getClassLoader());
        item = in.readString();
        itemDescription = in.readString();
        serialNumber = in.readString();
        quantity = in.readString();
        deliveredQuantity = in.readString();
    }

    public static final Creator<CustomerPartLoan> CREATOR = new Creator<CustomerPartLoan>() {
        @Override
        public CustomerPartLoan createFromParcel(Parcel in) {
            return new CustomerPartLoan(in);
        }

        @Override
        public CustomerPartLoan[] newArray(int size) {
            return new CustomerPartLoan[size];
        }
    };


    /**
     * Writes the fields in the order the Parcel constructor expects, passing flags on to the
     * nested Status.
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
        // Returns 0 because the parcel holds only strings and a nested Status and no file
        // descriptors.
        return 0;
    }
}
