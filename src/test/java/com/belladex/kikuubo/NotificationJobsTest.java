/*
 * Drives the app's Firebase messaging service, its local notification receiver and its SMS
 * broadcast handling with hand-built inputs, then reads the results from Robolectric's shadows of
 * the notification manager, dialogs, toasts and started activities. Each push goes through push(),
 * which builds a fresh service, hands it a RemoteMessage and idles the looper, while data() builds
 * the JSON payload the service reads. SMS bodies are turned into raw PDUs by pdu() and pack() and
 * broadcast as SMS_RECEIVED. The @Before method caches the application and its notification
 * manager, which every test reads.
 */
package com.belladex.kikuubo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belladex.kikuubo.fragments.ProfileFragment;
import com.belladex.kikuubo.fragments.RegisterFragmentSecond;
import com.belladex.kikuubo.services.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.hbb20.CountryCodePicker;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import stubserver.ShopServer;

/** Push messages (J45), the local notification receiver (J46) and the SMS OTP autofill (J47). */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the real BitmapFactory: it decodes the pushed picture and gives null for the receiver's colour
public class NotificationJobsTest extends ShopTestBase {
    /**
     * The Robolectric application, fetched anew before each test by services().
     */
    private Context app;
    /**
     * Its notification manager: shadowOf on it lists the notifications posted, and tapped()
     * empties it with cancelAll between pushes.
     */
    private NotificationManager notifications;

    @Before
    public void services() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * With the app's own process reported in the foreground, the service shows each message as a
     * dialog on the open home screen. The final size check of zero shows that no notification was
     * posted for either push.
     */
    @Test
    public void pushInTheForegroundAsksTheHomeScreen() throws JSONException {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        process.pkgList = new String[]{app.getPackageName()};
        // Robolectric's ActivityManager returns this list from getRunningAppProcesses(). The entry
        // has the app's package in pkgList and IMPORTANCE_FOREGROUND, so a check of that list
        // finds the app in front.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        loadSettings();
        MenuListActivity home = open(MenuListActivity.class);
        Bundle bundle = new Bundle();
        // This bundle carries notification keys instead of a "data" key, and the dialog must show
        // its body as the message.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.notification.body", "Fresh bread is in");
        push(bundle);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Fresh bread is in", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Type 1 with no image and value "7": the dialog is titled with the payload title, and its
        // positive button must open the deal detail with the value parsed into the int extra
        // promocode.
        push(data(1, "", "7"));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Coupon", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent deal = nextStarted(home);
        assertEquals(DealsDetailActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals(7, deal.getIntExtra("promocode", 0));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void pushInTheBackgroundPostsANotificationThatOpensTheRightScreen() throws JSONException {
        // With no running processes reported, the app counts as in the background, so each data
        // push posts a notification instead of showing a dialog.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        String[] messages = {"Normal  Notification", "CouponNotification", "FeedbackNotification", "TableBoookingNotification"};
        Intent coupon = null;
        // Types 0 to 3 each post a notification whose content intent opens the home screen with
        // that type's label in "message". Type 0 alone leaves valueNotify unset.
        for (int type = 0; type < 4; type++) {
            // Only the coupon type gets a picture path, so tapped(true) expects the big-picture
            // style for it and the big-text style for the rest.
            push(data(type, type == 1 ? "~/Images/blue.png" : "", "12"));
            Intent intent = tapped(type == 1);
            assertEquals(MenuListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(messages[type], intent.getStringExtra("message"));
            assertEquals(type == 0 ? null : "12", intent.getStringExtra("valueNotify"));
            // Kept to be replayed later: opening the home screen with this intent must forward to
            // the deal.
            if (type == 1) coupon = intent;
        }
        // Type 4 carries an item, and data() writes the common fields into this same object.
        JSONObject item = new JSONObject().put("itemId", 4).put("itemName", "Sugar").put("itemPrice", "4500").put("isFavouriteItem", true);
        push(data(4, "", "0", item));
        Intent intent = tapped(false);
        assertEquals(CustomiseOrderActivity.class.getName(), intent.getComponent().getClassName()); // no ItemType
        assertEquals(4, intent.getIntExtra("id", 0));
        assertEquals("Sugar", intent.getStringExtra("name"));
        assertEquals("4500", intent.getStringExtra("basePrice"));
        assertEquals(true, intent.getBooleanExtra("IsFavouriteItem", false));
        assertEquals(true, intent.getBooleanExtra("isFromNotification", false));
        // item.put changes the same JSONObject, so this push sends the same item plus ItemType 1,
        // which selects the other customise screen.
        push(data(4, "", "0", item.put("ItemType", 1)));
        assertEquals(CustomiseItemOrderActivity.class.getName(), tapped(false).getComponent().getClassName());

        loadSettings();
        // Replaying the stored coupon intent on a fresh home screen must start the deal detail,
        // with the value "12" given as promocode 12.
        Intent deal = nextStarted(open(MenuListActivity.class, coupon));
        assertEquals(DealsDetailActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals(12, deal.getIntExtra("promocode", 0));
        // A payload with no notificationTypeId must post nothing. The manager is empty at this
        // point because tapped() cancelled the earlier notifications.
        Bundle wrong = new Bundle();
        wrong.putString("data", "{\"title\":\"No type\"}");
        push(wrong);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void newTokenIsSentAtLogin() {
        // The token arrives before anyone logs in, and after login the test server must hold it as
        // the first user's DeviceId. So the app keeps the token until login sends it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-42");
        logIn("customer@example.com", "secret1");
        // The lock is on server.data(), the same object the other tests lock while reading it or
        // while holding back answers, so this read sees a finished tree.
        synchronized (server.data()) {
            assertEquals("token-42", server.data().getAsJsonArray("Users").get(0).getAsJsonObject().get("DeviceId").getAsString());
        }
    }

    @Test
    public void notificationReceiverPostsOnItsChannelOpeningTheSplash() {
        // The broadcast names the receiver class explicitly. After the looper idles, the first
        // notification must be on the given channel with high importance, carry the title and
        // message extras, and have a content intent that ends at the splash screen.
        app.sendBroadcast(new Intent(app, com.belladex.kikuubo.receiver.NotificationReceiver.class)
                .putExtra("title", "Kikuubo").putExtra("message", "Your basket misses you"));
        idle(100);
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("my_package_channel_1", n.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("my_package_channel_1").getImportance());
        assertEquals("Kikuubo", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your basket misses you", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntents returns the whole stack of the pending intent, and the screen that opens
        // is the last one.
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(SplashScreenActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
    }

    @Test
    public void smsFromTheShopFillsTheOtpFieldOnScreen() {
        loadSettings();
        RegisterActivity reg = open(RegisterActivity.class);
        click(reg, R.id.btnUser);
        type(reg, R.id.edtName, "Ruth");
        type(reg, R.id.edtLastName, "Auma");
        type(reg, R.id.edtEmailReg, "ruth@example.com");
        ((CountryCodePicker) reg.findViewById(R.id.ccp_getFullNumber)).setCountryForNameCode("UG");
        type(reg, R.id.edtPhoneNo, "700000009");
        type(reg, R.id.edtPasswordReg, "ruthpw1");
        select(reg, R.id.spnCustomerType, 1);
        click(reg, R.id.btnNext);
        RegisterSecondActivity second = open(RegisterSecondActivity.class, nextStarted(reg));
        select(second, R.id.spnCity, 1);
        select(second, R.id.spnArea, 1);
        type(second, R.id.edtAddressOne, "Plot 7, Jinja Road");
        click(second, R.id.txtTermConditions);
        click(second, R.id.chkAcceptTermConditions);
        click(second, R.id.btnRegister);
        // edtOtp is a static field on the fragment, so the test reads it directly and waits until
        // the view exists and is shown.
        waitFor(() -> RegisterFragmentSecond.edtOtp != null && RegisterFragmentSecond.edtOtp.isShown());
        EditText otp = RegisterFragmentSecond.edtOtp;
        // A message from an unrecognised sender is ignored even though it holds digits, so the
        // field stays empty.
        sms("MTNINFO", "Your code:111111");
        assertEquals("", otp.getText().toString());
        // From the recognised sender, only the code after the colon fills the field, without the
        // trailing words. ShopServer.lastOtp() is the code the test server issued for this
        // registration, so the verify tap that follows succeeds.
        sms("ABGSSP", "Your Kikuubo code:" + ShopServer.lastOtp() + " expires soon");
        assertEquals(ShopServer.lastOtp(), otp.getText().toString());
        otp.getRootView().findViewById(R.id.btnVerify).performClick();
        waitFor(() -> "Phone number verified successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After verification, the profile screen's own static edtOtp receives a fresh code.
        MenuListActivity home = drawer(open(MenuListActivity.class), "Profile");
        sms("ABGSSP", "Your Kikuubo code:123456");
        assertEquals("123456", ProfileFragment.edtOtp.getText().toString());
        drawer(home, "Logout");
        addToCart();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        Activity details = guestDetails();
        click(details, R.id.btnPlaceOrder);
        // Placing the order as a guest after logout shows a dialog with its own OTP field, which
        // the next SMS fills.
        EditText guestOtp = ShadowDialog.getLatestDialog().findViewById(R.id.edtOtp);
        sms("ABGSSP", "Your Kikuubo code:654321");
        assertEquals("654321", guestOtp.getText().toString());
    }

    private void push(Bundle bundle) {
        // A new service instance is built for each message. idle(100) then lets the work it posted
        // to the main looper run before the caller checks.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        idle(100);
    }

    /** A data message as the shop's server sends it: one key "data" holding the JSON. */
    private static Bundle data(int type, String image, String value, JSONObject... item) throws JSONException {
        // When an item is given it is written into rather than copied, so the caller's object
        // gains these fields too.
        JSONObject data = item.length > 0 ? item[0] : new JSONObject();
        // title is "Coupon" only for type 1. value1 carries the id that the notification's intent
        // passes on as valueNotify or promocode.
        data.put("title", type == 1 ? "Coupon" : "News").put("message", "Hello").put("image", image)
                .put("timestamp", "2026-12-13 10:00:00").put("notificationTypeId", type).put("value1", value);
        Bundle bundle = new Bundle();
        bundle.putString("data", data.toString());
        bundle.putString("google.message_id", "m1");
        return bundle;
    }

    /** The intent of the notification the last push posted; with or without the picture. */
    private Intent tapped(boolean picture) {
        // Reads the first notification and then cancels all, so the notification from the next
        // push is again at index 0.
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        notifications.cancelAll();
        // EXTRA_TEMPLATE holds the style's class name: big picture when the push carried an image,
        // big text otherwise.
        assertEquals(picture ? Notification.BigPictureStyle.class.getName() : Notification.BigTextStyle.class.getName(),
                n.extras.getString(Notification.EXTRA_TEMPLATE));
        // Returns only the single saved intent of the pending intent, not a stack.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private void sms(String sender, String body) {
        // Sends the SMS_RECEIVED action with one PDU in the "pdus" extra and the format "3gpp",
        // the pair that the platform's SmsMessage.createFromPdu takes.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu(sender, body)}).putExtra("format", "3gpp"));
        idle(100);
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender, 7-bit text. */
    private static byte[] pdu(String sender, String body) {
        // Writes the header bytes, the sender's length and type, the sender packed into 7-bit
        // units, two zero bytes and a fixed seven-byte block, then the body's character count and
        // the packed body.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(4);
        // The sender's length is counted in half-bytes of its packed form. For the six characters
        // of ABGSSP this gives (6*7+3)/4 = 11, which is 42 bits rounded up to whole half-bytes.
        out.write((sender.length() * 7 + 3) / 4);
        out.write(0xD0);
        out.write(pack(sender), 0, pack(sender).length);
        out.write(0);
        out.write(0);
        out.write(new byte[]{0x62, 0x21, 0x31, 0x01, 0, 0, 0}, 0, 7);
        // The body's length is counted in characters, not bytes: "Your code:111111" has 16
        // characters but packs into (16*7+7)/8 = 14 bytes.
        out.write(body.length());
        out.write(pack(body), 0, pack(body).length);
        return out.toByteArray();
    }

    /**
     * Packs each character's low 7 bits back to back, lowest bit first, so character i starts at
     * bit i*7 of the output. For i = 1: bit = 7 and at = 0, so its lowest bit lands at the top of
     * byte 0 and its other six bits go into byte 1 through c >> 1.
     */
    private static byte[] pack(String text) {
        // Rounds the bit count up to whole bytes: six characters need 42 bits, so (42+7)/8 = 6
        // bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7 % 8, at = i * 7 / 8, c = text.charAt(i) & 0x7f;
            // The byte cast keeps only the low 8 bits of the shifted value. The bits it drops are
            // the ones written to the next byte below.
            packed[at] |= (byte) (c << bit);
            // A character that starts at bit 0 or 1 ends within its byte (0+7 or 1+7 bits). From
            // bit 2 on, it spills its high bits into the next byte.
            if (bit > 1) packed[at + 1] |= (byte) (c >> (8 - bit));
        }
        return packed;
    }
}
