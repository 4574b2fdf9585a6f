/*
 * Pairs a backlog period value string with a selection flag, both changeable through accessors and
 * carried across Android components in a Parcel. The value is written first and the flag after it
 * as one byte, which is the order the Parcel constructor reads back. toString returns the period
 * value alone, so anything that renders the object as text shows just that string.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class BackLog implements Parcelable {
    private String backLogPeriodValue;
    private boolean isSelected;

    public BackLog(String backLogPeriodValue, boolean isSelected) {
        this.backLogPeriodValue = backLogPeriodValue;
        this.isSelected = isSelected;
    }

    protected BackLog(Parcel in) {
        backLogPeriodValue = in.readString();
        // Any nonzero byte reads as selected.
        isSelected = in.readByte() != 0;
    }

    public String getBackLogPeriodValue() {
        return backLogPeriodValue;
    }

    public void setBackLogPeriodValue(String backLogPeriodValue) {
        this.backLogPeriodValue = backLogPeriodValue;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(backLogPeriodValue);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public static final Creator<BackLog> CREATOR = new Creator<BackLog>() {
        @Override
        public BackLog createFromParcel(Parcel in) {
            return new BackLog(in);
        }

        @Override
        public BackLog[] newArray(int size) {
            return new BackLog[size];
        }
    };

    @Override
    public String toString() {
        return backLogPeriodValue;
    }
}
