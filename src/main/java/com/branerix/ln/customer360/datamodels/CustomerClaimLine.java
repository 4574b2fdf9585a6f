/*
 * Holds one claim line as a flat value object and lets Android pass it between components as a
 * Parcel. The public constructor and the setters fill the fields. writeToParcel flattens them in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. Status, CostType, ClaimMethod and TaggedTo are nested Parcelables, so they travel inside
 * this object's parcel. All other values, including the quantity and the amounts, stay as strings,
 * and nothing here parses or checks them.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerClaimLine implements Parcelable {
    /**
     * The quantity and amount fields are kept as text. A value such as "12.50" passes through the
     * constructor, the setters and the parcel unchanged, and any number conversion is left to the
     * caller.
     */
    private String lineNumber,item,itemDescription,serialNumber,task,taskDescription,claimedQuantity,claimedAmount,warranty,warrantyDescription,approvedAmount;
    private Status status;
    private CostType costType;
    private ClaimMethod claimMethod;
    private TaggedTo taggedTo;

    /**
     * The parameters do not follow the field order: status, costType and claimMethod come right
     * after lineNumber, and taggedTo comes just before approvedAmount. Every argument, null
     * included, is stored as given, with no checks.
     */
    public CustomerClaimLine(String lineNumber, Status status, CostType costType, ClaimMethod claimMethod, String item, String itemDescription, String serialNumber, String task, String taskDescription, String claimedQuantity, String claimedAmount, String warranty, String warrantyDescription,TaggedTo taggedTo, String approvedAmount) {
        this.lineNumber = lineNumber;
        this.status = status;
        this.costType = costType;
        this.claimMethod = claimMethod;
        this.item = item;
        this.itemDescription = itemDescription;
        this.serialNumber = serialNumber;
        this.task = task;
        this.taskDescription = taskDescription;
        this.claimedQuantity = claimedQuantity;
        this.claimedAmount = claimedAmount;
        this.warranty = warranty;
        this.warrantyDescription = warrantyDescription;
        this.taggedTo = taggedTo;
        this.approvedAmount = approvedAmount;
    }

    /**
     * Each read must line up with the write at the same position in writeToParcel, because a
     * Parcel holds values by position and not by name. Swapping two readString calls would put,
     * for example, itemDescription into item without any error, and moving a readParcelable call
     * would misread the rest of the stream.
     */
    protected CustomerClaimLine(Parcel in) {
        lineNumber = in.readString();
        // readParcelable is given the nested type's class loader so that it can build that type.
        // It returns null when writeParcelable wrote a null, so a line without a status survives
        // the round trip as null.
        status = in.readParcelable(Status.class.getClassLoader());
        costType = in.readParcelable(CostType.class.getClassLoader());
        claimMethod = in.readParcelable(ClaimMethod.class.getClassLoader());
        item = in.readString();
        itemDescription = in.readString();
        serialNumber = in.readString();
        task = in.readString();
        taskDescription = in.readString();
        claimedQuantity = in.readString();
        claimedAmount = in.readString();
        warranty = in.readString();
        warrantyDescription = in.readString();
        taggedTo = in.readParcelable(TaggedTo.class.getClassLoader());
        approvedAmount = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a single line and newArray to size arrays of
     * lines, for example when a list of claim lines is unparceled.
     */
    public static final Creator<CustomerClaimLine> CREATOR = new Creator<CustomerClaimLine>() {
        @Override
        public CustomerClaimLine createFromParcel(Parcel in) {
            return new CustomerClaimLine(in);
        }

        @Override
        public CustomerClaimLine[] newArray(int size) {
            return new CustomerClaimLine[size];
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

    public CostType getCostType() {
        return costType;
    }

    public void setCostType(CostType costType) {
        this.costType = costType;
    }

    public ClaimMethod getClaimMethod() {
        return claimMethod;
    }

    public void setClaimMethod(ClaimMethod claimMethod) {
        this.claimMethod = claimMethod;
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

    public String getTask() {
        return task;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public String getClaimedQuantity() {
        return claimedQuantity;
    }

    public void setClaimedQuantity(String claimedQuantity) {
        this.claimedQuantity = claimedQuantity;
    }

    public String getClaimedAmount() {
        return claimedAmount;
    }

    public void setClaimedAmount(String claimedAmount) {
        this.claimedAmount = claimedAmount;
    }

    public String getWarranty() {
        return warranty;
    }

    public void setWarranty(String warranty) {
        this.warranty = warranty;
    }

    public String getWarrantyDescription() {
        return warrantyDescription;
    }

    public void setWarrantyDescription(String warrantyDescription) {
        this.warrantyDescription = warrantyDescription;
    }

    public TaggedTo getTaggedTo() {
        return taggedTo;
    }

    public void setTaggedTo(TaggedTo taggedTo) {
        this.taggedTo = taggedTo;
    }

    public String getApprovedAmount() {
        return approvedAmount;
    }

    public void setApprovedAmount(String approvedAmount) {
        this.approvedAmount = approvedAmount;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract for the Parcel constructor: lineNumber, then the
        // three nested objects, then the nine strings, then taggedTo, then approvedAmount. The
        // flags value is passed on to each nested Parcelable.
        dest.writeString(lineNumber);
        dest.writeParcelable(status, flags);
        dest.writeParcelable(costType, flags);
        dest.writeParcelable(claimMethod, flags);
        dest.writeString(item);
        dest.writeString(itemDescription);
        dest.writeString(serialNumber);
        dest.writeString(task);
        dest.writeString(taskDescription);
        dest.writeString(claimedQuantity);
        dest.writeString(claimedAmount);
        dest.writeString(warranty);
        dest.writeString(warrantyDescription);
        dest.writeParcelable(taggedTo, flags);
        dest.writeString(approvedAmount);
    }
}
