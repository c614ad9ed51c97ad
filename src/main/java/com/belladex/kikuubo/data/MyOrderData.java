/*
 * Plain mutable holder with no logic: each getter returns the field exactly as last set. Unset
 * fields keep Java defaults, so numbers read 0, booleans read false and text fields read null.
 * Because the amount fields are primitive doubles, an amount that was never set cannot be told
 * apart from a real 0.0. Accessor names mix get and is for booleans, so look up the accessor by
 * field name before adding a use.
 */
package com.belladex.kikuubo.data;

/**
 * An order, used three ways: a row of the order lists, the order detail, and one ordered item
 * of that detail (name, unit, quantity, price text and options). Amounts are plain numbers except
 * the item price, which is already formatted text.
 */
public class MyOrderData {

    private int OrderId;
    private int OrderStatus;
    /**
     * OrderDate, AcceptedDate and DueDate are held as text, so this class does no date parsing or
     * time-zone handling.
     */
    private String OrderDate;
    /**
     * TimeRemaining is text while RemainingMinutes is a number, and nothing here keeps the two
     * consistent.
     */
    private String TimeRemaining;
    private boolean OrderingForNow;
    private double TotalAmount;
    private boolean ValidToReturn;
    private boolean CompleteReturnOrder;
    /**
     * A long, unlike the int ids and codes around it.
     */
    private long RemainingMinutes;
    /**
     * OrderType, OrderStatus, PayStatus and PayBy are bare int codes; this class defines no names
     * or range checks for their values.
     */
    private int OrderType;
    private String RefundReason;
    private String CustomerName;
    private String Phone;
    private String LocationName;
    private String AcceptedDate;
    /**
     * Reads false until it is set.
     */
    private boolean Read;
    private int PayStatus;
    private int PayBy;
    private String DueDate;
    private String OrderNumber;
    private String CustomerEmail;
    private String Address;
    /**
     * DeliverCharges, SubTotal, TotalBill and Tax are each set on their own; no total is computed
     * or checked against the others here.
     */
    private double DeliverCharges;
    private String ReturnCode;
    private double SubTotal;
    private double TotalBill;
    private double Tax;
    private String Name;
    private String ItemUnitName;
    /**
     * Quantiy is text, not a number, so any arithmetic on it needs parsing by the caller.
     */
    private String Quantiy;
    private String Price;
    private String Option;

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getTimeRemaining() {
        return TimeRemaining;
    }

    public void setTimeRemaining(String timeRemaining) {
        TimeRemaining = timeRemaining;
    }

    /**
     * A boolean getter named with get, like getRead; the other boolean getters use is.
     */
    public boolean getOrderingForNow() {
        return OrderingForNow;
    }

    public void setOrderingForNow(boolean orderingForNow) {
        OrderingForNow = orderingForNow;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public boolean isValidToReturn() {
        return ValidToReturn;
    }

    public void setValidToReturn(boolean validToReturn) {
        ValidToReturn = validToReturn;
    }

    public boolean isCompleteReturnOrder() {
        return CompleteReturnOrder;
    }

    public void setCompleteReturnOrder(boolean completeReturnOrder) {
        CompleteReturnOrder = completeReturnOrder;
    }

    public long getRemainingMinutes() {
        return RemainingMinutes;
    }

    public void setRemainingMinutes(long remainingMinutes) {
        RemainingMinutes = remainingMinutes;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public String getRefundReason() {
        return RefundReason;
    }

    public void setRefundReason(String refundReason) {
        RefundReason = refundReason;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }

    public String getAcceptedDate() {
        return AcceptedDate;
    }

    public void setAcceptedDate(String acceptedDate) {
        AcceptedDate = acceptedDate;
    }

    public boolean getRead() {
        return Read;
    }

    public void setRead(boolean read) {
        Read = read;
    }

    public int getPayStatus() {
        return PayStatus;
    }

    public void setPayStatus(int payStatus) {
        PayStatus = payStatus;
    }

    public int getPayBy() {
        return PayBy;
    }

    public void setPayBy(int payBy) {
        PayBy = payBy;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public String getCustomerEmail() {
        return CustomerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        CustomerEmail = customerEmail;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public double getDeliverCharges() {
        return DeliverCharges;
    }

    public void setDeliverCharges(double deliverCharges) {
        DeliverCharges = deliverCharges;
    }

    public String getReturnCode() {
        return ReturnCode;
    }

    public void setReturnCode(String returnCode) {
        ReturnCode = returnCode;
    }

    public double getSubTotal() {
        return SubTotal;
    }

    public void setSubTotal(double subTotal) {
        SubTotal = subTotal;
    }

    /**
     * TotalBill has a setter but no getter, so code outside this class cannot read it back.
     */
    public void setTotalBill(double totalBill) {
        TotalBill = totalBill;
    }

    /**
     * Tax is the same: it can be set but not read.
     */
    public void setTax(double tax) {
        Tax = tax;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getItemUnitName() {
        return ItemUnitName;
    }

    public void setItemUnitName(String itemUnitName) {
        ItemUnitName = itemUnitName;
    }

    /**
     * The accessors keep the field's spelling, Quantiy.
     */
    public String getQuantiy() {
        return Quantiy;
    }

    public void setQuantiy(String quantiy) {
        Quantiy = quantiy;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getOption() {
        return Option;
    }

    public void setOption(String option) {
        Option = option;
    }
}
