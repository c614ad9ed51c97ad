package com.belladex.kikuubo.data;

public class OptionListData {

    public String optionName;
    public int itemOptionsMasterId;
    public int itemId;
    public int minAllowed = 0;
    public int minSelected = 0;
    public int maxAllowed = 0;
    public boolean allowMultiple;
    public String validationMessage;
    public boolean isRequired;

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public int getItemOptionsMasterId() {
        return itemOptionsMasterId;
    }

    public void setItemOptionsMasterId(int itemOptionsMasterId) {
        this.itemOptionsMasterId = itemOptionsMasterId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getMinAllowed() {
        return minAllowed;
    }

    public void setMinAllowed(int minAllowed) {
        this.minAllowed = minAllowed;
    }

    public boolean isAllowMultiple() {
        return allowMultiple;
    }

    public void setAllowMultiple(boolean allowMultiple) {
        this.allowMultiple = allowMultiple;
    }

    public int getMinSelected() {
        return minSelected;
    }

    public void setMinSelected(int minSelected) {
        this.minSelected = minSelected;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }

    public int getMaxAllowed() {
        return maxAllowed;
    }

    public void setMaxAllowed(int maxAllowed) {
        this.maxAllowed = maxAllowed;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }
}
