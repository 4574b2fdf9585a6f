/*
 * Models an opportunity record with string codes and descriptions for the sold-to business
 * partner, assignee, status, sales process, phase and sales office. It also holds revenue amounts
 * kept as strings with their currencies, dates, a forecast flag, free text, and three child lists
 * of activities, notes and items. The object is filled either field by field through the
 * no-argument constructor and setters, or all at once through the long constructor. It is passed
 * between Android components as a Parcelable, with the child lists parceled through their own
 * CREATORs. Equality and hashing look at a subset of thirteen string fields.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * All state is private and exposed through getters and setters; list getters hand out the stored
 * list itself, so a caller that adds to the returned list changes this opportunity.
 */
public class Opportunity implements Parcelable {
    private String number;
    private String desc;
    private String soldToBP;
    private String soldToBPDescription;
    private String assignedTo;
    private String assignedToDescription;
    private String status;
    private String statusDesc;
    private String salesProcess;
    private String salesProcessDesc;
    private String phase;
    private String phaseDescription;
    private String salesOffice;
    private String salesOfficeDesc;
    /**
     * Amounts are stored as text, so no arithmetic or parsing happens in this class and each
     * amount's currency lives in its own field.
     */
    private String expectedRevenue;
    private String expectedCurrency;
    private String weightedRevenue;
    private String weightedRevenueCurrency;
    private String itemRevenue;
    private String itemRevenueCurrency;
    private String firstContact;
    private String expectedCloseDate;
    /**
     * The only primitive field; it is parceled as a single byte, 1 for true and 0 for false.
     */
    private boolean includeForeCast;
    private String information;
    /**
     * Child lists start as null unless a constructor, setter or parcel supplies them.
     */
    private ArrayList<Activity> activities;
    private ArrayList<Notes> notesArrayList;
    private ArrayList<Item> itemArrayList;

    public ArrayList<Item> getItemArrayList() {
        return itemArrayList;
    }

    public void setItemArrayList(ArrayList<Item> itemArrayList) {
        this.itemArrayList = itemArrayList;
    }

    /**
     * Reads fields back strictly in the order writeToParcel wrote them, since a parcel is
     * positional. The twenty-two strings come first, then the forecast byte, the information
     * string and finally the three lists.
     */
    protected Opportunity(Parcel in) {
        number = in.readString();
        desc = in.readString();
        soldToBP = in.readString();
        soldToBPDescription = in.readString();
        assignedTo = in.readString();
        assignedToDescription = in.readString();
        status = in.readString();
        statusDesc = in.readString();
        salesProcess = in.readString();
        salesProcessDesc = in.readString();
        phase = in.readString();
        phaseDescription = in.readString();
        salesOffice = in.readString();
        salesOfficeDesc = in.readString();
        expectedRevenue = in.readString();
        expectedCurrency = in.readString();
        weightedRevenue = in.readString();
        weightedRevenueCurrency = in.readString();
        itemRevenue = in.readString();
        itemRevenueCurrency = in.readString();
        firstContact = in.readString();
        expectedCloseDate = in.readString();
        // Any non-zero byte counts as true; writeToParcel only ever writes 1 or 0.
        includeForeCast = in.readByte() != 0;
        information = in.readString();
        // Each list is rebuilt with its element type's CREATOR, so the lists appear in the parcel
        // as activities, then notes, then items. A list written as null is read back as null
        // rather than as an empty list.
        activities = in.createTypedArrayList(Activity.CREATOR);
        notesArrayList = in.createTypedArrayList(Notes.CREATOR);
        itemArrayList = in.createTypedArrayList(Item.CREATOR);
    }

    /**
     * Lets the platform recreate an opportunity from a parcel and size arrays of them.
     */
    public static final Creator<Opportunity> CREATOR = new Creator<Opportunity>() {
        @Override
        public Opportunity createFromParcel(Parcel in) {
            return new Opportunity(in);
        }

        @Override
        public Opportunity[] newArray(int size) {
            return new Opportunity[size];
        }
    };

    /**
     * Leaves every string and list null and includeForeCast false; callers fill it in through
     * setters.
     */
    public Opportunity() {
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public String getAssignedToDescription() {
        return assignedToDescription;
    }

    public void setAssignedToDescription(String assignedToDescription) {
        this.assignedToDescription = assignedToDescription;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public String getPhaseDescription() {
        return phaseDescription;
    }

    public void setPhaseDescription(String phaseDescription) {
        this.phaseDescription = phaseDescription;
    }

    public String getExpectedRevenue() {
        return expectedRevenue;
    }

    public void setExpectedRevenue(String expectedRevenue) {
        this.expectedRevenue = expectedRevenue;
    }

    public String getExpectedCloseDate() {
        return expectedCloseDate;
    }

    public void setExpectedCloseDate(String expectedCloseDate) {
        this.expectedCloseDate = expectedCloseDate;
    }

    public String getSalesOffice() {
        return salesOffice;
    }

    public void setSalesOffice(String salesOffice) {
        this.salesOffice = salesOffice;
    }

    public String getSalesOfficeDesc() {
        return salesOfficeDesc;
    }

    public void setSalesOfficeDesc(String salesOfficeDesc) {
        this.salesOfficeDesc = salesOfficeDesc;
    }

    public ArrayList<Activity> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<Activity> activities) {
        this.activities = activities;
    }

    public ArrayList<Notes> getNotesArrayList() {
        return notesArrayList;
    }

    public void setNotesArrayList(ArrayList<Notes> notesArrayList) {
        this.notesArrayList = notesArrayList;
    }

    /**
     * Stores every argument as given, including the three list references, so later changes to
     * those lists through the caller's reference show up here too.
     */
    public Opportunity(String number, String desc, String soldToBP, String soldToBPDescription, String assignedTo, String assignedToDescription, String status, String statusDesc, String salesProcess, String salesProcessDesc, String phase, String phaseDescription, String salesOffice, String salesOfficeDesc, String expectedRevenue, String expectedCurrency, String weightedRevenue, String weightedRevenueCurrency, String itemRevenue, String itemRevenueCurrency, String firstContact, String expectedCloseDate, boolean includeForeCast, String information, ArrayList<Activity> activities, ArrayList<Notes> notesArrayList, ArrayList<Item> itemArrayList) {
        this.number = number;
        this.desc = desc;
        this.soldToBP = soldToBP;
        this.soldToBPDescription = soldToBPDescription;
        this.assignedTo = assignedTo;
        this.assignedToDescription = assignedToDescription;
        this.status = status;
        this.statusDesc = statusDesc;
        this.salesProcess = salesProcess;
        this.salesProcessDesc = salesProcessDesc;
        this.phase = phase;
        this.phaseDescription = phaseDescription;
        this.salesOffice = salesOffice;
        this.salesOfficeDesc = salesOfficeDesc;
        this.expectedRevenue = expectedRevenue;
        this.expectedCurrency = expectedCurrency;
        this.weightedRevenue = weightedRevenue;
        this.weightedRevenueCurrency = weightedRevenueCurrency;
        this.itemRevenue = itemRevenue;
        this.itemRevenueCurrency = itemRevenueCurrency;
        this.firstContact = firstContact;
        this.expectedCloseDate = expectedCloseDate;
        this.includeForeCast = includeForeCast;
        this.information = information;
        this.activities = activities;
        this.notesArrayList = notesArrayList;
        this.itemArrayList = itemArrayList;
    }

    /**
     * Compares thirteen string fields: number, desc, soldToBP and assignedTo with their
     * descriptions, status, phase and its description, the expected, weighted and item revenues,
     * and expectedCloseDate. The currencies, statusDesc, salesProcess, salesOffice and their
     * descriptions, firstContact, information, includeForeCast and the three lists are ignored. So
     * two opportunities that differ only in expectedCurrency "USD" versus "EUR" are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof returns false for null, so equals(null) is false without a separate check; a
        // subclass instance can also pass this test.
        if (!(obj instanceof Opportunity)) return false;
        Opportunity opportunity = (Opportunity) obj;
        // TextUtils.equals treats two nulls as equal and a null against a non-null as unequal, so
        // fields left unset on both sides still match.
        return
                TextUtils.equals(number, opportunity.number) &&
                        TextUtils.equals(desc, opportunity.desc) &&
                        TextUtils.equals(soldToBP, opportunity.soldToBP) &&
                        TextUtils.equals(soldToBPDescription, opportunity.soldToBPDescription) &&
                        TextUtils.equals(assignedTo, opportunity.assignedTo) &&
                        TextUtils.equals(assignedToDescription, opportunity.assignedToDescription) &&
                        TextUtils.equals(status, opportunity.status) &&
                        TextUtils.equals(phase, opportunity.phase) &&
                        TextUtils.equals(phaseDescription, opportunity.phaseDescription) &&
                        TextUtils.equals(expectedRevenue, opportunity.expectedRevenue) &&
                                TextUtils.equals(weightedRevenue, opportunity.weightedRevenue) &&
                                TextUtils.equals(itemRevenue, opportunity.itemRevenue) &&
                                TextUtils.equals(expectedCloseDate, opportunity.expectedCloseDate);
    }

    /**
     * Hashes the same thirteen fields that equals compares, so equal opportunities share a hash
     * code. A field added to one method has to be added to the other to keep that contract.
     * Arrays.hashCode accepts null elements.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{number, desc, soldToBP, soldToBPDescription, assignedTo,
                assignedToDescription, status, phase, phaseDescription, expectedRevenue,
                weightedRevenue, itemRevenue, expectedCloseDate});
    }

    /**
     * Shows only the opportunity number, which is null when the number was never set.
     */
    @Override
    public String toString() {
        return number;
    }

    public String getSalesProcess() {
        return salesProcess;
    }

    public void setSalesProcess(String salesProcess) {
        this.salesProcess = salesProcess;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getFirstContact() {
        return firstContact;
    }

    public void setFirstContact(String firstContact) {
        this.firstContact = firstContact;
    }

    public boolean isIncludeForeCast() {
        return includeForeCast;
    }

    public void setIncludeForeCast(boolean includeForeCast) {
        this.includeForeCast = includeForeCast;
    }

    public String getSalesProcessDesc() {
        return salesProcessDesc;
    }

    public void setSalesProcessDesc(String salesProcessDesc) {
        this.salesProcessDesc = salesProcessDesc;
    }

    public String getExpectedCurrency() {
        return expectedCurrency;
    }

    public void setExpectedCurrency(String expectedCurrency) {
        this.expectedCurrency = expectedCurrency;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getWeightedRevenue() {
        return weightedRevenue;
    }

    public void setWeightedRevenue(String weightedRevenue) {
        this.weightedRevenue = weightedRevenue;
    }

    public String getWeightedRevenueCurrency() {
        return weightedRevenueCurrency;
    }

    public void setWeightedRevenueCurrency(String weightedRevenueCurrency) {
        this.weightedRevenueCurrency = weightedRevenueCurrency;
    }

    public String getItemRevenue() {
        return itemRevenue;
    }

    public void setItemRevenue(String itemRevenue) {
        this.itemRevenue = itemRevenue;
    }

    public String getItemRevenueCurrency() {
        return itemRevenueCurrency;
    }

    public void setItemRevenueCurrency(String itemRevenueCurrency) {
        this.itemRevenueCurrency = itemRevenueCurrency;
    }

    /**
     * Returns 0 because no file descriptors are written directly by this class.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same sequence the Parcel constructor reads: twenty-two strings, the forecast
     * byte, information, then the activity, note and item lists. Reordering any step here without
     * the matching change there puts values in the wrong fields on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(desc);
        dest.writeString(soldToBP);
        dest.writeString(soldToBPDescription);
        dest.writeString(assignedTo);
        dest.writeString(assignedToDescription);
        dest.writeString(status);
        dest.writeString(statusDesc);
        dest.writeString(salesProcess);
        dest.writeString(salesProcessDesc);
        dest.writeString(phase);
        dest.writeString(phaseDescription);
        dest.writeString(salesOffice);
        dest.writeString(salesOfficeDesc);
        dest.writeString(expectedRevenue);
        dest.writeString(expectedCurrency);
        dest.writeString(weightedRevenue);
        dest.writeString(weightedRevenueCurrency);
        dest.writeString(itemRevenue);
        dest.writeString(itemRevenueCurrency);
        dest.writeString(firstContact);
        dest.writeString(expectedCloseDate);
        dest.writeByte((byte) (includeForeCast ? 1 : 0));
        dest.writeString(information);
        // writeTypedList lets each Activity, Notes or Item write itself without a class name,
        // which is why the reader must supply the matching CREATOR for each list in the same
        // order.
        dest.writeTypedList(activities);
        dest.writeTypedList(notesArrayList);
        dest.writeTypedList(itemArrayList);
    }
}
