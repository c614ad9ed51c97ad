/*
 * Carries one catalog image record: its ids, name, two path strings, display order, user id,
 * active flag and start date. There is no constructor, so until the setters run the ints are 0,
 * the boolean is false and the strings are null.
 */
package com.belladex.kikuubo.data;

public class CatalogImageData {
    private int CatalogImageId;
    private int CatalogMasterId;
    private String CatalogName;
    /**
     * CatalogImagePath and CatalogPath are separate fields with their own accessors, and setting
     * one leaves the other unchanged.
     */
    private String CatalogImagePath;
    private String CatalogPath;
    private int DisplayOrder;
    private String UserId;
    private boolean IsActive;
    /**
     * The start date is kept as a string and is not parsed here.
     */
    private String StartDate;


    public int getCatalogImageId() {
        return CatalogImageId;
    }

    public void setCatalogImageId(int catalogImageId) {
        CatalogImageId = catalogImageId;
    }

    public int getCatalogMasterId() {
        return CatalogMasterId;
    }

    public void setCatalogMasterId(int catalogMasterId) {
        CatalogMasterId = catalogMasterId;
    }

    public String getCatalogName() {
        return CatalogName;
    }

    public void setCatalogName(String catalogName) {
        CatalogName = catalogName;
    }

    public String getCatalogImagePath() {
        return CatalogImagePath;
    }

    public void setCatalogImagePath(String catalogImagePath) {
        CatalogImagePath = catalogImagePath;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        DisplayOrder = displayOrder;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * The getter is named isIsActive, following the IsActive field name.
     */
    public boolean isIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean isActive) {
        IsActive = isActive;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getCatalogPath() {
        return CatalogPath;
    }

    public void setCatalogPath(String catalogPath) {
        CatalogPath = catalogPath;
    }
}
