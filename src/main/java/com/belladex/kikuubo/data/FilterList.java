/*
 * Carries one filter entry that combines category and item ids, a display order, availability and
 * ordering flags, and an attribute with its list of selectable values. Every field is private and
 * reached only through a get, set or is method, with no logic in between. The nested
 * AttributeValueListBean describes one value of the attribute, plus an extra value string.
 */
package com.belladex.kikuubo.data;

import java.io.Serializable;
import java.util.List;

/**
 * Field names keep their leading capitals and Is prefixes, but the boolean accessors drop the
 * prefix: isRestaurantAvailabile() reads IsRestaurantAvailabile, and isNew() reads IsNew. Unset
 * ints read 0, unset booleans read false and unset references read null.
 */
public class FilterList {

    private int CategoryId;
    private int DisplayOrder;
    private boolean IsVisibleOnlyMinPrice;
    private int ItemId;
    private boolean AcceptDeliveryOrder;
    private boolean AcceptTakeoutOrder;
    private boolean IsRestaurantAvailabile;
    private boolean IsMaintainanceMode;
    private boolean AllowAdvanceOrder;
    private boolean IsVegItem;
    private boolean IsOrderingOn;
    private boolean IsNew;
    private boolean IsRecommended;
    private int OrderPreparationTime;
    private int AttributeId;
    private String AttributeName;
    private boolean IsAttributeFilter;
    private int AttributeType;
    private boolean AllowMultiSelect;
    /**
     * This list is null until setAttributeValueList is called, and the setter stores the caller's
     * list reference as given.
     */
    private List<AttributeValueListBean> AttributeValueList;

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    public boolean isVisibleOnlyMinPrice() {
        return IsVisibleOnlyMinPrice;
    }

    public void setVisibleOnlyMinPrice(boolean visibleOnlyMinPrice) {
        IsVisibleOnlyMinPrice = visibleOnlyMinPrice;
    }

    public boolean isAcceptDeliveryOrder() {
        return AcceptDeliveryOrder;
    }

    public void setAcceptDeliveryOrder(boolean acceptDeliveryOrder) {
        AcceptDeliveryOrder = acceptDeliveryOrder;
    }

    public boolean isAcceptTakeoutOrder() {
        return AcceptTakeoutOrder;
    }

    public void setAcceptTakeoutOrder(boolean acceptTakeoutOrder) {
        AcceptTakeoutOrder = acceptTakeoutOrder;
    }

    public boolean isRestaurantAvailabile() {
        return IsRestaurantAvailabile;
    }

    public void setRestaurantAvailabile(boolean restaurantAvailabile) {
        IsRestaurantAvailabile = restaurantAvailabile;
    }

    public boolean isMaintainanceMode() {
        return IsMaintainanceMode;
    }

    public void setMaintainanceMode(boolean maintainanceMode) {
        IsMaintainanceMode = maintainanceMode;
    }

    public boolean isAllowAdvanceOrder() {
        return AllowAdvanceOrder;
    }

    public void setAllowAdvanceOrder(boolean allowAdvanceOrder) {
        AllowAdvanceOrder = allowAdvanceOrder;
    }

    public boolean isVegItem() {
        return IsVegItem;
    }

    public void setVegItem(boolean vegItem) {
        IsVegItem = vegItem;
    }

    public boolean isOrderingOn() {
        return IsOrderingOn;
    }

    public void setOrderingOn(boolean orderingOn) {
        IsOrderingOn = orderingOn;
    }

    public boolean isNew() {
        return IsNew;
    }

    public void setNew(boolean isNew) {
        IsNew = isNew;
    }

    public boolean isRecommended() {
        return IsRecommended;
    }

    public void setRecommended(boolean recommended) {
        IsRecommended = recommended;
    }

    public int getOrderPreparationTime() {
        return OrderPreparationTime;
    }

    public void setOrderPreparationTime(int orderPreparationTime) {
        OrderPreparationTime = orderPreparationTime;
    }

    public int getAttributeId() {
        return AttributeId;
    }

    public void setAttributeId(int attributeId) {
        AttributeId = attributeId;
    }

    public String getAttributeName() {
        return AttributeName;
    }

    public void setAttributeName(String attributeName) {
        AttributeName = attributeName;
    }

    public boolean isAttributeFilter() {
        return IsAttributeFilter;
    }

    public void setAttributeFilter(boolean attributeFilter) {
        IsAttributeFilter = attributeFilter;
    }

    public int getAttributeType() {
        return AttributeType;
    }

    public void setAttributeType(int attributeType) {
        AttributeType = attributeType;
    }

    public boolean isAllowMultiSelect() {
        return AllowMultiSelect;
    }

    public void setAllowMultiSelect(boolean allowMultiSelect) {
        AllowMultiSelect = allowMultiSelect;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        DisplayOrder = displayOrder;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this object's state.
     */
    public List<AttributeValueListBean> getAttributeValueList() {
        return AttributeValueList;
    }

    public void setAttributeValueList(List<AttributeValueListBean> attributeValueList) {
        AttributeValueList = attributeValueList;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to an enclosing FilterList and,
     * outside that class, must be created as filterList.new AttributeValueListBean(). Its own
     * AttributeId, AttributeName and AttributeType hide the outer fields of the same names inside
     * this body.
     */
    public class AttributeValueListBean implements Serializable {

        private int AttributeId;
        private String AttributeName;
        private String AttributeValue;
        private boolean IsActive;
        private int UserId;
        private int AttributeType;
        /**
         * This is the only field in the file with an initializer, so getValue returns a non-null
         * String until setValue is given null. Every other reference field here starts as null.
         */
        private String value="";

        public int getAttributeId() {
            return AttributeId;
        }

        public void setAttributeId(int attributeId) {
            AttributeId = attributeId;
        }

        public String getAttributeName() {
            return AttributeName;
        }

        public void setAttributeName(String attributeName) {
            AttributeName = attributeName;
        }

        public String getAttributeValue() {
            return AttributeValue;
        }

        public void setAttributeValue(String attributeValue) {
            AttributeValue = attributeValue;
        }

        public boolean isActive() {
            return IsActive;
        }

        public void setActive(boolean active) {
            IsActive = active;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int userId) {
            UserId = userId;
        }

        public int getAttributeType() {
            return AttributeType;
        }

        public void setAttributeType(int attributeType) {
            AttributeType = attributeType;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
