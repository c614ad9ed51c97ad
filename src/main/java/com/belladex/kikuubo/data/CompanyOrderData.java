/*
 * Models a response with a success flag, an array of messages and a list of company orders. Each
 * CompanyOrder carries a list of OrderedItem. Each item points to one OrderItemOption wrapper, and
 * that wrapper holds a list of OrderItemOptionData with the option name, value and price, so
 * reading an item's options goes item, then group, then list. All four nested classes are inner,
 * non-static classes, so creating one in code needs an enclosing CompanyOrderData instance.
 * Nothing here computes or checks values, and every list or nested object stays null until it is
 * set.
 */
package com.belladex.kikuubo.data;

import java.util.List;

public class CompanyOrderData {

    private boolean Success;
    /**
     * Messages come as an array, so a single result can carry several messages or none.
     */
    private String[] Message;
    /**
     * The list is null until set, so code reading the orders has to allow for it being missing.
     */
    private List<CompanyOrder> Data;

    public List<CompanyOrder> getData() {
        return Data;
    }

    public void setData(List<CompanyOrder> data) {
        Data = data;
    }

    public String[] getMessage() {
        return Message;
    }

    public void setMessage(String[] message) {
        Message = message;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }


    public class CompanyOrder {

        /**
         * The order id is text here, while OrderedItem keeps its own OrderId as an int.
         */
        private String OrderId;
        private String CustomerName;
        private String OrderDateString;
        /**
         * The total is kept as text alongside CurrencyCode, not as a number.
         */
        private String TotalAmount;
        private String RestaurantName;
        /**
         * The status is a bare int code; this class gives no meaning to its values.
         */
        private int CompanyOrderStatus;
        private String CurrencyCode;
        /**
         * The field and its element type share the name OrderedItem, and the declared type still
         * resolves to the nested class.
         */
        private List<OrderedItem> OrderedItem;

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String orderId) {
            OrderId = orderId;
        }

        public String getCustomerName() {
            return CustomerName;
        }

        public void setCustomerName(String customerName) {
            CustomerName = customerName;
        }

        public String getOrderDateString() {
            return OrderDateString;
        }

        public void setOrderDateString(String orderDateString) {
            OrderDateString = orderDateString;
        }

        public String getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            TotalAmount = totalAmount;
        }

        public String getRestaurantName() {
            return RestaurantName;
        }

        public void setRestaurantName(String restaurantName) {
            RestaurantName = restaurantName;
        }

        public String getCurrencyCode() {
            return CurrencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            CurrencyCode = currencyCode;
        }

        public int getCompanyOrderStatus() {
            return CompanyOrderStatus;
        }

        public void setCompanyOrderStatus(int companyOrderStatus) {
            CompanyOrderStatus = companyOrderStatus;
        }

        public List<OrderedItem> getOrderedItem() {
            return OrderedItem;
        }

        public void setOrderedItem(List<OrderedItem> orderedItem) {
            OrderedItem = orderedItem;
        }
    }


    public class OrderedItem {
        String ItemName;
        int Quantity;
        /**
         * Price is a primitive double that defaults to 0. OrderOptionAmount is a boxed Double that
         * stays null when absent, so unboxing it can throw.
         */
        double Price;
        Double OrderOptionAmount;
        int OrderId;
        int ItemId;
        /**
         * This is a single wrapper object rather than a list; the option records sit one level
         * further down, in its list.
         */
        OrderItemOption OrderItemOptionRecordGroup;

        public String getItemName() {
            return ItemName;
        }

        public void setItemName(String itemName) {
            ItemName = itemName;
        }

        public int getQuantity() {
            return Quantity;
        }

        public void setQuantity(int quantity) {
            Quantity = quantity;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double price) {
            Price = price;
        }

        public int getOrderId() {
            return OrderId;
        }

        public void setOrderId(int orderId) {
            OrderId = orderId;
        }

        public int getItemId() {
            return ItemId;
        }

        public void setItemId(int itemId) {
            ItemId = itemId;
        }

        public OrderItemOption getOrderItemOptionRecordGroup() {
            return OrderItemOptionRecordGroup;
        }

        public void setOrderItemOptionRecordGroup(OrderItemOption orderItemOptionRecordGroup) {
            OrderItemOptionRecordGroup = orderItemOptionRecordGroup;
        }

        public Double getOrderOptionAmount() {
            return OrderOptionAmount;
        }

        public void setOrderOptionAmount(Double orderOptionAmount) {
            OrderOptionAmount = orderOptionAmount;
        }
    }


    public class OrderItemOption {

        private List<OrderItemOptionData> OrderItemOptionRecordlist;

        public List<OrderItemOptionData> getOrderItemOptionRecordlist() {
            return OrderItemOptionRecordlist;
        }

        public void setOrderItemOptionRecordlist(List<OrderItemOptionData> orderItemOptionRecordlist) {
            OrderItemOptionRecordlist = orderItemOptionRecordlist;
        }
    }

    public class OrderItemOptionData {

        private String OptionMasterName;
        private String OptionValueName;
        /**
         * The price is boxed, so an option without a price is null rather than 0.
         */
        private Double ItemOptionPrice;

        public String getOptionMasterName() {
            return OptionMasterName;
        }

        public void setOptionMasterName(String optionMasterName) {
            OptionMasterName = optionMasterName;
        }

        public String getOptionValueName() {
            return OptionValueName;
        }

        public void setOptionValueName(String optionValueName) {
            OptionValueName = optionValueName;
        }

        public Double getItemOptionPrice() {
            return ItemOptionPrice;
        }

        public void setItemOptionPrice(Double itemOptionPrice) {
            ItemOptionPrice = itemOptionPrice;
        }
    }


}
