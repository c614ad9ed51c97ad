package com.belladex.kikuubo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.data.DBHelper;
import com.belladex.kikuubo.data.DrawerItem;
import com.belladex.kikuubo.views.MyCustomProgressDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.ShopServer;

/** Runs the app against the stand-in shop server, started afresh (from its seed data) for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    /**
     * A new server for each test, so data one test changes never reaches the next.
     */
    protected ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0).useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, moving its clock, until the condition holds: 10 s of app time at most. */
    protected static void waitFor(BooleanSupplier done) {
        // Each round is 100 ms of app time, so 100 rounds give 10 s. The condition is checked
        // before each round, so a condition that already holds costs nothing.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) idle(100);
        // This is checked once more after the last round, so a condition met during the final idle
        // still passes.
        assertTrue("timed out waiting", done.getAsBoolean());
    }

    /** Lets pending requests answer and the looper run for the given app time. */
    protected static void idle(long millis) {
        // This moves the main looper's clock and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            // Real time, capped at 50 ms, so work on other threads can post its answer. An idle of
            // 1000 ms sleeps only 50 ms.
            Thread.sleep(Math.min(millis, 50));
        } catch (InterruptedException e) {
            // Rethrown unchecked so that callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        // Peeking leaves the intent in place while polling. The get below then removes it, so a
        // later call sees the next start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Loads the store's settings through the splash screen, as the app does at every start. */
    protected void loadSettings() {
        Activity splash = open(SplashScreenActivity.class);
        // The splash screen starting its next screen is taken as the sign that the settings have
        // loaded.
        nextStarted(splash);
    }

    /** Logs in through the login screen by e-mail, as a user does (a user account with one role). */
    protected void logIn(String email, String password) {
        loadSettings();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edtEmail, email);
        type(login, R.id.edtPassword, password);
        click(login, R.id.btnLogin);
        // This flag going true in the "SilverSpoon" prefs marks the login as finished.
        waitFor(() -> prefs("SilverSpoon").getBoolean("stayloggedin", false));
    }

    /** Taps the home drawer's row with this label and returns the home screen. */
    protected static <T extends Activity> T drawer(T home, String name) {
        ListView list = home.findViewById(R.id.list_drawer);
        for (int i = 0; i < list.getCount(); i++) {
            if (((DrawerItem) list.getItemAtPosition(i)).name.equals(name)) {
                list.performItemClick(null, i, i);
                idle(300);
                return home;
            }
        }
        // No row has this label, so the test fails with the label as its message.
        throw new AssertionError(name);
    }

    /** Taps the item with this id in the last popup menu shown. */
    protected static void choose(int itemId) {
        // Lets the popup appear before the latest one is read.
        idle(100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) find(popup.getContentView(), v -> v instanceof ListView);
        for (int i = 0; i < items.getCount(); i++)
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) items.performItemClick(null, i, 0);
    }

    protected static View find(View v, Predicate<View> p) {
        // Depth-first, and the root itself may match. Gives null when nothing matches.
        if (p.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), p);
                if (found != null) return found;
            }
        return null;
    }

    /** A table booking of the seed customer (user 1) at branch 1, as the stand-in stores it. */
    protected static JsonObject booking(int id, String preference, String date, int status) {
        JsonObject b = new JsonObject();
        b.addProperty("TableBookigId", id);
        b.addProperty("UserId", 1);
        b.addProperty("NoOfGuest", 4);
        b.addProperty("Preference", preference);
        // The date must be at least 16 characters. For example, "yyyy-MM-ddTHH:mm:ss" becomes
        // "yyyy-MM-dd HH:mm". A shorter string throws.
        b.addProperty("BookingTimeString", date.substring(0, 10) + " " + date.substring(11, 16));
        b.addProperty("BookingDate", date);
        b.addProperty("BranchId", 1);
        b.addProperty("StatusEnum", status);
        return b;
    }

    /** Adds Maize Flour to the cart from its item screen. */
    protected static void addToCart() {
        open(MenuListActivity.class);
        Activity item = open(CustomiseOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), CustomiseOrderActivity.class)
                .putExtra("id", 2).putExtra("name", "Maize Flour"));
        waitFor(() -> ((RecyclerView) item.findViewById(R.id.radioGroupList)).getAdapter() != null); // its units
        click(item, R.id.btnAddToCart);
        // getAllOrder gives the last order id stored, so a nonzero value means the add reached the
        // local cart.
        waitFor(() -> new DBHelper(item).getAllOrder() != 0);
    }

    /** Opens checkout as a guest with the contact and the delivery address filled in. */
    protected static Activity guestDetails() {
        Activity details = open(CheckOutDetailActivity.class);
        type(details, R.id.edtName, "Sam Guest");
        type(details, R.id.edtPhoneNo, "772123456");
        type(details, R.id.edtEmail, "sam@example.com");
        type(details, R.id.edtAdd1, "Shop 3, Market Street");
        // each list is filled after the one before is chosen
        waitFor(() -> chosen(details.findViewById(R.id.spnCountryCheckout), 1) && chosen(details.findViewById(R.id.spnStateCheckout), 1)
                && chosen(details.findViewById(R.id.spnCityCheckout), 1) && chosen(details.findViewById(R.id.spnAreaCheckout), 1)
                && ((Spinner) details.findViewById(R.id.spnBranch)).getSelectedItemPosition() == 1);
        return details;
    }

    /** Picks a spinner's row once its list holds it. As on a device, the listener hears it once, through layout. */
    protected static void select(Activity activity, int id, int position) {
        Spinner spinner = activity.findViewById(id);
        waitFor(() -> spinner.getCount() > position);
        // Passing false means no animation. The listener fires later, during layout in the idle
        // below.
        spinner.setSelection(position, false);
        // A full second of app time lets the listener and any request it starts finish.
        idle(1000);
    }

    /** Whether a request's blocking spinner shows. */
    protected static boolean spinning() {
        // Shown dialogs include ones since dismissed, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof MyCustomProgressDialog && dialog.isShowing()) return true;
        return false;
    }

    protected static boolean chosen(Spinner spinner, int position) {
        // The row is not loaded yet, so the caller's wait keeps polling.
        if (spinner.getCount() <= position) return false;
        if (spinner.getSelectedItemPosition() == position) return true;
        // Returns false even after selecting. The next poll confirms the selection once layout has
        // delivered it to the listener.
        spinner.setSelection(position, false);
        return false;
    }
}
