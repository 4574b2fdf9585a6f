/*
 * Holds one activity line of a customer service order (item, serial number, installation group,
 * planned and actual times, a Status and an assignment) and moves it between Android components as
 * a Parcel. writeToParcel writes the fourteen fields in declaration order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two methods
 * must always change together. The duration and the times are kept as plain strings, with no
 * parsing or checks here. The getters and setters read and replace single fields directly and keep
 * no other state.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerServiceOrderActivity implements Parcelable {

    private String activityLine;
    private String activityDesc;
    /**
     * Status travels as a nested Parcelable, so its own writeToParcel and CREATOR decide its
     * layout inside this parcel.
     */
    private Status status;
    private String item;
    private String itemDescription;
    private String serialNumber;
    private String installationGroup;
    private String installationGroupDesc;
    /**
     * The duration and the four time fields are opaque strings; nothing here checks their format
     * or that a finish time follows its start time.
     */
    private String activityDuration;
    private String plannedStartTime;
    private String plannedFinishTime;
    private String actualStartTime;
    private String actualFinishTime;
    /**
     * Also a nested Parcelable; it may be null, and writeParcelable records a null so that
     * readParcelable returns null for it.
     */
    private CustomerServiceActivityAssignment customerServiceActivityAssignment;

    /**
     * Stores every argument as given, nulls included; the status and assignment objects are kept
     * by reference, not copied.
     */
    public CustomerServiceOrderActivity(String activityLine, String activityDesc, Status status, String item,
                                        String itemDescription, String serialNumber, String installationGroup,
                                        String installationGroupDesc, String activityDuration,
                                        String plannedStartTime,
                                        String plannedFinishTime, String actualStartTime, String actualFinishTime,
                                        CustomerServiceActivityAssignment customerServiceActivityAssignment) {

        this.activityLine = activityLine;
        this.activityDesc = activityDesc;
        this.status = status;
        this.item = item;
        this.itemDescription = itemDescription;
        this.serialNumber = serialNumber;
        this.installationGroup = installationGroup;
        this.installationGroupDesc = installationGroupDesc;
        this.activityDuration = activityDuration;
        this.plannedStartTime = plannedStartTime;
        this.plannedFinishTime = plannedFinishTime;
        this.actualStartTime = actualStartTime;
        this.actualFinishTime = actualFinishTime;
        this.customerServiceActivityAssignment = customerServiceActivityAssignment;
    }

    /**
     * Parcel data carries no field names, so each read must sit at the same position as its write
     * in writeToParcel. Reading one field out of place shifts every later value, for example
     * putting the serial number into the item description.
     */
    protected CustomerServiceOrderActivity(Parcel in) {
        activityLine = in.readString();
        activityDesc = in.readString();
        // The class loader of Status is passed so readParcelable can locate that class and its
        // CREATOR when rebuilding the nested object.
        status = in.readParcelable(Status.class.getClassLoader());
        item = in.readString();
        itemDescription = in.readString();
        serialNumber = in.readString();
        installationGroup = in.readString();
        installationGroupDesc = in.readString();
        activityDuration = in.readString();
        plannedStartTime = in.readString();
        plannedFinishTime = in.readString();
        actualStartTime = in.readString();
        actualFinishTime = in.readString();
        // The assignment is the last value in the parcel, matching the last write in
        // writeToParcel.
        customerServiceActivityAssignment = in.readParcelable(CustomerServiceActivityAssignment.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances; createFromParcel
     * delegates to the Parcel constructor, and newArray sizes typed arrays for parcelled lists.
     */
    public static final Creator<CustomerServiceOrderActivity> CREATOR = new Creator<CustomerServiceOrderActivity>() {
        @Override
        public CustomerServiceOrderActivity createFromParcel(Parcel in) {
            return new CustomerServiceOrderActivity(in);
        }

        @Override
        public CustomerServiceOrderActivity[] newArray(int size) {
            return new CustomerServiceOrderActivity[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in exactly the order the Parcel constructor reads, and passes the flags on to the two
     * nested Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityLine);
        dest.writeString(activityDesc);
        dest.writeParcelable(status, flags);
        dest.writeString(item);
        dest.writeString(itemDescription);
        dest.writeString(serialNumber);
        dest.writeString(installationGroup);
        dest.writeString(installationGroupDesc);
        dest.writeString(activityDuration);
        dest.writeString(plannedStartTime);
        dest.writeString(plannedFinishTime);
        dest.writeString(actualStartTime);
        dest.writeString(actualFinishTime);
        // A new field has to be added at the same position here and in the Parcel constructor, or
        // every value after it is read into the wrong field.
        dest.writeParcelable(customerServiceActivityAssignment, flags);
    }

    public String getActivityLine() {
        return activityLine;
    }

    public void setActivityLine(String activityLine) {
        this.activityLine = activityLine;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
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

    public String getInstallationGroup() {
        return installationGroup;
    }

    public void setInstallationGroup(String installationGroup) {
        this.installationGroup = installationGroup;
    }

    public String getInstallationGroupDesc() {
        return installationGroupDesc;
    }

    public void setInstallationGroupDesc(String installationGroupDesc) {
        this.installationGroupDesc = installationGroupDesc;
    }

    public String getActivityDuration() {
        return activityDuration;
    }

    public void setActivityDuration(String activityDuration) {
        this.activityDuration = activityDuration;
    }

    public String getPlannedStartTime() {
        return plannedStartTime;
    }

    public void setPlannedStartTime(String plannedStartTime) {
        this.plannedStartTime = plannedStartTime;
    }

    public String getPlannedFinishTime() {
        return plannedFinishTime;
    }

    public void setPlannedFinishTime(String plannedFinishTime) {
        this.plannedFinishTime = plannedFinishTime;
    }

    public String getActualStartTime() {
        return actualStartTime;
    }

    public void setActualStartTime(String actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public String getActualFinishTime() {
        return actualFinishTime;
    }

    public void setActualFinishTime(String actualFinishTime) {
        this.actualFinishTime = actualFinishTime;
    }

    public CustomerServiceActivityAssignment getCustomerServiceActivityAssignment() {
        return customerServiceActivityAssignment;
    }

    public void setCustomerServiceActivityAssignment(CustomerServiceActivityAssignment customerServiceActivityAssignment) {
        this.customerServiceActivityAssignment = customerServiceActivityAssignment;
    }
}
