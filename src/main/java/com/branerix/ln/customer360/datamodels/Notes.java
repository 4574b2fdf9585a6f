/*
 * Holds one note record as plain strings, each code paired with a description for a referenced
 * contact, activity, business partner and opportunity, and for the creating and last modifying
 * users. It travels between Android components as a Parcelable. The fields are public and also
 * reached through getters and setters, so both paths read and write the same storage.
 * writeToParcel writes the eighteen strings in a fixed sequence and the Parcel constructor reads
 * them back in that same sequence. CREATOR is how the platform, or a parent object's typed list,
 * calls that constructor.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * No equals or hashCode is defined here, so two notes with identical field values compare by
 * identity in collections and lookups.
 */
public class Notes implements Parcelable {
    public String id;
    public String desc;
    public String noteNumber;
    public String noteGuid;
    public String subject;
    public String information;
    public String referenceContact;
    public String referenceActivity;
    public String referenceBusinessPartner;

    /**
     * Arguments come in code-then-description pairs (referenceContact, referenceContactDesc,
     * referenceActivity, and so on), which is not the order used in the parcel. Every parameter is
     * a String, so passing two of them swapped still compiles and stores each value in the other's
     * field.
     */
    public Notes(String id, String desc, String noteNumber, String noteGuid, String subject, String information, String referenceContact, String referenceContactDesc, String referenceActivity, String referenceActivityDesc, String referenceBusinessPartner, String referenceBusinessPartnerDesc, String createdBy, String createdByDesc, String lastModifiedBy, String lastModifiedByDesc, String referenceOpportunity, String referenceOpportunityDesc) {
        this.id = id;
        this.desc = desc;
        this.noteNumber = noteNumber;
        this.noteGuid = noteGuid;
        this.subject = subject;
        this.information = information;
        this.referenceContact = referenceContact;
        this.referenceContactDesc = referenceContactDesc;
        this.referenceActivity = referenceActivity;
        this.referenceActivityDesc = referenceActivityDesc;
        this.referenceBusinessPartner = referenceBusinessPartner;
        this.referenceBusinessPartnerDesc = referenceBusinessPartnerDesc;
        this.createdBy = createdBy;
        this.createdByDesc = createdByDesc;
        this.lastModifiedBy = lastModifiedBy;
        this.lastModifiedByDesc = lastModifiedByDesc;
        this.referenceOpportunity = referenceOpportunity;
        this.referenceOpportunityDesc = referenceOpportunityDesc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Description fields for the three references; though declared apart from their code fields,
     * they are parceled right after all three codes.
     */
    public String referenceContactDesc;
    public String referenceActivityDesc;
    public String referenceBusinessPartnerDesc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNoteNumber() {
        return noteNumber;
    }

    public void setNoteNumber(String noteNumber) {
        this.noteNumber = noteNumber;
    }

    public String getNoteGuid() {
        return noteGuid;
    }

    public void setNoteGuid(String noteGuid) {
        this.noteGuid = noteGuid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getReferenceContact() {
        return referenceContact;
    }

    public void setReferenceContact(String referenceContact) {
        this.referenceContact = referenceContact;
    }

    public String getReferenceActivity() {
        return referenceActivity;
    }

    public void setReferenceActivity(String referenceActivity) {
        this.referenceActivity = referenceActivity;
    }

    public String getReferenceBusinessPartner() {
        return referenceBusinessPartner;
    }

    public void setReferenceBusinessPartner(String referenceBusinessPartner) {
        this.referenceBusinessPartner = referenceBusinessPartner;
    }

    public String getReferenceContactDesc() {
        return referenceContactDesc;
    }

    public void setReferenceContactDesc(String referenceContactDesc) {
        this.referenceContactDesc = referenceContactDesc;
    }

    public String getReferenceActivityDesc() {
        return referenceActivityDesc;
    }

    public void setReferenceActivityDesc(String referenceActivityDesc) {
        this.referenceActivityDesc = referenceActivityDesc;
    }

    public String getReferenceBusinessPartnerDesc() {
        return referenceBusinessPartnerDesc;
    }

    public void setReferenceBusinessPartnerDesc(String referenceBusinessPartnerDesc) {
        this.referenceBusinessPartnerDesc = referenceBusinessPartnerDesc;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public String getCreatedByDesc() {
        return createdByDesc;
    }

    public void setCreatedByDesc(String createdByDesc) {
        this.createdByDesc = createdByDesc;
    }

    public String getLastModifiedByDesc() {
        return lastModifiedByDesc;
    }

    public void setLastModifiedByDesc(String lastModifiedByDesc) {
        this.lastModifiedByDesc = lastModifiedByDesc;
    }

    /**
     * Creator and last-modifier codes with their descriptions; the parcel carries them as
     * createdBy, lastModifiedBy, createdByDesc, lastModifiedByDesc, in that order.
     */
    public String createdBy;
    public String lastModifiedBy;
    public String createdByDesc;
    public String lastModifiedByDesc;

    public String getReferenceOpportunity() {
        return referenceOpportunity;
    }

    public void setReferenceOpportunity(String referenceOpportunity) {
        this.referenceOpportunity = referenceOpportunity;
    }

    public String getReferenceOpportunityDesc() {
        return referenceOpportunityDesc;
    }

    public void setReferenceOpportunityDesc(String referenceOpportunityDesc) {
        this.referenceOpportunityDesc = referenceOpportunityDesc;
    }

    /**
     * Opportunity reference and its description, the last two strings in the parcel.
     */
    public String referenceOpportunity;
    public String referenceOpportunityDesc;

    /**
     * Rebuilds a note from a parcel by reading strings by position only, with no field names, so
     * this sequence must stay identical to writeToParcel. If a new string were written after id
     * but not read here, desc would receive that new value and every later field would shift by
     * one.
     */
    protected Notes(Parcel in) {
        id = in.readString();
        desc = in.readString();
        noteNumber = in.readString();
        noteGuid = in.readString();
        subject = in.readString();
        information = in.readString();
        referenceContact = in.readString();
        referenceActivity = in.readString();
        referenceBusinessPartner = in.readString();
        referenceContactDesc = in.readString();
        referenceActivityDesc = in.readString();
        referenceBusinessPartnerDesc = in.readString();
        createdBy = in.readString();
        lastModifiedBy = in.readString();
        createdByDesc = in.readString();
        lastModifiedByDesc = in.readString();
        referenceOpportunity = in.readString();
        referenceOpportunityDesc = in.readString();
    }

    /**
     * Used by the platform to unparcel a single note and by Opportunity, which passes it to
     * createTypedArrayList to rebuild its list of notes.
     */
    public static final Creator<Notes> CREATOR = new Creator<Notes>() {
        @Override
        public Notes createFromParcel(Parcel in) {
            return new Notes(in);
        }

        @Override
        public Notes[] newArray(int size) {
            return new Notes[size];
        }
    };

    /**
     * Returns 0 because the note holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(desc);
        dest.writeString(noteNumber);
        dest.writeString(noteGuid);
        dest.writeString(subject);
        dest.writeString(information);
        dest.writeString(referenceContact);
        dest.writeString(referenceActivity);
        dest.writeString(referenceBusinessPartner);
        dest.writeString(referenceContactDesc);
        dest.writeString(referenceActivityDesc);
        dest.writeString(referenceBusinessPartnerDesc);
        dest.writeString(createdBy);
        dest.writeString(lastModifiedBy);
        dest.writeString(createdByDesc);
        dest.writeString(lastModifiedByDesc);
        dest.writeString(referenceOpportunity);
        dest.writeString(referenceOpportunityDesc);
    }
}
