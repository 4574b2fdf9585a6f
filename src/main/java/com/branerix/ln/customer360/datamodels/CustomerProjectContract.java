/*
 * Models a customer project contract as header text fields, the Parcelable status and contractType
 * values, and two nested lists of contract lines and deliverables. It lets the whole tree be
 * written to and rebuilt from an Android Parcel. writeToParcel writes the header fields and then
 * both lists with writeTypedList. The protected Parcel constructor, called from CREATOR, reads
 * them back in the same order and uses each element class's CREATOR to rebuild the list entries.
 * The lists are held by reference, so the getters expose the same list objects that were passed in
 * or set.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CustomerProjectContract implements Parcelable {

    /**
     * Sixteen fields are strings, including contractAmount and contractAwardDate, which are stored
     * unparsed. status and contractType are Parcelable objects written with writeParcelable.
     */
    private String projectContractID;
    private String projectContractDescription;
    private String soldToBP;
    private String soldToBPDescription;
    private Status status;
    private String contact;
    private String contactDescription;
    private ContractType contractType;
    private String serviceOffice;
    private String serviceOfficeDescription;
    private String internalSalesRep;
    private String internalSalesRepDescription;
    private String program;
    private String programDescription;
    private String contractAmount;
    private String contractManager;
    private String contractManagerDescription;
    private String contractAwardDate;

    /**
     * Both lists are stored as passed, without copying, so adding to a list obtained from a getter
     * changes this contract. Either list may be null, and a null list is written as a null marker
     * and read back as null, not as an empty list.
     */
    private ArrayList<CustomerProjectContractLine> customerProjectContractLines;
    private ArrayList<CustomerProjectContractDeliverable> customerProjectContractDeliverables;

    /**
     * Assigns all twenty arguments directly with no checks, so the two lists become shared with
     * the caller.
     */
    public CustomerProjectContract(String projectContractID,
                                   String projectContractDescription,
                                   String soldToBP,
                                   String soldToBPDescription,
                                   Status status,
                                   String contact,
                                   String contactDescription,
                                   ContractType contractType,
                                   String serviceOffice,
                                   String serviceOfficeDescription,
                                   String internalSalesRep,
                                   String internalSalesRepDescription,
                                   String program,
                                   String programDescription,
                                   String contractAmount,
                                   String contractManager,
                                   String contractManagerDescription,
                                   String contractAwardDate,
                                   ArrayList<CustomerProjectContractLine> customerProjectContractLines,
                                   ArrayList<CustomerProjectContractDeliverable> customerProjectContractDeliverables) {
        this.projectContractID = projectContractID;
        this.projectContractDescription = projectContractDescription;
        this.soldToBP = soldToBP;
        this.soldToBPDescription = soldToBPDescription;
        this.status = status;
        this.contact = contact;
        this.contactDescription = contactDescription;
        this.contractType = contractType;
        this.serviceOffice = serviceOffice;
        this.serviceOfficeDescription = serviceOfficeDescription;
        this.internalSalesRep = internalSalesRep;
        this.internalSalesRepDescription = internalSalesRepDescription;
        this.program = program;
        this.programDescription = programDescription;
        this.contractAmount = contractAmount;
        this.contractManager = contractManager;
        this.contractManagerDescription = contractManagerDescription;
        this.contractAwardDate = contractAwardDate;
        this.customerProjectContractLines = customerProjectContractLines;
        this.customerProjectContractDeliverables = customerProjectContractDeliverables;
    }

    /**
     * Mirrors writeToParcel field by field: four strings, status, two strings, contractType, ten
     * strings, then the lines list and the deliverables list. A mismatch in position shifts every
     * later read, and because the lists come last, a mistake in the header also corrupts both
     * lists.
     */
    protected CustomerProjectContract(Parcel in) {
        projectContractID = in.readString();
        projectContractDescription = in.readString();
        soldToBP = in.readString();
        soldToBPDescription = in.readString();
        status = in.readParcelable(Status.class.getClassLoader());
        contact = in.readString();
        contactDescription = in.readString();
        contractType = in.readParcelable(ContractType.class.getClassLoader());
        serviceOffice = in.readString();
        serviceOfficeDescription = in.readString();
        internalSalesRep = in.readString();
        internalSalesRepDescription = in.readString();
        program = in.readString();
        programDescription = in.readString();
        contractAmount = in.readString();
        contractManager = in.readString();
        contractManagerDescription = in.readString();
        contractAwardDate = in.readString();
        // createTypedArrayList reads the element count and then calls
        // CustomerProjectContractLine.CREATOR for each entry. For a list of three lines written by
        // writeTypedList, it builds a new three-element ArrayList, and an entry written as null
        // comes back as null.
        customerProjectContractLines = in.createTypedArrayList(CustomerProjectContractLine.CREATOR);
        // Deliverables are read second because they were written second; swapping these two reads
        // would hand deliverable data to the line CREATOR.
        customerProjectContractDeliverables = in.createTypedArrayList(CustomerProjectContractDeliverable.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(projectContractID);
        dest.writeString(projectContractDescription);
        dest.writeString(soldToBP);
        dest.writeString(soldToBPDescription);
        dest.writeParcelable(status, flags);
        dest.writeString(contact);
        dest.writeString(contactDescription);
        dest.writeParcelable(contractType, flags);
        dest.writeString(serviceOffice);
        dest.writeString(serviceOfficeDescription);
        dest.writeString(internalSalesRep);
        dest.writeString(internalSalesRepDescription);
        dest.writeString(program);
        dest.writeString(programDescription);
        dest.writeString(contractAmount);
        dest.writeString(contractManager);
        dest.writeString(contractManagerDescription);
        dest.writeString(contractAwardDate);
        // Each list element is flattened by its own writeToParcel, so the field order inside
        // CustomerProjectContractLine or CustomerProjectContractDeliverable only has to stay
        // consistent within that class.
        dest.writeTypedList(customerProjectContractLines);
        dest.writeTypedList(customerProjectContractDeliverables);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework uses this exact public static final name to rebuild a contract, including its
     * nested lists; newArray returns an array filled with nulls.
     */
    public static final Creator<CustomerProjectContract> CREATOR = new Creator<CustomerProjectContract>() {
        @Override
        public CustomerProjectContract createFromParcel(Parcel in) {
            return new CustomerProjectContract(in);
        }

        @Override
        public CustomerProjectContract[] newArray(int size) {
            return new CustomerProjectContract[size];
        }
    };

    public String getProjectContractID() {
        return projectContractID;
    }

    public void setProjectContractID(String projectContractID) {
        this.projectContractID = projectContractID;
    }

    public String getProjectContractDescription() {
        return projectContractDescription;
    }

    public void setProjectContractDescription(String projectContractDescription) {
        this.projectContractDescription = projectContractDescription;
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

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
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

    public ContractType getContractType() {
        return contractType;
    }

    public void setContractType(ContractType contractType) {
        this.contractType = contractType;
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

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getProgramDescription() {
        return programDescription;
    }

    public void setProgramDescription(String programDescription) {
        this.programDescription = programDescription;
    }

    public String getContractAmount() {
        return contractAmount;
    }

    public void setContractAmount(String contractAmount) {
        this.contractAmount = contractAmount;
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

    public String getContractAwardDate() {
        return contractAwardDate;
    }

    public void setContractAwardDate(String contractAwardDate) {
        this.contractAwardDate = contractAwardDate;
    }

    /**
     * Returns the stored list itself, not a copy, so callers can change the contract's lines
     * through it. The result is null if null was set or was parceled.
     */
    public ArrayList<CustomerProjectContractLine> getCustomerProjectContractLines() {
        return customerProjectContractLines;
    }

    /**
     * Replaces the reference without copying, so the list passed in stays shared with the caller.
     */
    public void setCustomerProjectContractLines(ArrayList<CustomerProjectContractLine> customerProjectContractLines) {
        this.customerProjectContractLines = customerProjectContractLines;
    }

    /**
     * Follows the same sharing rule as the lines list: the returned list is the one this object
     * holds, and it may be null.
     */
    public ArrayList<CustomerProjectContractDeliverable> getCustomerProjectContractDeliverables() {
        return customerProjectContractDeliverables;
    }

    public void setCustomerProjectContractDeliverables(ArrayList<CustomerProjectContractDeliverable> customerProjectContractDeliverables) {
        this.customerProjectContractDeliverables = customerProjectContractDeliverables;
    }
}
