package com.belladex.kikuubo.data;

public class SimilarItemsData {

    private int ItemId;
    private int ItemType;
    private String ItemName;
    private String ItemDescription;
    private String ImagePath;
    private String RevisedSellingPrice;
    private String SellingPrice;
    private boolean IsFavouriteItem;
    private boolean OutOfStock;

    public boolean isOutOfStock() {
        return OutOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        OutOfStock = outOfStock;
    }

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int ItemId) {
        this.ItemId = ItemId;
    }

    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String ItemName) {
        this.ItemName = ItemName;
    }

    public String getItemDescription() {
        return ItemDescription;
    }

    public void setItemDescription(String ItemDescription) {
        this.ItemDescription = ItemDescription;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String ImagePath) {
        this.ImagePath = ImagePath;
    }

    public String getRevisedSellingPrice() {
        return RevisedSellingPrice;
    }

    public void setRevisedSellingPrice(String RevisedSellingPrice) {
        this.RevisedSellingPrice = RevisedSellingPrice;
    }

    public String getSellingPrice() {
        return SellingPrice;
    }

    public void setSellingPrice(String SellingPrice) {
        this.SellingPrice = SellingPrice;
    }

    public boolean isFavouriteItem() {
        return IsFavouriteItem;
    }

    public void setFavouriteItem(boolean IsFavouriteItem) {
        this.IsFavouriteItem = IsFavouriteItem;
    }
}
