/*
 * Holds one line of a sales quote as thirteen text fields and lets it move between Android
 * components as a Parcelable. Values enter through the constructor or setters and leave through
 * getters. writeToParcel flattens them in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two lists must change together.
 * toString yields only the line number, while equals compares all thirteen fields.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class QuoteLine implements Parcelable {
    /**
     * Every field is kept as a String, including the numeric-looking quantity, price, discount,
     * probability, date and amount; nothing in this class parses or computes with them, so their
     * format is whatever the caller supplied.
     */
    private String lineNumber;
    private String lineDescription;
    private String lineStatus;
    private String item;
    private String itemDescription;
    private String quantity;
    private String unitOfMeasure;
    private String price;
    private String discount;
    private String lineProbability;
    private String warehouse;
    private String plannedDeliveryDate;
    private String lineAmount;

    /**
     * Assigns the thirteen arguments one-to-one in declaration order; because all are Strings, two
     * swapped arguments at a call site still compile and are stored in the wrong fields.
     */
    public QuoteLine(String lineNumber, String lineDescription, String lineStatus, String item, String itemDescription, String quantity, String unitOfMeasure, String price, String discount, String lineProbability, String warehouse, String plannedDeliveryDate, String lineAmount) {
        this.lineNumber = lineNumber;
        this.lineDescription = lineDescription;
        this.lineStatus = lineStatus;
        this.item = item;
        this.itemDescription = itemDescription;
        this.quantity = quantity;
        this.unitOfMeasure = unitOfMeasure;
        this.price = price;
        this.discount = discount;
        this.lineProbability = lineProbability;
        this.warehouse = warehouse;
        this.plannedDeliveryDate = plannedDeliveryDate;
        this.lineAmount = lineAmount;
    }

    /**
     * Rebuilds a line by reading strings in exactly the order writeToParcel wrote them, so
     * position, not name, decides which field gets which value. For example, if quantity and price
     * were swapped in only one of the two methods, a line sent with quantity 5 and price 10.00
     * would arrive with quantity 10.00 and price 5.
     */
    protected QuoteLine(Parcel in) {
        lineNumber = in.readString();
        lineDescription = in.readString();
        lineStatus = in.readString();
        item = in.readString();
        itemDescription = in.readString();
        quantity = in.readString();
        unitOfMeasure = in.readString();
        price = in.readString();
        discount = in.readString();
        lineProbability = in.readString();
        warehouse = in.readString();
        plannedDeliveryDate = in.readString();
        lineAmount = in.readString();
    }

    /**
     * Android uses this static field to recreate QuoteLine objects from a Parcel; SalesQuote
     * passes it to createTypedArrayList to rebuild its list of lines.
     */
    public static final Creator<QuoteLine> CREATOR = new Creator<QuoteLine>() {
        @Override
        public QuoteLine createFromParcel(Parcel in) {
            return new QuoteLine(in);
        }

        @Override
        public QuoteLine[] newArray(int size) {
            // Java fills a new array with nulls; the framework then fills the slots when it
            // unparcels an array.
            return new QuoteLine[size];
        }
    };

    public String getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getLineDescription() { return lineDescription; }

    public void setLineDescription(String lineDescription) { this.lineDescription = lineDescription; }

    public String getItemDescription() { return itemDescription; }

    public void setItemDescription(String itemDescription) { this.itemDescription = itemDescription; }

    public String getLineStatus() {
        return lineStatus;
    }

    public void setLineStatus(String lineStatus) {
        this.lineStatus = lineStatus;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public void setUnitOfMeasure(String unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getLineProbability() {
        return lineProbability;
    }

    public void setLineProbability(String lineProbability) {
        this.lineProbability = lineProbability;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public String getPlannedDeliveryDate() {
        return plannedDeliveryDate;
    }

    public void setPlannedDeliveryDate(String plannedDeliveryDate) {
        this.plannedDeliveryDate = plannedDeliveryDate;
    }

    public String getLineAmount() {
        return lineAmount;
    }

    public void setLineAmount(String lineAmount) {
        this.lineAmount = lineAmount;
    }

    @Override
    public String toString() {
        // Returns the line number alone, so any text rendering of a line shows only that value; a
        // null lineNumber yields null.
        return lineNumber;
    }

    public boolean equals(Object o){
        QuoteLine qLine = (QuoteLine) o;

        // Two lines are equal only when each of the thirteen fields holds equal text. The checks
        // run in a different order from the declarations but cover the same fields, and evaluation
        // stops at the first mismatch.
        return this.lineNumber.equals(qLine.lineNumber) &&
                this.lineDescription.equals(qLine.lineDescription) &&
                this.lineStatus.equals(qLine.lineStatus) &&
                this.item.equals(qLine.item) &&
                this.itemDescription.equals(qLine.itemDescription) &&
                this.discount.equals(qLine.discount) &&
                this.unitOfMeasure.equals(qLine.unitOfMeasure) &&
                this.lineProbability.equals(qLine.lineProbability) &&
                this.warehouse.equals(qLine.warehouse) &&
                this.price.equals(qLine.price) &&
                this.quantity.equals(qLine.quantity) &&
                this.lineAmount.equals(qLine.lineAmount) &&
                this.plannedDeliveryDate.equals(qLine.plannedDeliveryDate);
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form carries no file descriptors, only strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in declaration order and does not read the flags argument; any field
        // added here must be read at the same position in the Parcel constructor.
        dest.writeString(lineNumber);
        dest.writeString(lineDescription);
        dest.writeString(lineStatus);
        dest.writeString(item);
        dest.writeString(itemDescription);
        dest.writeString(quantity);
        dest.writeString(unitOfMeasure);
        dest.writeString(price);
        dest.writeString(discount);
        dest.writeString(lineProbability);
        dest.writeString(warehouse);
        dest.writeString(plannedDeliveryDate);
        dest.writeString(lineAmount);
    }
}
