/*
 * Represents one invoice document (number, type, sales office, overdue days, dates and amount, all
 * as strings) and passes it between components as a Parcel. The Parcel constructor reads the eight
 * fields in the order writeToParcel writes them. equals and hashCode both use all eight fields, so
 * two invoices count as the same only when every field matches; hash-based collections and list
 * lookups depend on this. toString yields the document number alone.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;

public class Invoice implements Parcelable {
    private String documentNumber;
    private String documentType;
    private String salesOffice;
    private String salesOfficeDescription;
    /**
     * Overdue days, dates and amount stay as strings; no arithmetic or date parsing happens in
     * this class.
     */
    private String daysOverdue;
    private String documentDate;
    private String dueDate;
    private String invoiceAmount;

    public Invoice(String documentNumber, String documentType, String salesOffice, String salesOfficeDescription, String daysOverdue, String documentDate, String dueDate, String invoiceAmount) {
        this.documentNumber = documentNumber;
        this.documentType = documentType;
        this.salesOffice = salesOffice;
        this.salesOfficeDescription = salesOfficeDescription;
        this.daysOverdue = daysOverdue;
        this.documentDate = documentDate;
        this.dueDate = dueDate;
        this.invoiceAmount = invoiceAmount;
    }

    /**
     * Reads the eight strings in the same order writeToParcel writes them; any change to one
     * method must be mirrored in the other.
     */
    protected Invoice(Parcel in) {
        documentNumber = in.readString();
        documentType = in.readString();
        salesOffice = in.readString();
        salesOfficeDescription = in.readString();
        daysOverdue = in.readString();
        documentDate = in.readString();
        dueDate = in.readString();
        invoiceAmount = in.readString();
    }

    public static final Creator<Invoice> CREATOR = new Creator<Invoice>() {
        @Override
        public Invoice createFromParcel(Parcel in) {
            return new Invoice(in);
        }

        @Override
        public Invoice[] newArray(int size) {
            return new Invoice[size];
        }
    };

    public String getDocumentNumber() {
        return documentNumber;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getSalesOffice() {
        return salesOffice;
    }

    public String getSalesOfficeDescription(){
        return salesOfficeDescription;
    }

    public void setSalesOfficeDescription(String salesOfficeDescription) {
        this.salesOfficeDescription = salesOfficeDescription;
    }

    public void setSalesOffice(String salesOffice) {
        this.salesOffice = salesOffice;
    }

    public String getDaysOverdue() {
        return daysOverdue;
    }

    public void setDaysOverdue(String daysOverdue) {
        this.daysOverdue = daysOverdue;
    }

    public String getDocumentDate() {
        return documentDate;
    }

    public void setDocumentDate(String documentDate) {
        this.documentDate = documentDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    /**
     * Shows only the document number, which may be null if none was set.
     */
    @Override
    public String toString() {
        return documentNumber;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a null check.
        if (!(obj instanceof Invoice)) return false;
        Invoice other = (Invoice) obj;
        // TextUtils.equals treats two nulls as equal but null and "" as different. Example: two
        // invoices with document number "1001" that differ only in dueDate are not equal.
        return TextUtils.equals(this.documentNumber, other.documentNumber) &&
                TextUtils.equals(this.documentType, other.documentType) &&
                TextUtils.equals(this.salesOffice, other.salesOffice) &&
                TextUtils.equals(this.salesOfficeDescription, other.salesOfficeDescription) &&
                TextUtils.equals(this.daysOverdue, other.daysOverdue) &&
                TextUtils.equals(this.documentDate, other.documentDate) &&
                TextUtils.equals(this.dueDate, other.dueDate) &&
                TextUtils.equals(this.invoiceAmount, other.invoiceAmount);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, with null entries contributing 0, so
        // equal invoices always get equal hash codes; a field added to equals must be added here
        // too.
        return Arrays.hashCode(new Object[]{documentNumber, documentType, salesOffice,
                salesOfficeDescription, daysOverdue, documentDate, dueDate, invoiceAmount});
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(documentNumber);
        dest.writeString(documentType);
        dest.writeString(salesOffice);
        dest.writeString(salesOfficeDescription);
        dest.writeString(daysOverdue);
        dest.writeString(documentDate);
        dest.writeString(dueDate);
        dest.writeString(invoiceAmount);
    }
}
