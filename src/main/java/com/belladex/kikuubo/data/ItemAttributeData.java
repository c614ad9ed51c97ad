/*
 * Describes one attribute attached to an item: its id, name and type, and one chosen value with
 * its own id. It also holds the full list of values as ItemAttributeDataItem entries, each flagged
 * for whether it forms an available combination. All members are private fields behind plain
 * accessors with no checks.
 */
package com.belladex.kikuubo.data;

import java.util.List;

/**
 * The boolean accessors keep the Is prefix, so IsActive is read with isIsActive() and
 * IsActiveAttribute with isIsActiveAttribute(). The inner class's accessors drop the prefix
 * instead.
 */
public class ItemAttributeData {
   private int  AttributeId;
   private String AttributeName;
   private int AttributeValueId;
   private String AttributeValue;
   private boolean IsActive;
   private int ItemId;
   private boolean IsActiveAttribute;
   private int AttributeType;
   /**
    * This list is null until set, and the setter and getter pass the same list reference through.
    */
   private List<ItemAttributeDataItem> AttributeValueList;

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

    public int getAttributeValueId() {
        return AttributeValueId;
    }

    public void setAttributeValueId(int attributeValueId) {
        AttributeValueId = attributeValueId;
    }

    public String getAttributeValue() {
        return AttributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        AttributeValue = attributeValue;
    }

    public boolean isIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean isActive) {
        IsActive = isActive;
    }

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    public boolean isIsActiveAttribute() {
        return IsActiveAttribute;
    }

    public void setIsActiveAttribute(boolean isActiveAttribute) {
        IsActiveAttribute = isActiveAttribute;
    }

    public int getAttributeType() {
        return AttributeType;
    }

    public void setAttributeType(int attributeType) {
        AttributeType = attributeType;
    }

    public List<ItemAttributeDataItem> getAttributeValueList() {
        return AttributeValueList;
    }

    public void setAttributeValueList(List<ItemAttributeDataItem> attributeValueList) {
        AttributeValueList = attributeValueList;
    }

    /**
     * A non-static inner class, so each entry keeps a reference to its enclosing ItemAttributeData
     * and is built as data.new ItemAttributeDataItem(). Its own AttributeId, AttributeName,
     * AttributeValue, AttributeType and IsActiveAttribute fields hide the outer fields of those
     * names, so the getters here never read the parent's values.
     */
    public class ItemAttributeDataItem{
        private int  AttributeId;
        private String AttributeName;
        private String AttributeValue;
        private int AttributeType;
        /**
         * Only the entries carry this flag; the outer object has no combination field.
         */
        private boolean IsAvailableCombination;
        private boolean IsActiveAttribute;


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

        public int getAttributeType() {
            return AttributeType;
        }

        public void setAttributeType(int attributeType) {
            AttributeType = attributeType;
        }

        public boolean isAvailableCombination() {
            return IsAvailableCombination;
        }

        public void setAvailableCombination(boolean availableCombination) {
            IsAvailableCombination = availableCombination;
        }

        public boolean isActiveAttribute() {
            return IsActiveAttribute;
        }

        public void setActiveAttribute(boolean activeAttribute) {
            IsActiveAttribute = activeAttribute;
        }
    }
}
