/*
 * Holds a customer's identity, address, primary contact, status fields and lists of related
 * business records. The values can be set through the constructors or through the getter and
 * setter pairs. The customer can also cross an Android Parcel: writeToParcel and the Parcel
 * constructor walk the scalar fields, the picture and the invoice list in one fixed order. equals
 * and hashCode both use the same twelve descriptive fields, so two customers loaded separately
 * with the same details match in hash-based collections. toString builds the label shown for the
 * customer.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class Customer implements Parcelable {

    public static final Creator<Customer> CREATOR = new Creator<Customer>() {

        @Override
        public Customer createFromParcel(Parcel source) {
            return new Customer(source);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };

    private String customerNumber;
    private String customerName;
    private String customerAddressLines;
    private String addressCode;
    private String primaryContactID;
    private String primaryContactFullName;
    private String primaryContactPhoneNumber;
    private String primaryContactEmail;
    private boolean doNotCall;
    private String customerWebsite;
    private String customerStatus;
    private String currency;
    /**
     * This field is public and is set directly by callers. It is carried through the Parcel but is
     * left out of equals and hashCode, so selecting a customer never changes its equality.
     */
    public boolean isSelected;
    private String picture;
    /**
     * Each related-record list below stays null until the full constructor or a setter fills it.
     * Code that reads them should allow for null.
     */
    private ArrayList<Opportunity> opportunities;
    private ArrayList<Invoice> invoices;
    private ArrayList<SalesOrder> salesOrders;
    private ArrayList<SalesQuote> salesQuotes;
    private ArrayList<CustomerCall> customerCalls;
    private ArrayList<CustomerClaim> customerClaims;
    private ArrayList<CustomerServiceOrder> customerServiceOrders;
    private ArrayList<CustomerProjectContract> projectContracts;
    private ArrayList<CustomerMaintenanceSalesOrder> maintenanceSalesOrders;

    /**
     * Leaves every string and list null and both flags false.
     */
    public Customer() {

    }

    /**
     * Stores the passed lists themselves, not copies. The list parameters come in a different
     * order from the field declarations, with projectContracts before customerServiceOrders, so
     * callers must follow this signature.
     */
    public Customer(String customerNumber, String customerName, String customerAddressLines, String addressCode, String primaryContactID, String primaryContactFullName, String primaryContactPhoneNumber, String primaryContactEmail, boolean doNotCall, String customerWebsite, String customerStatus, String currency, String picture, ArrayList<Opportunity> opportunities, ArrayList<Invoice> invoices, ArrayList<SalesOrder> salesOrders, ArrayList<SalesQuote> salesQuotes, ArrayList<CustomerCall> customerCalls, ArrayList<CustomerClaim> customerClaims, ArrayList<CustomerProjectContract> projectContracts, ArrayList<CustomerServiceOrder> customerServiceOrders, ArrayList<CustomerMaintenanceSalesOrder> maintenanceSalesOrders, boolean isSelected) {
        this.customerNumber = customerNumber;
        this.customerName = customerName;
        this.customerAddressLines = customerAddressLines;
        this.addressCode = addressCode;
        this.primaryContactID = primaryContactID;
        this.primaryContactFullName = primaryContactFullName;
        this.primaryContactPhoneNumber = primaryContactPhoneNumber;
        this.primaryContactEmail = primaryContactEmail;
        this.doNotCall = doNotCall;
        this.customerWebsite = customerWebsite;
        this.customerStatus = customerStatus;
        this.currency = currency;
        this.picture = picture;
        this.opportunities = opportunities;
        this.invoices = invoices;
        this.salesOrders = salesOrders;
        this.salesQuotes = salesQuotes;
        this.customerCalls = customerCalls;
        this.customerClaims = customerClaims;
        this.customerServiceOrders = customerServiceOrders;
        this.projectContracts = projectContracts;
        this.maintenanceSalesOrders = maintenanceSalesOrders;
        this.isSelected = isSelected;
    }

    /**
     * Sets the same scalar fields as the full constructor but leaves picture and all nine related
     * lists null.
     */
    public Customer(String customerNumber, String customerName, String customerAddressLines, String addressCode, String primaryContactID, String primaryContactFullName, String primaryContactPhoneNumber, String primaryContactEmail, boolean doNotCall, String customerWebsite, String customerStatus, String currency,boolean isSelected) {
        this.customerNumber = customerNumber;
        this.customerName = customerName;
        this.customerAddressLines = customerAddressLines;
        this.addressCode = addressCode;
        this.primaryContactID = primaryContactID;
        this.primaryContactFullName = primaryContactFullName;
        this.primaryContactPhoneNumber = primaryContactPhoneNumber;
        this.primaryContactEmail = primaryContactEmail;
        this.doNotCall = doNotCall;
        this.customerWebsite = customerWebsite;
        this.customerStatus = customerStatus;
        this.currency = currency;
        this.isSelected = isSelected;
    }

    /**
     * The reads follow exactly the order in writeToParcel: eight strings, the doNotCall byte,
     * three strings, the isSelected byte, the picture, then invoices. Changing either side alone
     * shifts every later field.
     */
    protected Customer(Parcel in) {
        this.customerNumber = in.readString();
        this.customerName = in.readString();
        this.customerAddressLines = in.readString();
        this.addressCode = in.readString();
        this.primaryContactID = in.readString();
        this.primaryContactFullName = in.readString();
        this.primaryContactPhoneNumber = in.readString();
        this.primaryContactEmail = in.readString();
        this.doNotCall = in.readByte() != 0;
        this.customerWebsite = in.readString();
        this.customerStatus = in.readString();
        this.currency = in.readString();
        this.isSelected = in.readByte() != 0;
        this.picture = in.readString();
        // Of the related lists, only invoices are read here, rebuilt through Invoice.CREATOR. The
        // other eight lists are null on a customer restored from a Parcel.
        this.invoices = in.createTypedArrayList(Invoice.CREATOR);
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerAddressLines() {
        return customerAddressLines;
    }

    public void setCustomerAddressLines(String customerAddressLines) {
        this.customerAddressLines = customerAddressLines;
    }

    public String getPrimaryContactID() {
        return primaryContactID;
    }

    public void setPrimaryContactID(String primaryContactID) {
        this.primaryContactID = primaryContactID;
    }

    public String getPrimaryContactFullName() {
        return primaryContactFullName;
    }

    public void setPrimaryContactFullName(String primaryContactFullName) {
        this.primaryContactFullName = primaryContactFullName;
    }

    public String getPrimaryContactPhoneNumber() {
        return primaryContactPhoneNumber;
    }

    public void setPrimaryContactPhoneNumber(String primaryContactPhoneNumber) {
        this.primaryContactPhoneNumber = primaryContactPhoneNumber;
    }

    public String getPrimaryContactEmail() {
        return primaryContactEmail;
    }

    public void setPrimaryContactEmail(String primaryContactEmail) {
        this.primaryContactEmail = primaryContactEmail;
    }

    public boolean isDoNotCall() {
        return doNotCall;
    }

    public void setDoNotCall(boolean doNotCall) {
        this.doNotCall = doNotCall;
    }

    public String getCustomerWebsite() {
        return customerWebsite;
    }

    public void setCustomerWebsite(String customerWebsite) {
        this.customerWebsite = customerWebsite;
    }

    public String getCustomerStatus() {
        return customerStatus;
    }

    public void setCustomerStatus(String customerStatus) {
        this.customerStatus = customerStatus;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Getters hand out the stored list itself, so a caller's changes to it also change this
     * customer.
     */
    public ArrayList<Opportunity> getOpportunities() {
        return opportunities;
    }

    public void setOpportunities(ArrayList<Opportunity> opportunities) {
        this.opportunities = opportunities;
    }

    public ArrayList<Invoice> getInvoices() {
        return invoices;
    }

    public void setInvoices(ArrayList<Invoice> invoices) {
        this.invoices = invoices;
    }

    public ArrayList<SalesOrder> getSalesOrders() {
        return salesOrders;
    }

    public void setSalesOrders(ArrayList<SalesOrder> salesOrders) {
        this.salesOrders = salesOrders;
    }

    public ArrayList<SalesQuote> getSalesQuotes() {
        return salesQuotes;
    }

    public void setSalesQuotes(ArrayList<SalesQuote> salesQuotes) {
        this.salesQuotes = salesQuotes;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAddressCode() {
        return addressCode;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public ArrayList<CustomerCall> getCustomerCalls() {
        return customerCalls;
    }

    public void setCustomerCalls(ArrayList<CustomerCall> customerCalls) {
        this.customerCalls = customerCalls;
    }

    public ArrayList<CustomerClaim> getCustomerClaims() {
        return customerClaims;
    }

    public void setCustomerClaims(ArrayList<CustomerClaim> customerClaims) {
        this.customerClaims = customerClaims;
    }

    public ArrayList<CustomerProjectContract> getProjectContracts() {
        return projectContracts;
    }

    public void setProjectContracts(ArrayList<CustomerProjectContract> projectContracts) {
        this.projectContracts = projectContracts;
    }

    public ArrayList<CustomerMaintenanceSalesOrder> getMaintenanceSalesOrders() {
        return maintenanceSalesOrders;
    }

    public void setMaintenanceSalesOrders(ArrayList<CustomerMaintenanceSalesOrder> maintenanceSalesOrders) {
        this.maintenanceSalesOrders = maintenanceSalesOrders;
    }

    public ArrayList<CustomerServiceOrder> getCustomerServiceOrders() {
        return customerServiceOrders;
    }

    public void setCustomerServiceOrders(ArrayList<CustomerServiceOrder> customerServiceOrders) {
        this.customerServiceOrders = customerServiceOrders;
    }

    /**
     * Determine if these two objects are 'equal' to each other but not necessarily the same object
     */
    @Override
    public boolean equals(Object object) {
        // Anything that is not a Customer, including null, is unequal. TextUtils.equals treats two
        // nulls as equal and a null and a value as unequal. Currency, isSelected and all related
        // lists are ignored. So two customers that differ only in their invoices or selection
        // still count as equal.
        if (!(object instanceof Customer))
            return false;
        Customer customer = (Customer) object;
        return TextUtils.equals(this.customerName, customer.customerName) &&
                TextUtils.equals(this.customerNumber, customer.customerNumber) &&
                TextUtils.equals(this.customerAddressLines, customer.customerAddressLines) &&
                TextUtils.equals(this.addressCode, customer.addressCode) &&
                TextUtils.equals(this.primaryContactID, customer.primaryContactID) &&
                TextUtils.equals(this.getPrimaryContactFullName(), customer.getPrimaryContactFullName()) &&
                TextUtils.equals(this.primaryContactPhoneNumber, customer.primaryContactPhoneNumber) &&
                TextUtils.equals(this.primaryContactEmail, customer.primaryContactEmail) &&
                this.doNotCall == customer.doNotCall &&
                TextUtils.equals(this.customerWebsite, customer.customerWebsite) &&
                TextUtils.equals(this.customerStatus, customer.customerStatus) &&
                TextUtils.equals(this.picture, customer.picture);
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve values that equals compares, in one fixed array, so equal
        // customers always give equal hashes. doNotCall is boxed to a Boolean for the array.
        return Arrays.hashCode(new Object[]{customerName, customerNumber, customerAddressLines,
                addressCode, primaryContactID, primaryContactFullName, primaryContactPhoneNumber,
                primaryContactEmail, doNotCall, customerWebsite, customerStatus, picture});
    }

    @Override
    public String toString() {
        // With number C100 and name Acme, the label is "C100  -  Acme". A null name gives "C100  -
        // null". An empty or null number returns that number unchanged, so the label can be "" or
        // null.
        if(!TextUtils.isEmpty(customerNumber))
             return customerNumber + "  -  " + customerName;
        else
            return customerNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.customerNumber);
        dest.writeString(this.customerName);
        dest.writeString(this.customerAddressLines);
        dest.writeString(this.addressCode);
        dest.writeString(this.primaryContactID);
        dest.writeString(this.primaryContactFullName);
        dest.writeString(this.primaryContactPhoneNumber);
        dest.writeString(this.primaryContactEmail);
        // Booleans are written as one byte, 1 or 0, matching the readByte() != 0 tests in the
        // Parcel constructor.
        dest.writeByte((byte) (this.doNotCall ? 1 : 0));
        dest.writeString(this.customerWebsite);
        dest.writeString(this.customerStatus);
        dest.writeString(this.currency);
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
        dest.writeString(this.picture);
        // writeTypedList asks each Invoice to write itself, so Invoice must implement Parcelable.
        // A null list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(this.invoices);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special objects, such as file descriptors.
        return 0;
    }

}
