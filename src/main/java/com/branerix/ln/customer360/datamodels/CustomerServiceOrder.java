/*
 * Holds one customer service order and the list of its activities, and makes the whole tree
 * Parcelable. The order covers office, sold-to business partner, contact, installation group, item
 * and serial number, planned dates, coverage and pricing contracts, warranty, pricing method and
 * price. writeToParcel flattens the twenty-seven single-value fields and then the activity list.
 * The Parcel constructor, reached through CREATOR, reads them back in that same order. Dates and
 * the sales price are held as strings and are never parsed here. The activity list is stored and
 * returned by reference, so callers share it with this object.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CustomerServiceOrder implements Parcelable {

    private String orderId;
    private String orderDescription;
    private String serviceOffice;
    private String serviceOfficeDescription;
    private Status status;
    private String soldToBP;
    private String soldToBPDescription;
    private String contact;
    private String contactDescription;
    private String installationGroup;
    private String installationGroupDescription;
    private String item;
    private String itemDescription;
    private String serialNUmber;
    private String plannedStartDate;
    private String plannedFinishDate;
    private String coverageContract;
    private String coverageContractDescription;
    private String pricingContract;
    private String pricingContractDescription;
    /**
     * warrantyType, status and pricingMethod are the only nested Parcelable fields besides the
     * activity list; the rest are plain strings.
     */
    private WarrantyType warrantyType;
    private String warranty;
    private String warrantyDescription;
    private String effectiveDate;
    private String expiryDate;
    private PricingMethod pricingMethod;
    private String salesPrice;
    /**
     * May be null or empty. writeTypedList writes a null marker for null and createTypedArrayList
     * turns that back into null, while an empty list comes back as a new empty list.
     */
    private ArrayList<CustomerServiceOrderActivity> customerServiceOrderActivities;

    /**
     * Assigns every argument as given, without checks. The activity list is kept by reference, not
     * copied, so later changes the caller makes to it show up here and in any parcel written
     * afterwards.
     */
    public CustomerServiceOrder(String orderId, String orderDescription, String serviceOffice,
                                String serviceOfficeDescription, Status status, String soldToBP, String soldToBPDescription,
                                String contact, String contactDescription, String installationGroup, String installationGroupDescription,
    String item, String itemDescription, String serialNUmber, String plannedStartDate, String plannedFinishDate,
    String coverageContract, String coverageContractDescription, String pricingContract, String pricingContractDescription,
    WarrantyType warrantyType, String warranty, String warrantyDescription, String effectiveDate, String expiryDate,
    PricingMethod pricingMethod, String salesPrice, ArrayList<CustomerServiceOrderActivity> customerServiceOrderActivities) {
        this.orderId = orderId;
        this.orderDescription = orderDescription;
        this.serviceOffice = serviceOffice;
        this.serviceOfficeDescription = serviceOfficeDescription;
        this.status = status;
        this.soldToBP = soldToBP;
        this.soldToBPDescription = soldToBPDescription;
        this.contact = contact;
        this.contactDescription = contactDescription;
        this.installationGroup = installationGroup;
        this.installationGroupDescription = installationGroupDescription;
        this.item = item;
        this.itemDescription = itemDescription;
        this.serialNUmber = serialNUmber;
        this.plannedStartDate = plannedStartDate;
        this.plannedFinishDate = plannedFinishDate;
        this.coverageContract = coverageContract;
        this.coverageContractDescription = coverageContractDescription;
        this.pricingContract = pricingContract;
        this.pricingContractDescription = pricingContractDescription;
        this.warrantyType = warrantyType;
        this.warranty = warranty;
        this.warrantyDescription = warrantyDescription;
        this.effectiveDate = effectiveDate;
        this.expiryDate = expiryDate;
        this.pricingMethod = pricingMethod;
        this.salesPrice = salesPrice;
        this.customerServiceOrderActivities = customerServiceOrderActivities;
    }

    /**
     * Must mirror writeToParcel position by position across all twenty-eight fields. If, say, the
     * serialNUmber read were removed, that text would land in plannedStartDate and each later
     * field would shift by one. The three nested reads would then meet string data they cannot
     * decode.
     */
    protected CustomerServiceOrder(Parcel in) {
        orderId = in.readString();
        orderDescription = in.readString();
        serviceOffice = in.readString();
        serviceOfficeDescription = in.readString();
        // readParcelable uses Status's class loader to find the concrete class recorded in the
        // parcel; a null status comes back as null.
        status = in.readParcelable(Status.class.getClassLoader());
        soldToBP = in.readString();
        soldToBPDescription = in.readString();
        contact = in.readString();
        contactDescription = in.readString();
        installationGroup = in.readString();
        installationGroupDescription = in.readString();
        item = in.readString();
        itemDescription = in.readString();
        serialNUmber = in.readString();
        plannedStartDate = in.readString();
        plannedFinishDate = in.readString();
        coverageContract = in.readString();
        coverageContractDescription = in.readString();
        pricingContract = in.readString();
        pricingContractDescription = in.readString();
        // warrantyType and pricingMethod are read with their own classes' loaders, at the same
        // positions where writeToParcel wrote them.
        warrantyType = in.readParcelable(WarrantyType.class.getClassLoader());
        warranty = in.readString();
        warrantyDescription = in.readString();
        effectiveDate = in.readString();
        expiryDate = in.readString();
        pricingMethod = in.readParcelable(PricingMethod.class.getClassLoader());
        salesPrice = in.readString();
        // createTypedArrayList reads the count that writeTypedList wrote, then builds each
        // activity through CustomerServiceOrderActivity.CREATOR. That class's read and write must
        // therefore agree as well. This read stays last because the list is written last.
        customerServiceOrderActivities = in.createTypedArrayList(CustomerServiceOrderActivity.CREATOR);
    }

    /**
     * Required by Android's Parcelable contract: the framework finds this field to rebuild orders
     * from a parcel, and newArray only allocates null-filled arrays.
     */
    public static final Creator<CustomerServiceOrder> CREATOR = new Creator<CustomerServiceOrder>() {
        @Override
        public CustomerServiceOrder createFromParcel(Parcel in) {
            return new CustomerServiceOrder(in);
        }

        @Override
        public CustomerServiceOrder[] newArray(int size) {
            return new CustomerServiceOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(orderDescription);
        dest.writeString(serviceOffice);
        dest.writeString(serviceOfficeDescription);
        dest.writeParcelable(status, flags);
        dest.writeString(soldToBP);
        dest.writeString(soldToBPDescription);
        dest.writeString(contact);
        dest.writeString(contactDescription);
        dest.writeString(installationGroup);
        dest.writeString(installationGroupDescription);
        dest.writeString(item);
        dest.writeString(itemDescription);
        dest.writeString(serialNUmber);
        dest.writeString(plannedStartDate);
        dest.writeString(plannedFinishDate);
        dest.writeString(coverageContract);
        dest.writeString(coverageContractDescription);
        dest.writeString(pricingContract);
        dest.writeString(pricingContractDescription);
        dest.writeParcelable(warrantyType, flags);
        dest.writeString(warranty);
        dest.writeString(warrantyDescription);
        dest.writeString(effectiveDate);
        dest.writeString(expiryDate);
        dest.writeParcelable(pricingMethod, flags);
        dest.writeString(salesPrice);
        // Writes the element count, then each activity through its own writeToParcel. Unlike
        // writeParcelable, it does not record each element's class name, so the reader must know
        // the element type; that is why createTypedArrayList is given the CREATOR directly.
        dest.writeTypedList(customerServiceOrderActivities);
    }

    /**
     * The accessors below neither validate nor copy. String and enum-like values replaced after
     * writeToParcel do not affect parcels already written.
     */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDescription() {
        return orderDescription;
    }

    public void setOrderDescription(String orderDescription) {
        this.orderDescription = orderDescription;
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

    public String getSoldToBP() {
        return soldToBP;
    }

    public void setSoldToBP(String soldToBP) {
        this.soldToBP = soldToBP;
    }

    public String getSoldToBPDescription() {
        return soldToBPDescription;
    }

    public void setSoldToBPDescription(String soldToBPDescription) {
        this.soldToBPDescription = soldToBPDescription;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactDescription() {
        return contactDescription;
    }

    public void setContactDescription(String contactDescription) {
        this.contactDescription = contactDescription;
    }

    public String getInstallationGroup() {
        return installationGroup;
    }

    public void setInstallationGroup(String installationGroup) {
        this.installationGroup = installationGroup;
    }

    public String getInstallationGroupDescription() {
        return installationGroupDescription;
    }

    public void setInstallationGroupDescription(String installationGroupDescription) {
        this.installationGroupDescription = installationGroupDescription;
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

    public String getSerialNUmber() {
        return serialNUmber;
    }

    public void setSerialNUmber(String serialNUmber) {
        this.serialNUmber = serialNUmber;
    }

    public String getPlannedStartDate() {
        return plannedStartDate;
    }

    public void setPlannedStartDate(String plannedStartDate) {
        this.plannedStartDate = plannedStartDate;
    }

    public String getPlannedFinishDate() {
        return plannedFinishDate;
    }

    public void setPlannedFinishDate(String plannedFinishDate) {
        this.plannedFinishDate = plannedFinishDate;
    }

    public String getCoverageContract() {
        return coverageContract;
    }

    public void setCoverageContract(String coverageContract) {
        this.coverageContract = coverageContract;
    }

    public String getCoverageContractDescription() {
        return coverageContractDescription;
    }

    public void setCoverageContractDescription(String coverageContractDescription) {
        this.coverageContractDescription = coverageContractDescription;
    }

    public String getPricingContract() {
        return pricingContract;
    }

    public void setPricingContract(String pricingContract) {
        this.pricingContract = pricingContract;
    }

    public String getPricingContractDescription() {
        return pricingContractDescription;
    }

    public void setPricingContractDescription(String pricingContractDescription) {
        this.pricingContractDescription = pricingContractDescription;
    }

    public WarrantyType getWarrantyType() {
        return warrantyType;
    }

    public void setWarrantyType(WarrantyType warrantyType) {
        this.warrantyType = warrantyType;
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

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public PricingMethod getPricingMethod() {
        return pricingMethod;
    }

    public void setPricingMethod(PricingMethod pricingMethod) {
        this.pricingMethod = pricingMethod;
    }

    public String getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(String salesPrice) {
        this.salesPrice = salesPrice;
    }

    /**
     * Returns the stored list itself, so adding or removing activities through it changes this
     * order directly. It returns null if the order was built, or parceled, with a null list.
     */
    public ArrayList<CustomerServiceOrderActivity> getCustomerServiceOrderActivities() {
        return customerServiceOrderActivities;
    }

    /**
     * Replaces the reference without copying; a later writeToParcel writes whatever the list holds
     * at that moment.
     */
    public void setCustomerServiceOrderActivities(ArrayList<CustomerServiceOrderActivity> customerServiceOrderActivities) {
        this.customerServiceOrderActivities = customerServiceOrderActivities;
    }
}
