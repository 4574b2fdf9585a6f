/*
 * Holds one activity record and moves it between Android components as a Parcel. The record covers
 * its subject, type and status codes, dates, reminder settings, duration, people, and its linked
 * opportunities, attendees and notes. The Parcel constructor reads every field back in exactly the
 * order writeToParcel writes it. The three lists are written last as typed lists, and each element
 * type supplies its own CREATOR. equals and hashCode use nine of the string fields, so two records
 * that differ only in location, reminder, duration, people or lists count as the same, and
 * toString builds a short label from the ID and subject.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Activity implements Parcelable {
    private String subject;
    private String taskTypeID;
    private String type;
    private String statusID;
    private String status;
    private String activityID;
    private String dueDate;
    private String refBP;
    private String refDesc;
    private String startDate;
    private String endDate;
    private String location;
    /**
     * Parcelled as a single byte, 1 for true and 0 for false.
     */
    private boolean reminderCheck;
    private String reminderDate;
    private String reminderType;
    private String reminderValue;
    private String showTimeAs;
    /**
     * Public, and also reached through isSelected and setSelected; it is parcelled, so a selection
     * survives a round trip, but it takes no part in equals or hashCode.
     */
    public boolean isSelected;
    private String durationInHours;
    private String durationInMinutes;
    private String direction;
    private String assignTo;
    private String priority;
    private String owner;
    private String information;
    /**
     * These start as empty lists, so an Activity made by the no-argument or two-argument
     * constructor returns non-null lists; the full constructor and the setters replace them with
     * whatever they are given, including null.
     */
    private ArrayList<Opportunity> opportunities = new ArrayList<>();
    private List<Attendee> attendees = new ArrayList<>();
    private ArrayList<Notes> notesList = new ArrayList<>();

    public Activity() {

    }

    /**
     * Parcel data carries no field names, so this read order must match writeToParcel exactly;
     * reordering one side without the other shifts every later value into the wrong field.
     */
    protected Activity(Parcel in) {
        subject = in.readString();
        taskTypeID = in.readString();
        type = in.readString();
        statusID = in.readString();
        status = in.readString();
        activityID = in.readString();
        dueDate = in.readString();
        refBP = in.readString();
        refDesc = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        location = in.readString();
        // Any nonzero byte reads as true, while writeToParcel only writes 1 or 0.
        reminderCheck = in.readByte() != 0;
        // isSelected is read here, between reminderCheck and reminderDate, rather than at its
        // declared position, because that is where writeToParcel puts it.
        isSelected = in.readByte() != 0;
        reminderDate = in.readString();
        reminderType = in.readString();
        reminderValue = in.readString();
        showTimeAs = in.readString();
        direction = in.readString();
        durationInHours = in.readString();
        durationInMinutes = in.readString();
        priority = in.readString();
        assignTo = in.readString();
        owner = in.readString();
        information = in.readString();
        // Each list is rebuilt as a new ArrayList through its element type's CREATOR, in the order
        // opportunities, attendees, notes.
        opportunities = in.createTypedArrayList(Opportunity.CREATOR);
        attendees = in.createTypedArrayList(Attendee.CREATOR);
        notesList = in.createTypedArrayList(Notes.CREATOR);
    }

    /**
     * Android looks this field up by name to recreate an Activity from a Parcel, including when it
     * is an element of a typed list.
     */
    public static final Creator<Activity> CREATOR = new Creator<Activity>() {
        @Override
        public Activity createFromParcel(Parcel in) {
            return new Activity(in);
        }

        @Override
        public Activity[] newArray(int size) {
            return new Activity[size];
        }
    };

    public String getDurationInHours() {
        return durationInHours;
    }

    public void setDurationInHours(String durationInHours) {
        this.durationInHours = durationInHours;
    }

    public String getDurationInMinutes() {
        return durationInMinutes;
    }

    public void setDurationInMinutes(String durationInMinutes) {
        this.durationInMinutes = durationInMinutes;
    }

    /**
     * Sets only the ID and subject; every other string stays null, both flags stay false and the
     * three lists stay empty.
     */
    public Activity(String activityID, String subject) {
        this.activityID = activityID;
        this.subject = subject;
    }

    /**
     * Copies each argument into its field, and the lists are kept as the given references, so
     * later changes the caller makes to them show up in this Activity. The call direction, hours
     * and minutes come after the lists in this argument order, unlike their field positions, and
     * isSelected comes last.
     */
    public Activity(String subject, String taskTypeID, String type, String statusID, String status, String activityID,
                    String dueDate, String refBP, String refDesc, String startDate, String endDate, String location,
                    boolean reminderCheck, String reminderDate, String reminderType, String reminderValue,
                    String showTimeAs, String priority, String assignTo, String owner, String information,
                    ArrayList<Opportunity> oppList, List<Attendee> attendeeList, ArrayList<Notes> notes,
                    String callDirection, String hours, String minutes, boolean isSelected) {
        this.subject = subject;
        this.taskTypeID = taskTypeID;
        this.type = type;
        this.statusID = statusID;
        this.status = status;
        this.activityID = activityID;
        this.dueDate = dueDate;
        this.refBP = refBP;
        this.refDesc = refDesc;
        this.startDate = startDate;
        this.endDate = endDate;
        this.location = location;
        this.reminderCheck = reminderCheck;
        this.reminderDate = reminderDate;
        this.reminderType = reminderType;
        this.reminderValue = reminderValue;
        this.showTimeAs = showTimeAs;
        this.priority = priority;
        this.assignTo = assignTo;
        this.owner = owner;
        this.information = information;
        this.opportunities = oppList;
        this.notesList = notes;
        this.attendees = attendeeList;
        this.direction = callDirection;
        this.durationInHours = hours;
        this.durationInMinutes = minutes;
        this.isSelected = isSelected;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the format the Parcel constructor relies on, so a new field must be
     * added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(taskTypeID);
        dest.writeString(type);
        dest.writeString(statusID);
        dest.writeString(status);
        dest.writeString(activityID);
        dest.writeString(dueDate);
        dest.writeString(refBP);
        dest.writeString(refDesc);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(location);
        // Each boolean goes out as one byte through writeByte.
        dest.writeByte((byte) (reminderCheck ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(reminderDate);
        dest.writeString(reminderType);
        dest.writeString(reminderValue);
        dest.writeString(showTimeAs);
        dest.writeString(direction);
        dest.writeString(durationInHours);
        dest.writeString(durationInMinutes);
        dest.writeString(priority);
        dest.writeString(assignTo);
        dest.writeString(owner);
        dest.writeString(information);
        // writeTypedList writes each element through that element's own writeToParcel, so
        // Opportunity, Attendee and Notes must also keep their own read and write orders in step.
        dest.writeTypedList(opportunities);
        dest.writeTypedList(attendees);
        dest.writeTypedList(notesList);
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTaskTypeID() {
        return taskTypeID;
    }

    public void setTaskTypeID(String taskTypeID) {
        this.taskTypeID = taskTypeID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getActivityID() {
        return activityID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getRefBP() {
        return refBP;
    }

    public void setRefBP(String refBP) {
        this.refBP = refBP;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public ArrayList<Opportunity> getOpportunities() {
        return opportunities;
    }

    public void setOpportunities(ArrayList<Opportunity> opportunities) {
        this.opportunities = opportunities;
    }

    public List<Attendee> getAttendees() {
        return attendees;
    }

    public void setAttendees(List<Attendee> attendees) {
        this.attendees = attendees;
    }

    public String getStatusID() {
        return statusID;
    }

    public void setStatusID(String statusID) {
        this.statusID = statusID;
    }

    public String getRefDesc() {
        return refDesc;
    }

    public void setRefDesc(String refDesc) {
        this.refDesc = refDesc;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isReminderCheck() {
        return reminderCheck;
    }

    public void setReminderCheck(boolean reminderCheck) {
        this.reminderCheck = reminderCheck;
    }

    public String getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(String reminderDate) {
        this.reminderDate = reminderDate;
    }

    public String getReminderType() {
        return reminderType;
    }

    public void setReminderType(String reminderType) {
        this.reminderType = reminderType;
    }

    public String getReminderValue() {
        return reminderValue;
    }

    public void setReminderValue(String reminderValue) {
        this.reminderValue = reminderValue;
    }

    public String getShowTimeAs() {
        return showTimeAs;
    }

    public void setShowTimeAs(String showTimeAs) {
        this.showTimeAs = showTimeAs;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getAssignTo() {
        return assignTo;
    }

    public void setAssignTo(String assignTo) {
        this.assignTo = assignTo;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    /**
     * Compares only subject, type, taskTypeID, status, activityID, dueDate, refBP, startDate and
     * endDate, stopping at the first mismatch. Expects obj to be an Activity; a null field
     * matches only a null field.
     */
    public boolean equals(Object obj){
        boolean result = true;
        Activity other = (Activity)obj;

        // TextUtils.equals compares the strings by value. For example, two activities that agree
        // on all nine fields but have locations "Room A" and "Room B" are equal, while a
        // difference in subject alone fails at this first test.
        if(!TextUtils.equals(this.subject, other.subject)){
            result = false;
        }else if(!TextUtils.equals(this.type, other.type)){
            result = false;
        }else if(!TextUtils.equals(this.taskTypeID, other.taskTypeID)){
            result = false;
        }else if(!TextUtils.equals(this.status, other.status)){
            result = false;
        }else if(!TextUtils.equals(this.activityID, other.activityID)){
            result = false;
        }else if(!TextUtils.equals(this.dueDate, other.dueDate)){
            result = false;
        }else if(!TextUtils.equals(this.refBP, other.refBP)){
            result = false;
        } else if(!TextUtils.equals(this.startDate, other.startDate)){
            result = false;
        }else if(!TextUtils.equals(this.endDate, other.endDate)){
            result = false;
        }

        return result;
    }

    /**
     * Hashes exactly the nine fields that equals compares, so activities that equals treats as the
     * same also hash the same; Arrays.hashCode counts a null element as 0.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{subject, type, taskTypeID, status, activityID,
                dueDate, refBP, startDate, endDate});
    }

    /**
     * A null or empty subject falls back to the ID alone. With ID "A12" and subject "Call back",
     * the label is "A12  -  Call back", with two spaces on each side of the dash.
     */
    @Override
    public String toString() {
        if(!TextUtils.isEmpty(subject))
            return activityID+"  -  "+subject;
        else
            return activityID;
    }

    public ArrayList<Notes> getNotesList() {
        return notesList;
    }

    public void setNotesList(ArrayList<Notes> notesList) {
        this.notesList = notesList;
    }
}
