/*
 * Carries the values of one appointment as public fields that can travel in a Parcel. The values
 * are subject, place, text, status, separate start and end dates and times, duration, call
 * direction, reminder settings, a show-time-as value, a bp string and the attendees. The single
 * public constructor takes them in a fixed argument order. The Parcel constructor reads them back
 * in the order writeToParcel writes them, with the attendees last as a typed list.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Appointment implements Parcelable {
    public String subject;
    public String location;
    public String information;
    public String bp;
    public String startDate;
    public String endDate;
    public String startTime;
    public String endTime;
    public String durationHours;
    public String durationMinutes;
    public String directionForCalls;
    public boolean reminderCheck;
    public String reminderTime;
    public String reminderDuration;
    public String showTimeAs;
    public String statusID;
    /**
     * Starts empty, but the constructor replaces it with the list it is passed, kept by reference
     * and possibly null.
     */
    public List<Attendee> attendees = new ArrayList<>();

    /**
     * The argument order follows neither the field order nor the Parcel order; statusID is fourth
     * and bp comes just before the attendee list, so callers must match arguments by position.
     */
    public Appointment(String subject, String location, String information, String statusID,
                       String startDate, String startTime, String endDate, String endTime,
                       boolean reminderCheck, String reminderTime, String reminderDuration,
                       String showTimeAs, String bp, List<Attendee> attendeeList,  String durationHours,
                       String durationMinutes, String directionForCalls) {
        this.subject = subject;
        this.location = location;
        this.information = information;
        this.statusID = statusID;
        this.startDate = startDate;
        this.startTime = startTime;
        this.endDate = endDate;
        this.endTime = endTime;
        this.reminderCheck = reminderCheck;
        this.reminderTime = reminderTime;
        this.reminderDuration = reminderDuration;
        this.showTimeAs = showTimeAs;
        this.bp = bp;
        this.attendees = attendeeList;
        this.durationHours = durationHours;
        this.durationMinutes = durationMinutes;
        this.directionForCalls = directionForCalls;
    }

    /**
     * Reads in the same order as writeToParcel: each date is paired with its time, start first,
     * and duration and direction come before the reminder flag.
     */
    protected Appointment(Parcel in) {
        subject = in.readString();
        location = in.readString();
        information = in.readString();
        statusID = in.readString();
        startDate = in.readString();
        startTime = in.readString();
        endDate = in.readString();
        endTime = in.readString();
        durationHours = in.readString();
        durationMinutes = in.readString();
        directionForCalls = in.readString();
        // One byte, where any nonzero value means the reminder is on.
        reminderCheck = in.readByte() != 0;
        reminderTime = in.readString();
        reminderDuration = in.readString();
        showTimeAs = in.readString();
        bp = in.readString();
        // Rebuilt through Attendee.CREATOR, so this depends on Attendee keeping its own read and
        // write in step.
        attendees = in.createTypedArrayList(Attendee.CREATOR);
    }

    public static final Creator<Appointment> CREATOR = new Creator<Appointment>() {
        @Override
        public Appointment createFromParcel(Parcel in) {
            return new Appointment(in);
        }

        @Override
        public Appointment[] newArray(int size) {
            return new Appointment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(location);
        dest.writeString(information);
        dest.writeString(statusID);
        dest.writeString(startDate);
        dest.writeString(startTime);
        dest.writeString(endDate);
        dest.writeString(endTime);
        dest.writeString(durationHours);
        dest.writeString(durationMinutes);
        dest.writeString(directionForCalls);
        dest.writeByte((byte) (reminderCheck ? 1 : 0));
        dest.writeString(reminderTime);
        dest.writeString(reminderDuration);
        dest.writeString(showTimeAs);
        dest.writeString(bp);
        // writeTypedList sends each attendee through Attendee.writeToParcel, matching the final
        // read in the Parcel constructor.
        dest.writeTypedList(attendees);
    }
}
