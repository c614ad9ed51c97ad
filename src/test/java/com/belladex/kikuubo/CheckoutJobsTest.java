/*
 * Robolectric tests that follow an order from the cart through checkout details, the summary with
 * its delivery charge, time slots and coupons, and the payment screen, then through the order
 * list, an order's detail, tracking, cancelling and returning. Each test drives the screens
 * through the base class helpers and opens each next screen by replaying the intent that started()
 * waits for. Results are checked both on screen and in the server's JSON data, read through
 * order() and returned() under its lock. The geocoder shadow gives the address dialog a fixed
 * point, so the map screen has known coordinates to show.
 */
package com.belladex.kikuubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.data.DBHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Checkout, promo codes, payment and placing the order; my orders, an order's detail, return and tracking. */
public class CheckoutJobsTest extends ShopTestBase {

    @Test
    public void loggedInUserChecksOutAndPays() {
        logIn("customer@example.com", "secret1");
        addToCart();
        Activity cart = open(CartActivity.class);
        // The cart total of UGX 5,400.00 is the one the cart helper's item gives; the summary
        // totals below are built on it.
        waitFor(() -> text(cart, R.id.txtCartTotal).equals("UGX 5,400.00"));
        click(cart, R.id.btnGoToCheckOut);
        Activity details = open(CheckOutDetailActivity.class, started(cart, CheckOutDetailActivity.class));
        // The details screen counts as loaded once the branch spinner shows its branch; the name,
        // phone and address are filled in for the logged-in user.
        waitFor(() -> ((Spinner) details.findViewById(R.id.spnBranch)).getSelectedItem().equals("Kampala Central"));
        assertEquals("Jane Nakato", text(details, R.id.edtName));
        assertEquals("700000001", text(details, R.id.edtPhoneNo));
        assertTrue(text(details, R.id.txtselectAddress).startsWith("Plot 5, Kampala Road , Near the clock tower , Nakasero"));
        click(details, R.id.btnPlaceOrder);
        // Place Order on the details screen only moves to the summary, with the branch id passed
        // as a string.
        Intent summary = started(details, CheckOutActivity.class);
        assertEquals("1", summary.getStringExtra("branchId"));
        Activity checkout = open(CheckOutActivity.class, summary);
        // The summary adds the 2,000 delivery charge to the 5,400 cart, giving 7,400; Express
        // raises the total to 12,400, so it charges 5,000 more for delivery.
        waitFor(() -> text(checkout, R.id.txtCheckOutTotal).equals("UGX 7,400.00"));
        assertEquals("UGX 2,000.00", text(checkout, R.id.txtCheckOutDeliveryCharge));
        click(checkout, R.id.rdExpress);
        waitFor(() -> text(checkout, R.id.txtCheckOutTotal).equals("UGX 12,400.00"));
        click(checkout, R.id.rdNormal);
        RecyclerView slots = checkout.findViewById(R.id.recyclerViewTime);
        waitFor(() -> slots.getAdapter() != null && slots.getAdapter().getItemCount() > 2);
        // The slot at position 2 must be laid out before it can be clicked; choosing it is
        // expected to store TimeSlot "3" on Orders index 1.
        slots.scrollToPosition(2);
        waitFor(() -> slots.findViewHolderForAdapterPosition(2) != null);
        slots.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> "3".equals(order(1, "TimeSlot")));
        click(checkout, R.id.btnDeliveryAddress);
        Activity payment = open(PaymentMethodActivity.class, started(checkout, PaymentMethodActivity.class));
        // Placing with no payment method chosen only toasts.
        click(payment, R.id.btnPlaceOrder);
        assertEquals("Choose a payment method", ShadowToast.getTextOfLatestToast());
        click(payment, R.id.radCOD);
        click(payment, R.id.btnPlaceOrder);
        // Cash on delivery places the order, stores Payment "4" and goes home, where the order
        // list shows it as order 1002, pending, at 7,400.00.
        Activity home = open(MenuListActivity.class, started(payment, MenuListActivity.class));
        assertEquals("4", order(1, "Payment"));
        RecyclerView orders = home.findViewById(R.id.recyclerview);
        waitFor(() -> orders.getChildCount() > 0);
        // texts joins the visible TextViews with '|' in layout order, so the fields are matched in
        // the order the row shows them.
        assertTrue(texts(orders.getChildAt(0)).startsWith("Order #|1002|"));
        assertTrue(texts(orders.getChildAt(0)).contains("|7,400.00|Status: |Pending|"));
        ((View) home.findViewById(R.id.txtCartLabel).getParent()).performClick();
        Activity cartAfter = open(CartActivity.class, started(home, CartActivity.class));
        waitFor(cartAfter::isFinishing);
    }

    /** The device's geocoder, which Robolectric lacks: every address is found at one point. */
    @Implements(Geocoder.class)
    public static class FoundGeocoder {
        /**
         * Ignores the name and the count asked for and always returns one address at latitude
         * 0.33, longitude 32.59; that is why the map screen later shows 0.33.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address address = new Address(Locale.US);
            address.setLatitude(0.33);
            address.setLongitude(32.59);
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = FoundGeocoder.class)
    public void addedAddressGetsItsLocationOnTheMap() {
        logIn("customer@example.com", "secret1");
        addToCart();
        Activity details = checkoutDetails();
        click(details, R.id.btnAddNewAddress);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtAddressOneDialog)).setText("House 7, Acacia Avenue");
        ((EditText) dialog.findViewById(R.id.edtZipCodeDialog)).setText("00256");
        Spinner city = dialog.findViewById(R.id.spnCity), area = dialog.findViewById(R.id.spnArea);
        // The dialog's spinners are expected to settle on city 1 and area 2; the same check after
        // idle(500) fails if a late reload resets them.
        waitFor(() -> chosen(city, 1) && chosen(area, 2));
        idle(500);
        waitFor(() -> chosen(city, 1) && chosen(area, 2));
        dialog.findViewById(R.id.btnSaveAddressDialog).performClick();
        // The address has no second line, which shows as a blank between two commas, and the zip
        // code follows the country after a dash.
        waitFor(() -> text(details, R.id.txtselectAddress).equals("House 7, Acacia Avenue ,  , Kololo , Kampala , Central , Uganda-00256"));
        RecyclerView addresses = details.findViewById(R.id.addressList);
        waitFor(() -> addresses.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder added = addresses.findViewHolderForAdapterPosition(1);
        addresses.getAdapter().onBindViewHolder(added, 0); // the new address's holder reused for the first, which has a second line
        assertEquals(View.VISIBLE, added.itemView.findViewById(R.id.txtAddressLine2).getVisibility());
        // Placing the order with the new address first shows an alert; Cancel on it leads to
        // MapsActivity to pick the point.
        click(details, R.id.btnPlaceOrder);
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.btnCancel).performClick();
        Intent map = started(details, MapsActivity.class);
        Activity maps = open(MapsActivity.class, map);
        assertEquals("0.33", text(maps, R.id.edtLatitude));
        // The latitude is the geocoder's 0.33; the longitude is typed over with 32.6, and Done's
        // result is handed back to the details screen by hand.
        type(maps, R.id.edtLongitude, "32.6");
        click(maps, R.id.btnDone);
        shadowOf(details).receiveResult(map, shadowOf(maps).getResultCode(), shadowOf(maps).getResultIntent());
        Intent summary = started(details, CheckOutActivity.class);
        // The summary carries areaId "2" and the picked point inside jsonData.
        assertEquals("2", summary.getStringExtra("areaId"));
        assertTrue(summary.getStringExtra("jsonData").contains("\"Latitude\":0.33,\"Longitude\":32.6,"));
        synchronized (server.data()) { // the same flour again, gift-wrapped
            // The Lines of Orders index 1 get a copy of their first line with one option added.
            JsonArray cart = server.data().getAsJsonArray("Orders").get(1).getAsJsonObject().getAsJsonArray("Lines");
            JsonObject wrapped = cart.get(0).getAsJsonObject().deepCopy();
            wrapped.add("Options", com.google.gson.JsonParser.parseString("[{\"OptionMasterName\":\"Packing\",\"OptionValueName\":\"Gift wrap\",\"ItemOptionPrice\":1000}]"));
            cart.add(wrapped);
        }
        Activity checkout = open(CheckOutActivity.class, summary);
        RecyclerView lines = checkout.findViewById(R.id.checkoutRecycler);
        waitFor(() -> lines.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder wrappedRow = lines.findViewHolderForAdapterPosition(1);
        lines.getAdapter().onBindViewHolder(wrappedRow, 0); // its holder reused for the plain line
        // After the rebind to a line without options, LinearOptionRecord must be hidden, not kept
        // from the wrapped line.
        assertEquals(View.GONE, wrappedRow.itemView.findViewById(R.id.LinearOptionRecord).getVisibility());
    }

    @Test
    public void checkoutIsRefusedWhenTheStockRanOut() {
        logIn("customer@example.com", "secret1");
        addToCart();
        Activity details = checkoutDetails();
        synchronized (server.data()) {
            // Stock drops to zero after the details screen has loaded, so the shortage is only
            // found when the order is placed.
            server.data().getAsJsonArray("Items").get(1).getAsJsonObject().addProperty("Stock", 0);
        }
        click(details, R.id.btnPlaceOrder);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogMessage) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Order Alert", ((TextView) alert.findViewById(R.id.txtDialogTitle)).getText().toString());
        // The alert names the item and how many are left, and its OK button finishes the details
        // screen.
        assertEquals("Maize Flour: only 0 left in stock", ((TextView) alert.findViewById(R.id.txtDialogMessage)).getText().toString());
        alert.findViewById(R.id.btnOkNet).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void guestVerifiesPhoneAndAFreeOrderIsPlacedDirectly() {
        loadSettings();
        addToCart();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        Activity details = guestDetails();
        click(details, R.id.btnPlaceOrder);
        Dialog otp = ShadowDialog.getLatestDialog();
        // The code issued for the guest is stored as GuestOtp on Orders index 1; "000000" is sent
        // first and must be refused.
        waitFor(() -> order(1, "GuestOtp") != null);
        ((EditText) otp.findViewById(R.id.edtOtp)).setText("000000");
        otp.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> "Failed to verify OTP, Please Check your OTP!".equals(ShadowToast.getTextOfLatestToast()));
        idle(60000); // a minute later the code can be sent again
        otp.findViewById(R.id.btnResend).performClick();
        waitFor(() -> ((TextView) otp.findViewById(R.id.txtMsg)).getText().toString().equals("OTP Resend to your Device"));
        ((EditText) otp.findViewById(R.id.edtOtp)).setText(order(1, "GuestOtp"));
        otp.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> text(details, R.id.txtErrorPhoneNo).equals("Number Verified"));
        idle(60000); // the resend's countdown went with the dialog: the guest stays at checkout
        assertNull(shadowOf(details).getNextStartedActivity());
        // a later checkout: the verified number is not asked again
        Activity later = guestDetails();
        click(later, R.id.btnPlaceOrder);
        Intent summary = started(later, CheckOutActivity.class);
        assertTrue(summary.getStringExtra("jsonData").startsWith("{\"Name\":\"Sam Guest\",\"PhoneNumber\":\"256772123456\",\"Email\":\"sam@example.com\""));
        Activity checkout = open(CheckOutActivity.class, summary);
        waitFor(() -> text(checkout, R.id.txtCheckOutTotal).equals("UGX 7,400.00"));
        type(checkout, R.id.edtCouponCode, "OLD5");
        click(checkout, R.id.btnApply);
        // An expired coupon only shows a message; FREE100 then brings the total to zero.
        waitFor(() -> text(checkout, R.id.txtMsg).equals("This coupon has expired"));
        type(checkout, R.id.edtCouponCode, "FREE100");
        click(checkout, R.id.btnApply);
        waitFor(() -> text(checkout, R.id.txtCheckOutTotal).equals("UGX 0.00"));
        // At a zero total the button reads Place Order and places the order without the payment
        // screen, going home with value 3, the same value that opens the order list in the tests
        // below.
        assertEquals("Place Order", text(checkout, R.id.btnDeliveryAddress));
        click(checkout, R.id.btnDeliveryAddress);
        Intent home = started(checkout, MenuListActivity.class);
        assertEquals(3, home.getIntExtra("value", 0));
        // The local cart is emptied, and the server stores Payment "5" and the verified phone on
        // the order.
        assertEquals(0, new DBHelper(checkout).getAllOrder());
        assertEquals("5", order(1, "Payment"));
        assertEquals("256772123456", order(1, "Phone"));
    }

    @Test
    public void myOrdersPageDetailTrackAndCancel() {
        // Due 90 minutes from now; substring(0, 19) keeps the date and time to the second and
        // drops any fraction ISO_LOCAL_DATE_TIME adds.
        String due = LocalDateTime.now().plusMinutes(90).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME).substring(0, 19);
        synchronized (server.data()) {
            JsonArray orders = server.data().getAsJsonArray("Orders");
            // Ten copies of the first order get ids 2001 to 2010 and order dates one day apart,
            // all due in 90 minutes; only the first copy is status 4.
            for (int i = 1; i <= 10; i++) {
                JsonObject order = orders.get(0).getAsJsonObject().deepCopy();
                order.addProperty("OrderId", 2000 + i);
                order.addProperty("OrderStatus", i == 1 ? 4 : 0); // one accepted, counting down
                order.addProperty("OrderDate", "2025-02-" + (10 + i) + "T10:00:00");
                order.addProperty("DueDate", due);
                orders.add(order);
            }
        }
        logIn("customer@example.com", "secret1");
        // Home opened with value 3 shows the order list.
        Activity home = open(MenuListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MenuListActivity.class).putExtra("value", 3));
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // The original order and its ten copies make 11 rows, with the newest, 2010, first.
        waitFor(() -> list.getAdapter().getItemCount() == 11 && list.findViewHolderForAdapterPosition(0) != null);
        // The remaining time is matched as 01:2x or 01:3x, since the 90 minutes shrink while the
        // test runs; 17,800.00 is the copied order's total.
        assertTrue(texts(list.findViewHolderForAdapterPosition(0).itemView).matches("Order #\\|2010\\|2025-02-20 10:00\\|Delivery in: \\|01:[23]\\d\\|Total: \\|UGX\\|17,800.00\\|Status: \\|Pending\\|"));
        // Scrolling far down asks for the next page; the test waits until the count is still 11
        // and the last row is no longer the loading row.
        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == 11 && !isLoading(list));
        list.scrollToPosition(10);
        idle(100);
        // The original order, last in the list, is delivered, offers Return Order and has no
        // delete action.
        assertTrue(texts(list.findViewHolderForAdapterPosition(10).itemView).endsWith("|Delivered|Return Order|"));
        assertFalse(list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.imgActionDelete).isShown());
        RecyclerView.ViewHolder accepted = list.findViewHolderForAdapterPosition(9);
        list.getAdapter().onBindViewHolder(accepted, 8); // its holder, counting down, reused for a pending order
        idle(2000);
        // Two seconds on, the reused holder must show the pending order's own time, not a
        // countdown left running from the accepted order.
        assertTrue(((TextView) accepted.itemView.findViewById(R.id.txtDeliveryTime)).getText().toString().matches("01:[23]\\d"));
        list.getAdapter().onBindViewHolder(accepted, 9);
        list.scrollToPosition(0);
        idle(100);
        // The pending first row shows its delete action.
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgActionDelete).isShown());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detailIntent = started(home, MyOrderDetailActivity.class);
        Activity detail = open(MyOrderDetailActivity.class, detailIntent);
        waitFor(() -> text(detail, R.id.txtOrderStatus).equals("Pending"));
        assertEquals("UGX 17,800.00", text(detail, R.id.txtTotalAmount));
        assertEquals("Plot 5, Kampala Road, Near the clock tower, Nakasero, Kampala", text(detail, R.id.txtCustomerAdd));
        click(detail, R.id.btnTrackOrder);
        Activity track = open(TrackOrderActivity.class, started(detail, TrackOrderActivity.class));
        LinearLayout steps = track.findViewById(R.id.linearlayout);
        waitFor(() -> steps.getChildCount() == 4);
        // Tracking shows four steps and the remaining time as hours, minutes and seconds.
        assertEquals("Pending||Accepted||Delivery Picked||Delivered|", texts(steps));
        assertTrue(text(track, R.id.txtZero).matches("01:[23]\\d:\\d\\d"));
        // Cancelling from the detail: Save without a reason only toasts, and reason 2 cancels the
        // order and finishes the detail screen.
        click(detail, R.id.imgDelete);
        Dialog reason = ShadowDialog.getLatestDialog();
        Spinner reasons = reason.findViewById(R.id.spnReasonFault);
        waitFor(() -> reasons.getCount() == 4);
        reason.findViewById(R.id.btnSaveDialog).performClick();
        assertEquals("Please Select Reason", ShadowToast.getTextOfLatestToast());
        reasons.setSelection(2);
        idle(100);
        reason.findViewById(R.id.btnSaveDialog).performClick();
        waitFor(detail::isFinishing);
        // The detail's result is handed to home by hand, which refreshes the list.
        shadowOf(home).receiveResult(detailIntent, Activity.RESULT_OK, null);
        waitFor(() -> texts(list.findViewHolderForAdapterPosition(0).itemView).endsWith("|Cancelled|"));
        // Row 0 is Orders index 10, the last copy, so the refund reason is stored on that record.
        assertEquals("Delivery takes too long", order(10, "RefundReason"));
        // Cancelling from a list row: reason 3 with typed text stores that text as RefundReason
        // and sets OrderStatus "2".
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgActionDelete).performClick();
        Dialog listReason = ShadowDialog.getLatestDialog();
        Spinner listReasons = listReason.findViewById(R.id.spnReasonFault);
        waitFor(() -> listReasons.getCount() == 4);
        listReasons.setSelection(3);
        idle(100);
        ((EditText) listReason.findViewById(R.id.edtReason)).setText("Ordered twice");
        listReason.findViewById(R.id.btnSaveDialog).performClick();
        waitFor(() -> texts(list.findViewHolderForAdapterPosition(1).itemView).endsWith("|Cancelled|"));
        assertEquals("2", order(9, "OrderStatus"));
        assertEquals("Ordered twice", order(9, "RefundReason"));
        list.scrollBy(0, 10000); // the refreshed list pages on
        waitFor(() -> list.getAdapter().getItemCount() == 11 && !isLoading(list));

        list.scrollToPosition(0);
        idle(100);
        // The third row is still pending, and its view is kept for a tap after the network is
        // gone.
        View third = list.findViewHolderForAdapterPosition(2).itemView;
        third.performClick();
        Activity pending = open(MyOrderDetailActivity.class, started(home, MyOrderDetailActivity.class));
        waitFor(() -> text(pending, R.id.txtOrderStatus).equals("Pending"));
        click(pending, R.id.imgDelete);
        Dialog late = ShadowDialog.getLatestDialog();
        Spinner lateReasons = late.findViewById(R.id.spnReasonFault);
        waitFor(() -> lateReasons.getCount() == 4);
        lateReasons.setSelection(2);
        idle(100);
        // With the server stopped, the save is expected to toast Try Again and stop its progress
        // indicator.
        server.stop(); // the network goes
        late.findViewById(R.id.btnSaveDialog).performClick();
        waitFor(() -> "Try Again".equals(ShadowToast.getTextOfLatestToast()) && !spinning());
        click(pending, R.id.imgDelete); // no reasons to pick: the save asks for one
        idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSaveDialog).performClick();
        assertEquals("Please Select Reason", ShadowToast.getTextOfLatestToast());
        third.findViewById(R.id.imgActionDelete).performClick();
        idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSaveDialog).performClick();
        assertEquals("Please Select Reason", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deliveredOrderIsReturned() {
        logIn("customer@example.com", "secret1");
        Activity home = open(MenuListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MenuListActivity.class).putExtra("value", 3));
        RecyclerView list = home.findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertTrue(texts(row).endsWith("|Delivered|Return Order|"));
        row.findViewById(R.id.txtReturnOrder).performClick();
        RecyclerView first = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        waitFor(() -> first.getChildCount() == 2);
        first.getChildAt(1).findViewById(R.id.ivDecreaseQuantity).performClick(); // the one Black Tea: its line goes
        first.getChildAt(0).findViewById(R.id.ivDecreaseQuantity).performClick(); // tapped again before the list is laid out anew
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelDialog).performClick();
        // Reopening the dialog must show each line at its full quantity, so the taps made in the
        // cancelled dialog changed nothing.
        row.findViewById(R.id.txtReturnOrder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.findViewById(R.id.recyclerView);
        waitFor(() -> items.getChildCount() == 2);
        // Each line reads name, quantity and amount; the flour's quantity of 2 is lowered to 1
        // next.
        assertEquals("Maize Flour|2|10800.0|Black Tea|1|5000.0|", texts(items));
        items.getChildAt(0).findViewById(R.id.ivDecreaseQuantity).performClick();
        ((EditText) dialog.findViewById(R.id.edtReason)).setText("Torn bag");
        dialog.findViewById(R.id.btnSaveDialog).performClick();
        waitFor(() -> "Order Return Request Sent Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Returned per line is 1 and 1: one of the two flour bags and the only tea.
        assertEquals("RET-1001-1", order(0, "ReturnCode"));
        assertEquals("Torn bag", order(0, "ReturnReason"));
        assertEquals("[1, 1]", returned());
        server.answer("SelectOrderByFrontUserId", "{\"Success\":true,\"Message\":[],\"Data\":[{\"TotalCount\":1,\"OrderId\":1001,\"IsOrderingForNow\":false,"
                + "\"OrderType\":1,\"OrderStatus\":1,\"OrderDate\":\"2025-01-08T11:30:00\",\"DateDifference\":\"01:40\",\"RefundReason\":null,"
                + "\"TotalAmount\":10800,\"RemainingMinutes\":100}]}"); // delivered before the time it was ordered for
        Activity later = open(MenuListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MenuListActivity.class).putExtra("value", 3));
        RecyclerView scheduled = later.findViewById(R.id.recyclerview);
        waitFor(() -> scheduled.getChildCount() > 0);
        // Two seconds on, this order shows "Order delivered successfully" in place of a countdown.
        idle(2000);
        assertTrue(texts(scheduled.getChildAt(0)).contains("|Order delivered successfully|"));
    }

    /**
     * True when the adapter's last row has view type 1, the row these tests treat as shown while
     * the next page loads.
     */
    private static boolean isLoading(RecyclerView list) {
        return list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) == 1;
    }

    /**
     * Reads one field of Orders[index] as a string under the data lock; a missing field gives
     * null.
     */
    private String order(int index, String key) {
        synchronized (server.data()) {
            JsonElement value = server.data().getAsJsonArray("Orders").get(index).getAsJsonObject().get(key);
            return value == null ? null : value.getAsString();
        }
    }

    /**
     * The Returned count of each line of the first order, in line order, as List.toString gives
     * it, for example [1, 1].
     */
    private String returned() {
        synchronized (server.data()) {
            List<Integer> returned = new ArrayList<>();
            for (JsonElement line : server.data().getAsJsonArray("Orders").get(0).getAsJsonObject().getAsJsonArray("Lines"))
                returned.add(line.getAsJsonObject().get("Returned").getAsInt());
            return returned.toString();
        }
    }

    /**
     * Walks from the cart to the details screen and returns once the branch spinner has settled on
     * position 1.
     */
    private Activity checkoutDetails() {
        Activity cart = open(CartActivity.class);
        waitFor(() -> text(cart, R.id.txtCartTotal).equals("UGX 5,400.00"));
        click(cart, R.id.btnGoToCheckOut);
        Activity details = open(CheckOutDetailActivity.class, started(cart, CheckOutDetailActivity.class));
        waitFor(() -> ((Spinner) details.findViewById(R.id.spnBranch)).getSelectedItemPosition() == 1);
        return details;
    }

    /**
     * Starts of other classes are dropped while waiting, so starts recorded earlier cannot block
     * the match; the matching intent is then taken off the queue and returned.
     */
    private static Intent started(Activity activity, Class<?> type) {
        waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null && !next.getComponent().getClassName().equals(type.getName())) shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(type.getName());
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Walks the view tree depth first: a hidden view and all it holds give nothing, and each
     * visible TextView gives its text plus '|', so visible "Status: " and "Pending" views give
     * "Status: |Pending|".
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }

    /**
     * The view must exist and be a TextView, or this throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
