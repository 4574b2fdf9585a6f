/*
 * Pairs an id with a description for an invoice procedure and carries it between components as a
 * Parcel. writeToParcel writes id then desc, and the Parcel constructor, reached through CREATOR,
 * reads them in the same order.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoiceProcedure implements Parcelable {
    private String id;
    private String desc;

    public InvoiceProcedure(String id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    protected InvoiceProcedure(Parcel in) {
        id = in.readString();
        desc = in.readString();
    }

    public static final Creator<InvoiceProcedure> CREATOR = new Creator<InvoiceProcedure>() {
        @Override
        public InvoiceProcedure createFromParcel(Parcel in) {
            return new InvoiceProcedure(in);
        }

        @Override
        public InvoiceProcedure[] newArray(int size) {
            return new InvoiceProcedure[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A field added here must also be read at the same point in the Parcel constructor, because
     * parcel data has no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(desc);
    }
}
