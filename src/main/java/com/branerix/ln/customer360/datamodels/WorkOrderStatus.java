/*
 * Holds a work order status as an id and a description so it can be passed between Android
 * components inside a Parcel. CREATOR rebuilds an instance through the Parcel constructor, which
 * reads the two strings back in the order writeToParcel wrote them. Unlike the other
 * id/description models here, it exposes both values through getters.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable id/description pair.
 */
public class WorkOrderStatus implements Parcelable {

    /**
     * Android looks up this static field by name when it reads a WorkOrderStatus or an array of
     * them from a Parcel or Bundle.
     */
    public static final Creator<WorkOrderStatus> CREATOR = new Creator<WorkOrderStatus>() {
        @Override
        public WorkOrderStatus createFromParcel(Parcel in) {
            return new WorkOrderStatus(in);
        }

        @Override
        public WorkOrderStatus[] newArray(int size) {
            return new WorkOrderStatus[size];
        }
    };
    private String id;
    private String Description;

    public WorkOrderStatus(String id, String description) {
        this.id = id;
        Description = description;
    }

    /**
     * Reads id then Description, matching writeToParcel; both methods must change together.
     */
    protected WorkOrderStatus(Parcel in) {
        id = in.readString();
        Description = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return Description;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.Description);
    }
}
