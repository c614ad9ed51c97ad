package com.belladex.kikuubo.data;

public class OptionValueData {

    public int ItemUnitId;
    public int itemOptionsMasterId;
    public int itemOptionValueId;
    public double price;
    public String optionName;
    public Boolean isDefault=false;
    public int defaultActiveForSize;

    public int getItemUnitId() {
        return ItemUnitId;
    }

    public void setItemUnitId(int itemUnitId) {
        this.ItemUnitId = itemUnitId;
    }

    public int getItemOptionsMasterId() {
        return itemOptionsMasterId;
    }

    public void setItemOptionsMasterId(int itemOptionsMasterId) {
        this.itemOptionsMasterId = itemOptionsMasterId;
    }

    public int getItemOptionValueId() {
        return itemOptionValueId;
    }

    public void setItemOptionValueId(int itemOptionValueId) {
        this.itemOptionValueId = itemOptionValueId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public Boolean getDefault() {
        return isDefault;
    }

    public void setDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public int getDefaultActiveForSize() {
        return defaultActiveForSize;
    }

    public void setDefaultActiveForSize(int defaultActiveForSize) {
        this.defaultActiveForSize = defaultActiveForSize;
    }
}
