/*
 * Holds one customer project contract line as sixteen plain fields and lets Android carry it
 * between components by flattening it into a Parcel. The public constructor and the setters fill
 * the fields. writeToParcel flattens them in declaration order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Three fields, status, contractType
 * and invoiceType, are nested Parcelable objects written with their own class information. The
 * rest are strings, including the amount, which is never parsed or checked here.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerProjectContractLine implements Parcelable {

    private String contractLineNumber;
    private Status status;
    private String lineDescription;
    private String soldToBP;
    private String soldToBPDescription;
    private ContractType contractType;
    private String contact;
    private String contactDescription;
    private InvoiceType invoiceType;
    private String salesOffice;
    private String salesOfficeDescription;
    private String contractManager;
    private String contractManagerDescription;
    private String internalSalesRep;
    private String internalSalesRepDescription;
    private String contractLineAmount;

    /**
     * Stores every argument exactly as given, with no checks, so any field may be null. The
     * parameters salesOffic and salesOfficDescription fill salesOffice and salesOfficeDescription.
     */
    public CustomerProjectContractLine(String contractLineNumber, Status status, String lineDescription,
                                       String soldToBP, String soldToBPDescription, ContractType contractType, String contact,
                                       String contactDescription, InvoiceType invoiceType, String salesOffic,
                                       String salesOfficDescription, String contractManager, String contractManagerDescription,
                                       String internalSalesRep, String internalSalesRepDescription, String contractLineAmount)
    {
        this.contractLineNumber = contractLineNumber;
        this.status = status;
        this.lineDescription = lineDescription;
        this.soldToBP = soldToBP;
        this.soldToBPDescription = soldToBPDescription;
        this.contractType = contractType;
        this.contact = contact;
        this.contactDescription = contactDescription;
        this.invoiceType = invoiceType;
        this.salesOffice = salesOffic;
        this.salesOfficeDescription = salesOfficDescription;
        this.contractManager = contractManager;
        this.contractManagerDescription = contractManagerDescription;
        this.internalSalesRep = internalSalesRep;
        this.internalSalesRepDescription = internalSalesRepDescription;
        this.contractLineAmount = contractLineAmount;
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. Each read must match the write
     * at the same position, so adding, removing or reordering a field means changing both methods
     * together. Otherwise every later field is read from the wrong slot: for example, dropping the
     * lineDescription read would put that text into soldToBP, and each following field would shift
     * by one.
     */
    protected CustomerProjectContractLine(Parcel in) {
        contractLineNumber = in.readString();
        // readParcelable needs a class loader that can find the concrete class recorded in the
        // parcel, and Status's own loader serves that. A null written by writeParcelable comes
        // back as null.
        status = in.readParcelable(Status.class.getClassLoader());
        lineDescription = in.readString();
        soldToBP = in.readString();
        soldToBPDescription = in.readString();
        // Like status, contractType is read with its own class's loader, and it must stay in the
        // sixth position to match the write.
        contractType = in.readParcelable(ContractType.class.getClassLoader());
        contact = in.readString();
        contactDescription = in.readString();
        // invoiceType is the third and last nested object; it sits between contactDescription and
        // salesOffice in both methods.
        invoiceType = in.readParcelable(InvoiceType.class.getClassLoader());
        salesOffice = in.readString();
        salesOfficeDescription = in.readString();
        contractManager = in.readString();
        contractManagerDescription = in.readString();
        internalSalesRep = in.readString();
        internalSalesRepDescription = in.readString();
        contractLineAmount = in.readString();
    }

    /**
     * Android's Parcelable contract requires this public static field named CREATOR. The framework
     * looks it up to rebuild contract lines from a parcel.
     */
    public static final Creator<CustomerProjectContractLine> CREATOR = new Creator<CustomerProjectContractLine>() {
        @Override
        public CustomerProjectContractLine createFromParcel(Parcel in) {
            return new CustomerProjectContractLine(in);
        }

        @Override
        public CustomerProjectContractLine[] newArray(int size) {
            return new CustomerProjectContractLine[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contractLineNumber);
        dest.writeParcelable(status, flags);
        dest.writeString(lineDescription);
        dest.writeString(soldToBP);
        dest.writeString(soldToBPDescription);
        dest.writeParcelable(contractType, flags);
        dest.writeString(contact);
        dest.writeString(contactDescription);
        dest.writeParcelable(invoiceType, flags);
        dest.writeString(salesOffice);
        dest.writeString(salesOfficeDescription);
        dest.writeString(contractManager);
        dest.writeString(contractManagerDescription);
        dest.writeString(internalSalesRep);
        dest.writeString(internalSalesRepDescription);
        // The amount travels as text, so its formatting is carried unchanged; any arithmetic on it
        // has to parse it outside this class.
        dest.writeString(contractLineAmount);
    }

    /**
     * The accessors that follow neither validate nor copy. Changing a value after writeToParcel
     * has no effect on parcels already written.
     */
    public String getContractLineNumber() {
        return contractLineNumber;
    }

    public void setContractLineNumber(String contractLineNumber) {
        this.contractLineNumber = contractLineNumber;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getLineDescription() {
        return lineDescription;
    }

    public void setLineDescription(String lineDescription) {
        this.lineDescription = lineDescription;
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

    public ContractType getContractType() {
        return contractType;
    }

    public void setContractType(ContractType contractType) {
        this.contractType = contractType;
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

    public InvoiceType getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(InvoiceType invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getSalesOffice() {
        return salesOffice;
    }

    public void setSalesOffice(String salesOffice) {
        this.salesOffice = salesOffice;
    }

    public String getSalesOfficeDescription() {
        return salesOfficeDescription;
    }

    public void setSalesOfficeDescription(String salesOfficeDescription) {
        this.salesOfficeDescription = salesOfficeDescription;
    }

    public String getContractManager() {
        return contractManager;
    }

    public void setContractManager(String contractManager) {
        this.contractManager = contractManager;
    }

    public String getContractManagerDescription() {
        return contractManagerDescription;
    }

    public void setContractManagerDescription(String contractManagerDescription) {
        this.contractManagerDescription = contractManagerDescription;
    }

    public String getInternalSalesRep() {
        return internalSalesRep;
    }

    public void setInternalSalesRep(String internalSalesRep) {
        this.internalSalesRep = internalSalesRep;
    }

    public String getInternalSalesRepDescription() {
        return internalSalesRepDescription;
    }

    public void setInternalSalesRepDescription(String internalSalesRepDescription) {
        this.internalSalesRepDescription = internalSalesRepDescription;
    }

    public String getContractLineAmount() {
        return contractLineAmount;
    }

    public void setContractLineAmount(String contractLineAmount) {
        this.contractLineAmount = contractLineAmount;
    }
}
