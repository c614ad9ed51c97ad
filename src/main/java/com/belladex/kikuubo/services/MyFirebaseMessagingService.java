/*
 * Receives Firebase Cloud Messaging pushes and turns them into in-app broadcasts or system
 * notifications, and onNewToken keeps the device token in shared preferences. onMessageReceived
 * hands a notification payload's body to handleNotification and parses a data payload into JSON
 * for handleDataMessage. handleDataMessage stores the common fields in instance fields, then
 * routes type 4 to openDetail and every other type to getNotification. Those two build the Intent
 * a tap should open; the show helpers add task flags and pass it to NotificationUtils. In the
 * foreground, getNotification only broadcasts locally and plays a sound.
 */
package com.belladex.kikuubo.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belladex.kikuubo.CustomiseItemOrderActivity;
import com.belladex.kikuubo.CustomiseOrderActivity;
import com.belladex.kikuubo.MenuListActivity;
import com.belladex.kikuubo.utils.NotificationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Holds the NotificationUtils last created by either show helper; each call replaces it.
     */
    private NotificationUtils notificationUtils;
    /**
     * Set by handleDataMessage and read by openDetail, so they must be filled before it runs;
     * getNotification gets the same values as parameters instead.
     */
    private String title;
    private String message;
    private int notificationTypeID;
    private String imageUrl;
    private String timestamp;
    private String value;

    private String notificationtypeName;
    /**
     * Written by getNotification and openDetail; each call replaces the previous value.
     */
    Intent pushNotification;

    // the login and registration send this token as DeviceId
    @Override
    public void onNewToken(String token) {
        // The token goes to the "Sharedfirebase" preferences under "regId"; apply() saves in the
        // background, so this call does not block the messaging thread.
        getSharedPreferences("Sharedfirebase", MODE_PRIVATE).edit().putString("regId", token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A message may carry both payloads; the two checks are independent, so each present
            // payload is handled.
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification().getBody());

        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The data map's string form is parsed as JSON, and handleDataMessage then needs a
                // "data" key whose value is an object, or it logs a JSONException and shows
                // nothing. A parse failure here is logged and the payload dropped.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }

    }

    private void handleNotification(String message) {

        // Only in the foreground: the local "pushNotification" broadcast carries just the message
        // text and a sound plays; in the background this method posts nothing.
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {

            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();

        }
    }

    private void handleDataMessage(JSONObject json) {
        Log.e(TAG, "push json: " + json.toString());


        try {
            // Each of the six keys below is required: a missing one makes getString or getInt
            // throw, the catch below logs it, and no notification appears.
            JSONObject data = json.getJSONObject("data");

            title = data.getString("title");
            message = data.getString("message");
            imageUrl = data.getString("image");
            timestamp = data.getString("timestamp");
            notificationTypeID = data.getInt("notificationTypeId");
            value = data.getString("value1");
            // image paths starting with "~" are relative to the server root
            imageUrl = imageUrl.replace("~", "http://203.0.113.10:744/StoreApp/");
            // Type 4 opens an item screen and always posts a system notification, even in the
            // foreground. Every other id, including unknown ones, goes through getNotification's
            // foreground or background handling. openDetail reads title, message, timestamp and
            // imageUrl from the fields just set.
            if (notificationTypeID == 4) {
                openDetail(data);
            } else {
                Log.e(TAG, "---------------------------------------------------------------------------------------------------");
                Log.e(TAG, "title: " + title);
                Log.e(TAG, "value Service: " + value);
                Log.e(TAG, "message: " + message);
                Log.e(TAG, "Notify ID: " + notificationTypeID);
                // Used only for the log line; imageUrl was already rewritten above.
                String url = imageUrl.replace("~", "http://203.0.113.10:744/StoreApp/");
                Log.e(TAG, "imageUrl: " + url);
                Log.e(TAG, "timestamp: " + timestamp);

                Log.e(TAG, "---------------------------------------------------------------------------------------------------");

                // Values are passed as parameters, and getNotification reads those rather than the
                // instance fields.
                getNotification(title, message, imageUrl, timestamp, notificationTypeID, value);


            }


        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }

    }

    private void openDetail(JSONObject data) {
        Log.e(TAG, "openDetail:" + data);

        try {
            // Each optional key falls back to a default when absent or when its value prints as
            // "null" in any case, so a JSON null or the text "NULL" both give false, 0 or an empty
            // string. A value of the wrong type still makes getBoolean or getInt throw, ending at
            // the catch below.
            boolean isFavouriteItem = data.has("isFavouriteItem")
                    && !data.get("isFavouriteItem").toString().equalsIgnoreCase("null") ? data.getBoolean("isFavouriteItem") : false;
            int id = data.has("itemId")
                    && !data.get("itemId").toString().equalsIgnoreCase("null") ? data.getInt("itemId") : 0;
            String name = data.has("itemName")
                    && !data.get("itemName").toString().equalsIgnoreCase("null") ? data.getString("itemName") : "";
            String ItemDescription = data.has("itemDescription")
                    && !data.get("itemDescription").toString().equalsIgnoreCase("null") ? data.getString("itemDescription") : "";
            String imagepath = data.has("itemImagePath")
                    && !data.get("itemImagePath").toString().equalsIgnoreCase("null") ? data.getString("itemImagePath") : "";
            String basePrice = data.has("itemPrice")
                    && !data.get("itemPrice").toString().equalsIgnoreCase("null") ? data.getString("itemPrice") : "";
            String revisedPrice = data.has("revisedSellingPrice")
                    && !data.get("revisedSellingPrice").toString().equalsIgnoreCase("null") ? data.getString("revisedSellingPrice") : "";

            if (id == 0) {
                pushNotification = new Intent(getApplicationContext(), MenuListActivity.class);
            }
            // item type 3 opens the order customisation screen, every other type the item screen
            Intent intent;
            // A missing or null ItemType counts as 3 and so opens CustomiseOrderActivity.
            switch (data.has("ItemType")
                    && !data.get("ItemType").toString().equalsIgnoreCase("null") ? data.getInt("ItemType") : 3) {
                case 3:
                    intent = new Intent(getApplicationContext(), CustomiseOrderActivity.class);
                    break;
                default:
                    intent = new Intent(getApplicationContext(), CustomiseItemOrderActivity.class);
                    break;
            }
            intent.putExtra("IsFavouriteItem", isFavouriteItem);
            intent.putExtra("id", id);
            intent.putExtra("name", name);
            intent.putExtra("ItemDescription", ItemDescription);
            intent.putExtra("imagepath", imagepath);
            intent.putExtra("basePrice", basePrice);
            intent.putExtra("revisedPrice", revisedPrice);
            intent.putExtra("isFromNotification", true);

            // The style is chosen by the imageUrl field set in handleDataMessage, not by a key of
            // this payload.
            if (TextUtils.isEmpty(imageUrl)) {
                showNotificationMessage(getApplicationContext(), title, message, timestamp, intent);
            } else {
                showNotificationMessageWithBigImage(getApplicationContext(), title, message, timestamp, intent, imageUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void getNotification(String title, String message, String imageUrl, String timestamp, int notificationTypeID, String value) {

        // Foreground: no system notification is posted. Receivers of the local "pushNotification"
        // action get title, message, timestamp, valueNotify and notificationTypeID, and then a
        // sound plays.
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("title", title);
            pushNotification.putExtra("message", message);
            pushNotification.putExtra("timestamp", timestamp);
            pushNotification.putExtra("valueNotify", value);
            pushNotification.putExtra("notificationTypeID", notificationTypeID);
            // LocalBroadcastManager delivers only to receivers inside this app's process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            Log.e(TAG, "--------App in Foreground Fire Service-----------------------------------------------------------");
            Log.e(TAG, "title: " + title);
            Log.e(TAG, "value Service: " + value);
            Log.e(TAG, "message: " + message);
            Log.e(TAG, "Notify ID: " + notificationTypeID);
            Log.e(TAG, "imageUrl: " + imageUrl);
            Log.e(TAG, "timestamp: " + timestamp);
            Log.e(TAG, "---------------------------------------------------------------------------------------------------");

            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        } else {

            // Background: each type opens MenuListActivity with a marker string in the "message"
            // extra in place of the text; for example, type 2 sends "FeedbackNotification". The
            // text itself goes into the notification. Types 1 to 3 also pass value as valueNotify,
            // and the default branch does not. Type 4 never arrives here.
            switch (notificationTypeID) {
                case 1:
                    pushNotification = new Intent(getApplicationContext(), MenuListActivity.class);
                    pushNotification.putExtra("message", "CouponNotification");
                    pushNotification.putExtra("valueNotify", value);
                    Log.e(TAG, "--------App in Background TypeID 1 Service-----------------------------------------------------------");
                    Log.e(TAG, "title: " + title);
                    Log.e(TAG, "value Service: " + value);
                    Log.e(TAG, "message: " + message);
                    Log.e(TAG, "Notify ID: " + notificationTypeID);
                    Log.e(TAG, "imageUrl: " + imageUrl);
                    Log.e(TAG, "timestamp: " + timestamp);
                    Log.e(TAG, "---------------------------------------------------------------------------------------------------");

                    // TextUtils.isEmpty treats null and "" alike, so either picks the plain style;
                    // any other URL picks the big-image style.
                    if (TextUtils.isEmpty(imageUrl)) {

                        showNotificationMessage(getApplicationContext(), title, message, timestamp, pushNotification);
                    } else {

                        showNotificationMessageWithBigImage(getApplicationContext(), title, message, timestamp, pushNotification, imageUrl);
                    }

                    break;

                case 2:

                    pushNotification = new Intent(getApplicationContext(), MenuListActivity.class);
                    pushNotification.putExtra("message", "FeedbackNotification");
                    pushNotification.putExtra("valueNotify", value);
                    Log.e(TAG, "--------App in Background TypeID 2 Service-----------------------------------------------------------");
                    Log.e(TAG, "title: " + title);
                    Log.e(TAG, "value Service: " + value);
                    Log.e(TAG, "message: " + message);
                    Log.e(TAG, "Notify ID: " + notificationTypeID);
                    Log.e(TAG, "imageUrl: " + imageUrl);
                    Log.e(TAG, "timestamp: " + timestamp);
                    Log.e(TAG, "---------------------------------------------------------------------------------------------------");
                    if (TextUtils.isEmpty(imageUrl)) {
                        showNotificationMessage(getApplicationContext(), title, message, timestamp, pushNotification);
                    } else {
                        showNotificationMessageWithBigImage(getApplicationContext(), title, message, timestamp, pushNotification, imageUrl);
                    }
                    break;

                case (3):
                    pushNotification = new Intent(getApplicationContext(), MenuListActivity.class);
                    pushNotification.putExtra("message", "TableBoookingNotification");
                    pushNotification.putExtra("valueNotify", value);
                    Log.e(TAG, "--------App in Background TypeID 3 Service-----------------------------------------------------------");
                    Log.e(TAG, "title: " + title);
                    Log.e(TAG, "value Service: " + value);
                    Log.e(TAG, "message: " + message);
                    Log.e(TAG, "Notify ID: " + notificationTypeID);
                    Log.e(TAG, "imageUrl: " + imageUrl);
                    Log.e(TAG, "timestamp: " + timestamp);
                    Log.e(TAG, "---------------------------------------------------------------------------------------------------");
                    if (TextUtils.isEmpty(imageUrl)) {
                        showNotificationMessage(getApplicationContext(), title, message, timestamp, pushNotification);
                    } else {
                        showNotificationMessageWithBigImage(getApplicationContext(), title, message, timestamp, pushNotification, imageUrl);
                    }

                    break;
                // Any id other than 1, 2 or 3 lands here.
                default:
                    pushNotification = new Intent(getApplicationContext(), MenuListActivity.class);
                    pushNotification.putExtra("message", "Normal  Notification");
                    Log.e(TAG, "--------App in Background No Type ID Service-----------------------------------------------------------");
                    Log.e(TAG, "title: " + title);
                    Log.e(TAG, "value Service: " + value);
                    Log.e(TAG, "message: " + message);
                    Log.e(TAG, "Notify ID: " + notificationTypeID);
                    Log.e(TAG, "imageUrl: " + imageUrl);
                    Log.e(TAG, "timestamp: " + timestamp);
                    Log.e(TAG, "---------------------------------------------------------------------------------------------------");
                    if (TextUtils.isEmpty(imageUrl)) {
                        showNotificationMessage(getApplicationContext(), title, message, timestamp, pushNotification);
                    } else {
                        showNotificationMessageWithBigImage(getApplicationContext(), title, message, timestamp, pushNotification, imageUrl);
                    }

                    break;
            }
        }
    }

    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {

        notificationUtils = new NotificationUtils(context);

        // setFlags replaces any flags already on the intent. NEW_TASK lets an activity start from
        // this non-activity context, and CLEAR_TASK empties the task so the target becomes its
        // root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);

    }

    /**
     * Same steps as showNotificationMessage, but calls the NotificationUtils overload that also
     * takes imageUrl.
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }

}
