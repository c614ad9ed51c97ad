/*
 * Smoke tests over the whole app. Every layout file is inflated, every activity in the installed
 * package is launched with one shared set of extras, and every home-drawer row is tapped and the
 * fragment it shows is recorded. All three rely on helpers from ShopTestBase to open activities,
 * idle the looper, log in and read preferences.
 */
package com.belladex.kikuubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belladex.kikuubo.data.DrawerItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates, and every activity of the manifest opens with its screen. */
public class ScreensTest extends ShopTestBase {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity host = open(InternetErrorActivity.class);
        // Lists the layout folder from the file system, relative to the folder the tests run in.
        // Each file name is mapped to its generated R.layout field by reflection, and a file with
        // no matching field throws there.
        File[] layouts = new File("src/main/res/layout").listFiles();
        // Catches a wrong or empty folder: listFiles gives null for a missing path, which also
        // fails here.
        assertTrue(layouts.length > 100);
        for (File file : layouts) {
            String name = file.getName().replace(".xml", "");
            int id = R.layout.class.getField(name).getInt(null);
            // The parent is passed but the view is not attached to it, so layout params at the
            // root resolve without adding the view anywhere.
            assertNotNull(name, LayoutInflater.from(host).inflate(id, new FrameLayout(host), false));
        }
    }

    @Test
    public void everyActivityOpensWithItsScreen() throws Exception {
        loadSettings();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Reads the activities from the package's manifest. The lower bound on the count catches a
        // lookup that finds too few.
        ActivityInfo[] activities = pm.getPackageInfo("com.belladex.kikuubo", PackageManager.GET_ACTIVITIES).activities;
        assertTrue(activities.length >= 33);
        for (ActivityInfo info : activities) {
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            // One intent carries the extras the screens read, including both spellings orderid and
            // orderId, so a screen that reads either spelling gets a value.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                    .putExtra("id", 1).putExtra("index", 0).putExtra("MainCategoryID", 0)
                    .putExtra("orderid", 1001).putExtra("orderId", 1001).putExtra("value", 1001)
                    .putExtra("promocode", 1).putExtra("WalletId", 1).putExtra("title", "New Orders")
                    .putExtra("loadUrl", "http://203.0.113.10:744/StoreApp/terms.html").putExtra("FrontUserId", "1")
                    .putExtra("jsonData", "{}").putExtra("image", "~/Images/red.png").putExtra("ItemType", 1);
            Activity activity = open(type, intent);
            idle(500);
            // A child under android.R.id.content shows that the screen set its content view.
            assertTrue(info.name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
            // These two screens hold their content in a fragment container, so a fragment must
            // also be attached there.
            if (activity instanceof MenuListContentActivity || activity instanceof WalletActivity) {
                assertNotNull(info.name, ((FragmentActivity) activity).getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_container_menu_list));
            }
        }
    }

    @Test
    public void homeDrawerOpensEachTopLevelScreen() {
        logIn("admin@example.com", "admin1");
        MenuListActivity home = open(MenuListActivity.class);
        ListView drawer = home.findViewById(R.id.list_drawer);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < drawer.getCount(); i++) {
            String name = ((DrawerItem) drawer.getItemAtPosition(i)).name;
            // A null view still fires the list's item listener for that position. After idling,
            // the fragment in the container is recorded by its class name.
            drawer.performItemClick(null, i, i);
            idle(200);
            Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            shown.add(name + "=" + fragment.getClass().getSimpleName());
        }
        // Wallet and Logout leave the previous fragment in place because they start activities
        // instead of swapping fragments. Those two started activities are checked next.
        assertEquals("[Home=SelectDateFragment, Location=LocationFragment, Main categories=MainCategoryFragment,"
                + " Offers and deals=DealsFragment, Combo items=ComboItemsFragment, Book a table=BookTableListFragment,"
                + " Catalogue=ViewCatalogFragment, Restaurant info=RestaurantInfoFragment,"
                + " Favourites=FavouriteItemListFragment, My orders=MyOrderFragment, Notifications=NotificationsFragment,"
                + " Wallet=NotificationsFragment, Profile=ProfileFragment, Orders admin=OrdersAdminFragment,"
                + " Table bookings=BookTableAdminFragment, Dashboard=DashboardFragment, Settings=SettingsFragment,"
                + " Logout=SettingsFragment]", shown.toString());
        // Reading the queue returns the splash screen, started by Logout, ahead of the wallet
        // screen that was tapped earlier.
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(WalletActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Logout must also clear the stay-logged-in flag in the SilverSpoon preferences.
        assertFalse(prefs("SilverSpoon").getBoolean("stayloggedin", false));
    }
}
