/*
 * Holds one order-status label with two float percentages as plain get/set pairs; nothing here
 * relates or checks the two values, and the package-private fields can also be reached directly
 * within the package.
 */
package com.belladex.kikuubo.data;

public class DashboardData {
    String OrderStatusName;
    float StatusPercentage;
    float OthersPercentage;

    public float getStatusPercentage() {
        return StatusPercentage;
    }

    public void setStatusPercentage(float statusPercentage) {
        StatusPercentage = statusPercentage;
    }

    public float getOthersPercentage() {
        return OthersPercentage;
    }

    public void setOthersPercentage(float othersPercentage) {
        OthersPercentage = othersPercentage;
    }

    public String getOrderStatusName() {
        return OrderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        OrderStatusName = orderStatusName;
    }
}
