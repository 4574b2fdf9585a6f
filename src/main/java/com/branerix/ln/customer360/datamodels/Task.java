/*
 * Carries one task's fields (subject, priority, status, dates, reminder flag and date, assignee,
 * owner, bp and free text) as public fields that callers read and write directly, and flattens
 * them into a Parcel. Dates are plain strings, so no format is enforced. The Parcel constructor
 * mirrors writeToParcel field by field, including a byte for the boolean.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class Task implements Parcelable {

    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
    public String subject;
    public String priority;
    public String status;
    public String startDate;
    public String dueDate;
    /**
     * reminderDate is kept and parcelled whatever this flag holds.
     */
    public boolean reminder;
    public String reminderDate;
    public String assignTo;
    public String owner;
    public String bp;
    public String information;

    public Task(String subject, String priority, String status, String startDate, String dueDate, boolean reminder, String reminderDate, String assignTo, String owner, String bp, String information) {
        this.subject = subject;
        this.priority = priority;
        this.status = status;
        this.startDate = startDate;
        this.dueDate = dueDate;
        this.reminder = reminder;
        this.reminderDate = reminderDate;
        this.assignTo = assignTo;
        this.owner = owner;
        this.bp = bp;
        this.information = information;
    }

    /**
     * Fields are read in the exact order writeToParcel writes them; adding a field to one method
     * but not the other shifts every later value.
     */
    protected Task(Parcel in) {
        subject = in.readString();
        priority = in.readString();
        status = in.readString();
        startDate = in.readString();
        dueDate = in.readString();
        // Any nonzero byte becomes true; writeToParcel only ever writes 1 or 0.
        reminder = in.readByte() != 0;
        reminderDate = in.readString();
        assignTo = in.readString();
        owner = in.readString();
        bp = in.readString();
        information = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(priority);
        dest.writeString(status);
        dest.writeString(startDate);
        dest.writeString(dueDate);
        dest.writeByte((byte) (reminder ? 1 : 0));
        dest.writeString(reminderDate);
        dest.writeString(assignTo);
        dest.writeString(owner);
        dest.writeString(bp);
        dest.writeString(information);
    }
}
