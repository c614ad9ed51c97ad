/*
 * Groups one category's id, name, description and image path with a list of SubCategoryData
 * entries.
 */
package com.belladex.kikuubo.data;

import java.util.ArrayList;

/**
 * All five fields are public, so callers can change them directly as well as through the setters,
 * and the getters add no checks.
 */
public class MasterCategoryData {
   public String CategoryDescription;
   public int CategoryID;
   public String Categoryname;
   public String imgPathCategory;
   public ArrayList<SubCategoryData> subCategoryData;

    public String getCategoryDescription() {
        return CategoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        CategoryDescription = categoryDescription;
    }

    public int getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(int categoryID) {
        CategoryID = categoryID;
    }

    public String getCategoryname() {
        return Categoryname;
    }

    public void setCategoryname(String categoryname) {
        Categoryname = categoryname;
    }

    public String getImgPathCategory() {
        return imgPathCategory;
    }

    public void setImgPathCategory(String imgPathCategory) {
        this.imgPathCategory = imgPathCategory;
    }

    public ArrayList<SubCategoryData> getSubCategoryData() {
        return subCategoryData;
    }

    /**
     * Stores the given list reference, so the caller and this object share one ArrayList, and
     * later edits made through either are seen by both.
     */
    public void setSubCategoryData(ArrayList<SubCategoryData> subCategoryData) {
        this.subCategoryData = subCategoryData;
    }
}
