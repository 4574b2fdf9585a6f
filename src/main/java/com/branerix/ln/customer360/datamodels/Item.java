/*
 * Describes one order line item (identity, quantity, unit, price, currency, discounts, total,
 * type, and an optional project, element and project activity) through public fields plus matching
 * getters and setters. It travels between components as a Parcel: writeToParcel writes the fields
 * in one fixed order, and the Parcel constructor, reached through CREATOR, reads them back in the
 * same order. Two of the Boolean flags are packed into bytes with a three-state code so that null
 * survives the trip. toString builds the display label from ID and description.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class Item implements Parcelable {
    public String ID;
    public String description;
    public String orderQuantity;
    public String uom;
    /**
     * Price, discounts and total are kept as strings; nothing here computes or checks them against
     * each other.
     */
    public String price;
    public String currency;
    public String discountAmount;
    public String discountPercentage;
    public String totalAmount;
    public String itemType;
    /**
     * Nullable, so it has three states: unknown (null), true and false.
     */
    public Boolean isMandatoryPeg;
    public Project project;
    public Element element;
    public ProjectActivity projectActivity;
    public boolean isSelected;
    public String position;
    /**
     * Also a Boolean object, but it is parcelled as a two-state byte, so null is not kept across a
     * parcel.
     */
    public Boolean isMultiLevelDiscount;
    public Boolean isSalesDataPresent;
    private ArrayList<SalesOffice> salesOffices = new ArrayList<>();

    /**
     * Leaves every String, Boolean and nested field null and isSelected false, so callers fill the
     * public fields or use the setters afterwards.
     */
    public Item() {
    }

    protected Item(Parcel in) {
        ID = in.readString();
        description = in.readString();
        orderQuantity = in.readString();
        uom = in.readString();
        price = in.readString();
        currency = in.readString();
        discountAmount = in.readString();
        discountPercentage = in.readString();
        totalAmount = in.readString();
        itemType = in.readString();
        // Nullable booleans are stored as 0 = null, 1 = true, 2 = false
        byte tmpIsMandatoryPeg = in.readByte();
        isMandatoryPeg = tmpIsMandatoryPeg == 0 ? null : tmpIsMandatoryPeg == 1;
        // Each nested object is read with its own class loader so readParcelable can find its
        // CREATOR; a null written by writeParcelable comes back as null.
        project = in.readParcelable(Project.class.getClassLoader());
        element = in.readParcelable(Element.class.getClassLoader());
        projectActivity = in.readParcelable(ProjectActivity.class.getClassLoader());
        isSelected = in.readByte() != 0;
        position = in.readString();
        // Any non-zero byte reads as true; the writer only emits 1 or 0, so a null from before
        // parcelling arrives as false.
        isMultiLevelDiscount = in.readByte() != 0;
        byte tmpIsSalesDataPresent = in.readByte();
        isSalesDataPresent = tmpIsSalesDataPresent == 0 ? null : tmpIsSalesDataPresent == 1;
    }

    /**
     * The salesOrderLineType argument is stored as itemType, which getItemType returns. The last
     * two flags are primitive booleans that get boxed, so this constructor never leaves them null,
     * while isMandatoryPeg may be null.
     */
    public Item(String id, String description, String orderQuantity,
                String uom, String price, String currency, String discountAmount,
                String discountPercentage,
                String totalAmount,
                String salesOrderLineType, Boolean isMandatoryPeg,
                Project project, Element element, ProjectActivity projectActivity,
                boolean isSelected, String position, boolean isMultiLevelDiscount, boolean isSalesDataPresent) {
        this.ID = id;
        this.description = description;
        this.orderQuantity = orderQuantity;
        this.uom = uom;
        this.price = price;
        this.currency = currency;
        this.discountAmount = discountAmount;
        this.discountPercentage = discountPercentage;
        this.totalAmount = totalAmount;
        this.itemType = salesOrderLineType;
        this.isMandatoryPeg = isMandatoryPeg;
        this.project = project;
        this.element = element;
        this.projectActivity = projectActivity;
        this.isSelected = isSelected;
        this.position = position;
        this.isMultiLevelDiscount = isMultiLevelDiscount;
        this.isSalesDataPresent = isSalesDataPresent;
    }


   public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    /**
     * Example: ID "A10" with description "Bolt" gives "A10  -  Bolt"; a null or empty description
     * gives just "A10".
     */
    @Override
    public String toString() {
        return (!TextUtils.isEmpty(description)) ? (ID + "  -  " + description)
                : (ID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(description);
        dest.writeString(orderQuantity);
        dest.writeString(uom);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(discountAmount);
        dest.writeString(discountPercentage);
        dest.writeString(totalAmount);
        dest.writeString(itemType);
        // Encodes null as 0, true as 1 and false as 2; the Parcel constructor decodes the same
        // mapping, so the two must stay in step.
        dest.writeByte((byte) (isMandatoryPeg == null ? 0 : isMandatoryPeg ? 1 : 2));
        dest.writeParcelable(project, flags);
        dest.writeParcelable(element, flags);
        dest.writeParcelable(projectActivity, flags);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(position);
        // Boolean.TRUE.equals avoids unboxing a null; both null and false are written as 0.
        dest.writeByte((byte) (Boolean.TRUE.equals(isMultiLevelDiscount) ? 1 : 0));
        // Uses the same three-state code as isMandatoryPeg, and it is the last value in the
        // parcel, matching the last read in the Parcel constructor.
        dest.writeByte((byte) (isSalesDataPresent == null ? 0 : isSalesDataPresent ? 1 : 2));
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(String orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(String discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public Boolean getMandatoryPeg() {
        return isMandatoryPeg;
    }

    public void setMandatoryPeg(Boolean mandatoryPeg) {
        isMandatoryPeg = mandatoryPeg;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public ProjectActivity getProjectActivity() {
        return projectActivity;
    }

    public void setProjectActivity(ProjectActivity activity) {
        this.projectActivity = activity;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Boolean getMultiLevelDiscount() {
        return isMultiLevelDiscount;
    }

    public void setMultiLevelDiscount(Boolean multiLevelDiscount) {
        isMultiLevelDiscount = multiLevelDiscount;
    }

    public Boolean getSalesDataPresent() {
        return isSalesDataPresent;
    }

    public void setSalesDataPresent(Boolean salesDataPresent) {
        isSalesDataPresent = salesDataPresent;
    }
}
