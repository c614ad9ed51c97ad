/*
 * Drives the two item screens and the cart under Robolectric while a local HTTP server answers the
 * shop API, and checks what each screen shows, what reaches the order lines in the server's data,
 * and the totals kept in the local DBHelper. Each test first calls loadSettings or logIn, then
 * opens screens with intents built by item and waits for asynchronous loads with waitFor. The add
 * helper posts a cart line straight to the API and mirrors it locally, so cart tests start from a
 * known cart. Changes to and reads of server.data() happen inside a block synchronized on it, and
 * order and line read it the same way.
 */
package com.belladex.kikuubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.data.DBHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The item screens, their cross-sell and similar items, and the cart (J15-J18), against the stand-in server. */
public class ItemAndCartJobsTest extends ShopTestBase {

    /** Units whose list price (UnitPrice) is not what they sell for; the second has a revised price. */
    private static final String UNITS = "{\"Success\":true,\"Message\":[],\"Data\":["
            + "{\"UnitId\":1,\"UnitName\":\"Small\",\"UnitPrice\":6000,\"SellingPrice\":7000,\"RevisedSellingPrice\":null,\"UnitDescription\":\"one\"},"
            + "{\"UnitId\":2,\"UnitName\":\"Large\",\"UnitPrice\":13000,\"SellingPrice\":13000,\"RevisedSellingPrice\":12000,\"UnitDescription\":\"two\"}]}";

    /**
     * Expected labels use SellingPrice when RevisedSellingPrice is null and the revised price
     * otherwise: Small shows 7,000, not its UnitPrice of 6,000, and Large shows 12,000, not
     * 13,000.
     */
    @Test
    public void variantItemAddsItsChosenUnitToTheCart() {
        loadSettings();
        Activity a = open(CustomiseItemOrderActivity.class, item(CustomiseItemOrderActivity.class, 12, "T-Shirt Red M", "UGX 20,000.00"));
        // The "L" button only appears once the item's variants have loaded.
        waitFor(() -> text(a, "L") != null);
        assertEquals("T-Shirt Red M", ((CustomiseItemOrderActivity) a).getSupportActionBar().getTitle());
        ((View) find(a.findViewById(R.id.imgItem), v -> v.getId() == R.id.daimajia_slider_image).getParent()).performClick();
        // The zoom intent carries the slider's image path, not the imagepath extra passed in.
        Intent zoom = nextStarted(a);
        assertEquals("~/Images/red.png", zoom.getStringExtra("image"));
        open(ImageZoomActivity.class, zoom);
        text(a, "L").performClick();
        // The units helper clicks imgMore on each poll, and the list shows the new 22,000 price
        // once choosing L has reloaded the item.
        waitFor(() -> units(a).contains("22,000"));
        assertEquals("UGX 22,000.00", str(a.findViewById(R.id.txtRevisedPrice)));
        // Plus raises the quantity from 1 to 2.
        click(a, R.id.imgPlus);
        click(a, R.id.btnAddToCart);
        waitFor(a::isFinishing);
        // The server line holds item 13, unit 131, which is the chosen variant rather than item 12
        // that opened the screen.
        JsonObject line = line(0);
        assertEquals(13, line.get("ItemId").getAsInt());
        assertEquals(131, line.get("UnitId").getAsInt());
        assertEquals(2, line.get("Quantity").getAsInt());
        DBHelper db = new DBHelper(a);
        assertEquals(2, db.getTotalQuantity());
        // 44,000 = 2 × 22,000.
        assertEquals(44000, db.getSubTotal(), 0);
        server.answer("GetUnitListByItem", UNITS);
        Activity b = open(CustomiseItemOrderActivity.class, item(CustomiseItemOrderActivity.class, 12, "T-Shirt Red M", "UGX 20,000.00"));
        // Reopened with UNITS as the answer for this endpoint, so the list shows the labels worked
        // out for that field.
        waitFor(() -> units(b).equals("Small - 7,000.00;Large - 12,000.00;"));
        click(b, R.id.btnAddToCart);
        waitFor(b::isFinishing);
        // No unit is picked, so the first unit at quantity 1 is added: 44,000 + 7,000 = 51,000.
        assertEquals(51000, db.getSubTotal(), 0);
    }

    @Test
    public void customisableItemAddsChosenUnitAndOptionsTimesQuantity() {
        loadSettings();
        Activity a = open(CustomiseOrderActivity.class, item(CustomiseOrderActivity.class, 4, "Sunflower Oil", "UGX 9,000.00"));
        waitFor(() -> text(a, "3 L (jerrycan) - 26,000.00") != null);
        // The first unit starts checked.
        assertTrue(((RadioButton) text(a, "1 L (bottle) - 9,000.00")).isChecked());
        assertEquals("about Sunflower Oil", str(a.findViewById(R.id.txtitemname)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.webSpecification).getVisibility());
        ((View) find(a.findViewById(R.id.imgItem), v -> v.getId() == R.id.daimajia_slider_image).getParent()).performClick();
        assertEquals("~/Images/green.png", nextStarted(a).getStringExtra("image"));
        View options = a.findViewById(R.id.recyclerview);
        // Only the visible texts count, depth first. Free gift, one of the starred groups, later
        // turns out to need at least one pick.
        assertEquals("Bottle *;Plastic (0.00);Glass (1,500.00);Extras;Pouring spout (500.00);Free gift *;Recipe card (0.00);Measuring cup (0.00);", shown(options));
        assertTrue(((RadioButton) text(a, "Plastic (0.00)")).isChecked());
        RecyclerView units = a.findViewById(R.id.radioGroupList);
        // This holder belongs to the 3 L row.
        RecyclerView.ViewHolder jerrycan = units.findViewHolderForAdapterPosition(1);
        units.getAdapter().onBindViewHolder(jerrycan, 0); // the 3 L row's holder reused for the chosen 1 L
        assertTrue(((RadioButton) ((ViewGroup) jerrycan.itemView).getChildAt(0)).isChecked());
        assertNull(text(a, "Tap (2,000.00)")); // the options still follow 1 L
        // Binding it back to its own row lets the later tap on that row reach 3 L.
        units.getAdapter().onBindViewHolder(jerrycan, 1);
        text(a, "Glass (1,500.00)").performClick();
        text(a, "Pouring spout (500.00)").performClick();
        RecyclerView groups = (RecyclerView) options;
        for (int k = 0; k < 3; k++) groups.getAdapter().onBindViewHolder(groups.findViewHolderForAdapterPosition(k), k); // bound again
        // After the rebind, the list text and the chosen options must still be the same.
        assertEquals("Bottle *;Plastic (0.00);Glass (1,500.00);Extras;Pouring spout (500.00);Free gift *;Recipe card (0.00);Measuring cup (0.00);", shown(options));
        assertTrue(((RadioButton) text(a, "Glass (1,500.00)")).isChecked());
        assertTrue(((android.widget.CheckBox) text(a, "Pouring spout (500.00)")).isChecked());
        units.findViewHolderForAdapterPosition(1).itemView.performClick(); // a tap on the 3 L row beside its button
        // The row tap alone switches the unit, which shows because the 3 L-only Tap option
        // appears.
        waitFor(() -> text(a, "Tap (2,000.00)") != null);
        text(a, "3 L (jerrycan) - 26,000.00").performClick();
        waitFor(() -> text(a, "Tap (2,000.00)") != null);
        type(a, R.id.txtQuantity, "2");
        type(a, R.id.edtSpecialInstruction, "Seal the cap");
        // Free gift still has no pick, so the add is refused. The error appears inside the options
        // list, the screen is still open half a second later, and no local order exists.
        click(a, R.id.btnAddToCart);
        assertTrue(shown(options).contains("*Minimum number of selections allowed is 1 in Free gift;"));
        idle(500);
        assertFalse(a.isFinishing());
        assertEquals(0, new DBHelper(a).getAllOrder());
        // Glass is picked again. Choices made before the unit switch don't reach the line, as the
        // total below shows.
        text(a, "Glass (1,500.00)").performClick();
        text(a, "Tap (2,000.00)").performClick();
        text(a, "Measuring cup (0.00)").performClick();
        click(a, R.id.btnAddToCart);
        waitFor(a::isFinishing);
        JsonObject line = line(0);
        assertEquals(4, line.get("ItemId").getAsInt());
        assertEquals(42, line.get("UnitId").getAsInt());
        assertEquals(2, line.get("Quantity").getAsInt());
        assertEquals("Seal the cap", line.get("SpecialInstruction").getAsString());
        DBHelper db = new DBHelper(a);
        assertEquals(2, db.getTotalQuantity());
        // 59,000 = 2 × (26,000 + 1,500 + 2,000 + 0). The Pouring spout picked before the switch
        // counts nowhere.
        assertEquals(59000, db.getSubTotal(), 0);
        Activity cart = open(CartActivity.class);
        waitFor(() -> text(cart, "Sunflower Oil (3 L)") != null);
        // Each option is written as "+ group - value - price", and the options are separated by
        // ",\n".
        assertEquals("+ Bottle - Glass - UGX1,500.00,\n+ Extras - Tap - UGX2,000.00,\n+ Free gift - Measuring cup - UGX0.00",
                str(row(cart, 0).findViewById(R.id.txtOptionRecord)));
        assertEquals("UGX 59,000.00", str(row(cart, 0).findViewById(R.id.txtSubTotal)));
        assertEquals("UGX 59,000.00", total(cart));
        server.answer("GetUnitListByItem", UNITS);
        Activity j = open(CustomiseOrderActivity.class, item(CustomiseOrderActivity.class, 7, "Orange Juice", "UGX 7,000.00"));
        // The radio label appends the description in parentheses, while the more-units list shows
        // only name and price.
        waitFor(() -> text(j, "Small (one) - 7,000.00") != null);
        assertEquals("Small - 7,000.00;Large - 12,000.00;", units(j));
        click(j, R.id.btnAddToCart);
        waitFor(j::isFinishing);
        // 59,000 + 7,000 for Small at quantity 1.
        assertEquals(66000, db.getSubTotal(), 0);
        // The 1 L unit is marked down from 10,000 to 9,000, and the 3 L unit has no revised price.
        server.answer("GetUnitListByItem", "{\"Success\":true,\"Message\":[],\"Data\":[{\"UnitId\":41,\"UnitName\":\"1 L\",\"UnitPrice\":10000,"
                + "\"SellingPrice\":10000,\"RevisedSellingPrice\":9000,\"UnitDescription\":\"bottle\"},{\"UnitId\":42,\"UnitName\":\"3 L\","
                + "\"UnitPrice\":26000,\"SellingPrice\":26000,\"RevisedSellingPrice\":null,\"UnitDescription\":\"jerrycan\"}]}");
        Activity offer = open(CustomiseOrderActivity.class, item(CustomiseOrderActivity.class, 4, "Sunflower Oil", "UGX 9,000.00"));
        RecyclerView prices = offer.findViewById(R.id.radioGroupList);
        waitFor(() -> prices.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder marked = prices.findViewHolderForAdapterPosition(0);
        // A marked-down row shows its full price in txtBasePrice.
        assertEquals("10,000.00", str(marked.itemView.findViewById(R.id.txtBasePrice)));
        prices.getAdapter().onBindViewHolder(marked, 1); // the marked-down row's holder reused for the 3 L at full price
        // A rebound full-price row must clear the base price left by the earlier row.
        assertEquals("", str(marked.itemView.findViewById(R.id.txtBasePrice)));
    }

    @Test
    public void similarItemOpensAndItsCrossSellIsAddedWithIt() {
        loadSettings();
        Activity s = open(CustomiseOrderActivity.class, item(CustomiseOrderActivity.class, 4, "Sunflower Oil", "UGX 9,000.00"));
        waitFor(() -> text(s, "Palm Oil") != null);
        ((View) text(s, "Palm Oil").getParent()).performClick();
        Intent in = nextStarted(s);
        assertEquals("UGX 15,000.00", in.getStringExtra("revisedPrice"));
        Activity p = open(CustomiseOrderActivity.class, in);
        // Opening Palm Oil pops up a cross-sell dialog offering Rice.
        waitFor(() -> dialogWith(R.id.imgFood) != null);
        Dialog d = dialogWith(R.id.imgFood);
        assertEquals("Rice", str(d.findViewById(R.id.txtName)));
        assertEquals("UGX 25,000.00", str(d.findViewById(R.id.txtBasePrice)));
        d.findViewById(R.id.btnOk).performClick();
        Intent cross = nextStarted(p);
        // The cross-sell screen is opened with the fromCrosssell flag set to 1.
        assertEquals(1, cross.getIntExtra("fromCrosssell", 0));
        Activity c = open(CustomiseOrderActivity.class, cross);
        waitFor(() -> text(c, "5 kg (bag) - 25,000.00") != null);
        click(c, R.id.btnAddToCart);
        waitFor(c::isFinishing);
        DBHelper db = new DBHelper(p);
        // Adding from the cross-sell screen leaves the cart empty, so Rice is only held as
        // pending.
        assertEquals(0, db.getTotalQuantity());
        waitFor(() -> text(p, "2 L - 15,000.00") != null);
        click(p, R.id.btnAddToCart);
        waitFor(p::isFinishing);
        JsonObject rice = line(0), palm = line(1);
        assertEquals(1, rice.get("ItemId").getAsInt());
        assertTrue(rice.get("IsCrossSellItem").getAsBoolean());
        assertEquals("5", rice.get("RefDetailsId").getAsString());
        assertEquals(51, palm.get("UnitId").getAsInt());
        assertEquals(2, db.getTotalQuantity());
        // 25,000 + 15,000.
        assertEquals(40000, db.getSubTotal(), 0);
        // The pending cross-sell is cleared once it has been sent.
        assertEquals("", prefs("DeliveryType").getString("fromCrosssell", ""));
        // the pending cross-sell's insert fails: each item screen goes back and drops it
        synchronized (server.data()) {
            // The lock is held because the server's thread reads the same JSON tree.
            server.data().getAsJsonArray("Items").get(11).getAsJsonObject().addProperty("CrossSellItemId", 1);
        }
        Activity f = open(CustomiseOrderActivity.class, in);
        Activity v = open(CustomiseItemOrderActivity.class, item(CustomiseItemOrderActivity.class, 12, "T-Shirt Red M", "UGX 20,000.00"));
        waitFor(() -> text(f, "2 L - 15,000.00") != null && text(v, "L") != null);
        // The server is stopped after both screens have loaded, so the cart inserts made on add
        // fail.
        server.stop();
        for (Activity screen : new Activity[] {f, v}) {
            // The pending cross-sell is put back before each screen, so both screens meet the same
            // case.
            prefs("DeliveryType").edit().putString("fromCrosssell", "{\"ItemId\":1,\"ItemUnitId\":11,\"Quantity\":1}").putString("CrossSellAmount", "25000").apply();
            click(screen, R.id.btnAddToCart);
            waitFor(screen::isFinishing);
            assertEquals("", prefs("DeliveryType").getString("fromCrosssell", ""));
        }
    }

    @Test
    public void itemScreensCheckQuantityStockAndRefusedAdds() {
        loadSettings();
        Activity a = open(CustomiseOrderActivity.class, item(CustomiseOrderActivity.class, 1, "Rice", "UGX 25,000.00"));
        waitFor(() -> text(a, "Wheat Flour") != null);
        ((View) text(a, "Wheat Flour").getParent()).performClick();
        // An out-of-stock similar item only shows a toast and starts nothing.
        assertEquals("This item is out of stock", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        type(a, R.id.txtQuantity, "26");
        click(a, R.id.btnAddToCart);
        // The toast gives 25 as the upper limit, so 26 is refused before any request.
        assertEquals("You Can not Add Quantity More than 25", ShadowToast.getTextOfLatestToast());
        type(a, R.id.txtQuantity, "");
        click(a, R.id.btnAddToCart);
        // An empty quantity is refused locally.
        assertEquals("Please Enter Quantity", ShadowToast.getTextOfLatestToast());
        type(a, R.id.txtQuantity, "0");
        click(a, R.id.btnAddToCart);
        // Zero passes the local checks. The screen then finishes with a retry toast and nothing is
        // counted.
        waitFor(a::isFinishing);
        assertEquals("Try Again...!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new DBHelper(a).getTotalQuantity());
    }

    @Test
    public void cartEditsLinesInStepWithTheServerAndGoesToCheckout() throws Exception {
        logIn("customer@example.com", "secret1");
        // The amount is the whole line: 52,000 = 2 × 26,000, with gift wrap as option 101. The
        // Cola line has no option.
        add(1, 11, 2, 101, 52000);
        add(6, 61, 1, 0, 1900);
        Activity a = open(CartActivity.class);
        // Later nextStarted calls must only see what the cart itself starts.
        shadowOf(a).clearNextStartedActivities();
        waitFor(() -> text(a, "Rice (5 kg)") != null);
        View rice = row(a, 0);
        assertEquals("2", str(rice.findViewById(R.id.txtItemQuantity)));
        assertEquals("  x  26,000.00", str(rice.findViewById(R.id.txtPrice)));
        assertEquals("UGX 52,000.00", str(rice.findViewById(R.id.txtSubTotal)));
        assertEquals("+ Packing - Gift wrap - UGX1,000.00", str(rice.findViewById(R.id.txtOptionRecord)));
        // 53,900 = 52,000 + 1,900. The 1,000 gift wrap is not added to it.
        assertEquals("UGX 53,900.00", str(a.findViewById(R.id.txtCartTotal)));
        rice.findViewById(R.id.imgAddQuantity).performClick();
        RecyclerView lines = a.findViewById(R.id.checkoutRecycler);
        lines.getAdapter().onBindViewHolder(lines.getChildViewHolder(rice), 1); // its holder reused for the cola before the answer
        // Before the answer arrives, the holder is bound to Cola: it hides the option record and
        // keeps plus enabled, so the pending Rice request doesn't stay with the reused holder.
        assertEquals(View.GONE, rice.findViewById(R.id.LinearOptionRecord).getVisibility());
        assertTrue(rice.findViewById(R.id.imgAddQuantity).isEnabled());
        // 79,900 = 3 × 26,000 + 1,900.
        waitFor(() -> total(a).equals("UGX 79,900.00"));
        row(a, 1).findViewById(R.id.imgMinusQuantity).performClick();
        // Minus on a quantity of 1 removes the Cola line.
        waitFor(() -> total(a).equals("UGX 78,000.00") && text(a, "Cola (500 ml)") == null);
        DBHelper db = new DBHelper(a);
        assertEquals(3, db.getTotalQuantity());
        // 3 Rice at 26,000 each.
        assertEquals(78000, db.getSubTotal(), 0);
        click(a, R.id.btnGoToCheckOut);
        assertEquals(CheckOutDetailActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        row(a, 0).findViewById(R.id.imgDeleteSingleItem).performClick();
        // The delete confirmation's button has the id btn_signout. Deleting the last line empties
        // the cart and closes the screen.
        dialogWith(R.id.btn_signout).findViewById(R.id.btn_signout).performClick();
        waitFor(a::isFinishing);
        assertEquals(0, db.getTotalQuantity());
        assertEquals(0, db.getSubTotal(), 0);
        synchronized (server.data()) {
            // The server order is emptied as well.
            assertEquals(0, order().getAsJsonArray("Lines").size());
        }
    }

    @Test
    public void cartAsksGuestsToLogInAndChecksLimitsAndStock() throws Exception {
        synchronized (server.data()) {
            server.data().getAsJsonObject("Settings").addProperty("MaxOrderAmount", 50000);
        }
        loadSettings();
        Activity empty = open(CartActivity.class);
        // An empty cart closes itself.
        waitFor(empty::isFinishing);
        add(6, 61, 1, 0, 1900);
        Activity a = open(CartActivity.class);
        waitFor(() -> text(a, "Cola (500 ml)") != null);
        click(a, R.id.btnGoToCheckOut);
        // A guest pressing checkout gets a dialog, and its OK leads to the login screen.
        dialogWith(R.id.btnOkDialog).findViewById(R.id.btnOkDialog).performClick();
        Intent login = nextStarted(a);
        assertEquals(SelectLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isFromCart", false));
        Activity l = open(SelectLoginActivity.class, login);
        type(l, R.id.edtEmail, "customer@example.com");
        type(l, R.id.edtPassword, "secret1");
        click(l, R.id.btnLogin);
        waitFor(() -> prefs("SilverSpoon").getBoolean("stayloggedin", false));
        // The isFromCart flag is carried past login.
        assertTrue(nextStarted(l).getBooleanExtra("isFromCart", false));
        // 1,900 is below the 5,000 minimum.
        assertEquals("*Order must be more then UGX 5,000.00", checkout());
        // 4 × 15,000 for Palm Oil makes 61,900, which is above the 50,000 limit.
        add(5, 51, 4, 0, 60000);
        assertEquals("*Order must be less then UGX 50,000.00", checkout());
        synchronized (server.data()) {
            // With a limit of 0 the amount check passes and checkout reaches the stock check.
            server.data().getAsJsonObject("Settings").addProperty("MaxOrderAmount", 0);
        }
        loadSettings();
        Activity c = open(CartActivity.class);
        waitFor(() -> text(c, "Palm Oil (2 L)") != null);
        click(c, R.id.btnGoToCheckOut);
        waitFor(() -> dialogWith(R.id.btnOkNet) != null);
        Dialog alert = dialogWith(R.id.btnOkNet);
        assertEquals("Palm Oil: only 3 left in stock\nPress OK to adjust your cart.", str(alert.findViewById(R.id.txtDialogMessage)));
        alert.findViewById(R.id.btnOkNet).performClick();
        // The stock alert trims Palm Oil to 3: 46,900 = 1,900 + 3 × 15,000.
        waitFor(() -> total(c).equals("UGX 46,900.00"));
        assertEquals("3", str(row(c, 1).findViewById(R.id.txtItemQuantity)));
        DBHelper db = new DBHelper(c);
        // 1 Cola + 3 Palm Oil.
        assertEquals(4, db.getTotalQuantity());
        assertEquals(46900, db.getSubTotal(), 0);
    }

    /** Opens the cart, presses "Choose delivery address" and gives the error line (also shown in a dialog). */
    private static String checkout() {
        // It waits for the Cola row, so the cart must already hold Cola.
        Activity a = open(CartActivity.class);
        waitFor(() -> text(a, "Cola (500 ml)") != null);
        click(a, R.id.btnGoToCheckOut);
        String error = str(a.findViewById(R.id.txtCartError));
        assertTrue(a.findViewById(R.id.txtCartError).isShown());
        assertEquals(error, str(dialogWith(R.id.txtLimit).findViewById(R.id.txtLimit)));
        return error;
    }

    /** Adds a line to the cart on the server and mirrors it locally, as the item screens do. */
    private void add(int item, int unit, int quantity, int option, double amount) throws Exception {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // OrderId is sent only when a local order exists, so the first call starts the server
        // order and later calls join it. An option of 0 sends an empty option list. Example:
        // add(6, 61, 1, 0, 1900) on an empty cart sends
        // {"ItemId":6,"ItemUnitId":61,"Quantity":1,"OrderItemOptionRecord":[]}.
        String body = "{" + (db.getAllOrder() == 0 ? "" : "\"OrderId\":" + db.getAllOrder() + ",") + "\"ItemId\":" + item
                + ",\"ItemUnitId\":" + unit + ",\"Quantity\":" + quantity + ",\"OrderItemOptionRecord\":["
                + (option == 0 ? "" : "{\"ItemOptionsValueId\":" + option + "}") + "]}";
        HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10:744/ShopApi/api/InsertOrderTempDetails?RestaurantId=1").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Data[0] holds the order id and preparation time that are stored locally.
        JsonObject data = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("Data").get(0).getAsJsonObject();
        db.addOrder(data.get("OrderId").getAsInt());
        // The amount is stored as given, not recomputed from the price.
        db.addQuantity(quantity, amount, data.get("OrderPreparationTime").getAsInt());
    }

    private static View row(Activity a, int k) {
        // It takes the k-th laid-out child, not the adapter position, so the row must be on
        // screen.
        return ((RecyclerView) a.findViewById(R.id.checkoutRecycler)).getChildAt(k);
    }

    private static String total(Activity a) {
        return str(a.findViewById(R.id.txtCartTotal));
    }

    private static String str(View v) {
        return ((TextView) v).getText().toString();
    }

    private static Dialog dialogWith(int id) {
        // It searches from the newest shown dialog back and returns the first one still showing
        // that holds the view, or null if none does.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        return null;
    }

    private static Intent item(Class<?> type, int id, String name, String price) {
        // Every screen gets the same imagepath and an empty basePrice, so the image and price
        // checks show what the screens load themselves.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id).putExtra("name", name)
                .putExtra("ItemDescription", "about " + name).putExtra("imagepath", "~/Images/red.png")
                .putExtra("revisedPrice", price).putExtra("basePrice", "").putExtra("IsFavouriteItem", false);
    }

    /** Opens the "more units" list and gives its labels. */
    private static String units(Activity a) {
        // Each call clicks imgMore again, including every poll inside waitFor.
        click(a, R.id.imgMore);
        StringBuilder s = new StringBuilder();
        RadioGroup g = a.findViewById(R.id.radioGroup);
        // Each label ends with ';', so the string has a trailing ';'.
        for (int i = 0; i < g.getChildCount(); i++) s.append(str(g.getChildAt(i))).append(';');
        return s.toString();
    }

    /** The app's cart order on the server (read under the server's lock). */
    private JsonObject order() {
        // The caller must hold the lock on server.data(). The result is null when no server order
        // has the local order id.
        int id = new DBHelper(RuntimeEnvironment.getApplication()).getAllOrder();
        for (JsonElement o : server.data().getAsJsonArray("Orders"))
            if (o.getAsJsonObject().get("OrderId").getAsInt() == id) return o.getAsJsonObject();
        return null;
    }

    private JsonObject line(int k) {
        synchronized (server.data()) {
            // The copy lets assertions read the line after the lock is released.
            return order().getAsJsonArray("Lines").get(k).getAsJsonObject().deepCopy();
        }
    }

    /** The texts on screen under this view, in order. */
    private static String shown(View v) {
        // A hidden view contributes nothing, and neither do its children.
        if (!v.isShown()) return "";
        // RadioButton and CheckBox are TextViews, so option labels are listed too.
        if (v instanceof TextView) return ((TextView) v).getText() + ";";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(shown(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    private static View text(Activity a, String s) {
        // Only a shown TextView whose text matches exactly is found.
        return find(a.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(s));
    }
}
