/*
 * Holds one postal address as public strings and carries it across Android components as a Parcel.
 * The strings cover codes, descriptions, street-level parts, a contact name, phone and email. The
 * Parcel constructor reads all eighteen strings in exactly the order writeToParcel writes them.
 * There are two constructors, a short form built around descriptions and a full form, and neither
 * sets phone or email, which arrive only by direct field assignment or from a Parcel. toString
 * returns the address code, so anything that shows the object as text shows that code.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class Address implements Parcelable {
    public String addressCode;
    public String addressDescription;
    public String cityCode;
    public String cityDescription;
    public String country;
    public String countryDescription;
    public String state;
    public String stateDescription;
    public String streetName;
    public String houseNumber;
    public String fullAddress;
    public String postalCode;
    public String name;
    public String phone;
    public String email;

    public String building;
    public String floor;
    public String unit;

    /**
     * This read order differs from the field declarations, with name before postalCode and phone
     * and email before building, but it matches writeToParcel, which is the order that must hold;
     * moving one read shifts every later field.
     */
    protected Address(Parcel in) {
        addressCode = in.readString();
        addressDescription = in.readString();
        cityCode = in.readString();
        cityDescription = in.readString();
        country = in.readString();
        countryDescription = in.readString();
        state = in.readString();
        stateDescription = in.readString();
        streetName = in.readString();
        houseNumber = in.readString();
        fullAddress = in.readString();
        name = in.readString();
        postalCode = in.readString();
        phone = in.readString();
        email = in.readString();
        building = in.readString();
        floor = in.readString();
        unit = in.readString();
    }

    /**
     * The short form takes the code, the city, country and state descriptions, the full address
     * text, the contact name and the postal code; the code fields, street parts, building, floor
     * and unit stay null.
     */
    public Address(String addressCode, String cityDescription, String countryDescription,
                   String stateDescription, String fullAddress, String name, String postalCode) {
        this.addressCode = addressCode;
        this.cityDescription = cityDescription;
        this.countryDescription = countryDescription;
        this.stateDescription = stateDescription;
        this.fullAddress = fullAddress;
        this.name = name;
        this.postalCode = postalCode;
    }

    /**
     * Android finds this by name when an Address is read from a Parcel.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The full form covers everything except phone and email, and takes name before postalCode, as
     * the Parcel layout does.
     */
    public Address(String addressCode, String addressDescription, String cityCode, String cityDescription,
                   String country, String countryDescription, String state, String stateDescription,
                   String streetName, String houseNumber, String fullAddress, String name, String postalCode,
                   String building, String floor, String unit) {
        this.addressCode = addressCode;
        this.addressDescription = addressDescription;
        this.cityCode = cityCode;
        this.cityDescription = cityDescription;
        this.country = country;
        this.countryDescription = countryDescription;
        this.state = state;
        this.stateDescription = stateDescription;
        this.streetName = streetName;
        this.houseNumber = houseNumber;
        this.fullAddress = fullAddress;
        this.name = name;
        this.postalCode = postalCode;
        this.building = building;
        this.floor = floor;
        this.unit = unit;
    }

    /**
     * writeString accepts null, and readString returns it as null, so a field that was never set
     * comes back null after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressCode);
        dest.writeString(addressDescription);
        dest.writeString(cityCode);
        dest.writeString(cityDescription);
        dest.writeString(country);
        dest.writeString(countryDescription);
        dest.writeString(state);
        dest.writeString(stateDescription);
        dest.writeString(streetName);
        dest.writeString(houseNumber);
        dest.writeString(fullAddress);
        dest.writeString(name);
        dest.writeString(postalCode);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(building);
        dest.writeString(floor);
        dest.writeString(unit);
    }

    @Override
    public String toString() {
        return addressCode;
    }
}
