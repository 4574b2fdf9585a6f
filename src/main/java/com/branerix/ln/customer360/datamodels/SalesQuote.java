/*
 * Holds a sales quote header together with its QuoteLine entries and makes the whole structure
 * Parcelable. writeToParcel writes the eleven header strings, then linesCount, then the line list
 * through writeTypedList, which calls each QuoteLine's own writeToParcel. The Parcel constructor
 * reads the same sequence and rebuilds the list through QuoteLine.CREATOR. equals and hashCode
 * share the same twelve header values, so equal quotes hash alike, and toString shows only the
 * quote number.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class SalesQuote implements Parcelable {
    private String quoteNumber;
    private String salesOffice;
    private String salesOfficeDescription;
    private String soldToBP;
    private String soldToBPName;
    private String shipToBP;
    private String shipToBPName;
    private String customerOrderNumber;
    private String status;
    /**
     * Probability and order amount are held as text, as received; no arithmetic is done on them in
     * this class.
     */
    private String quoteProbability;
    private String quoteOrderAmount;
    /**
     * Supplied by the caller rather than derived from quoteLineLists.size(); it is parcelled and
     * compared, while the list itself is parcelled but not compared.
     */
    private int linesCount;
    /**
     * Kept by reference: the constructor, setter and getter all share the caller's list object.
     */
    private ArrayList<QuoteLine> quoteLineLists;

    public SalesQuote(String quoteNumber, String salesOffice, String salesOfficeDescription, String soldToBP, String soldToBPName, String shipToBP, String shipToBPName, String customerOrderNumber, String status, String quoteProbability, String quoteOrderAmount, int linesCount, ArrayList<QuoteLine> quoteLineLists) {
        this.quoteNumber = quoteNumber;
        this.salesOffice = salesOffice;
        this.salesOfficeDescription = salesOfficeDescription;
        this.soldToBP = soldToBP;
        this.soldToBPName = soldToBPName;
        this.shipToBP = shipToBP;
        this.shipToBPName = shipToBPName;
        this.customerOrderNumber = customerOrderNumber;
        this.status = status;
        this.quoteProbability = quoteProbability;
        this.quoteOrderAmount = quoteOrderAmount;
        this.linesCount = linesCount;
        this.quoteLineLists = quoteLineLists;
    }

    public String getQuoteNumber() {
        return quoteNumber;
    }

    public void setQuoteNumber(String quoteNumber) {
        this.quoteNumber = quoteNumber;
    }

    public String getSalesOffice() {
        return salesOffice;
    }

    public void setSalesOffice(String salesOffice) {
        this.salesOffice = salesOffice;
    }

    public String getSoldToBP() {
        return soldToBP;
    }

    public void setSoldToBP(String soldToBP) {
        this.soldToBP = soldToBP;
    }

    public String getShipToBP() {
        return shipToBP;
    }

    public void setShipToBP(String shipToBP) {
        this.shipToBP = shipToBP;
    }

    public String getCustomerOrderNumber() {
        return customerOrderNumber;
    }

    public void setCustomerOrderNumber(String customerOrderNumber) {
        this.customerOrderNumber = customerOrderNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQuoteProbability() {
        return quoteProbability;
    }

    public void setQuoteProbability(String quoteProbability) {
        this.quoteProbability = quoteProbability;
    }

    public String getQuoteOrderAmount() {
        return quoteOrderAmount;
    }

    public void setQuoteOrderAmount(String quoteOrderAmount) {
        this.quoteOrderAmount = quoteOrderAmount;
    }

    public String getSalesOfficeDescription() {
        return salesOfficeDescription;
    }

    public void setSalesOfficeDescription(String salesOfficeDescription) {
        this.salesOfficeDescription = salesOfficeDescription;
    }

    public int getLinesCount() {
        return linesCount;
    }

    public void setLinesCount(int linesCount) {
        this.linesCount = linesCount;
    }

    public ArrayList<QuoteLine> getQuoteLineLists() {
        return quoteLineLists;
    }

    public void setQuoteLineLists(ArrayList<QuoteLine> quoteLineLists) {
        this.quoteLineLists = quoteLineLists;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. The final createTypedArrayList
     * rebuilds each QuoteLine with QuoteLine.CREATOR and, under Android's Parcel contract, returns
     * null when a null list was written.
     */
    protected SalesQuote(Parcel in) {
        quoteNumber                     = in.readString();
        salesOffice                     = in.readString();
        salesOfficeDescription          = in.readString();
        soldToBP                        = in.readString();
        soldToBPName                    = in.readString();
        shipToBP                        = in.readString();
        shipToBPName                    = in.readString();
        customerOrderNumber             = in.readString();
        status                          = in.readString();
        quoteProbability                = in.readString();
        quoteOrderAmount                = in.readString();
        linesCount                      = in.readInt();
        quoteLineLists                  = in.createTypedArrayList(QuoteLine.CREATOR);
    }

    /**
     * Android calls this static creator to rebuild SalesQuote instances and arrays from a Parcel.
     */
    public static final Creator<SalesQuote> CREATOR = new Creator<SalesQuote>() {
        @Override
        public SalesQuote createFromParcel(Parcel in) {
            return new SalesQuote(in);
        }

        @Override
        public SalesQuote[] newArray(int size) {
            return new SalesQuote[size];
        }
    };

    public String getSoldToBPName()
    {
        return soldToBPName;
    }

    public void setSoldToBPName(String soldToBPName)
    {
        this.soldToBPName = soldToBPName;
    }

    public String getShipToBPName()
    {
        return shipToBPName;
    }

    public void setShipToBPName(String shipToBPName)
    {
        this.shipToBPName = shipToBPName;
    }

    @Override
    public boolean equals(Object o) {

        // Returns false for null or non-SalesQuote arguments; header fields may be null.
        // Only linesCount is compared, not the quote lines themselves.
        if (this == o) return true;
        if (!(o instanceof SalesQuote)) return false;
        SalesQuote soRHS = (SalesQuote) o;
        // TextUtils.equals treats two nulls as equal and a null against text as different; for
        // example, status null against null matches, but null against "Open" does not.
        return TextUtils.equals(this.quoteNumber, soRHS.quoteNumber) &&
                TextUtils.equals(this.salesOffice, soRHS.salesOffice) &&
                TextUtils.equals(this.salesOfficeDescription, soRHS.salesOfficeDescription) &&
                TextUtils.equals(this.soldToBP, soRHS.soldToBP) &&
                TextUtils.equals(this.soldToBPName, soRHS.soldToBPName) &&
                TextUtils.equals(this.shipToBP, soRHS.shipToBP) &&
                TextUtils.equals(this.shipToBPName, soRHS.shipToBPName) &&
                TextUtils.equals(this.customerOrderNumber, soRHS.customerOrderNumber) &&
                TextUtils.equals(this.status, soRHS.status) &&
                TextUtils.equals(this.quoteProbability, soRHS.quoteProbability) &&
                TextUtils.equals(this.quoteOrderAmount, soRHS.quoteOrderAmount)
                && this.linesCount == soRHS.linesCount;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the values that equals compares, with linesCount boxed to an Integer, so
        // equal quotes always get equal hashes. Arrays.hashCode counts a null entry as 0, which
        // agrees with TextUtils.equals treating two nulls as equal. QuoteLine contents do not
        // affect the hash.
        return Arrays.hashCode(new Object[]{quoteNumber, salesOffice, salesOfficeDescription,
                soldToBP, soldToBPName, shipToBP, shipToBPName, customerOrderNumber, status,
                quoteProbability, quoteOrderAmount, linesCount});
    }

    @Override
    public String toString() {
        // Returns the quote number alone, or null when it is unset.
        return quoteNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the layout read back by the Parcel constructor: eleven strings, then
        // linesCount, then the typed list. writeTypedList records a length before the elements, or
        // -1 for a null list, and createTypedArrayList uses it to know how many QuoteLines to
        // rebuild.
        dest.writeString(quoteNumber);
        dest.writeString(salesOffice);
        dest.writeString(salesOfficeDescription);
        dest.writeString(soldToBP);
        dest.writeString(soldToBPName);
        dest.writeString(shipToBP);
        dest.writeString(shipToBPName);
        dest.writeString(customerOrderNumber);
        dest.writeString(status);
        dest.writeString(quoteProbability);
        dest.writeString(quoteOrderAmount);
        dest.writeInt(linesCount);
        dest.writeTypedList(quoteLineLists);
    }
}
