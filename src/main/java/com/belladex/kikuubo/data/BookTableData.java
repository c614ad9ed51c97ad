/*
 * Holds one table booking as plain get/set properties: the name and phone, branch, preference,
 * booking time, hours, guest count, an int status, a string expiry status and the booking id.
 * Counts and times are stored as strings exactly as set, with no parsing or checks.
 */
package com.belladex.kikuubo.data;

public class BookTableData {

    /**
     * These fields are package-private, so other classes in this package can read or write them
     * without going through the setters.
     */
    String Name;
    String Phone;
    String BranchName;
    String expiredstatus;
    int status;
    String preference;
    String bookingTime;
    String noOfHours;
    String noOfGuest;
    /**
     * Defaults to 0 until set.
     */
    int tableBookigId;

    public int getTableBookigId() {
        return tableBookigId;
    }

    public void setTableBookigId(int tableBookigId) {
        this.tableBookigId = tableBookigId;
    }

    public String getNoOfGuest() {
        return noOfGuest;
    }

    public void setNoOfGuest(String noOfGuest) {
        this.noOfGuest = noOfGuest;
    }

    public String getNoOfHours() {
        return noOfHours;
    }

    public void setNoOfHours(String noOfHours) {
        this.noOfHours = noOfHours;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getPreference() {
        return preference;
    }

    public void setPreference(String preference) {
        this.preference = preference;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExpiredstatus() {
        return expiredstatus;
    }

    public void setExpiredstatus(String expiredstatus) {
        this.expiredstatus = expiredstatus;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }
}
