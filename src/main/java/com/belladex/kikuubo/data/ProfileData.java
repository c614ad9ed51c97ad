/*
 * Plain mutable holder for one address with no logic: each getter returns what was last set. Text
 * fields read null until set.
 */
package com.belladex.kikuubo.data;

/**
 * A saved delivery address of the customer. Latitude and longitude are null when not known.
 */
public class ProfileData {

    private String AddressLine1;
    private String AddressLine2;
    /**
     * A primitive boolean, so an unset flag reads false.
     */
    private boolean CompanyAddress;
    /**
     * Latitude and Longitude are boxed Double so that an unknown position can be null. Assigning
     * either one to a primitive double while it is null throws NullPointerException.
     */
    private Double Latitude;
    private Double Longitude;
    private String City;
    private String State;
    private String Area;
    private String Country;
    private String ZipCode;
    /**
     * An int, unlike the boxed coordinates, so an unset id reads 0 rather than null.
     */
    private int FrontEndCustomerId;

    public String getAddressLine1() {
        return AddressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        AddressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return AddressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        AddressLine2 = addressLine2;
    }

    /**
     * This boolean getter uses get rather than is.
     */
    public boolean getCompanyAddress() {
        return CompanyAddress;
    }

    public void setCompanyAddress(boolean companyAddress) {
        CompanyAddress = companyAddress;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    public int getFrontEndCustomerId() {
        return FrontEndCustomerId;
    }

    public void setFrontEndCustomerId(int frontEndCustomerId) {
        FrontEndCustomerId = frontEndCustomerId;
    }
}
