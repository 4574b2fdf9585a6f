/*
 * Carries one sales order line between Android components. It is built once from eleven strings
 * and then only read, since it has getters but no setters. writeToParcel writes the eleven fields
 * one after another, and the Parcel constructor, reached through CREATOR, reads them back in that
 * sequence. A new field must therefore go into both methods at the same position.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable line of a sales order. Every value, including quantity, price, discount and amounts,
 * is held as the String received, so nothing here parses, calculates or formats numbers.
 */
public class SalesOrderLine implements Parcelable {
    /**
     * Each field keeps the value passed to the constructor, and a null passes through writeString
     * and readString as null.
     */
    private String lineNumber;
    private String lineStatus;
    private String item;
    private String itemDescription;
    private String quantity;
    private String unitOfMeasure;
    private String price;
    private String discount;
    private String warehouse;
    private String plannedDeliveryDate;
    private String lineAmount;

    /**
     * All eleven arguments are Strings, so passing two in the wrong order, such as price and
     * discount, still compiles and goes unnoticed; callers must follow the parameter order
     * exactly.
     */
    public SalesOrderLine(String lineNumber, String lineStatus, String item, String itemDescription, String quantity, String unitOfMeasure, String price, String discount, String warehouse, String plannedDeliveryDate, String lineAmount) {
        this.lineNumber = lineNumber;
        this.lineStatus = lineStatus;
        this.item = item;
        this.itemDescription = itemDescription;
        this.quantity = quantity;
        this.unitOfMeasure = unitOfMeasure;
        this.price = price;
        this.discount = discount;
        this.warehouse = warehouse;
        this.plannedDeliveryDate = plannedDeliveryDate;
        this.lineAmount = lineAmount;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    protected SalesOrderLine(Parcel in) {
        lineNumber = in.readString();
        lineStatus = in.readString();
        item = in.readString();
        itemDescription = in.readString();
        quantity = in.readString();
        unitOfMeasure = in.readString();
        price = in.readString();
        discount = in.readString();
        warehouse = in.readString();
        plannedDeliveryDate = in.readString();
        lineAmount = in.readString();
    }

    /**
     * Android looks up this static field by name when it reads a SalesOrderLine or an array of
     * them from a Parcel or Bundle.
     */
    public static final Creator<SalesOrderLine> CREATOR = new Creator<SalesOrderLine>() {
        @Override
        public SalesOrderLine createFromParcel(Parcel in) {
            return new SalesOrderLine(in);
        }

        @Override
        public SalesOrderLine[] newArray(int size) {
            return new SalesOrderLine[size];
        }
    };

    public String getLineNumber() {
        return lineNumber;
    }

    public String getLineStatus() {
        return lineStatus;
    }

    public String getItem() {
        return item;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscount() {
        return discount;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public String getPlannedDeliveryDate() {
        return plannedDeliveryDate;
    }

    public String getLineAmount() {
        return lineAmount;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order sets the layout. If a field were written after price but not read back,
        // the constructor would store that value in discount, and every later field would be one
        // place off, so lineAmount would hold plannedDeliveryDate.
        dest.writeString(lineNumber);
        dest.writeString(lineStatus);
        dest.writeString(item);
        dest.writeString(itemDescription);
        dest.writeString(quantity);
        dest.writeString(unitOfMeasure);
        dest.writeString(price);
        dest.writeString(discount);
        dest.writeString(warehouse);
        dest.writeString(plannedDeliveryDate);
        dest.writeString(lineAmount);
    }
}
