/*
 * Holds one deliverable of a customer project contract. It has ten text fields, with dates,
 * quantity, price and amount kept as unparsed strings, plus deliverableType and status as
 * Parcelable objects. It is written to and rebuilt from an Android Parcel through writeToParcel
 * and the protected Parcel constructor, reached via CREATOR. CustomerProjectContract also passes
 * that CREATOR to createTypedArrayList to rebuild its deliverables list. Nothing here derives
 * amount from orderedQuantity and salesPrice; each value is stored exactly as given.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerProjectContractDeliverable implements Parcelable {

    private String contractLineNumber;
    private String deliverable;
    private String lineDescription;
    private DeliverableType deliverableType;
    private Status status;
    private String item;
    private String itemDescription;
    private String plannedDeliveryDate;
    private String effectivityUnit;
    private String orderedQuantity;
    private String salesPrice;
    private String amount;

    /**
     * Stores every argument as given, without null checks; the two Parcelable arguments may be
     * null and stay null after a Parcel round trip.
     */
    public CustomerProjectContractDeliverable(String contractLineNumber,
                                              String deliverable,
                                              String lineDescription,
                                              DeliverableType deliverableType,
                                              Status status,
                                              String item,
                                              String itemDescription,
                                              String plannedDeliveryDate,
                                              String effectivityUnit,
                                              String orderedQuantity,
                                              String salesPrice,
                                              String amount) {
        this.contractLineNumber = contractLineNumber;
        this.deliverable = deliverable;
        this.lineDescription = lineDescription;
        this.deliverableType = deliverableType;
        this.status = status;
        this.item = item;
        this.itemDescription = itemDescription;
        this.plannedDeliveryDate = plannedDeliveryDate;
        this.effectivityUnit = effectivityUnit;
        this.orderedQuantity = orderedQuantity;
        this.salesPrice = salesPrice;
        this.amount = amount;
    }

    /**
     * Reads in the order writeToParcel writes: three strings, deliverableType, status, then seven
     * strings. Swapping two adjacent string reads, such as salesPrice and amount, would not fail
     * but would exchange those values in every object read.
     */
    protected CustomerProjectContractDeliverable(Parcel in) {
        contractLineNumber = in.readString();
        deliverable = in.readString();
        lineDescription = in.readString();
        // The class loader resolves the concrete class name stored in the Parcel, and a
        // deliverableType written as null reads back as null.
        deliverableType = in.readParcelable(DeliverableType.class.getClassLoader());
        status = in.readParcelable(Status.class.getClassLoader());
        item = in.readString();
        itemDescription = in.readString();
        plannedDeliveryDate = in.readString();
        effectivityUnit = in.readString();
        orderedQuantity = in.readString();
        salesPrice = in.readString();
        amount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contractLineNumber);
        dest.writeString(deliverable);
        dest.writeString(lineDescription);
        dest.writeParcelable(deliverableType, flags);
        dest.writeParcelable(status, flags);
        dest.writeString(item);
        dest.writeString(itemDescription);
        dest.writeString(plannedDeliveryDate);
        dest.writeString(effectivityUnit);
        dest.writeString(orderedQuantity);
        dest.writeString(salesPrice);
        dest.writeString(amount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CustomerProjectContract passes this object to createTypedArrayList, which calls
     * createFromParcel once for each non-null list entry; newArray returns an array filled with
     * nulls.
     */
    public static final Creator<CustomerProjectContractDeliverable> CREATOR = new Creator<CustomerProjectContractDeliverable>() {
        @Override
        public CustomerProjectContractDeliverable createFromParcel(Parcel in) {
            return new CustomerProjectContractDeliverable(in);
        }

        @Override
        public CustomerProjectContractDeliverable[] newArray(int size) {
            return new CustomerProjectContractDeliverable[size];
        }
    };

    public String getContractLineNumber() {
        return contractLineNumber;
    }

    public void setContractLineNumber(String contractLineNumber) {
        this.contractLineNumber = contractLineNumber;
    }

    public String getDeliverable() {
        return deliverable;
    }

    public void setDeliverable(String deliverable) {
        this.deliverable = deliverable;
    }

    public String getLineDescription() {
        return lineDescription;
    }

    public void setLineDescription(String lineDescription) {
        this.lineDescription = lineDescription;
    }

    public DeliverableType getDeliverableType() {
        return deliverableType;
    }

    public void setDeliverableType(DeliverableType deliverableType) {
        this.deliverableType = deliverableType;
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

    public String getPlannedDeliveryDate() {
        return plannedDeliveryDate;
    }

    /**
     * plannedDeliveryDate is text with no format check, so whatever string is set is written to
     * the Parcel unchanged.
     */
    public void setPlannedDeliveryDate(String plannedDeliveryDate) {
        this.plannedDeliveryDate = plannedDeliveryDate;
    }

    public String getEffectivityUnit() {
        return effectivityUnit;
    }

    public void setEffectivityUnit(String effectivityUnit) {
        this.effectivityUnit = effectivityUnit;
    }

    public String getOrderedQuantity() {
        return orderedQuantity;
    }

    public void setOrderedQuantity(String orderedQuantity) {
        this.orderedQuantity = orderedQuantity;
    }

    /**
     * salesPrice, orderedQuantity and amount are independent strings, so setting one never updates
     * the others.
     */
    public String getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(String salesPrice) {
        this.salesPrice = salesPrice;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
