/*
 * Describes one cart line: the food name, chosen option name, quantity and unit price as strings,
 * a numeric subtotal, two veg flags and the order-details id. The constructor sets every value,
 * and each one can be changed later through its setter. Nothing is computed or validated here.
 */
package com.belladex.kikuubo.data;

public class CartData {

    private String OptionName;
    private String Price;
    /**
     * Both veg flags are boxed Booleans, so either may be null and unboxing a null throws.
     */
    private Boolean isVegItem;
    private Boolean isVegSpecific;
    private String foodName;
    /**
     * Unlike Price and quantity, which are kept as text, the subtotal is held as a number.
     */
    private Double subTotal;
    private String quantity;
    private int OrderDetailsId;

    /**
     * The arguments come in a different order from the fields: isVegSpecific comes before
     * isVegItem, and Price comes after quantity. Swapping the two flags at a call site would still
     * compile.
     */
    public CartData(Boolean isVegSpecific, Boolean isVegItem, String foodName, String quantity, String Price, Double subTotal, String OptionName, int OrderDetailsId) {
        this.isVegSpecific = isVegSpecific;
        this.isVegItem = isVegItem;
        this.foodName = foodName;
        this.subTotal = subTotal;
        this.quantity = quantity;
        this.OptionName = OptionName;
        this.Price = Price;
        this.OrderDetailsId = OrderDetailsId;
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

    public Double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(Double subTotal) {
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

    public int getOrderDetailsId() {
        return OrderDetailsId;
    }

    public void setOrderDetailsId(int orderDetailsId) {
        OrderDetailsId = orderDetailsId;
    }
}
