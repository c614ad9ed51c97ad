/*
 * Describes one offer banner tied to an item: the banner path, item id, unit id, name,
 * description, favourite flag, item type and two prices, each behind a plain getter and setter.
 */
package com.belladex.kikuubo.data;

import java.io.Serializable;

/**
 * The class implements Serializable, and every field is a String or a primitive, so Java
 * serialization can write a whole instance.
 */
public class OfferImageData implements Serializable {
   private String BannerPath;

    /**
     * Price and RevisedSellingPrice are kept as Strings, unlike MenuData's Double prices, and
     * nothing here parses or formats them.
     */
    private String Price;
     private int ItemId;
    private int UnitId;
    private String ItemName;
    private  String RevisedSellingPrice;

    private String ItemDescription;
    private boolean IsFavouriteItem;
    private  int ItemType;

    public String getBannerPath() {
        return BannerPath;
    }

    public void setBannerPath(String bannerPath) {
        BannerPath = bannerPath;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    public int getUnitId() {
        return UnitId;
    }

    public void setUnitId(int unitId) {
        UnitId = unitId;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getRevisedSellingPrice() {
        return RevisedSellingPrice;
    }

    public void setRevisedSellingPrice(String revisedSellingPrice) {
        RevisedSellingPrice = revisedSellingPrice;
    }

    public String getItemDescription() {
        return ItemDescription;
    }

    public void setItemDescription(String itemDescription) {
        ItemDescription = itemDescription;
    }

    public boolean isFavouriteItem() {
        return IsFavouriteItem;
    }

    public void setFavouriteItem(boolean favouriteItem) {
        IsFavouriteItem = favouriteItem;
    }

    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }
}
