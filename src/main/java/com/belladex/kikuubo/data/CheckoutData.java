/*
 * Holds one checkout line: the food name, option, quantity, price, subtotal and unit name as
 * strings, plus two veg flags. Its layout matches CartData, except that the subtotal is text
 * rather than a Double and a unit name takes the place of the order-details id.
 */
package com.belladex.kikuubo.data;

public class CheckoutData {
    private String OptionName;
    private String Price;
    /**
     * Both flags are boxed Booleans, so a null flag throws if it is unboxed into a boolean.
     */
    private Boolean isVegItem;
    private Boolean isVegSpecific;
    private String foodName;
    /**
     * The subtotal is text, so any arithmetic on it needs parsing first.
     */
    private String subTotal;
    private String quantity;
    private String ItemUnitName;

    public String getItemUnitName() {
        return ItemUnitName;
    }

    public void setItemUnitName(String itemUnitName) {
        ItemUnitName = itemUnitName;
    }

    /**
     * As in CartData, isVegSpecific comes before isVegItem in the arguments, and itemUnitName
     * comes last.
     */
    public CheckoutData(Boolean isVegSpecific, Boolean isVegItem, String foodName, String quantity, String Price, String subTotal, String OptionName, String itemUnitName) {
        this.isVegItem = isVegItem;
        this.isVegSpecific = isVegSpecific;
        this.foodName = foodName;
        this.subTotal = subTotal;
        this.quantity = quantity;
        this.OptionName = OptionName;
        this.Price = Price;
        this.ItemUnitName = itemUnitName;
    }

    public Boolean getVegSpecific() {
        return isVegSpecific;
    }

    public void setVegSpecific(Boolean vegSpecific) {
        isVegSpecific = vegSpecific;
    }

    public String getOptionName() {
        return OptionName;
    }

    public void setOptionName(String optionName) {
        OptionName = optionName;
    }

    public Boolean getVegItem() {
        return isVegItem;
    }

    public void setVegItem(Boolean vegItem) {
        isVegItem = vegItem;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }
}
