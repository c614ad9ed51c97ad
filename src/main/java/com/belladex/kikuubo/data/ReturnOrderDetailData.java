package com.belladex.kikuubo.data;

public class ReturnOrderDetailData {

    private String ItemName;
    private String Quantity;
    private String Price;
    private double ItemTotalPrice;
    private String OrderReturnId;
    private String SalesInvoiceDetailsId;

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String ItemName) {
        this.ItemName = ItemName;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String Quantity) {
        this.Quantity = Quantity;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public double getItemTotalPrice() {
        return ItemTotalPrice;
    }

    public void setItemTotalPrice(double ItemTotalPrice) {
        this.ItemTotalPrice = ItemTotalPrice;
    }

    public String getOrderReturnId() {
        return OrderReturnId;
    }

    public void setOrderReturnId(String OrderReturnId) {
        this.OrderReturnId = OrderReturnId;
    }

    public String getSalesInvoiceDetailsId() {
        return SalesInvoiceDetailsId;
    }

    public void setSalesInvoiceDetailsId(String SalesInvoiceDetailsId) {
        this.SalesInvoiceDetailsId = SalesInvoiceDetailsId;
    }
}
