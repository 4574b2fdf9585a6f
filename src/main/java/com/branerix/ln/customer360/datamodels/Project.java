/*
 * Represents a project with an ID, a description, two control-level flags, a selection flag, and
 * lists of elements and project activities. It carries all of this across Android components as a
 * Parcelable. The two-argument constructor gives a bare project with empty lists, while the full
 * constructor and the parcel path replace those lists wholesale. toString builds the display label
 * from the ID and, when present, the description.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class Project implements Parcelable {

    public boolean activityControlLevel;
    public boolean elementControlLevel;
    private String id;
    private String description;
    /**
     * Both lists start empty, but only the two-argument constructor keeps these defaults; the full
     * constructor and the Parcel constructor assign new references, which can be null.
     */
    private ArrayList<Element> elementArrayList = new ArrayList<>();
    private ArrayList<ProjectActivity> projectActivities = new ArrayList<>();

    /**
     * Selection state is part of the parceled data, written last, so it survives a round trip.
     */
    public boolean isSelected;

    /**
     * Read order must match writeToParcel: the two strings, the two flags, then projectActivities
     * before elementArrayList, then isSelected. Swapping the two list reads would rebuild each
     * list with the wrong CREATOR.
     */
    protected Project(Parcel in) {
        id = in.readString();
        description = in.readString();
        activityControlLevel = in.readByte() != 0;
        elementControlLevel = in.readByte() != 0;
        projectActivities = in.createTypedArrayList(ProjectActivity.CREATOR);
        elementArrayList = in.createTypedArrayList(Element.CREATOR);
        isSelected = in.readByte() != 0;
    }

    public static final Creator<Project> CREATOR = new Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel in) {
            return new Project(in);
        }

        @Override
        public Project[] newArray(int size) {
            return new Project[size];
        }
    };

    public boolean isElementControlLevel() {
        return elementControlLevel;
    }

    public void setElementControlLevel(boolean elementControlLevel) {
        this.elementControlLevel = elementControlLevel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(description);
        dest.writeByte((byte) (activityControlLevel ? 1 : 0));
        dest.writeByte((byte) (elementControlLevel ? 1 : 0));
        dest.writeTypedList(projectActivities);
        dest.writeTypedList(elementArrayList);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public ArrayList<Element> getElementArrayList() {
        return elementArrayList;
    }

    public void setElementArrayList(ArrayList<Element> elementArrayList) {
        this.elementArrayList = elementArrayList;
    }

    public ArrayList<ProjectActivity> getProjectActivities() {
        return projectActivities;
    }

    public void setProjectActivities(ArrayList<ProjectActivity> projectActivities) {
        this.projectActivities = projectActivities;
    }


    public boolean isActivityControlLevel() {
        return activityControlLevel;
    }

    public void setActivityControlLevel(boolean activityControlLevel) {
        this.activityControlLevel = activityControlLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Project(String id, String description, ArrayList<Element> elementArrayList, ArrayList<ProjectActivity> projectActivities, boolean activityControlLevel, boolean elementControlLevel, boolean isSelected) {
        this.id = id;
        this.description = description;
        this.elementArrayList = elementArrayList;
        this.projectActivities = projectActivities;
        this.activityControlLevel = activityControlLevel;
        this.elementControlLevel = elementControlLevel;
        this.isSelected = isSelected;
    }

    public Project(String id, String description) {
        this.id = id;
        this.description = description;
    }

    @Override
    public String toString() {

        // TextUtils.isEmpty covers both null and "". For example, id "P100" with description
        // "Pump" gives "P100  -  Pump", while an empty or null description gives just "P100".
        if (!TextUtils.isEmpty(description)) {
            return id + "  -  " + description;
        } else {
            return id;
        }

    }
}
