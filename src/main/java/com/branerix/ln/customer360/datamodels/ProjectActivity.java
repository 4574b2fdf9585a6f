package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Selectable project activity. isSelected is parcelled with the rest of the fields, so a selection
 * state survives being passed through a Parcel.
 */
public class ProjectActivity implements Parcelable {

    private String id;
    private String description;

    public boolean isSelected;

    public ProjectActivity(String id, String description, boolean isSelected) {
        this.id = id;
        this.description = description;
        this.isSelected = isSelected;
    }

    /**
     * Order is id, description, then isSelected; writeToParcel must match.
     */
    protected ProjectActivity(Parcel in) {
        id = in.readString();
        description = in.readString();
        isSelected = in.readByte() != 0;
    }

    public static final Creator<ProjectActivity> CREATOR = new Creator<ProjectActivity>() {
        @Override
        public ProjectActivity createFromParcel(Parcel in) {
            return new ProjectActivity(in);
        }

        @Override
        public ProjectActivity[] newArray(int size) {
            return new ProjectActivity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(description);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same form as Project: "id  -  description", or just the id when there is no description.
     */
    @Override
    public String toString() {
        if (!TextUtils.isEmpty(description)) {
            return id + "  -  " + description;
        } else {
            return id;
        }
    }
}
