/*
 * Runs user flows for the service screens against the test server. Each test logs in when needed,
 * reaches a screen through a drawer row, acts on views, and waits with waitFor until the screen
 * shows what the server sent; it then reads the server's stored JSON under its lock to check what
 * was saved. Several tests hold that lock while a screen is paused or destroyed, or install a
 * failing reply with server.answer, to drive late and refused replies. started() removes intents
 * from the activity's queue as it goes, so its calls must follow the order in which the screens
 * were started.
 */
package com.belladex.kikuubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belladex.kikuubo.data.DBHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Wallet, deals and coupons, table booking, feedback, notifications, catalogue, restaurant info and web pages. */
public class ServicesJobsTest extends ShopTestBase {

    @Test
    public void walletSendsMoneyAndListsIt() {
        logIn("customer@example.com", "secret1");
        WalletActivity wallet = open(WalletActivity.class, started(drawer("Wallet"), WalletActivity.class));
        // The balance is shown with thousands separators. Sending 2000 must lower it to 48,500.00,
        // while the toast shows the amount as typed.
        waitFor(() -> texts(wallet).contains("UGX 50,500.00"));
        assertTrue(texts(wallet).contains("W100001"));
        type(wallet, R.id.edtWalletNumber, "W100003");
        type(wallet, R.id.edtAmount, "2000");
        click(wallet, R.id.btnSend);
        waitFor(() -> texts(wallet).contains("UGX 48,500.00"));
        assertEquals("UGX 2000 sent to W100003", ShadowToast.getTextOfLatestToast());
        click(wallet, R.id.btnTransactions);
        Intent next = started(wallet, WalletTransactionActivity.class);
        // The transactions button passes wallet id 1 for this user.
        assertEquals(1, next.getIntExtra("WalletId", 0));
        Activity list = open(WalletTransactionActivity.class, next);
        waitFor(() -> texts(list).contains("- UGX 2000.0"));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Three rows appear after the send. The first row's total must be fully visible: its
        // visible rect must be at least as wide as the text's measured width, so the text is not
        // clipped.
        assertEquals(3, rows.getChildCount());
        TextView balance = rows.getChildAt(0).findViewById(R.id.txtTotal);
        Rect shown = new Rect();
        assertTrue(balance.getGlobalVisibleRect(shown));
        assertTrue(shown.width() >= Layout.getDesiredWidth(balance.getText(), balance.getPaint()));
        server.stop(); // the list fails after the user has left
        // Runs the whole lifecycle with the server stopped, so the list request fails after the
        // screen is destroyed. settle() then lets that failure arrive, and the test passes only if
        // nothing throws.
        Robolectric.buildActivity(WalletTransactionActivity.class, next).create().start().resume().pause().stop().destroy();
        settle();
    }

    @Test
    public void walletRefusesWhatTheCodeRefuses() {
        logIn("customer@example.com", "secret1");
        WalletActivity wallet = open(WalletActivity.class, started(drawer("Wallet"), WalletActivity.class));
        waitFor(() -> texts(wallet).contains("UGX 50,500.00"));
        type(wallet, R.id.edtWalletNumber, "W100003");
        click(wallet, R.id.btnSend);
        // An empty amount is refused at once, with no wait, unlike the cases below.
        assertEquals("Enter the wallet number and the amount", ShadowToast.getTextOfLatestToast());
        String[][] cases = {{"W100003", "60000", "Insufficient wallet balance"}, {"W100003", "0", "Please enter a valid amount"},
                {"W999999", "10", "Invalid wallet number"}};
        for (String[] c : cases) {
            type(wallet, R.id.edtWalletNumber, c[0]);
            type(wallet, R.id.edtAmount, c[1]);
            click(wallet, R.id.btnSend);
            // These refusals are awaited because each toast only appears after the screen acts on
            // the input. At the end the server still holds two transactions, so none of the
            // refused sends was stored.
            waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        synchronized (server.data()) {
            assertEquals(2, server.data().getAsJsonArray("WalletTransactions").size());
        }
    }

    @Test
    public void dealCouponAppliesAtCheckout() {
        logIn("customer@example.com", "secret1");
        Activity home = drawer("Offers and deals");
        RecyclerView deals = home.findViewById(R.id.recyclerview);
        // Three deals are listed, and the third opens the detail screen whose code is used at
        // checkout.
        waitFor(() -> deals.getChildCount() == 3);
        deals.getChildAt(2).performClick();
        Intent detail = started(home, DealsDetailActivity.class);
        Activity deal = open(DealsDetailActivity.class, detail);
        waitFor(() -> texts(deal).contains("FREE100"));
        assertTrue(texts(deal).containsAll(Arrays.asList("Everything free, with free delivery", "2024-01-01", "2099-12-31", "N/A", "Yes")));
        Activity item = open(CustomiseOrderActivity.class, new Intent(home, CustomiseOrderActivity.class).putExtra("id", 2).putExtra("name", "Maize Flour"));
        waitFor(() -> ((RecyclerView) item.findViewById(R.id.radioGroupList)).getAdapter() != null); // its units
        click(item, R.id.btnAddToCart);
        // The cart row is saved to the local database, and getAllOrder turns nonzero once it is
        // there.
        waitFor(() -> new DBHelper(item).getAllOrder() != 0);
        Activity cart = open(CartActivity.class);
        // The cart shows 5,400.00 and the checkout shows 7,400.00. The FREE100 coupon then brings
        // the total to 0.00.
        waitFor(() -> texts(cart).contains("UGX 5,400.00"));
        click(cart, R.id.btnGoToCheckOut);
        Activity details = open(CheckOutDetailActivity.class, started(cart, CheckOutDetailActivity.class));
        waitFor(() -> "Kampala Central".equals(((Spinner) details.findViewById(R.id.spnBranch)).getSelectedItem()));
        click(details, R.id.btnPlaceOrder);
        Activity checkout = open(CheckOutActivity.class, started(details, CheckOutActivity.class));
        waitFor(() -> texts(checkout).contains("UGX 7,400.00"));
        // The code is read from the deal screen opened earlier, so checkout applies exactly what
        // the deal showed.
        type(checkout, R.id.edtCouponCode, ((TextView) deal.findViewById(R.id.txtPromoCode)).getText().toString());
        click(checkout, R.id.btnApply);
        waitFor(() -> texts(checkout).contains("(CouponCode - FREE100):"));
        assertTrue(texts(checkout).contains("Coupon FREE100 applied"));
        assertEquals("UGX 0.00", ((TextView) checkout.findViewById(R.id.txtCheckOutTotal)).getText().toString());
        ActivityController<DealsDetailActivity> left;
        synchronized (server.data()) { // the coupon answers after its screen is gone
            // Holding the server's lock while the screen is set up and destroyed keeps the server
            // from answering until the screen is gone. The idles after the lock is released let
            // the late answer arrive.
            left = Robolectric.buildActivity(DealsDetailActivity.class, detail).setup();
            left.pause().stop().destroy();
        }
        for (int i = 0; i < 10; i++) idle(100);
        // The same case follows for a home screen that is paused and resumed while its request is
        // pending.
        resumedWhileLoading("Offers and deals");
        // A failed coupon list must show the no-data image and leave no dialog showing.
        server.answer("GetCouponListForMobile", "{\"Success\":false,\"Message\":[\"x\"],\"Data\":[]}");
        Activity none = drawer("Offers and deals");
        waitFor(() -> none.findViewById(R.id.imgNoData).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bookTableForPickedDateAndTimeAndCancelOne() {
        synchronized (server.data()) {
            // Seeds one pending booking, so the new booking lands at index 1 and the cancel below
            // acts on it.
            server.data().getAsJsonArray("TableBookings").add(booking(1, "Terrace", "2099-01-02T19:00:00", 0));
        }
        logIn("customer@example.com", "secret1");
        Activity home = drawer("Book a table");
        click(home, R.id.fabBookTable);
        Dialog form = dialogWith(R.id.btnBookTable);
        Spinner branch = form.findViewById(R.id.spnRestaurantBranch);
        // Waits until the branches load, four entries in all. Picking position 2 must send
        // BranchId 2.
        waitFor(() -> branch.getCount() == 4);
        branch.setSelection(2);
        ((TextView) form.findViewById(R.id.edtNoOfGuest)).setText("4");
        ((TextView) form.findViewById(R.id.edtPreference)).setText("Window");
        // Tapping the date opens a date picker and then a time picker. confirm is called twice
        // with the same time because the first call only confirms the date dialog, which is not a
        // TimePickerDialog.
        form.findViewById(R.id.txtDateTime).performClick();
        Calendar day = Calendar.getInstance();
        // Two days ahead, so the chosen time lies in the future.
        day.add(Calendar.DATE, 2);
        ((DatePickerDialog) dialogWith(android.R.id.button1)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        confirm(19, 30);
        confirm(19, 30);
        // The screen shows the date as MM-dd-yyyy followed by a 24-hour time and a PM suffix, so
        // 19:30 appears as "19:30 PM".
        String picked = new SimpleDateFormat("MM-dd-yyyy").format(day.getTime()) + " 19:30 PM";
        assertEquals(picked, ((TextView) form.findViewById(R.id.txtDateTime)).getText().toString());
        form.findViewById(R.id.btnBookTable).performClick();
        waitFor(() -> texts(home).contains(picked));
        assertTrue(texts(home).containsAll(Arrays.asList(picked, "4", "Window")));
        synchronized (server.data()) {
            JsonObject booking = server.data().getAsJsonArray("TableBookings").get(1).getAsJsonObject();
            assertEquals(2, booking.get("BranchId").getAsInt());
            // The server stores the picked time as T19:30:00.
            assertTrue(booking.get("BookingDate").getAsString().endsWith("T19:30:00"));
        }
        RecyclerView rows = home.findViewById(R.id.recyclerview);
        // The new booking's row shows the delete action. Cancelling goes through a menu item and
        // then an OK dialog.
        View cancel = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgActionDelete);
        assertTrue(cancel.isShown());
        cancel.performClick();
        choose(R.id.action_delete);
        dialogWith(R.id.btnOk).findViewById(R.id.btnOk).performClick();
        // After the cancel, the seeded booking stays at status 0, shown as Pending, and the new
        // one has status 3, shown as Cancelled.
        waitFor(() -> texts(home).containsAll(Arrays.asList("Pending", "Cancelled")));
        synchronized (server.data()) {
            assertEquals(0, server.data().getAsJsonArray("TableBookings").get(0).getAsJsonObject().get("StatusEnum").getAsInt());
            assertEquals(3, server.data().getAsJsonArray("TableBookings").get(1).getAsJsonObject().get("StatusEnum").getAsInt());
        }
    }

    @Test
    public void bookingFormRefusals() {
        logIn("customer@example.com", "secret1");
        Activity home = drawer("Book a table");
        click(home, R.id.fabBookTable);
        Dialog form = dialogWith(R.id.btnBookTable);
        Spinner branch = form.findViewById(R.id.spnRestaurantBranch);
        waitFor(() -> branch.getCount() == 4);
        // Submitting the empty form shows the required-field text and the branch error.
        form.findViewById(R.id.btnBookTable).performClick();
        assertEquals("This field is required", ((TextView) form.findViewById(R.id.txtErrorNoOfGuest)).getText().toString());
        assertTrue(form.findViewById(R.id.txtErrorBranch).isShown());
        ((TextView) form.findViewById(R.id.edtNoOfGuest)).setText("0");
        // The guest-count error changes as soon as the text is set, without another submit.
        assertEquals("Please enter the number of guests", ((TextView) form.findViewById(R.id.txtErrorNoOfGuest)).getText().toString());
        ((TextView) form.findViewById(R.id.edtNoOfGuest)).setText("2");
        branch.setSelection(1);
        form.findViewById(R.id.txtDateTime).performClick();
        // With the picker's date left as shown and the time set to 00:00, the booking is refused
        // as already past.
        confirm(0, 0);
        confirm(0, 0);
        form.findViewById(R.id.btnBookTable).performClick();
        waitFor(() -> "The booking time has passed".equals(ShadowToast.getTextOfLatestToast()));
        String refused = "{\"Success\":false,\"Message\":[\"x\"],\"Data\":[]}";
        // Both booking calls fail from here on. The test only checks that the spinner stops, both
        // on the list and when the form opens.
        server.answer("GetTableBookingDetails", refused).answer("GetBranchListByRestaurantId", refused);
        Activity refusing = drawer("Book a table");
        waitFor(() -> !spinning());
        click(refusing, R.id.fabBookTable);
        waitFor(() -> !spinning());
    }

    @Test
    public void notificationsOpenTheDealAndTheFeedback() {
        logIn("customer@example.com", "secret1");
        Activity home = drawer("Notifications");
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // Two notifications: the first, a feedback request, opens FeedbackActivity with order 1001
        // in "value", and the second opens the coupon's deal.
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(home).containsAll(Arrays.asList("Rate order 1001", "2025-01-08 15:00:00", "New coupon SAVE10")));
        list.getChildAt(0).performClick();
        assertEquals(1001, started(home, FeedbackActivity.class).getIntExtra("value", 0));
        list.getChildAt(1).performClick();
        Activity deal = open(DealsDetailActivity.class, started(home, DealsDetailActivity.class));
        waitFor(() -> texts(deal).contains("SAVE10"));
        assertTrue(texts(deal).contains("UGX 10,000.00"));
        resumedWhileLoading("Notifications");
        synchronized (server.data()) {
            // Rewrites the second notification's date in another format. The list must show it
            // exactly as sent.
            server.data().getAsJsonArray("Notifications").get(1).getAsJsonObject().addProperty("CreatedDate", "08/01/2025 15:00");
        }
        Activity dated = drawer("Notifications");
        waitFor(() -> texts(dated).contains("08/01/2025 15:00"));
        // After a failed list, the loading dialog must close.
        server.answer("GetLogNotificationList", "{\"Success\":false,\"Message\":[\"x\"],\"Data\":[]}");
        drawer("Notifications");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedbackOnAnOrder() {
        Activity feedback = open(FeedbackActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class).putExtra("value", 1001));
        // The questions load from the server and are numbered in their labels.
        waitFor(() -> texts(feedback).contains("1 How was the delivery?:"));
        List<View> fields = fields(feedback); // two rating bars, then the text answer
        click(feedback, R.id.btnFeedback);
        // Submit checks the ratings first and then the text answer, each with its own toast.
        assertEquals("Select Rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) fields.get(0)).setRating(4);
        ((RatingBar) fields.get(1)).setRating(2);
        // Ratings of 4 and 2 are labelled Very good and Fair.
        assertTrue(texts(feedback).containsAll(Arrays.asList("Very good", "Fair")));
        click(feedback, R.id.btnFeedback);
        assertEquals("Enter Feedback", ShadowToast.getTextOfLatestToast());
        ((EditText) fields.get(2)).setText("Quick and friendly");
        click(feedback, R.id.btnFeedback);
        waitFor(() -> "Thanks for your Feedback".equals(ShadowToast.getTextOfLatestToast()));
        // Success closes the screen. The server then holds one answer per field in form order,
        // with ratings as float text, all tied to order 1001.
        assertTrue(feedback.isFinishing());
        synchronized (server.data()) {
            JsonArray saved = server.data().getAsJsonArray("Feedback");
            JsonArray answers = new JsonArray();
            for (int i = 0; i < saved.size(); i++) answers.add(saved.get(i).getAsJsonObject().get("Answer"));
            assertEquals("[\"4.0\",\"2.0\",\"Quick and friendly\"]", answers.toString());
            assertEquals("1001", saved.get(0).getAsJsonObject().get("OrderId").getAsString());
        }

        // A second form on the same intent is submitted and then destroyed before the reply.
        // settle() lets the reply arrive after the destroy.
        ActivityController<FeedbackActivity> left = Robolectric.buildActivity(FeedbackActivity.class, feedback.getIntent()).setup();
        waitFor(() -> fields(left.get()).size() == 3);
        List<View> again = fields(left.get());
        ((RatingBar) again.get(0)).setRating(5);
        ((RatingBar) again.get(1)).setRating(5);
        ((EditText) again.get(2)).setText("Fine");
        click(left.get(), R.id.btnFeedback);
        left.pause().stop().destroy(); // the user leaves before the answer comes
        settle();
    }

    /** The answer fields of the feedback form, one a question. */
    private static List<View> fields(Activity feedback) {
        List<View> out = new ArrayList<>();
        ViewGroup questions = feedback.findViewById(R.id.linearlayout);
        for (int i = 0; i < questions.getChildCount(); i++)
            if (questions.getChildAt(i) instanceof ViewGroup) out.add(((ViewGroup) questions.getChildAt(i)).getChildAt(0));
        return out;
    }

    @Test
    public void catalogueImagesAndDownload() throws Exception {
        Activity home = drawer("Catalogue");
        ViewPager pager = home.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        // There are two pages: the previous arrow is hidden on the first page and the next arrow
        // on the last.
        assertEquals(2, pager.getAdapter().getCount());
        TextView page = home.findViewById(R.id.edtNumber);
        assertEquals("1", page.getText().toString());
        assertFalse(home.findViewById(R.id.imgPrevious).isShown());
        ImageView image = pager.getChildAt(0).findViewById(R.id.viewPagerItem_image1);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        click(home, R.id.imgNext);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2", ((TextView) home.findViewById(R.id.edtNumber)).getText().toString());
        assertFalse(home.findViewById(R.id.imgNext).isShown());
        // Typing 1 and firing the field's own editor action moves the pager back to index 0.
        type(home, R.id.edtNumber, "1");
        page.onEditorAction(page.getImeOptions() & EditorInfo.IME_MASK_ACTION); // the keyboard's action key
        assertEquals(0, pager.getCurrentItem());
        // With the storage permission granted, confirming the dialog queues a download, whose URI
        // is read back from DownloadManager.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(home, R.id.imgDownload);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        String uri = queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI));
        assertEquals("http://203.0.113.10:744/SimbaShoppeAPP//Catalog/catalogue.pdf", uri);
        byte[] head = new byte[4];
        // Fetches the file from the test server to check that it begins with the PDF header bytes.
        try (InputStream in = new URL(uri).openStream()) {
            assertEquals(4, in.read(head));
        }
        assertEquals("%PDF", new String(head, "US-ASCII"));
        // The completion broadcast must raise the success toast.
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle(100);
        assertEquals("Catalogue Downloaded Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restaurantInfoCallAndSocialLinks() {
        Activity home = drawer("Restaurant info");
        waitFor(() -> texts(home).contains("Kikuubo Store"));
        assertTrue(texts(home).containsAll(Arrays.asList("Monday", "08:00 AM - 09:00 PM", "Sunday", "Closed", "Plot 1, Market Street, Kampala")));
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // With CALL_PHONE granted, tapping the number starts ACTION_CALL with a tel: URI holding
        // the number as shown.
        click(home, R.id.txtPhoneNo);
        assertEquals("tel:+256 700 000100", started(home, Intent.ACTION_CALL).getData().toString());
        click(home, R.id.imgFB);
        Activity page = open(WebViewActivity.class, started(home, WebViewActivity.class));
        assertEquals("https://www.facebook.com/sampleshop/", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        click(home, R.id.imgInsta);
        assertEquals("https://www.instagram.com/sampleshop", started(home, WebViewActivity.class).getStringExtra("loadUrl"));
        click(home, R.id.btnPlaceOrder);
        // Place order returns to the home screen with FLAG_ACTIVITY_CLEAR_TOP as its only flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(home, MenuListActivity.class).getFlags());
    }

    @Test
    public void webPageGoesBackThroughItsHistory() {
        Activity home = drawer("Settings");
        click(home, R.id.txtAboutUs);
        Activity page = open(WebViewActivity.class, started(home, WebViewActivity.class));
        WebView web = page.findViewById(R.id.webView);
        String about = "http://203.0.113.10:744/SimbaShoppeAPP//UserFront/AboutUs", link = "http://203.0.113.10:744/SimbaShoppeAPP//UserFront/Contact";
        assertEquals(about, shadowOf(web).getLastLoadedUrl());
        // Entries are pushed into the shadow's history by hand. shouldOverrideUrlLoading returning
        // true means the client loads the link itself into this web view.
        shadowOf(web).pushEntryToHistory(about);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(link);
        // While there is history, back calls goBack and keeps the page open. Once the shadow
        // reports nothing left to go back to, back finishes the screen.
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** Runs the looper for a second, so that an answer sent to a screen that is gone arrives. */
    private static void settle() {
        for (int i = 0; i < 20; i++) idle(100);
    }

    /** Opens the home screen and taps the drawer row with this label. */
    private Activity drawer(String name) {
        return drawer(open(MenuListActivity.class), name);
    }

    /** Opens this drawer screen, pauses and resumes it while the stand-in holds the answer, and waits for its dialogs to go. */
    private void resumedWhileLoading(String name) {
        // Counts the dialogs already shown, so the wait checks only the ones this screen opens.
        int before = ShadowDialog.getShownDialogs().size();
        ActivityController<MenuListActivity> home = Robolectric.buildActivity(MenuListActivity.class).setup();
        // The drawer tap and the pause and resume happen while the server is locked, so the
        // request stays pending across the lifecycle change.
        synchronized (server.data()) {
            drawer(home.get(), name);
            home.pause().resume();
        }
        waitFor(() -> ShadowDialog.getShownDialogs().stream().skip(before).noneMatch(Dialog::isShowing));
    }

    /** The last shown dialog that holds a view with this id. */
    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from newest to oldest, so a picker over the form is found before the form itself.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        throw new AssertionError("no dialog");
    }

    /** Confirms the showing date or time picker, setting the time first. */
    private static void confirm(int hour, int minute) {
        // The platform's DatePickerDialog and TimePickerDialog both extend
        // android.app.AlertDialog, so the cast holds for either.
        AlertDialog picker = (AlertDialog) dialogWith(android.R.id.button1);
        if (picker instanceof TimePickerDialog) ((TimePickerDialog) picker).updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(10) lets the dialog's callback run and the next picker open.
        idle(10);
    }

    private static Intent started(Activity activity, Class<?> type) {
        return started(activity, type.getName());
    }

    /** Waits for the activity to start this screen (class name) or action, skipping others it started before. */
    private static Intent started(Activity activity, String what) {
        // A one-element array lets the lambda keep the last intent between polls. An intent that
        // already matches is kept, and others are dropped.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            if (!is(next[0], what)) next[0] = shadowOf(activity).getNextStartedActivity();
            return is(next[0], what);
        });
        return next[0];
    }

    private static boolean is(Intent intent, String what) {
        // Explicit intents match by class name, and intents with no component match by action.
        return intent != null && what.equals(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Only views that are shown are collected, so hidden text cannot satisfy a contains check.
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        // Recurses depth-first into each group, so the list follows the order of the view tree.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
