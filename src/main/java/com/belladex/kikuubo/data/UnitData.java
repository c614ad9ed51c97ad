package com.belladex.kikuubo.data;

public class UnitData {

    private Double RevisedSellingPrice;
    private Double SellingPrice;
    private String ItemDescription;
    private String UnitDescription;
    private int UnitId;
    private Object UnitCode;
    private Double UnitPrice;
    private int ConversationToMainUnit;
    private int AlternateUnitQuantity;
    private int MainUnitQuantity;
    private Object UnitShortName;
    private String UnitName;
    private boolean IsDecimalRequired;
    private Object NoOfDecimal;
    private Object NameOfDecimal;
    private Object CreatedBy;
    private Object CreatedDate;
    private Object UpdatedBy;
    private Object UpdatedDate;
    private Object IsDelete;
    private Object IsActive;
    private Object UserIDRef;

    public Double getRevisedSellingPrice() {
        return RevisedSellingPrice;
    }

    public void setRevisedSellingPrice(Double revisedSellingPrice) {
        RevisedSellingPrice = revisedSellingPrice;
    }

    public Double getSellingPrice() {
        return SellingPrice;
    }

    public void setSellingPrice(Double sellingPrice) {
        SellingPrice = sellingPrice;
    }

    public String getItemDescription() {
        return ItemDescription;
    }

    public void setItemDescription(String itemDescription) {
        ItemDescription = itemDescription;
    }

    public String getUnitDescription() {
        return UnitDescription;
    }

    public void setUnitDescription(String unitDescription) {
        UnitDescription = unitDescription;
    }

    public int getUnitId() {
        return UnitId;
    }

    public void setUnitId(int unitId) {
        UnitId = unitId;
    }

    public Object getUnitCode() {
        return UnitCode;
    }

    public void setUnitCode(Object unitCode) {
        UnitCode = unitCode;
    }

    public Double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(Double unitPrice) {
        UnitPrice = unitPrice;
    }

    public int getConversationToMainUnit() {
        return ConversationToMainUnit;
    }

    public void setConversationToMainUnit(int conversationToMainUnit) {
        ConversationToMainUnit = conversationToMainUnit;
    }

    public int getAlternateUnitQuantity() {
        return AlternateUnitQuantity;
    }

    public void setAlternateUnitQuantity(int alternateUnitQuantity) {
        AlternateUnitQuantity = alternateUnitQuantity;
    }

    public int getMainUnitQuantity() {
        return MainUnitQuantity;
    }

    public void setMainUnitQuantity(int mainUnitQuantity) {
        MainUnitQuantity = mainUnitQuantity;
    }

    public Object getUnitShortName() {
        return UnitShortName;
    }

    public void setUnitShortName(Object unitShortName) {
        UnitShortName = unitShortName;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public boolean isIsDecimalRequired() {
        return IsDecimalRequired;
    }

    public void setIsDecimalRequired(boolean isDecimalRequired) {
        IsDecimalRequired = isDecimalRequired;
    }

    public Object getNoOfDecimal() {
        return NoOfDecimal;
    }

    public void setNoOfDecimal(Object noOfDecimal) {
        NoOfDecimal = noOfDecimal;
    }

    public Object getNameOfDecimal() {
        return NameOfDecimal;
    }

    public void setNameOfDecimal(Object nameOfDecimal) {
        NameOfDecimal = nameOfDecimal;
    }

    public Object getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(Object createdBy) {
        CreatedBy = createdBy;
    }

    public Object getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Object createdDate) {
        CreatedDate = createdDate;
    }

    public Object getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(Object updatedBy) {
        UpdatedBy = updatedBy;
    }

    public Object getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(Object updatedDate) {
        UpdatedDate = updatedDate;
    }

    public Object getIsDelete() {
        return IsDelete;
    }

    public void setIsDelete(Object isDelete) {
        IsDelete = isDelete;
    }

    public Object getIsActive() {
        return IsActive;
    }

    public void setIsActive(Object isActive) {
        IsActive = isActive;
    }

    public Object getUserIDRef() {
        return UserIDRef;
    }

    public void setUserIDRef(Object userIDRef) {
        UserIDRef = userIDRef;
    }
}
