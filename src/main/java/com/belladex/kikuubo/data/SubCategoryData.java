package com.belladex.kikuubo.data;

import com.google.gson.annotations.SerializedName;

public class SubCategoryData {
    @SerializedName("AdvanceOrderDateTime")
    private String advanceOrderDateTime;
    @SerializedName("BranchId")
    private Object branchId;
    @SerializedName("BranchIdString")
    private Object branchIdString;
    @SerializedName("CategoryDescription")
    private Object categoryDescription;
    @SerializedName("CategoryId")
    private Integer categoryId;
    @SerializedName("CategoryListValue")
    private Object categoryListValue;
    @SerializedName("CategoryName")
    private String categoryName;
    @SerializedName("CreatedBy")
    private Integer createdBy;
    @SerializedName("CreatedDate")
    private Integer createdDate;
    @SerializedName("DeliveryAvailableMessage")
    private String deliveryAvailableMessage;
    @SerializedName("DisplayOrder")
    private Integer displayOrder;
    @SerializedName("IsActive")
    private Boolean isActive;
    @SerializedName("IsAllowMasterCategory")
    private Object isAllowMasterCategory;
    @SerializedName("IsVegNonVegSpecific")
    private Object isVegNonVegSpecific;
    @SerializedName("MasterCategoryId")
    private Object masterCategoryId;
    @SerializedName("MasterCategoryName")
    private Object masterCategoryName;
    @SerializedName("RestaurantId")
    private Integer restaurantId;
    @SerializedName("UpdatedBy")
    private Integer updatedBy;
    @SerializedName("UpdatedDate")
    private Integer updatedDate;
    @SerializedName("weeklyDayTimeListModel")
    private Object weeklyDayTimeListModel;
    @SerializedName("ImagePath")
    private String ImagePath;

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Object getCategoryDescription() {
        return categoryDescription;
    }

    public void setCategoryDescription(Object categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String ImagePath) {
        this.ImagePath = ImagePath;
    }

    public Object getIsVegNonVegSpecific() {
        return isVegNonVegSpecific;
    }

    public void setIsVegNonVegSpecific(Object isVegNonVegSpecific) {
        this.isVegNonVegSpecific = isVegNonVegSpecific;
    }

    public Integer getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(Integer restaurantId) {
        this.restaurantId = restaurantId;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
    }

    public Integer getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Integer createdDate) {
        this.createdDate = createdDate;
    }

    public Integer getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Integer updatedBy) {
        this.updatedBy = updatedBy;
    }

    public Integer getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Integer updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getAdvanceOrderDateTime() {
        return advanceOrderDateTime;
    }

    public void setAdvanceOrderDateTime(String advanceOrderDateTime) {
        this.advanceOrderDateTime = advanceOrderDateTime;
    }

    public String getDeliveryAvailableMessage() {
        return deliveryAvailableMessage;
    }

    public void setDeliveryAvailableMessage(String deliveryAvailableMessage) {
        this.deliveryAvailableMessage = deliveryAvailableMessage;
    }

    public Object getWeeklyDayTimeListModel() {
        return weeklyDayTimeListModel;
    }

    public void setWeeklyDayTimeListModel(Object weeklyDayTimeListModel) {
        this.weeklyDayTimeListModel = weeklyDayTimeListModel;
    }

    public Object getBranchId() {
        return branchId;
    }

    public void setBranchId(Object branchId) {
        this.branchId = branchId;
    }

    public Object getBranchIdString() {
        return branchIdString;
    }

    public void setBranchIdString(Object branchIdString) {
        this.branchIdString = branchIdString;
    }

    public Object getCategoryListValue() {
        return categoryListValue;
    }

    public void setCategoryListValue(Object categoryListValue) {
        this.categoryListValue = categoryListValue;
    }

    public Object getMasterCategoryId() {
        return masterCategoryId;
    }

    public void setMasterCategoryId(Object masterCategoryId) {
        this.masterCategoryId = masterCategoryId;
    }

    public Object getMasterCategoryName() {
        return masterCategoryName;
    }

    public void setMasterCategoryName(Object masterCategoryName) {
        this.masterCategoryName = masterCategoryName;
    }

    public Object getIsAllowMasterCategory() {
        return isAllowMasterCategory;
    }

    public void setIsAllowMasterCategory(Object isAllowMasterCategory) {
        this.isAllowMasterCategory = isAllowMasterCategory;
    }
}
