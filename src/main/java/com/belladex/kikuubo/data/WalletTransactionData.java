/*
 * Holds one wallet transaction response in memory: a success flag, the transaction entries and a
 * list of messages of open element type. Its nested DataBean has the same shape as
 * WalletData.DataBean, with these differences: the order id is an int, the refund flag is a
 * boolean, the transaction time is a String, the currency code is an Object, and there is no
 * wallet number. Its constructor sets every one of its eighteen fields, so an entry built that way
 * needs no setter calls to be complete.
 */
package com.belladex.kikuubo.data;

import java.util.List;

public class WalletTransactionData {

    /**
     * False by default; only setSuccess changes it.
     */
    private boolean Success;
    /**
     * Null until setData is called. The list is stored and returned by reference, so holders share
     * it.
     */
    private List<WalletTransactionData.DataBean> Data;
    /**
     * List<?> lets any list be stored, but its elements come back only as Object.
     */
    private List<?> Message;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public List<WalletTransactionData.DataBean> getData() {
        return Data;
    }

    public void setData(List<WalletTransactionData.DataBean> Data) {
        this.Data = Data;
    }

    public List<?> getMessage() {
        return Message;
    }

    public void setMessage(List<?> Message) {
        this.Message = Message;
    }

    /**
     * Static nested class, so entries exist without an outer instance. No no-argument constructor
     * exists because an explicit one is declared.
     */
    public static class DataBean {

        private int WalletTransactionId;
        private int TransactionType;
        private boolean IsCredited;
        /**
         * A primitive int has no null state, so an entry without an order must still carry some
         * number here.
         */
        private int OrderId;
        private Object WalletPrepaidCardId;
        private Object SenderReceiverWalletId;
        private Object CardTransactionId;
        /**
         * Primitive boolean, so it is always true or false, unlike WalletData.DataBean, where the
         * same field is an Object and may be null.
         */
        private boolean IsRefunded;
        private double UpdatedWalletBalance;
        private int WalletId;
        private double Amount;
        private int UserId;
        private String CreatedDate;
        /**
         * Kept as the raw String it was given. No date parsing happens here, so any format check
         * falls to the reader.
         */
        private String TransactionTime;
        /**
         * Object rather than String, so a reader must check its type before treating it as
         * currency text.
         */
        private Object CurrencyCode;
        private int TransactionTypeEnum;
        private double UserWalletBalance;
        private double CompanyWalletBalance;

        /**
         * Assigns eighteen parameters one to one. Several neighbours share a type (the three
         * Object ids, the double balances), so swapping two arguments still compiles and stores
         * values in the wrong fields.
         */
        public DataBean(int walletTransactionId, int transactionType, boolean isCredited, int orderId, Object walletPrepaidCardId, Object senderReceiverWalletId, Object cardTransactionId, boolean isRefunded, double updatedWalletBalance, int walletId, double amount, int userId, String createdDate, String transactionTime, Object currencyCode, int transactionTypeEnum, double userWalletBalance, double companyWalletBalance) {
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
            CompanyWalletBalance = companyWalletBalance;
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

        public int getOrderId() {
            return OrderId;
        }

        public void setOrderId(int OrderId) {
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

        public boolean isIsRefunded() {
            return IsRefunded;
        }

        public void setIsRefunded(boolean IsRefunded) {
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

        public String getTransactionTime() {
            return TransactionTime;
        }

        public void setTransactionTime(String TransactionTime) {
            this.TransactionTime = TransactionTime;
        }

        public Object getCurrencyCode() {
            return CurrencyCode;
        }

        public void setCurrencyCode(Object CurrencyCode) {
            this.CurrencyCode = CurrencyCode;
        }

        public int getTransactionTypeEnum() {
            return TransactionTypeEnum;
        }

        public void setTransactionTypeEnum(int TransactionTypeEnum) {
            this.TransactionTypeEnum = TransactionTypeEnum;
        }

        /**
         * UserWalletBalance and CompanyWalletBalance are separate doubles. Nothing here keeps
         * either in step with UpdatedWalletBalance or Amount.
         */
        public double getUserWalletBalance() {
            return UserWalletBalance;
        }

        public void setUserWalletBalance(double UserWalletBalance) {
            this.UserWalletBalance = UserWalletBalance;
        }

        public double getCompanyWalletBalance() {
            return CompanyWalletBalance;
        }

        public void setCompanyWalletBalance(double CompanyWalletBalance) {
            this.CompanyWalletBalance = CompanyWalletBalance;
        }
    }
}
