/*
 * Holds one maintenance sales order: its header values, a Status, and five lists of lines (part
 * maintenance, part loans, part deliveries, part receipts and coverage lines). It passes the whole
 * tree between Android components as one Parcel. writeToParcel writes the header, then each list
 * through writeTypedList. The Parcel constructor, reached through CREATOR, reads the same sequence
 * back and rebuilds each list with that element type's CREATOR. For this reason each element class
 * must write and read its own fields in a matching order, or every later value in the stream is
 * misread.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CustomerMaintenanceSalesOrder implements Parcelable {
    private String maintenanceSalesOrderID, serviceOffice, serviceOfficeDescription, soldToBp, soldToBPDescription, plannedFinishTime;
    private Status status;
    /**
     * The five lists are kept by reference and are never copied. Code that changes a list after
     * passing it in, or after getting it back from a getter, changes this order's contents.
     */
    private ArrayList<CustomerPartMaintenance> customerPartMaintenances;
    private ArrayList<CustomerPartLoan> customerPartLoans;
    private ArrayList<CustomerPartDelivery> customerPartDeliveries;
    private ArrayList<CustomerPartReceipt> customerPartReceipts;
    private ArrayList<CustomerCoverageLine> customerCoverageLines;

    /**
     * Stores the header strings, the status and the five list references as given. A null list
     * stays null and is not replaced with an empty list.
     */
    public CustomerMaintenanceSalesOrder(String maintenanceSalesOrderID, String serviceOffice, String serviceOfficeDescription, Status status, String soldToBp, String soldToBPDescription, String plannedFinishTime, ArrayList<CustomerPartMaintenance> customerPartMaintenances, ArrayList<CustomerPartLoan> customerPartLoans, ArrayList<CustomerPartDelivery> customerPartDeliveries, ArrayList<CustomerPartReceipt> customerPartReceipts, ArrayList<CustomerCoverageLine> customerCoverageLines) {
        this.maintenanceSalesOrderID = maintenanceSalesOrderID;
        this.serviceOffice = serviceOffice;
        this.serviceOfficeDescription = serviceOfficeDescription;
        this.status = status;
        this.soldToBp = soldToBp;
        this.soldToBPDescription = soldToBPDescription;
        this.plannedFinishTime = plannedFinishTime;
        this.customerPartMaintenances = customerPartMaintenances;
        this.customerPartLoans = customerPartLoans;
        this.customerPartDeliveries = customerPartDeliveries;
        this.customerPartReceipts = customerPartReceipts;
        this.customerCoverageLines = customerCoverageLines;
    }

    /**
     * The read order must match writeToParcel: six header strings with status placed after
     * serviceOfficeDescription, then the five lists. plannedFinishTime is read as plain text and
     * is not parsed into a date.
     */
    protected CustomerMaintenanceSalesOrder(Parcel in) {
        maintenanceSalesOrderID = in.readString();
        serviceOffice = in.readString();
        serviceOfficeDescription = in.readString();
        status = in.readParcelable(Status.class.getClassLoader());
        soldToBp = in.readString();
        soldToBPDescription = in.readString();
        plannedFinishTime = in.readString();
        // createTypedArrayList reads the count written by writeTypedList and calls the element
        // CREATOR once per entry. It gives back null for a list written as null and an empty
        // ArrayList for an empty one, so the null or empty state of each list survives the round
        // trip.
        customerPartMaintenances = in.createTypedArrayList(CustomerPartMaintenance.CREATOR);
        customerPartLoans = in.createTypedArrayList(CustomerPartLoan.CREATOR);
        customerPartDeliveries = in.createTypedArrayList(CustomerPartDelivery.CREATOR);
        customerPartReceipts = in.createTypedArrayList(CustomerPartReceipt.CREATOR);
        customerCoverageLines = in.createTypedArrayList(CustomerCoverageLine.CREATOR);

    }

    /**
     * Android uses createFromParcel to rebuild a whole order, nested lines included, and newArray
     * when it unparcels arrays of orders.
     */
    public static final Creator<CustomerMaintenanceSalesOrder> CREATOR = new Creator<CustomerMaintenanceSalesOrder>() {
        @Override
        public CustomerMaintenanceSalesOrder createFromParcel(Parcel in) {
            return new CustomerMaintenanceSalesOrder(in);
        }

        @Override
        public CustomerMaintenanceSalesOrder[] newArray(int size) {
            return new CustomerMaintenanceSalesOrder[size];
        }
    };

    /**
     * Writes the header fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(maintenanceSalesOrderID);
        dest.writeString(serviceOffice);
        dest.writeString(serviceOfficeDescription);
        dest.writeParcelable(status, flags);
        dest.writeString(soldToBp);
        dest.writeString(soldToBPDescription);
        dest.writeString(plannedFinishTime);
        // Each list is written as a count followed by each element's own writeToParcel output. The
        // lists must stay in this order, because the constructor reads them back in sequence with
        // a different CREATOR for each.
        dest.writeTypedList(customerPartMaintenances);
        dest.writeTypedList(customerPartLoans);
        dest.writeTypedList(customerPartDeliveries);
        dest.writeTypedList(customerPartReceipts);
        dest.writeTypedList(customerCoverageLines);
    }


    public String getMaintenanceSalesOrderID() {
        return maintenanceSalesOrderID;
    }

    public void setMaintenanceSalesOrderID(String maintenanceSalesOrderID) {
        this.maintenanceSalesOrderID = maintenanceSalesOrderID;
    }

    public String getServiceOffice() {
        return serviceOffice;
    }

    public void setServiceOffice(String serviceOffice) {
        this.serviceOffice = serviceOffice;
    }

    public String getServiceOfficeDescription() {
        return serviceOfficeDescription;
    }

    public void setServiceOfficeDescription(String serviceOfficeDescription) {
        this.serviceOfficeDescription = serviceOfficeDescription;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getSoldToBp() {
        return soldToBp;
    }

    public void setSoldToBp(String soldToBp) {
        this.soldToBp = soldToBp;
    }

    public String getSoldToBPDescription() {
        return soldToBPDescription;
    }

    public void setSoldToBPDescription(String soldToBPDescription) {
        this.soldToBPDescription = soldToBPDescription;
    }

    public String getPlannedFinishTime() {
        return plannedFinishTime;
    }

    public void setPlannedFinishTime(String plannedFinishTime) {
        this.plannedFinishTime = plannedFinishTime;
    }

    /**
     * Returns the stored list itself rather than a copy, so callers can add or remove part
     * maintenance lines in place.
     */
    public ArrayList<CustomerPartMaintenance> getCustomerPartMaintenances() {
        return customerPartMaintenances;
    }

    public void setCustomerPartMaintenances(ArrayList<CustomerPartMaintenance> customerPartMaintenances) {
        this.customerPartMaintenances = customerPartMaintenances;
    }

    public ArrayList<CustomerPartLoan> getCustomerPartLoans() {
        return customerPartLoans;
    }

    public void setCustomerPartLoans(ArrayList<CustomerPartLoan> customerPartLoans) {
        this.customerPartLoans = customerPartLoans;
    }

    public ArrayList<CustomerPartDelivery> getCustomerPartDeliveries() {
        return customerPartDeliveries;
    }

    public void setCustomerPartDeliveries(ArrayList<CustomerPartDelivery> customerPartDeliveries) {
        this.customerPartDeliveries = customerPartDeliveries;
    }

    public ArrayList<CustomerPartReceipt> getCustomerPartReceipts() {
        return customerPartReceipts;
    }

    public void setCustomerPartReceipts(ArrayList<CustomerPartReceipt> customerPartReceipts) {
        this.customerPartReceipts = customerPartReceipts;
    }

    public ArrayList<CustomerCoverageLine> getCustomerCoverageLines() {
        return customerCoverageLines;
    }

    public void setCustomerCoverageLines(ArrayList<CustomerCoverageLine> customerCoverageLines) {
        this.customerCoverageLines = customerCoverageLines;
    }

    @Override
    public int describeContents() {
        // Returns 0 because neither the fields nor the nested lines carry file descriptors.
        return 0;
    }

}
