/*
 * Runs the main screen. Each drawer row's label is passed to open, which swaps the matching
 * fragment into fragment_container, starts an activity, or logs out. After each fragment swap,
 * setDrawer rebuilds the rows from the stored login and admin flags and highlights the opened
 * label. Push messages arrive through the "pushNotification" local broadcast while the activity is
 * resumed, and through launch extras at start; both routes end in openNotification. Results and
 * permission answers with request code 0 are passed to the fragment that is showing.
 */
package com.belladex.kikuubo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belladex.kikuubo.adapters.DrawerItemCustomAdapter;
import com.belladex.kikuubo.data.DBHelper;
import com.belladex.kikuubo.data.DrawerItem;
import com.belladex.kikuubo.fragments.BookTableAdminFragment;
import com.belladex.kikuubo.fragments.BookTableListFragment;
import com.belladex.kikuubo.fragments.ComboItemsFragment;
import com.belladex.kikuubo.fragments.DashboardFragment;
import com.belladex.kikuubo.fragments.DealsFragment;
import com.belladex.kikuubo.fragments.FavouriteItemListFragment;
import com.belladex.kikuubo.fragments.LocationFragment;
import com.belladex.kikuubo.fragments.MainCategoryFragment;
import com.belladex.kikuubo.fragments.MyOrderFragment;
import com.belladex.kikuubo.fragments.NotificationsFragment;
import com.belladex.kikuubo.fragments.OrdersAdminFragment;
import com.belladex.kikuubo.fragments.ProfileFragment;
import com.belladex.kikuubo.fragments.RestaurantInfoFragment;
import com.belladex.kikuubo.fragments.SelectDateFragment;
import com.belladex.kikuubo.fragments.SettingsFragment;
import com.belladex.kikuubo.fragments.ViewCatalogFragment;
import com.belladex.kikuubo.utils.Toast;
import com.facebook.login.LoginManager;

import java.util.ArrayList;

/**
 * The home screen: a navigation drawer over the content container, which starts with
 * SelectDateFragment. The drawer rows are matched by their label.
 */
public class MenuListActivity extends AppCompatActivity {
    /**
     * Set in each onCreate, so it stays null until this activity has been created once.
     */
    public static String PACKAGE_NAME;
    // "message" markers of MyFirebaseMessagingService, indexed by notification type (0 = other)
    private static final String[] NOTIFICATIONS = {"Normal  Notification", "CouponNotification",
            "FeedbackNotification", "TableBoookingNotification"};

    private DrawerLayout drawerLayout;
    private ListView listDrawer;
    private ImageView image;
    private SharedPreferences preferences;
    /**
     * The rows now shown; a click's position is looked up here, so this list must match the
     * adapter that setDrawer installs.
     */
    private final ArrayList<DrawerItem> drawerItems = new ArrayList<>();

    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A type outside 1 to 3 falls back to index 0, which openNotification treats as the
            // default and answers by opening Notifications; type 2 maps to "FeedbackNotification".
            int type = intent.getIntExtra("notificationTypeID", 0);
            String valueNotify = intent.getStringExtra("valueNotify");
            new AlertDialog.Builder(MenuListActivity.this)
                    .setTitle(intent.getStringExtra("title"))
                    .setMessage(intent.getStringExtra("message"))
                    .setPositiveButton("View", (dialog, which) ->
                            openNotification(NOTIFICATIONS[type > 0 && type < 4 ? type : 0], valueNotify))
                    .setNegativeButton("Close", null)
                    .show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menulist);
        PACKAGE_NAME = getPackageName();
        // The "SilverSpoon" preferences hold the stayloggedin and isAdmin flags that decide the
        // drawer rows.
        preferences = getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.abc_action_bar_up_description, R.string.abc_action_bar_up_description);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        image = findViewById(R.id.image);
        listDrawer = findViewById(R.id.list_drawer);
        // The position indexes drawerItems, and the label found there picks the screen.
        listDrawer.setOnItemClickListener((parent, view, position, id) -> open(drawerItems.get(position).name));

        // On a fresh start, Home is opened first so the container always has a fragment before any
        // extra redirects. After recreation the fragment manager restores the fragment, and only
        // the drawer is rebuilt, with no row highlighted.
        if (savedInstanceState == null) {
            open("Home");
            Intent intent = getIntent();
            // back from a login that the cart asked for: on to the cart again
            if (intent.getBooleanExtra("isFromCart", false)) {
                // The cart opens on top of Home, so going back from it lands on this screen.
                startActivity(new Intent(this, CartActivity.class).putExtra("isFromCart", true));
            }
            // value 3 opens My orders and value 2 opens Profile. Only when neither is set is a
            // "message" extra routed as a notification.
            if (intent.getIntExtra("value", 0) == 3) {
                open("My orders");
            } else if (intent.getIntExtra("value", 0) == 2) {
                open("Profile");
            } else if (intent.hasExtra("message")) {
                openNotification(intent.getStringExtra("message"), intent.getStringExtra("valueNotify"));
            }
        } else {
            setDrawer(null);
        }
    }

    private void setDrawer(String selected) {
        // The login flag decides both the personal rows and whether the last row reads Login or
        // Logout.
        boolean loggedIn = preferences.getBoolean("stayloggedin", false);
        drawerItems.clear();
        drawerItems.add(new DrawerItem(R.drawable.app_icon, "Home"));
        drawerItems.add(new DrawerItem(R.drawable.ic_action_location, "Location"));
        drawerItems.add(new DrawerItem(R.drawable.ic_select, "Main categories"));
        drawerItems.add(new DrawerItem(R.drawable.ic_preference, "Offers and deals"));
        drawerItems.add(new DrawerItem(R.drawable.ic_arrow_next, "Combo items"));
        drawerItems.add(new DrawerItem(R.drawable.ic_noguest, "Book a table"));
        drawerItems.add(new DrawerItem(R.drawable.ic_no_image, "Catalogue"));
        drawerItems.add(new DrawerItem(R.drawable.ic_company, "Restaurant info"));
        if (loggedIn) {
            drawerItems.add(new DrawerItem(R.drawable.ic_favorite_black_24dp, "Favourites"));
            drawerItems.add(new DrawerItem(R.drawable.ic_delivered, "My orders"));
            drawerItems.add(new DrawerItem(R.drawable.atemail, "Notifications"));
            drawerItems.add(new DrawerItem(R.drawable.ic_left_arrow_in_a_circle, "Wallet"));
            drawerItems.add(new DrawerItem(R.drawable.name, "Profile"));
        }
        // The admin rows depend only on isAdmin, not on the login flag.
        if (preferences.getBoolean("isAdmin", false)) {
            drawerItems.add(new DrawerItem(R.drawable.calendar_new_admin, "Orders admin"));
            drawerItems.add(new DrawerItem(R.drawable.ic_date, "Table bookings"));
            drawerItems.add(new DrawerItem(R.drawable.ic_right_arrow_in_a_circle, "Dashboard"));
        }
        drawerItems.add(new DrawerItem(R.drawable.ic_action_verify, "Settings"));
        drawerItems.add(new DrawerItem(R.drawable.action_password, loggedIn ? "Logout" : "Login"));
        // Stays -1 when selected is null or not among the labels, so no row is highlighted; the
        // labels are distinct, so at most one row matches.
        int selectItem = -1;
        for (int i = 0; i < drawerItems.size(); i++) {
            if (drawerItems.get(i).name.equals(selected)) {
                selectItem = i;
            }
        }
        listDrawer.setAdapter(new DrawerItemCustomAdapter(this, drawerItems, selectItem));
    }

    private void open(String name) {
        // The drawer is closed for every label, including those that start an activity.
        drawerLayout.closeDrawers();
        Fragment fragment;
        switch (name) {
            case "Location":
                fragment = new LocationFragment();
                break;
            case "Main categories":
                fragment = new MainCategoryFragment();
                break;
            case "Offers and deals":
                fragment = new DealsFragment();
                break;
            case "Combo items":
                fragment = new ComboItemsFragment();
                break;
            case "Book a table":
                fragment = new BookTableListFragment();
                break;
            case "Catalogue":
                fragment = new ViewCatalogFragment();
                break;
            case "Restaurant info":
                fragment = new RestaurantInfoFragment();
                break;
            case "Favourites":
                fragment = new FavouriteItemListFragment();
                break;
            case "My orders":
                fragment = new MyOrderFragment();
                break;
            case "Notifications":
                fragment = new NotificationsFragment();
                break;
            case "Profile":
                fragment = new ProfileFragment();
                break;
            case "Orders admin":
                fragment = new OrdersAdminFragment();
                break;
            case "Table bookings":
                fragment = new BookTableAdminFragment();
                break;
            case "Dashboard":
                fragment = new DashboardFragment();
                break;
            case "Settings":
                fragment = new SettingsFragment();
                break;
            // Wallet, Login and Logout return early, so the title, fragment and drawer stay as
            // they were.
            case "Wallet":
                startActivity(new Intent(this, WalletActivity.class));
                return;
            case "Login":
                startActivity(new Intent(this, LoginActivity.class));
                return;
            case "Logout":
                logout();
                return;
            // Any label not listed, "Home" included, shows SelectDateFragment under the title
            // "Home"; onBackPressed uses that fragment type to recognise home.
            default:
                fragment = new SelectDateFragment();
                name = "Home";
        }
        // The header image is shown only with the restaurant info screen.
        image.setVisibility(fragment instanceof RestaurantInfoFragment ? View.VISIBLE : View.GONE);
        getSupportActionBar().setTitle(name);
        // The replace is not added to the back stack; onBackPressed handles going back to Home
        // itself.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        // Rebuilding after each swap picks up login changes and highlights the row just opened.
        setDrawer(name);
    }

    private void openNotification(String message, String valueNotify) {
        // message must be one of the NOTIFICATIONS strings to reach a specific screen. For coupons
        // and feedback, valueNotify must be an integer string, because it is parsed and passed as
        // an int extra.
        switch (message) {
            case "CouponNotification":
                startActivity(new Intent(this, DealsDetailActivity.class).putExtra("promocode", Integer.parseInt(valueNotify)));
                break;
            case "FeedbackNotification":
                startActivity(new Intent(this, FeedbackActivity.class).putExtra("value", Integer.parseInt(valueNotify)));
                break;
            case "TableBoookingNotification":
                // Admins see the bookings they manage; other users see the booking list.
                open(preferences.getBoolean("isAdmin", false) ? "Table bookings" : "Book a table");
                break;
            default:
                open("Notifications");
        }
    }

    private void logout() {
        // Clearing every stored preference also removes the login and admin flags, so a rebuilt
        // drawer would show only public rows.
        preferences.edit().clear().apply();
        new DBHelper(this).dropTable();
        // The Facebook login session is ended along with the local data.
        LoginManager.getInstance().logOut();
        Toast.displayMessage(this, "Logged out");
        // the splash stores the store's key again, which the clear removed
        startActivity(new Intent(this, SplashScreenActivity.class));
        // Finishing this activity stops back navigation from returning to the logged-in screen.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return MenuListContentActivity.cartMenu(this, menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only while the activity is in the foreground and is
        // unregistered in onPause, so a dialog is only shown over a visible screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("pushNotification"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then returns to Home from any other screen, and only
        // leaves the activity from Home.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (!(getCurrentFragment() instanceof SelectDateFragment)) {
            open("Home");
        } else {
            super.onBackPressed();
        }
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    // MyOrderAdapter starts the order detail on the activity (request 0); MyOrderFragment reloads.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0 is forwarded, and it goes to whichever fragment is in the container at
        // that moment.
        if (requestCode == 0) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    // Utils.callToNumber asks for the call permission on the activity with request code 0.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission answer goes to the fragment that is showing, which is expected to make
        // the call.
        if (requestCode == 0) {
            getCurrentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
