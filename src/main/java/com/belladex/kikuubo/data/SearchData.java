/*
 * Plain mutable row for the search list, shared by category rows and item rows. For a category,
 * the search screen sets Tag 1, puts the category id in ItemId and the category name in
 * MasterCategoryName. For an item it leaves Tag at 0 and fills ItemId with the item id, plus the
 * item details and prices. No getter computes anything.
 */
package com.belladex.kikuubo.data;

/**
 * One search hit. Tag 0 is an item, 1 a category, 2 a main category; prices are null when unknown.
 */
public class SearchData {

    /**
     * Defaults to 0, so a row whose tag is never set counts as an item.
     */
    private int Tag;
    private String ImgPath;
    private String Desc;
    private String PromotionDescription;
    private String Name;
    private int Spicyness;
    private boolean Recommended;
    private boolean New;
    /**
     * Boxed so that a missing price stays null. Readers must check for null before unboxing, as
     * sendCategoryID does.
     */
    private Double RevisedSellingPrice;
    private Double ItemPrice;
    private boolean ComboItem;
    private boolean VegNonVegSpecific;
    private boolean Veg;
    private boolean OutOfStock;
    private boolean FavouriteItem;
    /**
     * Holds a category id on category rows and an item id on item rows.
     */
    private int ItemId;
    /**
     * sendCategoryID opens CustomiseOrderActivity for type 3 and CustomiseItemOrderActivity for
     * any other value.
     */
    private int ItemType;
    private int MasterCategoryId;
    /**
     * The search screen returns this as the chosen category's name. The search screen's item rows
     * leave it null.
     */
    private String MasterCategoryName;

    public int getTag() {
        return Tag;
    }

    public void setTag(int tag) {
        Tag = tag;
    }

    public String getImgPath() {
        return ImgPath;
    }

    public void setImgPath(String imgPath) {
        ImgPath = imgPath;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getPromotionDescription() {
        return PromotionDescription;
    }

    public void setPromotionDescription(String promotionDescription) {
        PromotionDescription = promotionDescription;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getSpicyness() {
        return Spicyness;
    }

    public void setSpicyness(int spicyness) {
        Spicyness = spicyness;
    }

    public boolean getRecommended() {
        return Recommended;
    }

    public void setRecommended(boolean recommended) {
        Recommended = recommended;
    }

    public boolean getNew() {
        return New;
    }

    /**
     * The parameter is isNew because new is a Java keyword; the field New and the getter getNew
     * keep the capitalised form.
     */
    public void setNew(boolean isNew) {
        New = isNew;
    }

    public Double getRevisedSellingPrice() {
        return RevisedSellingPrice;
    }

    public void setRevisedSellingPrice(Double revisedSellingPrice) {
        RevisedSellingPrice = revisedSellingPrice;
    }

    public Double getItemPrice() {
        return ItemPrice;
    }

    public void setItemPrice(Double itemPrice) {
        ItemPrice = itemPrice;
    }

    public boolean isComboItem() {
        return ComboItem;
    }

    public void setComboItem(boolean comboItem) {
        ComboItem = comboItem;
    }

    public boolean getVegNonVegSpecific() {
        return VegNonVegSpecific;
    }

    public void setVegNonVegSpecific(boolean vegNonVegSpecific) {
        VegNonVegSpecific = vegNonVegSpecific;
    }

    public boolean getVeg() {
        return Veg;
    }

    public void setVeg(boolean veg) {
        Veg = veg;
    }

    public boolean getOutOfStock() {
        return OutOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        OutOfStock = outOfStock;
    }

    public boolean isFavouriteItem() {
        return FavouriteItem;
    }

    public void setFavouriteItem(boolean favouriteItem) {
        FavouriteItem = favouriteItem;
    }

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public int getMasterCategoryId() {
        return MasterCategoryId;
    }

    public void setMasterCategoryId(int masterCategoryId) {
        MasterCategoryId = masterCategoryId;
    }

    public String getMasterCategoryName() {
        return MasterCategoryName;
    }

    public void setMasterCategoryName(String masterCategoryName) {
        MasterCategoryName = masterCategoryName;
    }
}
