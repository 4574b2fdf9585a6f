/*
 * Holds one coverage line, meaning its line numbers, a cost type and five money values, and
 * carries it across Android component boundaries as a Parcel. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that order.
 * CostType is the only nested Parcelable, and every other field is a string.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerCoverageLine implements Parcelable {
    /**
     * The five amounts are kept as strings, and no sum or difference is worked out between them.
     * netInvoiceAmount is stored as given, not computed from the invoice sales and cost amounts.
     */
    private String lineNumber,coverageLineNumber,totalSalesAmount,totalCostAmount,invoiceSalesAmount,invoiceCostAmount,netInvoiceAmount;
    private CostType costType;

    /**
     * Stores every argument directly, null included. costType comes third, between the two line
     * numbers and the amounts.
     */
    public CustomerCoverageLine(String lineNumber, String coverageLineNumber,CostType costType, String totalSalesAmount, String totalCostAmount, String invoiceSalesAmount, String invoiceCostAmount, String netInvoiceAmount) {
        this.lineNumber = lineNumber;
        this.coverageLineNumber = coverageLineNumber;
        this.costType = costType;
        this.totalSalesAmount = totalSalesAmount;
        this.totalCostAmount = totalCostAmount;
        this.invoiceSalesAmount = invoiceSalesAmount;
        this.invoiceCostAmount = invoiceCostAmount;
        this.netInvoiceAmount = netInvoiceAmount;
    }

    /**
     * Reads two strings, then the CostType, then five strings. This must stay in step with
     * writeToParcel, because a shift of one position would put each amount into the wrong field.
     */
    protected CustomerCoverageLine(Parcel in) {
        lineNumber = in.readString();
        coverageLineNumber = in.readString();
        costType = in.readParcelable(CostType.class.getClassLoader());
        totalSalesAmount = in.readString();
        totalCostAmount = in.readString();
        invoiceSalesAmount = in.readString();
        invoiceCostAmount = in.readString();
        netInvoiceAmount = in.readString();
    }

    public static final Creator<CustomerCoverageLine> CREATOR = new Creator<CustomerCoverageLine>() {
        @Override
        public CustomerCoverageLine createFromParcel(Parcel in) {
            return new CustomerCoverageLine(in);
        }

        @Override
        public CustomerCoverageLine[] newArray(int size) {
            return new CustomerCoverageLine[size];
        }
    };


    /**
     * Writes the fields in the order the Parcel constructor expects. A null string or a null
     * costType is written as a null marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lineNumber);
        dest.writeString(coverageLineNumber);
        dest.writeParcelable(costType, flags);
        dest.writeString(totalSalesAmount);
        dest.writeString(totalCostAmount);
        dest.writeString(invoiceSalesAmount);
        dest.writeString(invoiceCostAmount);
        dest.writeString(netInvoiceAmount);
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getCoverageLineNumber() {
        return coverageLineNumber;
    }

    public void setCoverageLineNumber(String coverageLineNumber) {
        this.coverageLineNumber = coverageLineNumber;
    }

    public CostType getCostType() {
        return costType;
    }

    public void setCostType(CostType costType) {
        this.costType = costType;
    }

    public String getTotalSalesAmount() {
        return totalSalesAmount;
    }

    public void setTotalSalesAmount(String totalSalesAmount) {
        this.totalSalesAmount = totalSalesAmount;
    }

    public String getTotalCostAmount() {
        return totalCostAmount;
    }

    public void setTotalCostAmount(String totalCostAmount) {
        this.totalCostAmount = totalCostAmount;
    }

    public String getInvoiceSalesAmount() {
        return invoiceSalesAmount;
    }

    public void setInvoiceSalesAmount(String invoiceSalesAmount) {
        this.invoiceSalesAmount = invoiceSalesAmount;
    }

    public String getInvoiceCostAmount() {
        return invoiceCostAmount;
    }

    public void setInvoiceCostAmount(String invoiceCostAmount) {
        this.invoiceCostAmount = invoiceCostAmount;
    }

    public String getNetInvoiceAmount() {
        return netInvoiceAmount;
    }

    public void setNetInvoiceAmount(String netInvoiceAmount) {
        this.netInvoiceAmount = netInvoiceAmount;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

}
