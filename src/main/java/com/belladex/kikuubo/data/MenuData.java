/*
 * Holds one menu entry's display and pricing data: ids, name, descriptions, image path, flags, a
 * quantity, a spiciness level, a price range, and two separate sets of item price, revised selling
 * price and unit description. Every member is a field with a plain accessor and no computation.
 */
package com.belladex.kikuubo.data;

/**
 * Many flags and prices are boxed Boolean or Double, so they read null until set, and assigning
 * such a getter's result to a primitive while the field is unset throws NullPointerException. The
 * primitive fields start at false or 0 instead.
 */
public class MenuData {
    private int itemId;
    private String name;
    private String desc;
    private String imgPath;
    private Boolean isVeg;
    private String categoryName;
    /**
     * isItem is the only Boolean with a starting value, so getItem() returns true on a fresh
     * object until setItem changes it.
     */
    private Boolean isItem = true;
    private int spicyness;
    private  int itemType;
    private int categoryId;
    private Double maxPrice;
    private Double minPrice;
    private  String promotionDescription;
    private Boolean IsVegNonVegSpecific;
    private Boolean IsRecommended;
    private Boolean IsNew;
    /**
     * quantity starts at 0 and changes only through setQuantity, and nothing here keeps it within
     * a range.
     */
    private int quantity =0;
    private boolean isFavorite;
    private boolean IsOutOfStock;
    private Boolean IsVisibleOnlyMinPrice;
    private String ItemDescription;
    /**
     * UnitDescription and UnitDescription1 start as empty strings rather than null, while the
     * other String fields start as null.
     */
    private String UnitDescription = "";
    private Double ItemPrice;
    private Double RevisedSellingPrice;
    /**
     * ItemPrice1, RevisedSellingPrice1 and UnitDescription1 are stored apart from ItemPrice,
     * RevisedSellingPrice and UnitDescription, and no method here copies or compares one set with
     * the other.
     */
    private Double ItemPrice1;
    private Double RevisedSellingPrice1;
    private String UnitDescription1="";
    private boolean IsComboItem=false;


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

    /**
     * Uses a get prefix even though it returns the primitive boolean IsOutOfStock.
     */
    public boolean getOutOfStock() {
        return IsOutOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        IsOutOfStock = outOfStock;
    }

    public Double getItemPrice() {
        return ItemPrice;
    }

    public void setItemPrice(Double itemPrice) {
        ItemPrice = itemPrice;
    }

    public Double getRevisedSellingPrice() {
        return RevisedSellingPrice;
    }

    public void setRevisedSellingPrice(Double revisedSellingPrice) {
        RevisedSellingPrice = revisedSellingPrice;
    }

    public Double getRevisedSellingPrice1() {
        return RevisedSellingPrice1;
    }

    public void setRevisedSellingPrice1(Double revisedSellingPrice1) {
        RevisedSellingPrice1 = revisedSellingPrice1;
    }

    public Double getItemPrice1() {
        return ItemPrice1;
    }

    public void setItemPrice1(Double itemPrice1) {
        ItemPrice1 = itemPrice1;
    }

    public String getUnitDescription1() {
        return UnitDescription1;
    }

    public void setUnitDescription1(String unitDescription1) {
        UnitDescription1 = unitDescription1;
    }

    public Boolean getVegNonVegSpecific() {
        return IsVegNonVegSpecific;
    }

    public void setVegNonVegSpecific(Boolean vegNonVegSpecific) {
        IsVegNonVegSpecific = vegNonVegSpecific;
    }


    public String getPromotionDescription() {
        return promotionDescription;
    }

    public void setPromotionDescription(String promotionDescription) {
        this.promotionDescription = promotionDescription;
    }

    /**
     * minPrice and maxPrice are stored independently, and no check keeps minPrice at or below
     * maxPrice.
     */
    public Double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Double minPrice) {
        this.minPrice = minPrice;
    }

    public Double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(Double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public Boolean getVisibleOnlyMinPrice() {
        return IsVisibleOnlyMinPrice;
    }

    public void setVisibleOnlyMinPrice(Boolean visibleOnlyMinPrice) {
        IsVisibleOnlyMinPrice = visibleOnlyMinPrice;
    }

    public Boolean getRecommended() {
        return IsRecommended;
    }

    public void setRecommended(Boolean recommended) {
        IsRecommended = recommended;
    }

    public Boolean getNew() {
        return IsNew;
    }

    public void setNew(Boolean aNew) {
        IsNew = aNew;
    }

    public int getSpicyness() {
        return spicyness;
    }

    public void setSpicyness(int spicyness) {
        this.spicyness = spicyness;
    }



    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * getVeg returns the boxed isVeg field, which is separate from the IsVegNonVegSpecific flag
     * read by getVegNonVegSpecific.
     */
    public Boolean getVeg() {
        return isVeg;
    }

    public void setVeg(Boolean veg) {
        isVeg = veg;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public Boolean getItem() {
        return isItem;
    }

    public void setItem(Boolean item) {
        isItem = item;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }


    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isComboItem() {
        return IsComboItem;
    }

    public void setComboItem(boolean comboItem) {
        IsComboItem = comboItem;
    }
}
