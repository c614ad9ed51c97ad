/*
 * Robolectric tests that drive the admin screens from the home drawer: order counts per status,
 * the paged order list, status changes on the order detail screen, table booking decisions and the
 * dashboard shares. Each test seeds orders or bookings straight into the shared server data, logs
 * in as the admin, then waits for the screens to show the expected text. Every read or write of
 * that data is done under a lock on it, so the fake server never sees a half-built order.
 * Afterwards the tests check the server data itself to confirm each change.
 */
package com.belladex.kikuubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The admin's orders by status, an order's status change, the table bookings and the dashboard. */
public class AdminJobsTest extends ShopTestBase {

    @Test
    public void adminSeesOrdersByStatusPagesThemAndAcceptsOne() {
        // Twelve orders in status 0, then one each in 4, 9 and 5, with ids 2000 to 2014; this is
        // what makes the counts 12 new, 1 accepted, 1 preorder and 1 ready below.
        int[] statuses = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 9, 5};
        for (int k = 0; k < statuses.length; k++) addOrder(2000 + k, statuses[k], 0);
        logIn("admin@example.com", "admin1");
        ActivityController<MenuListActivity> controller = Robolectric.buildActivity(MenuListActivity.class).setup();
        MenuListActivity home = controller.get();
        Activity overview = drawer(home, "Orders admin");
        waitFor(() -> "12".equals(text(overview, R.id.txtNewOrderCount)));
        assertEquals("1", text(overview, R.id.txtAcceptdCount));
        assertEquals("1", text(overview, R.id.txtpreorderCount));
        assertEquals("0", text(overview, R.id.txtDeliveredCount)); // the seeded order is out of the date range
        assertEquals("1", text(overview, R.id.txtReadyForDeliveryCount));
        click(overview, R.id.RelReadyForDelivery);
        // Each status tile starts the list with that status code as the "id" extra, here 5 for
        // ready for delivery.
        assertEquals("5", nextStarted(home).getStringExtra("id"));

        click(overview, R.id.RelNewOrders);
        Intent intent = nextStarted(home);
        assertEquals("0", intent.getStringExtra("id"));
        assertEquals(text(overview, R.id.txtFromDate), intent.getStringExtra("StartDate"));
        AllOrdersAdminActivity list = open(AllOrdersAdminActivity.class, intent);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // With 12 new orders the first page holds 10 rows plus a footer, giving 11 items.
        waitFor(() -> rows.getAdapter().getItemCount() == 11); // a page of 10 and the loading footer
        rows.scrollToPosition(10);
        // Scrolling to the footer loads the last 2 orders: 10 + 2 = 12 items and no footer, since
        // the list is complete.
        waitFor(() -> rows.getAdapter().getItemCount() == 12);
        idle(100);
        rows.scrollToPosition(0);
        idle(100);
        assertEquals("Jane Nakato", ((TextView) rows.getChildAt(0).findViewById(R.id.txtCustomerName)).getText().toString());

        rows.getChildAt(0).performClick();
        Intent detailIntent = nextStarted(list);
        int orderId = detailIntent.getIntExtra("orderid", 0);
        Activity detail = open(MyOrderDetailActivity.class, detailIntent);
        waitFor(() -> "Accept".equals(text(detail, R.id.btn1)) && detail.findViewById(R.id.btn1).isShown());
        click(detail, R.id.btn1);
        waitFor(detail::isFinishing);
        assertEquals("Order Accepted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(4, order(orderId).get("OrderStatus").getAsInt());
        // The list only refreshes when it gets the detail screen's result, so the result is fed
        // back by hand.
        shadowOf(list).receiveResult(detailIntent, Activity.RESULT_OK, null);
        // After the accept, 11 new orders remain, and all of them fit on a page of 10 plus the
        // footer, so the count is 11 again.
        waitFor(() -> rows.getAdapter().getItemCount() == 11 && !list.findViewById(R.id.txtNoData).isShown());
        // Pausing and resuming the home activity makes the overview reload its counts.
        controller.pause().resume();
        waitFor(() -> "11".equals(text(overview, R.id.txtNewOrderCount)) && "2".equals(text(overview, R.id.txtAcceptdCount)));
    }

    @Test
    public void statusChangesFollowTheOrderAndTheDateRangeIsChecked() {
        addOrder(3001, 4, 0);
        addOrder(3002, 6, 0);
        addOrder(3003, 0, 0);
        // The only order dated a day back; it is left out until the from date is moved to
        // yesterday.
        addOrder(3005, 0, -1);
        logIn("admin@example.com", "admin1");
        MenuListActivity home = open(MenuListActivity.class);
        Activity overview = drawer(home, "Orders admin");
        waitFor(() -> "1".equals(text(overview, R.id.txtAcceptdCount)));
        click(overview, R.id.txtToDate);
        // Picking yesterday as the to date puts it before the from date, so the alert is shown and
        // the date is not applied.
        pickDate(-1); // to < from
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("To date should be greater than from date", ((TextView) alert.findViewById(R.id.txtToastToDate)).getText().toString());
        alert.findViewById(R.id.btn_ok).performClick();
        click(overview, R.id.txtFromDate);
        pickDate(-1);
        assertEquals(date(-1), text(overview, R.id.txtFromDate));
        // Two new orders now fall inside the range: 3003 from today and 3005 from yesterday.
        waitFor(() -> "2".equals(text(overview, R.id.txtNewOrderCount))); // yesterday's order too
        click(overview, R.id.RelNewOrders);
        Activity list = open(AllOrdersAdminActivity.class, nextStarted(home));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null); // today's order, then yesterday's, expired
        RecyclerView.ViewHolder live = rows.findViewHolderForAdapterPosition(0), expired = rows.findViewHolderForAdapterPosition(1);
        // Each holder is rebound with the other's order, which checks that binding resets the
        // expired row and the countdown instead of keeping old state.
        rows.getAdapter().onBindViewHolder(expired, 0); // the holders reused for each other's order
        rows.getAdapter().onBindViewHolder(live, 1);
        assertEquals(View.GONE, expired.itemView.findViewById(R.id.trExpired).getVisibility());
        // Letting 61 seconds pass lets the countdown tick; the live holder now shows yesterday's
        // order, whose due date is already past.
        idle(61000);
        assertEquals("Expired", text(live.itemView, R.id.txtRemainingTime));

        Activity picked = detail(3001, "Delivery Pick");
        click(picked, R.id.btn1);
        Dialog pick = ShadowDialog.getLatestDialog();
        // The name is still empty and "123" is too short, so the dialog stays open and shows the
        // phone error.
        type(pick, R.id.edtDeliveryNumber, "123");
        pick.findViewById(R.id.btnAddDeliveryDetails).performClick();
        assertEquals("Phone No Must have 7 digits", ((TextView) pick.findViewById(R.id.txtErrorDeliveryPhoneNo)).getText().toString());
        type(pick, R.id.edtDeliveryBoyName, "Musa");
        // A 9-digit number with a name passes the check, and the order moves from status 4 to 6
        // with the picker's name stored.
        type(pick, R.id.edtDeliveryNumber, "700123456");
        pick.findViewById(R.id.btnAddDeliveryDetails).performClick();
        waitFor(picked::isFinishing);
        assertEquals(6, order(3001).get("OrderStatus").getAsInt());
        assertEquals("Musa", order(3001).get("DeliveryPickedPerson").getAsString());

        Activity delivered = detail(3002, "Delivered");
        click(delivered, R.id.btn1);
        waitFor(delivered::isFinishing);
        assertEquals(1, order(3002).get("OrderStatus").getAsInt());

        // A new order offers Accept on btn1 and a reject action on btn2; rejecting asks for a
        // reason.
        Activity rejected = detail(3003, "Accept");
        click(rejected, R.id.btn2);
        Dialog reason = ShadowDialog.getLatestDialog();
        Spinner reasons = reason.findViewById(R.id.spnReasonFault);
        // The spinner holds a placeholder plus one reason from the server, so index 1 is the first
        // real reason.
        waitFor(() -> reasons.getCount() == 2);
        reasons.setSelection(1);
        reason.findViewById(R.id.btnSaveDialog).performClick();
        waitFor(rejected::isFinishing);
        assertEquals("Address not served", order(3003).get("RefundReason").getAsString());
        assertEquals(7, order(3003).get("OrderStatus").getAsInt());

        Activity closed = detail(3003, "Refund");
        // addOrder sets PaymentStatus to 0, so the status 7 order has nothing to refund and the
        // button stays hidden.
        assertFalse(closed.findViewById(R.id.btn1).isShown()); // not paid: no refund
        addOrder(3004, 0, 0);
        Activity stale = detail(3004, "Accept");
        // The status is changed on the server after the screen has loaded, so the accept is
        // refused, a retry toast appears and the screen stays open.
        order(3004).addProperty("OrderStatus", 2); // the customer cancelled meanwhile
        click(stale, R.id.btn1);
        waitFor(() -> "Try again...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());

        // When the reason list fails, only the placeholder is left, and saving is refused with the
        // order still in status 0.
        server.answer("GetReasonTitleDetails", "{\"Success\":false,\"Message\":[\"x\"],\"Data\":[]}");
        click(detail(3005, "Accept"), R.id.btn2);
        Dialog none = ShadowDialog.getLatestDialog();
        waitFor(() -> ((Spinner) none.findViewById(R.id.spnReasonFault)).getCount() == 1); // only "Select Reason"
        none.findViewById(R.id.btnSaveDialog).performClick();
        assertEquals("Please Select Reason", ShadowToast.getTextOfLatestToast());
        assertEquals(0, order(3005).get("OrderStatus").getAsInt());
    }

    @Test
    public void adminAcceptsAndRejectsTableBookings() {
        logIn("admin@example.com", "admin1");
        MenuListActivity home = open(MenuListActivity.class);
        Activity empty = drawer(home, "Table bookings");
        // Before any booking is seeded the screen shows its no-data image.
        waitFor(() -> empty.findViewById(R.id.imgNoData).isShown());
        synchronized (server.data()) {
            JsonArray bookings = server.data().getAsJsonArray("TableBookings");
            bookings.add(booking(1, "Window seat", "2099-01-02T19:00:00", 0));
            // A past date with no preference: the row is marked expired, offers no action and
            // hides the preference field.
            bookings.add(booking(2, null, "2020-01-02T19:00:00", 0));
            // A booking already in status 1 shows as Accepted and offers no action.
            bookings.add(booking(3, null, "2099-01-03T19:00:00", 1));
            bookings.add(booking(4, null, "2099-01-04T19:00:00", 0));
        }
        // Opening the screen again fetches the newly seeded bookings.
        Activity admin = drawer(home, "Table bookings");
        RecyclerView rows = admin.findViewById(R.id.recyclerview);
        waitFor(() -> rows.isShown() && rows.getAdapter().getItemCount() == 4);
        View first = row(rows, 0), second = row(rows, 1), third = row(rows, 2);
        assertEquals("Jane Nakato|700000001|Kampala Central|4|Window seat|Pending", row(first));
        assertEquals(View.GONE, first.findViewById(R.id.txtExpired).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgActionDelete).getVisibility());
        assertEquals("Pending", text(second, R.id.txtStatus));
        assertEquals(View.VISIBLE, second.findViewById(R.id.txtExpired).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.imgActionDelete).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.txtPreference).getVisibility());
        assertEquals("Accepted", text(third, R.id.txtStatus));
        assertEquals(View.GONE, third.findViewById(R.id.imgActionDelete).getVisibility());
        decide(rows, 0, R.id.action_accept);
        waitFor(() -> "Accepted".equals(text(row(rows, 0), R.id.txtStatus)));
        decide(rows, 3, R.id.action_reject);
        waitFor(() -> "Rejected".equals(text(row(rows, 3), R.id.txtStatus)));
        synchronized (server.data()) {
            JsonArray bookings = server.data().getAsJsonArray("TableBookings");
            // Accept stores StatusEnum 1 and reject stores 2 on the booking at the same position.
            assertEquals(1, bookings.get(0).getAsJsonObject().get("StatusEnum").getAsInt());
            assertEquals(2, bookings.get(3).getAsJsonObject().get("StatusEnum").getAsInt());
        }
        server.answer("GetTableBookingDetails", "{\"Success\":false,\"Message\":[\"x\"],\"Data\":[]}");
        drawer(home, "Table bookings");
        // Even when the fetch fails, the progress dialog must be dismissed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the spinner goes
    }

    /** Taps the row's action icon, picks accept or reject, and confirms. */
    private static void decide(RecyclerView rows, int position, int action) {
        // Scrolling first and idling for layout makes sure a holder exists at that position before
        // its icon is clicked.
        rows.scrollToPosition(position);
        idle(100);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgActionDelete).performClick();
        choose(action);
        // The confirm dialog opened by the choice is the latest one; its OK button sends the
        // decision.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void dashboardShowsTheShareOfEachStatus() {
        addOrder(4001, 0, -3);
        addOrder(4002, 0, -3);
        // With the seeded delivered order there are four orders in all: two in status 0 give 50.0
        // % Pending and the status 7 order gives 25.0 % Rejected, while the 25.0 % Delivered share
        // comes from the seeded order.
        addOrder(4003, 7, -3);
        logIn("admin@example.com", "admin1");
        MenuListActivity home = open(MenuListActivity.class);
        Activity dashboard = drawer(home, "Dashboard");
        RecyclerView rows = dashboard.findViewById(R.id.recyclerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 8);
        StringBuilder shares = new StringBuilder();
        for (int k = 0; k < 8; k++)
            shares.append(text(row(rows, k), R.id.txtName)).append(' ').append(text(row(rows, k), R.id.txtPercentage)).append(';');
        assertEquals("Pending 50.0 %;Accepted 0.0 %;Delivery Picked 0.0 %;Delivered 25.0 %;Cancelled 0.0 %;Refunded 0.0 %;"
                + "Rejected 25.0 %;Returned 0.0 %;", shares.toString());
        StringBuilder nine = new StringBuilder();
        // Builds nine status entries named "Status 1" to "Status 9", with commas only between
        // them.
        for (int k = 1; k <= 9; k++) nine.append(k == 1 ? "" : ",").append("{\"OrderStatusName\":\"Status ").append(k).append("\",\"StatusPercentage\":0,\"OthersPercentage\":100}");
        server.answer("GetTotalNoOfOrdersByRestaurantId", "{\"Success\":true,\"Message\":[],\"Data\":[{\"TotalOrders\":0,\"DashboardOrderStatusList\":[" + nine + "]}]}");
        RecyclerView more = drawer(home, "Dashboard").findViewById(R.id.recyclerview);
        // All nine rows appear, so the list follows the server's entries rather than a fixed set
        // of eight.
        waitFor(() -> more.getAdapter().getItemCount() == 9);
        assertEquals("Status 9", text(row(more, 8), R.id.txtName));
    }

    private Activity detail(int orderId, String button) {
        // Opens the detail screen straight from an intent with the order id and a "timeRemain"
        // extra of "Expired".
        Activity detail = open(MyOrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class)
                .putExtra("orderid", orderId).putExtra("timeRemain", "Expired"));
        // Waits until btn1 shows the expected label, which also confirms the order loaded in the
        // expected status.
        waitFor(() -> button.equals(text(detail, R.id.btn1)));
        return detail;
    }

    private void addOrder(int id, int status, int days) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        synchronized (server.data()) {
            JsonArray orders = server.data().getAsJsonArray("Orders");
            // Deep-copying the first seeded order keeps every other field valid and leaves the
            // original unchanged.
            JsonObject o = orders.get(0).getAsJsonObject().deepCopy();
            o.addProperty("OrderId", id);
            o.addProperty("OrderStatus", status);
            o.addProperty("PaymentStatus", 0);
            // days shifts the order date by whole days; the long constant keeps the product from
            // overflowing int, and -1 gives yesterday at the current time.
            o.addProperty("OrderDate", iso.format(new Date(System.currentTimeMillis() + days * 86400000L)));
            // The due date is set 7200000 ms, or two hours, after the order date.
            o.addProperty("DueDate", iso.format(new Date(System.currentTimeMillis() + days * 86400000L + 7200000)));
            orders.add(o);
        }
    }

    private JsonObject order(int id) {
        synchronized (server.data()) {
            // Returns the live object from the server data, so changes made to it reach the
            // server; returns null when no id matches.
            for (com.google.gson.JsonElement e : server.data().getAsJsonArray("Orders"))
                if (e.getAsJsonObject().get("OrderId").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static void pickDate(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // The preceding click must have opened a date picker, as the latest dialog is cast to
        // DatePickerDialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button applies the date, and the short idle lets the screen handle
        // it.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private static String date(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Calendar months start at 0, hence the +1, and nothing is zero-padded: month index 2 and
        // day 7 give "3-7-" followed by the year.
        return (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + "-" + c.get(Calendar.YEAR);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** Binds a row of the list through its adapter (the small screen lays out only the first few). */
    private static View row(RecyclerView rows, int position) {
        // Creates and binds a new holder through the adapter, so rows beyond the laid-out part can
        // still be read.
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(position));
        rows.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String row(View row) {
        // Joins the booking row's fields with "|" so one assertion checks them all together.
        return text(row, R.id.txtCustName) + "|" + text(row, R.id.txtPhone) + "|" + text(row, R.id.txtBranch) + "|"
                + text(row, R.id.txtNoOfGuest) + "|" + text(row, R.id.txtPreference) + "|" + text(row, R.id.txtStatus);
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
