/*
 * Holds one wallet response in memory: a success flag, a list of wallet transaction entries and a
 * list of messages whose element type is left open. The outer class only stores what its setters
 * receive. Each nested DataBean carries one entry's ids, amounts and balances, set at once through
 * its constructor or field by field afterwards. Nothing here checks or derives a value, so every
 * rule about what the numbers mean lies with the code that fills and reads these objects.
 */
package com.belladex.kikuubo.data;

import java.util.List;

public class WalletData {

    /**
     * Stays false until setSuccess is called, since no constructor is declared and the implicit
     * one sets nothing.
     */
    private boolean Success;
    /**
     * Null until setData runs. The getter returns the same list reference it was given, so a
     * change one caller makes to the list is seen by every other holder.
     */
    private List<WalletData.DataBean> Data;
    /**
     * Typed as List<?>, so readers get elements only as Object and can add nothing but null
     * through this reference.
     */
    private List<?> Message;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public List<WalletData.DataBean> getData() {
        return Data;
    }

    public void setData(List<WalletData.DataBean> Data) {
        this.Data = Data;
    }

    public List<?> getMessage() {
        return Message;
    }

    public void setMessage(List<?> Message) {
        this.Message = Message;
    }

    /**
     * Static, so an entry can be built without an outer WalletData instance. Its only constructor
     * takes arguments, so Java supplies no no-argument constructor for it.
     */
    public static class DataBean {

        private int WalletTransactionId;
        private int TransactionType;
        private boolean IsCredited;
        /**
         * OrderId, the prepaid card, sender/receiver and card transaction ids, IsRefunded and
         * TransactionTime are typed Object. They hold whatever value is passed, including null, so
         * a reader must check or cast before using one.
         */
        private Object OrderId;
        private Object WalletPrepaidCardId;
        private Object SenderReceiverWalletId;
        private Object CardTransactionId;
        private Object IsRefunded;
        /**
         * The amount and the balances are doubles and so carry binary rounding; for example 0.1
         * plus 0.2 gives 0.30000000000000004, which matters if values are summed or compared for
         * equality.
         */
        private double UpdatedWalletBalance;
        private int WalletId;
        private double Amount;
        private int UserId;
        private String CreatedDate;
        private Object TransactionTime;
        private String CurrencyCode;
        private int TransactionTypeEnum;
        private double UserWalletBalance;
        private double CompanyWalletBalance;
        private String WalletNumber;

        /**
         * Copies eighteen arguments into fields in the listed order. CompanyWalletBalance is not
         * among them, so it stays 0.0 until setCompanyWalletBalance is called. Several
         * neighbouring parameters share a type (int, double, Object), so swapping two of them
         * still compiles.
         */
        public DataBean(int walletTransactionId, int transactionType, boolean isCredited, Object orderId, Object walletPrepaidCardId, Object senderReceiverWalletId, Object cardTransactionId, Object isRefunded, double updatedWalletBalance, int walletId, double amount, int userId, String createdDate, Object transactionTime, String currencyCode, int transactionTypeEnum, double userWalletBalance, String walletNumber) {
            WalletTransactionId = walletTransactionId;
            TransactionType = transactionType;
            IsCredited = isCredited;
            OrderId = orderId;
            WalletPrepaidCardId = walletPrepaidCardId;
            SenderReceiverWalletId = senderReceiverWalletId;
            CardTransactionId = cardTransactionId;
            IsRefunded = isRefunded;
            UpdatedWalletBalance = updatedWalletBalance;
            WalletId = walletId;
            Amount = amount;
            UserId = userId;
            CreatedDate = createdDate;
            TransactionTime = transactionTime;
            CurrencyCode = currencyCode;
            TransactionTypeEnum = transactionTypeEnum;
            UserWalletBalance = userWalletBalance;
            WalletNumber = walletNumber;
        }

        public int getWalletTransactionId() {
            return WalletTransactionId;
        }

        public void setWalletTransactionId(int WalletTransactionId) {
            this.WalletTransactionId = WalletTransactionId;
        }

        public int getTransactionType() {
            return TransactionType;
        }

        public void setTransactionType(int TransactionType) {
            this.TransactionType = TransactionType;
        }

        public boolean isIsCredited() {
            return IsCredited;
        }

        public void setIsCredited(boolean IsCredited) {
            this.IsCredited = IsCredited;
        }

        public Object getOrderId() {
            return OrderId;
        }

        public void setOrderId(Object OrderId) {
            this.OrderId = OrderId;
        }

        public Object getWalletPrepaidCardId() {
            return WalletPrepaidCardId;
        }

        public void setWalletPrepaidCardId(Object WalletPrepaidCardId) {
            this.WalletPrepaidCardId = WalletPrepaidCardId;
        }

        public Object getSenderReceiverWalletId() {
            return SenderReceiverWalletId;
        }

        public void setSenderReceiverWalletId(Object SenderReceiverWalletId) {
            this.SenderReceiverWalletId = SenderReceiverWalletId;
        }

        public Object getCardTransactionId() {
            return CardTransactionId;
        }

        public void setCardTransactionId(Object CardTransactionId) {
            this.CardTransactionId = CardTransactionId;
        }

        /**
         * Returns Object rather than boolean, so the refund state is whatever value was stored and
         * may be null.
         */
        public Object getIsRefunded() {
            return IsRefunded;
        }

        public void setIsRefunded(Object IsRefunded) {
            this.IsRefunded = IsRefunded;
        }

        public double getUpdatedWalletBalance() {
            return UpdatedWalletBalance;
        }

        public void setUpdatedWalletBalance(double UpdatedWalletBalance) {
            this.UpdatedWalletBalance = UpdatedWalletBalance;
        }

        public int getWalletId() {
            return WalletId;
        }

        public void setWalletId(int WalletId) {
            this.WalletId = WalletId;
        }

        public double getAmount() {
            return Amount;
        }

        public void setAmount(double Amount) {
            this.Amount = Amount;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;
        }

        public Object getTransactionTime() {
            return TransactionTime;
        }

        public void setTransactionTime(Object TransactionTime) {
            this.TransactionTime = TransactionTime;
        }

        public String getCurrencyCode() {
            return CurrencyCode;
        }

        public void setCurrencyCode(String CurrencyCode) {
            this.CurrencyCode = CurrencyCode;
        }

        public int getTransactionTypeEnum() {
            return TransactionTypeEnum;
        }

        public void setTransactionTypeEnum(int TransactionTypeEnum) {
            this.TransactionTypeEnum = TransactionTypeEnum;
        }

        public double getUserWalletBalance() {
            return UserWalletBalance;
        }

        public void setUserWalletBalance(double UserWalletBalance) {
            this.UserWalletBalance = UserWalletBalance;
        }

        /**
         * Because the constructor skips this field, this getter returns 0.0 for any entry whose
         * setter was never called.
         */
        public double getCompanyWalletBalance() {
            return CompanyWalletBalance;
        }

        public void setCompanyWalletBalance(double CompanyWalletBalance) {
            this.CompanyWalletBalance = CompanyWalletBalance;
        }

        public String getWalletNumber() {
            return WalletNumber;
        }

        public void setWalletNumber(String WalletNumber) {
            this.WalletNumber = WalletNumber;
        }
    }
}
