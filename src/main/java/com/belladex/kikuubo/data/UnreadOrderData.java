package com.belladex.kikuubo.data;

public class UnreadOrderData {
    public int newOrderUnread;
    public int acceptedUnread;
    public int readyForDeliveryUnread;
    public int deliveryPickedUnread;
    public int deliveredUnread;
    public int rejectedUnread;
    public int cancelledUnread;
    public int RefundedUnread;
    public int TotalPreOrderUnRead;

    public int getTotalPreOrderUnRead() {
        return TotalPreOrderUnRead;
    }

    public void setTotalPreOrderUnRead(int totalPreOrderUnRead) {
        TotalPreOrderUnRead = totalPreOrderUnRead;
    }

    public int getNewOrderUnread() {
        return newOrderUnread;
    }

    public void setNewOrderUnread(int newOrderUnread) {
        this.newOrderUnread = newOrderUnread;
    }

    public int getAcceptedUnread() {
        return acceptedUnread;
    }

    public void setAcceptedUnread(int acceptedUnread) {
        this.acceptedUnread = acceptedUnread;
    }

    public int getReadyForDeliveryUnread() {
        return readyForDeliveryUnread;
    }

    public void setReadyForDeliveryUnread(int readyForDeliveryUnread) {
        this.readyForDeliveryUnread = readyForDeliveryUnread;
    }

    public int getDeliveryPickedUnread() {
        return deliveryPickedUnread;
    }

    public void setDeliveryPickedUnread(int deliveryPickedUnread) {
        this.deliveryPickedUnread = deliveryPickedUnread;
    }

    public int getDeliveredUnread() {
        return deliveredUnread;
    }

    public void setDeliveredUnread(int deliveredUnread) {
        this.deliveredUnread = deliveredUnread;
    }

    public int getRejectedUnread() {
        return rejectedUnread;
    }

    public void setRejectedUnread(int rejectedUnread) {
        this.rejectedUnread = rejectedUnread;
    }

    public int getCancelledUnread() {
        return cancelledUnread;
    }

    public void setCancelledUnread(int cancelledUnread) {
        this.cancelledUnread = cancelledUnread;
    }

    public int getRefundedUnread() {
        return RefundedUnread;
    }

    public void setRefundedUnread(int refundedUnread) {
        RefundedUnread = refundedUnread;
    }
}
