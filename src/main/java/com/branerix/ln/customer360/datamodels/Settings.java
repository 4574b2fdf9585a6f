/*
 * Holds one set of user settings (company, financial company, start and end dates as strings, and
 * an integer backlog period) and lets Android pass it between components as a Parcel. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must change
 * together.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class Settings implements Parcelable {
    /**
     * Parcelable requires this static CREATOR; createFromParcel delegates to the Parcel
     * constructor and newArray gives a null-filled array of the requested size.
     */
    public static final Creator<Settings> CREATOR = new Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel in) {
            return new Settings(in);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };
    private String company;
    private String financialCompany;
    private String StartDate;
    private String endDate;
    private int backlogPeriod;

    /**
     * No-arg constructor leaves every string null and backlogPeriod at 0 until the setters fill
     * them.
     */
    public Settings() {
    }

    @Override
    public String toString() {
        return "Settings{" +
                "company='" + company + '\'' +
                ", financialCompany='" + financialCompany + '\'' +
                ", StartDate='" + StartDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", backlogPeriod=" + backlogPeriod +
                '}';
    }

    public Settings(String company, String financialCompany, String startDate, String endDate, int backlogPeriod) {
        this.company = company;
        this.financialCompany = financialCompany;
        StartDate = startDate;
        this.endDate = endDate;
        this.backlogPeriod = backlogPeriod;
    }

    /**
     * Reads four strings and then one int, matching writeToParcel; reading in any other order
     * would assign values to the wrong fields.
     */
    protected Settings(Parcel in) {
        this.company = in.readString();
        this.financialCompany = in.readString();
        this.StartDate = in.readString();
        this.endDate = in.readString();
        this.backlogPeriod = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.company);
        parcel.writeString(this.financialCompany);
        parcel.writeString(this.StartDate);
        parcel.writeString(this.endDate);
        parcel.writeInt(this.backlogPeriod);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getFinancialCompany() {
        return financialCompany;
    }

    public void setFinancialCompany(String financialCompany) {
        this.financialCompany = financialCompany;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getBacklogPeriod() {
        return backlogPeriod;
    }

    /**
     * Stores the value as given; no range is checked here.
     */
    public void setBacklogPeriod(int backlogPeriod) {
        this.backlogPeriod = backlogPeriod;
    }
}
