/*
 * Holds one customer claim, with its header fields and its list of claim lines, and lets Android
 * pass it between components as a Parcel. writeToParcel writes the fields in a fixed order, with
 * status and invoiceProcedure as nested Parcelables and the lines as a typed list. CREATOR
 * rebuilds an instance through the protected Parcel constructor, which reads them in that same
 * order. Values are stored as given without checks, and the claim-line list is held by reference,
 * so anyone holding that list shares it with the claim.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CustomerClaim implements Parcelable {

    // region Attributes
    private String claimID;
    private String claimDescription;
    private Status status;
    private String soldToBP;
    private String soldToBpDesc;
    /**
     * The second nested Parcelable field after status; writeParcelable only accepts it because
     * InvoiceProcedure implements Parcelable.
     */
    private InvoiceProcedure invoiceProcedure;
    private String installationGroup;
    private String installationGroupDescription;
    private String item;
    private String itemDescription;
    private String serialNumber;
    private String internalSalesRepresentative;
    private String internalSalesRepresentativeDescription;
    /**
     * Dates and amounts such as creationDate and totalClaimedAmount are kept as text. Nothing in
     * this class parses them, and totalClaimedAmount is not computed from the claim lines.
     */
    private String creationDate;
    private String coverageTime;
    private String coverageType;
    private String warranty;
    private String warrantyDescription;
    private String serviceContract;
    private String serviceContractDescription;
    private String totalClaimedAmount;
    /**
     * Each element is rebuilt through CustomerClaimLine.CREATOR when the claim is unparcelled, so
     * that class must keep a matching CREATOR.
     */
    private ArrayList<CustomerClaimLine> customerClaimLines;
    // endregion

    // region Constructors
    public CustomerClaim(String claimID, String claimDescription, Status status, String soldToBP, String soldToBpDesc, InvoiceProcedure invoiceProcedure, String installationGroup, String installationGroupDescription, String item, String itemDescription, String serialNumber, String internalSalesRepresentative, String internalSalesRepresentativeDescription, String creationDate, String coverageTime, String coverageType, String warranty, String warrantyDescription, String serviceContract, String serviceContractDescription, String totalClaimedAmount, ArrayList<CustomerClaimLine> customerClaimLines) {
        // Stores each argument as given without null checks; the claim-line list is kept by
        // reference, not copied, so later changes to the caller's list appear in this claim.
        this.claimID = claimID;
        this.claimDescription = claimDescription;
        this.status = status;
        this.soldToBP = soldToBP;
        this.soldToBpDesc = soldToBpDesc;
        this.invoiceProcedure = invoiceProcedure;
        this.installationGroup = installationGroup;
        this.installationGroupDescription = installationGroupDescription;
        this.item = item;
        this.itemDescription = itemDescription;
        this.serialNumber = serialNumber;
        this.internalSalesRepresentative = internalSalesRepresentative;
        this.internalSalesRepresentativeDescription = internalSalesRepresentativeDescription;
        this.creationDate = creationDate;
        this.coverageTime = coverageTime;
        this.coverageType = coverageType;
        this.warranty = warranty;
        this.warrantyDescription = warrantyDescription;
        this.serviceContract = serviceContract;
        this.serviceContractDescription = serviceContractDescription;
        this.totalClaimedAmount = totalClaimedAmount;
        this.customerClaimLines = customerClaimLines;
    }
    //endregion

    // region Parcelable Methods
    protected CustomerClaim(Parcel in) {
        // Reads fields in exactly the order writeToParcel wrote them; moving or dropping one read
        // without the matching write shifts every later value into the wrong field.
        claimID = in.readString();
        claimDescription = in.readString();
        status = in.readParcelable(Status.class.getClassLoader());
        soldToBP = in.readString();
        soldToBpDesc = in.readString();
        // Uses the InvoiceProcedure class loader so the nested object's class can be resolved; a
        // null written here is read back as null.
        invoiceProcedure = in.readParcelable(InvoiceProcedure.class.getClassLoader());
        installationGroup = in.readString();
        installationGroupDescription = in.readString();
        item = in.readString();
        itemDescription = in.readString();
        serialNumber = in.readString();
        internalSalesRepresentative = in.readString();
        internalSalesRepresentativeDescription = in.readString();
        creationDate = in.readString();
        coverageTime = in.readString();
        coverageType = in.readString();
        warranty = in.readString();
        warrantyDescription = in.readString();
        serviceContract = in.readString();
        serviceContractDescription = in.readString();
        totalClaimedAmount = in.readString();
        // Creates a new ArrayList of lines via CustomerClaimLine.CREATOR. A list written as null
        // comes back as null, and an empty list comes back as an empty list.
        customerClaimLines = in.createTypedArrayList(CustomerClaimLine.CREATOR);
    }

    /**
     * Must stay public, static and named CREATOR, because the framework finds it by that name when
     * rebuilding a CustomerClaim from a parcel.
     */
    public static final Creator<CustomerClaim> CREATOR = new Creator<CustomerClaim>() {
        @Override
        public CustomerClaim createFromParcel(Parcel in) {
            // Hands the parcel to the protected constructor, which reads this claim's fields from
            // the current position.
            return new CustomerClaim(in);
        }

        @Override
        public CustomerClaim[] newArray(int size) {
            // Gives the framework an array of nulls to fill when a CustomerClaim array is
            // unparcelled.
            return new CustomerClaim[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero signals that no file descriptors are written, only strings, nested parcelables and
        // the typed list.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format and must mirror the Parcel constructor's reads one
        // for one; null strings are written and read back as null.
        dest.writeString(claimID);
        dest.writeString(claimDescription);
        dest.writeParcelable(status, flags);
        dest.writeString(soldToBP);
        dest.writeString(soldToBpDesc);
        // Passes flags through so InvoiceProcedure is written under the same conditions as status
        // above.
        dest.writeParcelable(invoiceProcedure, flags);
        dest.writeString(installationGroup);
        dest.writeString(installationGroupDescription);
        dest.writeString(item);
        dest.writeString(itemDescription);
        dest.writeString(serialNumber);
        dest.writeString(internalSalesRepresentative);
        dest.writeString(internalSalesRepresentativeDescription);
        dest.writeString(creationDate);
        dest.writeString(coverageTime);
        dest.writeString(coverageType);
        dest.writeString(warranty);
        dest.writeString(warrantyDescription);
        dest.writeString(serviceContract);
        dest.writeString(serviceContractDescription);
        dest.writeString(totalClaimedAmount);
        // Writes the element count, then each line through its own writeToParcel, which
        // createTypedArrayList reads back. It must stay the last write to match the read order.
        dest.writeTypedList(customerClaimLines);
    }
    // endregion

    // region Getters & Setters
    public String getClaimID() {
        // This getter and the accessors below read or replace fields directly, with no checks;
        // changes appear in the next writeToParcel.
        return claimID;
    }

    public void setClaimID(String claimID) {
        this.claimID = claimID;
    }

    public String getClaimDescription() {
        return claimDescription;
    }

    public void setClaimDescription(String claimDescription) {
        this.claimDescription = claimDescription;
    }

    public Status getStatus() {
        // Returns the stored Status object itself rather than a copy.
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

    public String getSoldToBpDesc() {
        return soldToBpDesc;
    }

    public void setSoldToBpDesc(String soldToBpDesc) {
        this.soldToBpDesc = soldToBpDesc;
    }

    public InvoiceProcedure getInvoiceProcedure() {
        return invoiceProcedure;
    }

    public void setInvoiceProcedure(InvoiceProcedure invoiceProcedure) {
        this.invoiceProcedure = invoiceProcedure;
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

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getInternalSalesRepresentative() {
        return internalSalesRepresentative;
    }

    public void setInternalSalesRepresentative(String internalSalesRepresentative) {
        this.internalSalesRepresentative = internalSalesRepresentative;
    }

    public String getInternalSalesRepresentativeDescription() {
        return internalSalesRepresentativeDescription;
    }

    public void setInternalSalesRepresentativeDescription(String internalSalesRepresentativeDescription) {
        this.internalSalesRepresentativeDescription = internalSalesRepresentativeDescription;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getCoverageTime() {
        return coverageTime;
    }

    public void setCoverageTime(String coverageTime) {
        this.coverageTime = coverageTime;
    }

    public String getCoverageType() {
        return coverageType;
    }

    public void setCoverageType(String coverageType) {
        this.coverageType = coverageType;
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

    public String getServiceContract() {
        return serviceContract;
    }

    public void setServiceContract(String serviceContract) {
        this.serviceContract = serviceContract;
    }

    public String getServiceContractDescription() {
        return serviceContractDescription;
    }

    public void setServiceContractDescription(String serviceContractDescription) {
        this.serviceContractDescription = serviceContractDescription;
    }

    public String getTotalClaimedAmount() {
        return totalClaimedAmount;
    }

    public void setTotalClaimedAmount(String totalClaimedAmount) {
        this.totalClaimedAmount = totalClaimedAmount;
    }

    public ArrayList<CustomerClaimLine> getCustomerClaimLines() {
        // Returns the stored list itself, not a copy, so adding or removing lines through it
        // changes this claim and what the next writeToParcel sends.
        return customerClaimLines;
    }

    public void setCustomerClaimLines(ArrayList<CustomerClaimLine> customerClaimLines) {
        // Replaces the list reference only; later changes the caller makes to the passed list also
        // show in this claim.
        this.customerClaimLines = customerClaimLines;
    }
    // endregion

}
