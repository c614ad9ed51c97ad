package com.belladex.kikuubo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Every layout of the app inflates, and every activity of the manifest opens with its screen. */
public class ScreensTest extends ShopTestBase {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity host = open(InternetErrorActivity.class);
        File[] layouts = new File("src/main/res/layout").listFiles();
        assertTrue(layouts.length > 100);
        for (File file : layouts) {
            String name = file.getName().replace(".xml", "");
            int id = R.layout.class.getField(name).getInt(null);
            assertNotNull(name, LayoutInflater.from(host).inflate(id, new FrameLayout(host), false));
        }
    }

    @Test
    public void everyActivityOpensWithItsScreen() throws Exception {
        loadSettings();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo("com.belladex.kikuubo", PackageManager.GET_ACTIVITIES).activities;
        assertTrue(activities.length >= 33);
        for (ActivityInfo info : activities) {
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                    .putExtra("id", 1).putExtra("index", 0).putExtra("MainCategoryID", 0)
                    .putExtra("orderid", 1001).putExtra("orderId", 1001).putExtra("value", 1001)
                    .putExtra("promocode", 1).putExtra("WalletId", 1).putExtra("title", "New Orders")
                    .putExtra("loadUrl", "http://203.0.113.10:744/StoreApp/terms.html").putExtra("FrontUserId", "1")
                    .putExtra("jsonData", "{}").putExtra("image", "~/Images/red.png").putExtra("ItemType", 1);
            Activity activity = open(type, intent);
            idle(500);
            assertTrue(info.name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
            if (activity instanceof MenuListContentActivity || activity instanceof WalletActivity) {
                assertNotNull(info.name, ((FragmentActivity) activity).getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_container_menu_list));
            }
        }
    }
}
