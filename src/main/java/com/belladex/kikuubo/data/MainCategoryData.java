/*
 * Holds one main category's name, description, image path, numeric id, advance-order date-time and
 * delivery message, each behind a plain getter and setter.
 */
package com.belladex.kikuubo.data;

public class MainCategoryData {
    private String MainCategoryName;
    private String MainCategoryDescription;
    private String ImagePath;
    /**
     * Unlike the other fields, MainCategoryId is package-private, so classes in
     * com.belladex.kikuubo.data can read or write it directly without going through
     * setMainCategoryId.
     */
    int MainCategoryId;
    /**
     * AdvanceOrderDateTime is kept as a String, and nothing here parses or checks it as a date, so
     * any text passes through unchanged.
     */
    private  String AdvanceOrderDateTime;
    private String DeliveryAvailableMessage;

    public String getMainCategoryName() {
        return MainCategoryName;
    }

    public void setMainCategoryName(String mainCategoryName) {
        MainCategoryName = mainCategoryName;
    }

    public String getMainCategoryDescription() {
        return MainCategoryDescription;
    }

    public void setMainCategoryDescription(String mainCategoryDescription) {
        MainCategoryDescription = mainCategoryDescription;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public String getAdvanceOrderDateTime() {
        return AdvanceOrderDateTime;
    }

    public void setAdvanceOrderDateTime(String advanceOrderDateTime) {
        AdvanceOrderDateTime = advanceOrderDateTime;
    }

    public String getDeliveryAvailableMessage() {
        return DeliveryAvailableMessage;
    }

    public void setDeliveryAvailableMessage(String deliveryAvailableMessage) {
        DeliveryAvailableMessage = deliveryAvailableMessage;
    }

    public int getMainCategoryId() {
        return MainCategoryId;
    }

    public void setMainCategoryId(int mainCategoryId) {
        MainCategoryId = mainCategoryId;
    }
}
