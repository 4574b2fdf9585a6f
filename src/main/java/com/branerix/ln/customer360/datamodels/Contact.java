/*
 * Carries one contact between Android components, together with its own lists of Activity and
 * Opportunity objects. writeToParcel writes eleven strings, then the two lists through
 * writeTypedList, then two flags as bytes. The Parcel constructor, reached through CREATOR, reads
 * them back in that order, and the Activity and Opportunity CREATORs rebuild each list element.
 * The full constructor takes no value for local, so local starts false there and changes only
 * through setLocal.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Parcelable contact with its business partner and its nested activities and opportunities.
 * picture holds either a Base64 image from the server or, for a local contact, a file path.
 */
public class Contact implements Parcelable {

    private String id;
    private String fullName;
    private String addressLines;
    private String phoneNumber;
    private String email;
    private String searchKey;
    private String jobTitle;
    private String department;
    private String bp;
    private String bpDesc;
    private String picture;
    private ArrayList<Activity> activities;
    private ArrayList<Opportunity> opportunities;
    private boolean selectedAsPrimaryContact;
    /**
     * Takes no constructor argument; it is false until setLocal is called, and it is parcelled as
     * the last byte.
     */
    private boolean local;

    /**
     * Leaves every string and list null and both flags false; addressLines, searchKey, bp, bpDesc,
     * picture, activities and opportunities have no setters, so they stay null on this path.
     */
    public Contact() {
    }

    /**
     * The two lists are stored by reference, not copied, so later changes the caller makes to them
     * show in this contact.
     */
    public Contact(String id, String fullName, String addressLines, String phoneNumber, String email, String searchKey, String jobTitle, String department, String bp, String bpDesc, String picture, ArrayList<Activity> activities, ArrayList<Opportunity> opportunities, boolean selectedAsPrimaryContact) {
        this.id = id;
        this.fullName = fullName;
        this.addressLines = addressLines;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.searchKey = searchKey;
        this.jobTitle = jobTitle;
        this.department = department;
        this.bp = bp;
        this.bpDesc = bpDesc;
        this.picture = picture;
        this.activities = activities;
        this.opportunities = opportunities;
        this.selectedAsPrimaryContact = selectedAsPrimaryContact;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Lists written as null come back
     * null.
     */
    protected Contact(Parcel in) {
        id = in.readString();
        fullName = in.readString();
        addressLines = in.readString();
        phoneNumber = in.readString();
        email = in.readString();
        searchKey = in.readString();
        jobTitle = in.readString();
        department = in.readString();
        bp = in.readString();
        bpDesc = in.readString();
        picture = in.readString();
        // The types here must match the ones writeToParcel writes; reading a list with the wrong
        // CREATOR would misalign the two flag bytes that follow.
        activities = in.createTypedArrayList(Activity.CREATOR);
        opportunities = in.createTypedArrayList(Opportunity.CREATOR);
        // Any nonzero byte reads as true, though writeToParcel only ever writes 1 or 0.
        selectedAsPrimaryContact = in.readByte() != 0;
        local = in.readByte() != 0;
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAddressLines() {
        return addressLines;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getBp() {
        return bp;
    }

    public String getBpDesc() {
        return bpDesc;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * Returns the stored list itself, which may be null, so edits made through it change this
     * contact.
     */
    public ArrayList<Activity> getActivities() {
        return activities;
    }

    public ArrayList<Opportunity> getOpportunities() {
        return opportunities;
    }

    public boolean isSelectedAsPrimaryContact() {
        return selectedAsPrimaryContact;
    }

    public void setSelectedAsPrimaryContact(boolean selectedAsPrimaryContact) {
        this.selectedAsPrimaryContact = selectedAsPrimaryContact;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(fullName);
        dest.writeString(addressLines);
        dest.writeString(phoneNumber);
        dest.writeString(email);
        dest.writeString(searchKey);
        dest.writeString(jobTitle);
        dest.writeString(department);
        dest.writeString(bp);
        dest.writeString(bpDesc);
        dest.writeString(picture);
        // writeTypedList calls each element's own writeToParcel, so Activity and Opportunity must
        // keep their writers and CREATORs in step.
        dest.writeTypedList(activities);
        dest.writeTypedList(opportunities);
        // Each boolean goes as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (selectedAsPrimaryContact ? 1 : 0));
        dest.writeByte((byte) (local ? 1 : 0));
    }

    /**
     * Shows the id, two spaces, a hyphen, two spaces, then the full name; only the id when the
     * full name is null or empty. The contact search filters on this text.
     */
    @Override
    public String toString() {
        // For example, id "C001" with fullName "Head Office" gives "C001  -  Head Office", and the
        // same id with fullName null or "" gives "C001".
        return (!TextUtils.isEmpty(fullName)) ? (id + "  -  " + fullName)
                : (id);
    }
}
