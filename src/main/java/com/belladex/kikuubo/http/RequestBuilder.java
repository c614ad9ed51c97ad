/*
 * Holds the server base addresses and the full endpoint URLs, each made by appending a path name
 * to the API base. Callers use these constants directly, or append their own path and query string
 * to SERVER_URL_API.
 */
package com.belladex.kikuubo.http;

public class RequestBuilder {

    public static final String SERVER_URL = "http://203.0.113.10:744/SimbaShoppeAPi/";
    /**
     * Ends with a slash, so endpoint names are appended without a separator.
     */
    public static final String SERVER_URL_API = "http://203.0.113.10:744/SimbaShoppeAPi/api/";
    public static final String SERVER_URL_IMAGE = "http://203.0.113.10:744/SimbaShoppeAPP/";


    public static final String USER_REGISTRATION = SERVER_URL_API + "FrontUserRegistration";

    public static final String PLACE_ORDER = SERVER_URL_API + "SaveCheckOutOrderDetails";
    public static final String RESEND_URL = SERVER_URL_API + "ResendOtpFrontUser";
    public static final String VERIFIED_OTP = SERVER_URL_API + "verifyOtp";

    public static final String SAVE_FEEDBACK = SERVER_URL_API + "SaveCustomerFeedback";
    public static final String SAVE_ORDER_RETURN_DETAILS = SERVER_URL_API + "SaveOrderReturnDetails";
    public static final String SEND_MONEY_WALLET = SERVER_URL_API + "SendMoneyToWallet";
}
