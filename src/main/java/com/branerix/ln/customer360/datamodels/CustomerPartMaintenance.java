/*
 * Holds one maintenance line for a customer part as twelve text fields plus two Parcelable
 * objects, so that it can be written to and rebuilt from an Android Parcel. The public constructor
 * and the setters fill the fields. writeToParcel flattens the fields in a fixed order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Quantities are kept as strings, so nothing here parses, checks or totals them.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerPartMaintenance implements Parcelable {

    /**
     * status and workOrderStatus are the only non-string fields, and both must be Parcelable
     * because they are written with writeParcelable.
     */
    private String lineNumber;
    private Status status;
    private String item;
    private String itemDescription;
    private String quantity;
    private String receiptQuantity;
    private String deliveryQuantity;
    private String operationsDepartment;
    private String operationsDepartmentDescription;
    private String workOrderID;
    private String workOrderDescription;
    private WorkOrderStatus workOrderStatus;
    private String repairSite;
    private String repairSiteDescription;

    /**
     * Stores each argument as given, with no null checks and no copying. Any field may be null,
     * and null strings and null Parcelable fields come back as null after a round trip through
     * writeToParcel and the Parcel constructor.
     */
    public CustomerPartMaintenance(String lineNumber,
                                   Status status,
                                   String item,
                                   String itemDescription,
                                   String quantity,
                                   String receiptQuantity,
                                   String deliveryQuantity,
                                   String operationsDepartment,
                                   String operationsDepartmentDescription,
                                   String workOrderID,
                                   String workOrderDescription,
                                   WorkOrderStatus workOrderStatus,
                                   String repairSite,
                                   String repairSiteDescription) {
        this.lineNumber = lineNumber;
        this.status = status;
        this.item = item;
        this.itemDescription = itemDescription;
        this.quantity = quantity;
        this.receiptQuantity = receiptQuantity;
        this.deliveryQuantity = deliveryQuantity;
        this.operationsDepartment = operationsDepartment;
        this.operationsDepartmentDescription = operationsDepartmentDescription;
        this.workOrderID = workOrderID;
        this.workOrderDescription = workOrderDescription;
        this.workOrderStatus = workOrderStatus;
        this.repairSite = repairSite;
        this.repairSiteDescription = repairSiteDescription;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: one string, status, nine
     * strings, workOrderStatus, then two strings. The Parcel holds no field names, so moving a
     * read or a write on only one side shifts every later field. For example, swapping the reads
     * of quantity and receiptQuantity would exchange those two values without any error.
     */
    protected CustomerPartMaintenance(Parcel in) {
        lineNumber = in.readString();
        // The class loader lets the Parcel resolve the concrete class name stored ahead of the
        // status data, and a null status written earlier reads back as null.
        status = in.readParcelable(Status.class.getClassLoader());
        item = in.readString();
        itemDescription = in.readString();
        quantity = in.readString();
        receiptQuantity = in.readString();
        deliveryQuantity = in.readString();
        operationsDepartment = in.readString();
        operationsDepartmentDescription = in.readString();
        workOrderID = in.readString();
        workOrderDescription = in.readString();
        workOrderStatus = in.readParcelable(WorkOrderStatus.class.getClassLoader());
        repairSite = in.readString();
        repairSiteDescription = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lineNumber);
        dest.writeParcelable(status, flags);
        dest.writeString(item);
        dest.writeString(itemDescription);
        dest.writeString(quantity);
        dest.writeString(receiptQuantity);
        dest.writeString(deliveryQuantity);
        dest.writeString(operationsDepartment);
        dest.writeString(operationsDepartmentDescription);
        dest.writeString(workOrderID);
        dest.writeString(workOrderDescription);
        dest.writeParcelable(workOrderStatus, flags);
        dest.writeString(repairSite);
        dest.writeString(repairSiteDescription);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework finds this object through this exact public static final name when it
     * rebuilds instances. createFromParcel delegates to the protected constructor, and newArray
     * returns an array of the requested size with every slot null.
     */
    public static final Creator<CustomerPartMaintenance> CREATOR = new Creator<CustomerPartMaintenance>() {
        @Override
        public CustomerPartMaintenance createFromParcel(Parcel in) {
            return new CustomerPartMaintenance(in);
        }

        @Override
        public CustomerPartMaintenance[] newArray(int size) {
            return new CustomerPartMaintenance[size];
        }
    };

    public String getLineNumber() {
        return lineNumber;
    }

    /**
     * Setters overwrite a field with no validation, so a quantity can be set to text that is not a
     * number. Within this class, only the getters and writeToParcel read the values back.
     */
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

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getReceiptQuantity() {
        return receiptQuantity;
    }

    public void setReceiptQuantity(String receiptQuantity) {
        this.receiptQuantity = receiptQuantity;
    }

    public String getDeliveryQuantity() {
        return deliveryQuantity;
    }

    public void setDeliveryQuantity(String deliveryQuantity) {
        this.deliveryQuantity = deliveryQuantity;
    }

    public String getOperationsDepartment() {
        return operationsDepartment;
    }

    public void setOperationsDepartment(String operationsDepartment) {
        this.operationsDepartment = operationsDepartment;
    }

    public String getOperationsDepartmentDescription() {
        return operationsDepartmentDescription;
    }

    public void setOperationsDepartmentDescription(String operationsDepartmentDescription) {
        this.operationsDepartmentDescription = operationsDepartmentDescription;
    }

    public String getWorkOrderID() {
        return workOrderID;
    }

    public void setWorkOrderID(String workOrderID) {
        this.workOrderID = workOrderID;
    }

    public String getWorkOrderDescription() {
        return workOrderDescription;
    }

    public void setWorkOrderDescription(String workOrderDescription) {
        this.workOrderDescription = workOrderDescription;
    }

    public WorkOrderStatus getWorkOrderStatus() {
        return workOrderStatus;
    }

    public void setWorkOrderStatus(WorkOrderStatus workOrderStatus) {
        this.workOrderStatus = workOrderStatus;
    }

    public String getRepairSite() {
        return repairSite;
    }

    public void setRepairSite(String repairSite) {
        this.repairSite = repairSite;
    }

    public String getRepairSiteDescription() {
        return repairSiteDescription;
    }

    public void setRepairSiteDescription(String repairSiteDescription) {
        this.repairSiteDescription = repairSiteDescription;
    }
}
