/*
 * Represents a sales order header, a list of SalesOrderLine entries and a separate lines count,
 * with Parcelable support for passing it between Android components. The public constructor takes
 * every field. writeToParcel and the Parcel constructor, joined by CREATOR, move the eleven header
 * strings and linesCount in one fixed order. equals and toString work on header data only, so
 * orders are matched and displayed by their header values whatever lines are attached.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SalesOrder implements Parcelable {
    private String salesOrderNumber;
    private String salesOffice;
    private String salesOfficeDesc;
    private String soldToBP;
    private String soldToBPDesc;
    private String shipToBP;
    private String shipToBPDesc;
    private String customerOrder;
    private String orderStatus;
    private String orderAmount;
    private String installments;
    /**
     * linesCount is a separate value supplied by the caller and is not computed from orderLines;
     * it takes part in equals and in parcelling, and orderLines takes part in neither.
     */
    private int linesCount;

    /**
     * The object keeps the list reference it is given, and getOrderLines returns that same list,
     * so a change made through either side is seen by both.
     */
    private ArrayList<SalesOrderLine> orderLines;


    /**
     * Takes thirteen values by position; eleven are Strings, so two swapped text arguments still
     * compile and end up in the wrong fields.
     */
    public SalesOrder(String salesOrderNumber, String salesOffice, String salesOfficeDesc, String soldToBP, String soldToBPDesc, String shipToBP, String shipToBPDesc, String customerOrder, String orderStatus, String orderAmount, String installments, int linesCount, ArrayList<SalesOrderLine> orderLines) {
        this.salesOrderNumber   = salesOrderNumber;
        this.salesOffice        = salesOffice;
        this.salesOfficeDesc    = salesOfficeDesc;
        this.soldToBP           = soldToBP;
        this.soldToBPDesc       = soldToBPDesc;
        this.shipToBP           = shipToBP;
        this.shipToBPDesc       = shipToBPDesc;
        this.customerOrder      = customerOrder;
        this.orderStatus        = orderStatus;
        this.orderAmount        = orderAmount;
        this.installments       = installments;
        this.linesCount         = linesCount;
        this.orderLines         = orderLines;
    }

    public String getSalesOrderNumber() {
        return salesOrderNumber;
    }

    public void setSalesOrderNumber(String salesOrderNumber) {
        this.salesOrderNumber = salesOrderNumber;
    }

    public String getSalesOffice() {
        return salesOffice;
    }

    public void setSalesOffice(String salesOffice) {
        this.salesOffice = salesOffice;
    }

    public String getSalesOfficeDesc() { return salesOfficeDesc; }

    public void setSalesOfficeDesc(String desc) { this.salesOfficeDesc = desc; }

    public String getSoldToBP() {
        return soldToBP;
    }

    public void setSoldToBP(String soldToBP) {
        this.soldToBP = soldToBP;
    }

    public String getSoldToBPDesc() {
        return soldToBPDesc;
    }

    public void setSoldToBPDesc(String soldToBPDesc) {
        this.soldToBPDesc = soldToBPDesc;
    }

    public String getShipToBP() {
        return shipToBP;
    }

    public void setShipToBP(String shipToBP) {
    }

    public String getShipToBPDesc() { return shipToBPDesc; }

    public void setShipToBPDesc(String shipToBPDesc) { }

    public String getCustomerOrder() {
        return customerOrder;
    }

    public void setCustomerOrder(String customerOrder) {
        this.customerOrder = customerOrder;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getInstallments() {
        return installments;
    }

    public void setInstallments(String installments) {
        this.installments = installments;
    }

    public int getLinesCount() {
        return linesCount;
    }

    public void setLinesCount(int linesCount) {
        this.linesCount = linesCount;
    }

    public ArrayList<SalesOrderLine> getOrderLines() {
        return orderLines;
    }

    public void setOrderLines(ArrayList<SalesOrderLine> orderLines) {
        this.orderLines = orderLines;
    }

    /**
     * Reads the eleven strings and then the int in the exact sequence writeToParcel writes them;
     * the two methods must match item for item. orderLines is not read here.
     */
    protected  SalesOrder(Parcel in){
        salesOrderNumber    = in.readString();
        salesOffice         = in.readString();
        salesOfficeDesc     = in.readString();
        soldToBP            = in.readString();
        soldToBPDesc        = in.readString();
        shipToBP            = in.readString();
        shipToBPDesc        = in.readString();
        customerOrder       = in.readString();
        orderStatus         = in.readString();
        orderAmount         = in.readString();
        installments        = in.readString();
        linesCount          = in.readInt();

    }

    /**
     * Android calls this static creator to rebuild SalesOrder instances and arrays from a Parcel.
     */
    public static final Creator<SalesOrder> CREATOR = new Creator<SalesOrder>() {
        @Override
        public SalesOrder createFromParcel(Parcel in) {
            return new SalesOrder(in);
        }

        @Override
        public SalesOrder[] newArray(int size) {
            return new SalesOrder[size];
        }
    };

    @Override
    public boolean equals(Object o) {

        SalesOrder soRHS = (SalesOrder) o;
        // Compares all eleven header strings plus linesCount, in a different order from the
        // declarations but covering each one. The contents of orderLines are not compared, so two
        // orders with equal headers and equal counts match even if their line lists differ.
        return this.salesOrderNumber.equals(soRHS.salesOrderNumber) &&
                this.salesOffice.equals(soRHS.salesOffice) &&
                this.soldToBP.equals(soRHS.soldToBP) &&
                this.soldToBPDesc.equals(soRHS.soldToBPDesc) &&
                this.salesOfficeDesc.equals(soRHS.salesOfficeDesc) &&
                this.shipToBP.equals(soRHS.shipToBP) &&
                this.shipToBPDesc.equals(soRHS.shipToBPDesc) &&
                this.customerOrder.equals(soRHS.customerOrder) &&
                this.orderStatus.equals(soRHS.orderStatus) &&
                this.orderAmount.equals(soRHS.orderAmount) &&
                this.installments.equals(soRHS.installments) &&
                this.linesCount == soRHS.linesCount;
    }

    @Override
    public String toString() {
        // Shows only the order number when the object is rendered as text.
        return salesOrderNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the header strings in declaration order, then linesCount as an int; this layout
        // must stay aligned with the Parcel constructor.
        dest.writeString(salesOrderNumber);
        dest.writeString(salesOffice);
        dest.writeString(salesOfficeDesc);
        dest.writeString(soldToBP);
        dest.writeString(soldToBPDesc);
        dest.writeString(shipToBP);
        dest.writeString(shipToBPDesc);
        dest.writeString(customerOrder);
        dest.writeString(orderStatus);
        dest.writeString(orderAmount);
        dest.writeString(installments);
        dest.writeInt(linesCount);
    }
}
