package com.belladex.kikuubo.data;

public class SizeData {

    public int ItemUnitId;
    public String ItemUnitName;

    public double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public double itemPrice;

    public int getItemUnitId() {
        return ItemUnitId;
    }

    public void setItemUnitId(int itemUnitId) {
        ItemUnitId = itemUnitId;
    }

    public String getItemUnitName() {
        return ItemUnitName;
    }

    public void setItemUnitName(String itemUnitName) {
        ItemUnitName = itemUnitName;
    }
}
