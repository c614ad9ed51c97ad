/*
 * Reads incoming SMS and, for messages whose sender address contains SMS_ORIGIN ignoring case,
 * cuts a one-time code out of the body and writes it into an OTP field held statically by one of
 * three fragments. onReceive goes through each PDU in the broadcast, filters by sender and calls
 * getVerificationCode for the code. An exception anywhere stops processing of the rest of the
 * batch and is only printed.
 */
package com.belladex.kikuubo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.belladex.kikuubo.fragments.CheckOutDetailFragment;
import com.belladex.kikuubo.fragments.ProfileFragment;
import com.belladex.kikuubo.fragments.RegisterFragmentSecond;

public class SMSReceiver extends BroadcastReceiver {
    private SharedPreferences preferences;
    private String Session = "SilverSpoon";
    /**
     * The code is taken from the characters right after the first occurrence of this delimiter.
     */
    public static final String OTP_DELIMITER = ":";
    /**
     * Matched as a substring of the sender address, not as an exact equal.
     */
    public static final String SMS_ORIGIN = "ABGSSP";

    private String verificationCode;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("receiver", "onReceive() called with: context = [" + context.getClass().getSimpleName() + "], intent = [" + intent + "]");
        Bundle extras = intent.getExtras();
        // Without extras there are no PDUs, so the broadcast is ignored.
        if (extras != null) {
            try {
                // Get received SMS array
                Object[] pdus = (Object[]) extras.get("pdus");
                // LOOP THROUGH ALL THE SMS MESSAGES RECEIVED
                for (Object pdu : pdus) {

                    SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
                    String phoneNumber = sms.getDisplayOriginatingAddress();
                    // GET MESSAGE BODY
                    String message = sms.getDisplayMessageBody();
                    Log.e("SMSReceiver", "Received SMS from sender: " + phoneNumber);
                    // ONLY HANDLE MESSAGES WHOSE SENDER CONTAINS THE SMS ORIGIN, IGNORING CASE
                    if (phoneNumber.toLowerCase().contains(SMS_ORIGIN.toLowerCase())) {

                        // EXTRACT THE OTP FROM THE MESSAGE
                        verificationCode = getVerificationCode(message);
                        preferences = context.getSharedPreferences(Session, Context.MODE_PRIVATE);

                        // Checked in order registration, checkout, then profile; only the first
                        // non-null field receives the code, even if several are set.
                        if (RegisterFragmentSecond.edtOtp != null) {
                            RegisterFragmentSecond.edtOtp.setText(verificationCode);
                        } else if (CheckOutDetailFragment.edtOtp != null) {
                            CheckOutDetailFragment.edtOtp.setText(verificationCode);
                        } else if (ProfileFragment.edtOtp != null) {
                            ProfileFragment.edtOtp.setText(verificationCode);
                        }
                        Log.e("SMSReceiver", "OTP received");
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a null pdus array or a null sender, abandons the remaining
                // messages in the batch.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the six characters after the first ":" in the message. For example, "OTP:123456 is
     * your code" has ":" at index 3, so start is 4, end is 10, and the result is "123456". A
     * message with no delimiter returns null.
     */
    private String getVerificationCode(String message) {
        String code = null;
        int index = message.indexOf(OTP_DELIMITER);
        if (index != -1) {
            int start = index + 1;
            int length = 6;
            int end = start + length;

            try {
                // Fewer than six characters after the delimiter makes substring throw, which turns
                // into a null result.
                code = message.substring(start, end);
            } catch (Exception e) {
                code = null;
                Log.e("SMSReceiver", "Verification Code exception:" + e);
            }
        }
        return code;
    }
}
