/*
 * Robolectric tests of the browsing screens: the splash screen loading the store settings, picking
 * a city and area, the home banners and recommended items, main, master and plain categories, item
 * lists with sorting, filtering and search, offers, combos, favourites, back-in-stock requests and
 * offline handling. Each test opens screens through the base class helpers and asserts on what
 * they show. Started intents are checked by component class name and replayed by hand to open the
 * next screen. The server's JSON data is read or edited to set up a case or to check what the app
 * sent, and every access to it in this class holds its lock. The private helpers at the end bind
 * list rows straight through the adapter, so rows that are off screen can be read too.
 */
package com.belladex.kikuubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.data.DBHelper;
import com.belladex.kikuubo.fragments.SelectDateFragment;
import com.belladex.kikuubo.views.CrystalRangeSeekbar;
import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;


/**
 * Screens and rows are read through the private helpers at the end of the class, so a check on a
 * list covers every adapter row and not only those laid out on screen.
 */
public class BrowseJobsTest extends ShopTestBase {
    /** An answer the app can't read: a failure with no Data array. */
    private static final String FAULTY = "{\"Success\":false,\"Message\":[\"x\"],\"Data\":null}";

    @Test
    public void splashLoadsTheSettingsAndOpensHome() {
        Activity splash = open(SplashScreenActivity.class);
        assertStarted(MenuListActivity.class, nextStarted(splash));
        assertTrue(splash.isFinishing());
        // The default values passed to getString and getBoolean, an empty string and false, would
        // fail these checks, so they prove the splash wrote the served currency code and the
        // master-category switch into the Settings preferences.
        assertEquals("UGX", prefs("Settings").getString("CurrencyCode", ""));
        assertTrue(prefs("Settings").getBoolean("IsAllowMasterCategory", false));
        assertEquals("store-guest-key", prefs("SilverSpoon").getString("AuthenticationKey", ""));
        // paused and resumed while it waits, it opens home once; left with back, it opens nothing
        ActivityController<SplashScreenActivity> again = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        again.pause().resume();
        // Takes the one home start of this screen, so the null check after the long wait can only
        // catch a second start.
        nextStarted(again.get());
        again.pause().stop().destroy();
        ActivityController<SplashScreenActivity> left = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Back is pressed before the settings answer is applied, so this screen must never start
        // home even when the answer comes later.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        for (int i = 0; i < 50; i++) idle(100); // what answers later

        // Neither shadow may have recorded another start after the fifty idle(100) steps, which
        // gives answers that arrive late the chance to start something.
        assertNull(shadowOf(again.get()).getNextStartedActivity());
        assertNull(shadowOf(left.get()).getNextStartedActivity());
        // a store without a logo or splash image opens home with the app's icon
        synchronized (server.data()) {
            // Both image paths are emptied under the data lock, as every access to server.data()
            // in this class does.
            server.data().getAsJsonObject("Settings").addProperty("LogoPath", "");
            server.data().getAsJsonObject("Settings").addProperty("SplashScreenImage", "");
        }
        assertStarted(MenuListActivity.class, nextStarted(open(SplashScreenActivity.class)));
    }

    @Test
    public void splashOfflineOffersTryAgainOrOkAndAFailureShowsItsMessage() {
        // Null as the active network means offline; the previous info is kept so that the
        // connection can be restored later in the test.
        NetworkInfo online = setOnline(null);
        Activity splash = open(SplashScreenActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no network, Try Again only toasts the connection message and keeps the dialog, so
        // the same dialog can be used again.
        dialog.findViewById(R.id.btnTryagainnet).performClick();
        assertEquals(" Check your network connection !!", ShadowToast.getTextOfLatestToast());
        setOnline(online);
        // The same button on the same dialog, now with the network back, loads the settings and
        // goes home.
        dialog.findViewById(R.id.btnTryagainnet).performClick();
        assertStarted(MenuListActivity.class, nextStarted(splash));
        setOnline(null);
        Activity other = open(SplashScreenActivity.class);
        // OK on the offline dialog finishes the splash instead of retrying.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkNet).performClick();
        assertTrue(other.isFinishing());
        setOnline(online);
        // A well-formed refusal with Success false and an empty Data array still leads home, with
        // the settings_notload toast.
        server.answer("GetRestaurantSettingsForMobile", "{\"Success\":false,\"Message\":[],\"Data\":[]}");
        Activity refused = open(SplashScreenActivity.class);
        assertStarted(MenuListActivity.class, nextStarted(refused));
        assertEquals(refused.getString(R.string.settings_notload), ShadowToast.getTextOfLatestToast());
        // Setting http.proxyPort to 1 is the step that makes this request fail; the splash is then
        // expected to finish with the somrthingwentwrong toast.
        System.setProperty("http.proxyPort", "1");
        Activity failed = open(SplashScreenActivity.class);
        waitFor(failed::isFinishing);
        assertEquals(failed.getString(R.string.somrthingwentwrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationPicksACityAndAreaThenGoesHome() {
        loadSettings();
        FragmentActivity home = open(MenuListActivity.class);
        drawer(home, "Location");
        Spinner city = home.findViewById(R.id.spnCity), area = home.findViewById(R.id.spnLocation);
        // The city spinner is expected to hold three entries; pressing Next before one is picked
        // only toasts "Select City".
        waitFor(() -> city.getCount() == 3);
        click(home, R.id.btnNext);
        assertEquals("Select City", ShadowToast.getTextOfLatestToast());
        // Picking city 1 loads its areas, so the area spinner's adapter must be awaited before it
        // is used.
        select(home, R.id.spnCity, 1);
        waitFor(() -> area.getAdapter() != null && area.getCount() == 3);
        assertEquals("Kampala", text(home, R.id.txtCity));
        click(home, R.id.btnNext);
        assertEquals("Select Location", ShadowToast.getTextOfLatestToast());
        // The area is set on the spinner itself, and the test waits for its label to catch up
        // before pressing Next.
        area.setSelection(2);
        waitFor(() -> text(home, R.id.txtLocation).equals("Kololo"));
        click(home, R.id.btnNext);
        // With both a city and an area chosen, Next replaces the screen's content with
        // SelectDateFragment.
        waitFor(() -> content(home) instanceof SelectDateFragment);
        // A second home screen checks that the loading dialog shown for the cities request is
        // dismissed even though its activity is destroyed before the answer arrives.
        ActivityController<MenuListActivity> left = Robolectric.buildActivity(MenuListActivity.class).setup();
        waitFor(() -> ((RecyclerView) left.get().findViewById(R.id.recyclerview)).getAdapter() != null);
        Dialog loading;
        synchronized (server.data()) { // the cities answer after the screen is gone
            drawer(left.get(), "Location");
            loading = ShadowDialog.getLatestDialog();
            left.pause().stop().destroy();
        }
        // The dialog captured while the screen was alive must end up hidden, not left showing.
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void homeShowsBannersAndRecommendedItemsAndLeadsOn() {
        loadSettings();
        FragmentActivity home = open(MenuListActivity.class);
        RecyclerView recommended = home.findViewById(R.id.recyclerview);
        waitFor(() -> recommended.getAdapter() != null);
        // names joins the txtName text of every adapter row, each followed by ';', so this checks
        // both the order and the count of the recommended items.
        assertEquals("Sunflower Oil;Orange Juice;Black Tea;", names(recommended, R.id.txtName));
        SliderLayout slider = home.findViewById(R.id.slidermaincategory);
        // Position 0 is forced so the banner under test is known; its description is the item's
        // price with the currency code.
        slider.setCurrentPosition(0);
        assertEquals("UGX 9000", slider.getCurrentSlider().getDescription());
        // Clicking the banner's view opens CustomiseOrderActivity for the banner's item, id 4
        // here.
        slider.getCurrentSlider().getView().performClick();
        Intent item = nextStarted(home);
        assertStarted(CustomiseOrderActivity.class, item);
        assertEquals(4, item.getIntExtra("id", 0));
        // row binds a new holder for row 2, so this click runs the listener the adapter set while
        // binding and opens item id 8.
        row(recommended, 2).performClick();
        assertEquals(8, nextStarted(home).getIntExtra("id", 0));
        // IsAllowMasterCategory is served as true, so Get Menu opens MasterCategoryActivity and
        // stores delivery type 1 in the DeliveryType preferences.
        click(home, R.id.btnGetMenu);
        assertStarted(MasterCategoryActivity.class, nextStarted(home));
        assertEquals(1, prefs("DeliveryType").getInt("DeliveryType", 0));
        // The offer link opens the offers screen.
        click(home, R.id.txtoffer);
        assertStarted(OfferListActivity.class, nextStarted(home));
    }

    @Test
    public void mainCategoriesOpenTheirMasterCategories() {
        loadSettings();
        FragmentActivity home = open(MenuListActivity.class);
        drawer(home, "Main categories");
        // The list belongs to the fragment the drawer put into fragment_container, found through
        // content().
        RecyclerView list = content(home).getView().findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Groceries;Household;Fashion;", names(list, R.id.txtMainCategoryName));
        // Row 1 carries main category id 2 to MasterCategoryActivity.
        row(list, 1).performClick();
        Intent master = nextStarted(home);
        assertStarted(MasterCategoryActivity.class, master);
        assertEquals(2, master.getIntExtra("id", 0));
    }

    @Test
    public void masterCategoriesExpandIntoTilesThatOpenTheirItems() {
        loadSettings();
        // The extras are supplied directly: main category id 1, delivery type and delivery-for 1
        // and an empty DeliveryDateTime.
        Activity master = open(MasterCategoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), MasterCategoryActivity.class)
                .putExtra("id", 1).putExtra("DeliveryType", 1).putExtra("DeliveryFor", 1).putExtra("DeliveryDateTime", ""));
        RecyclerView list = master.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Food Staples;Beverages;", names(list, R.id.txtMainCategoryName));
        View beverages = row(list, 1);
        // Tapping a row expands it and fills its inner recyclerSubCategory list with that master
        // category's tiles.
        beverages.performClick();
        RecyclerView tiles = beverages.findViewById(R.id.recyclerSubCategory);
        waitFor(() -> tiles.getAdapter() != null);
        assertEquals("Soft Drinks;Tea & Coffee;", names(tiles, R.id.txtSubCategoryName));
        // A second holder made and bound by hand stands for the reuse that scrolling causes, so
        // the expansion can be checked when one holder serves two rows.
        RecyclerView.ViewHolder held = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(held, 0);
        held.itemView.performClick(); // Food Staples, fetched into this holder
        RecyclerView inner = held.itemView.findViewById(R.id.recyclerSubCategory);
        waitFor(() -> inner.getAdapter() != null);
        beverages.performClick(); // Beverages again, from what it fetched before
        list.getAdapter().onBindViewHolder(held, 1); // the Food Staples holder reused for Beverages
        held.itemView.performClick();
        // After the reuse, the holder's inner list must show the Beverages tiles, not the Food
        // Staples tiles it held before.
        assertEquals("Soft Drinks;Tea & Coffee;", names(inner, R.id.txtSubCategoryName));
        // The tapped tile's position becomes the index extra, 1 here, alongside its category id
        // and main category id.
        row(tiles, 1).performClick();
        Intent items = nextStarted(master);
        assertStarted(ProductListActivity.class, items);
        assertEquals(4, items.getIntExtra("id", 0));
        assertEquals(1, items.getIntExtra("index", 0));
        assertEquals(2, items.getIntExtra("MainCategoryID", 0));
    }

    @Test
    public void categoriesAreListedWhenMasterCategoriesAreOff() {
        synchronized (server.data()) {
            // With master categories off before the settings load, Get Menu opens CategoryActivity
            // instead of MasterCategoryActivity.
            server.data().getAsJsonObject("Settings").addProperty("IsAllowMasterCategory", false);
        }
        loadSettings();
        FragmentActivity home = open(MenuListActivity.class);
        click(home, R.id.btnGetMenu);
        Intent intent = nextStarted(home);
        assertStarted(CategoryActivity.class, intent);
        // Robolectric only records started activities, so the recorded intent is replayed to open
        // the next screen.
        Activity categories = open(CategoryActivity.class, intent);
        ListView list = categories.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        // The list holds six entries as plain strings; clicking position 2 opens its items with
        // category id 3.
        assertEquals(6, list.getCount());
        assertEquals("Soft Drinks", list.getItemAtPosition(2));
        list.performItemClick(null, 2, 0);
        Intent items = nextStarted(categories);
        assertStarted(ProductListActivity.class, items);
        assertEquals(3, items.getIntExtra("id", 0));
    }

    @Test
    public void categoryItemsShowWithTheCartFooterAndNeedALoginToMark() {
        loadSettings();
        // Writes a cart row straight into the local database, so the footer has a count and a
        // subtotal to show without adding an item through the screens.
        new DBHelper(RuntimeEnvironment.getApplication()).addQuantity(2, 12000, 10);
        Activity a = products(1);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        assertEquals("Rice;Maize Flour;Wheat Flour;", names(list, R.id.txtName));
        // Wheat Flour is expected to be out of stock, so its row shows the notify button and the
        // out-of-stock label.
        View wheat = row(list, 2);
        assertEquals(View.VISIBLE, wheat.findViewById(R.id.btnNotify).getVisibility());
        assertEquals(View.VISIBLE, wheat.findViewById(R.id.txtOutOfStock).getVisibility());
        assertEquals("2 Items In Cart", text(a, R.id.txtTotalQuantity));
        assertEquals("UGX 12,000.00", text(a, R.id.txtSubTotal));
        click(a, R.id.relLayoutCart);
        assertStarted(CartActivity.class, nextStarted(a));
        // Add opens the item's customise screen rather than adding at once, and the revised price
        // is passed as formatted text.
        row(list, 0).findViewById(R.id.btnAdd).performClick();
        Intent item = nextStarted(a);
        assertStarted(CustomiseOrderActivity.class, item);
        assertEquals(1, item.getIntExtra("id", 0));
        assertEquals("UGX 25,000.00", item.getStringExtra("revisedPrice"));
        // Only the settings were loaded and no user is logged in, so both the favourite and the
        // notify-me taps are refused with a toast.
        row(list, 0).findViewById(R.id.imgFavorite).performClick();
        assertEquals("Please login to add item in Favourite list", ShadowToast.getTextOfLatestToast());
        wheat.findViewById(R.id.btnNotify).performClick();
        assertEquals("Please login for notify me", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortByPriceLowToHighAndHighToLow() throws IOException {
        loadSettings();
        Activity a = products(1);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Low to high puts Wheat Flour first; high to low gives back the order in which the items
        // were first listed.
        sort(a, R.id.action_lowtohigh);
        waitFor(() -> names(list, R.id.txtName).equals("Wheat Flour;Maize Flour;Rice;"));
        sort(a, R.id.action_hightolow);
        waitFor(() -> names(list, R.id.txtName).equals("Rice;Maize Flour;Wheat Flour;"));
        // a faulty first answer leaves no list; a later one whose items lack a price shows them all
        JsonObject items = served("GetAllItemsForMobile?categoryId=1");
        // From here every item-list request gets the faulty answer, so the new screen has nothing
        // to list.
        server.answer("GetAllItemsForMobile", FAULTY);
        Activity faulty = open(ProductListActivity.class, items(1));
        waitFor(() -> faulty.findViewById(R.id.imgNoData).getVisibility() == View.VISIBLE);
        answerWithoutPrices(items);
        // Sorting fetches the list again: the items without MinPrice or MaxPrice must still appear
        // in their served order, and the no-data image must go.
        sort(faulty, R.id.action_lowtohigh);
        RecyclerView shown = faulty.findViewById(R.id.recyclerview);
        waitFor(() -> names(shown, R.id.txtName).equals("Rice;Maize Flour;Wheat Flour;"));
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, faulty.findViewById(R.id.imgNoData).getVisibility());
    }

    @Test
    public void filterByPriceRangeAndAttributesShowsOnlyMatchingItems() {
        loadSettings();
        Activity a = products(1);
        click(a, R.id.btnRefine);
        // Refine starts FilterListActivity; its intent is replayed to open it and used again to
        // hand back its result.
        Intent request = nextStarted(a);
        assertStarted(FilterListActivity.class, request);
        Activity filter = open(FilterListActivity.class, request);
        RecyclerView sections = filter.findViewById(R.id.recyclerview);
        // Waits for a seekbar that has been laid out, because drag works out its touch points from
        // the bar's width.
        waitFor(() -> find(sections, v -> v instanceof CrystalRangeSeekbar && v.getWidth() > 0) != null);
        CrystalRangeSeekbar price = (CrystalRangeSeekbar) find(sections, v -> v instanceof CrystalRangeSeekbar);
        // The max thumb is dragged to 4% of the track, so the upper price bound falls below
        // 25,000.
        drag(price, 1, 0.04f);
        assertTrue(price.getSelectedMaxValue().longValue() < 25000);
        CheckBox savanna = (CheckBox) find(sections, v -> v instanceof CheckBox && ((CheckBox) v).getText().toString().equals("Savanna"));
        savanna.setChecked(true);
        // getChildViewHolder accepts only a direct child of the list, so each brand checkbox must
        // be its row's own item view.
        RecyclerView brands = (RecyclerView) savanna.getParent();
        RecyclerView.ViewHolder held = brands.getChildViewHolder(savanna);
        brands.getAdapter().onBindViewHolder(held, held.getAdapterPosition() == 0 ? 1 : 0); // scrolled: its holder reused for the other brand
        // Filter finishes with RESULT_OK, and the result is passed back to the item list by hand
        // because Robolectric does not deliver it by itself.
        click(filter, R.id.btnFilter);
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Only Wheat Flour matches both the lowered price bound and the Savanna brand.
        waitFor(() -> names(list, R.id.txtName).equals("Wheat Flour;"));
        Activity back = open(FilterListActivity.class, request);
        // The back arrow also finishes with RESULT_OK.
        back.findViewById(R.id.imgBackActivity).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
        ActivityController<FilterListActivity> resumed;
        synchronized (server.data()) { // paused and resumed while the list loads
            resumed = Robolectric.buildActivity(FilterListActivity.class, request).setup();
            resumed.pause().resume();
        }
        RecyclerView loaded = resumed.get().findViewById(R.id.recyclerview);
        // After the reload every dialog shown during the test must be hidden, so pausing and
        // resuming while the list loads leaves no loading dialog behind.
        waitFor(() -> loaded.getAdapter().getItemCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    @Test
    public void searchOpensACategoryOrAnItem() {
        loadSettings();
        Activity a = products(1);
        click(a, R.id.imgSearch);
        Intent request = nextStarted(a);
        assertStarted(SearchProductsActivity.class, request);
        Activity search = open(SearchProductsActivity.class, request);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        // Results are listed before anything is typed.
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        type(search, R.id.edtSearch, "oil");
        // "oil" leaves three rows, yet names finds only two with a txtName, because names skips
        // rows that lack that view.
        assertEquals(3, results.getAdapter().getItemCount());
        assertEquals("Sunflower Oil;Palm Oil;", names(results, R.id.txtName));
        // Tapping a result's image opens that item, id 4.
        row(results, 1).findViewById(R.id.imgItem).performClick();
        Intent item = nextStarted(search);
        assertStarted(CustomiseOrderActivity.class, item);
        assertEquals(4, item.getIntExtra("id", 0));
        // Row 0 is the category result: clicking it finishes the search with categoryId 2, and the
        // item list then opens that category and finishes itself.
        row(results, 0).performClick();
        assertTrue(search.isFinishing());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(2, result.getIntExtra("categoryId", 0));
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
        Intent items = nextStarted(a);
        assertStarted(ProductListActivity.class, items);
        assertEquals(2, items.getIntExtra("id", 0));
        assertTrue(a.isFinishing());
        // From here every item list is this single item, whose Discount is the string "null" and
        // whose RevisedSellingPrice is a JSON null.
        server.answer("GetAllItemsForMobile", "{\"Success\":true,\"Message\":[],\"Data\":[{\"CategoryId\":2,\"ItemId\":5,\"ItemName\":\"Palm Oil\","
                + "\"ItemDescription\":\"Red palm oil\",\"ImagePath\":\"~/Images/red.png\",\"Discount\":\"null\",\"ItemPrice\":15000,\"RevisedSellingPrice\":null}]}");
        Activity again = open(SearchProductsActivity.class, request);
        RecyclerView found = again.findViewById(R.id.recyclerView);
        waitFor(() -> found.getAdapter().getItemCount() > 0);
        type(again, R.id.edtSearch, "palm");
        assertEquals(View.GONE, row(found, 0).findViewById(R.id.txtOfferDescription).getVisibility()); // no promotion, given as "null"
    }

    @Test
    public void offersListTheDiscountedItems() throws IOException {
        synchronized (server.data()) {
            // One item is set to zero stock before anything loads, so its offer row, expected at
            // position 1, shows notify instead of add.
            server.data().getAsJsonArray("Items").get(5).getAsJsonObject().addProperty("Stock", 0);
        }
        loadSettings();
        Activity offers = open(OfferListActivity.class);
        RecyclerView list = offers.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Maize Flour;Cola;Ground Coffee;", names(list, R.id.txtName));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.btnNotify).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.btnAdd).getVisibility());
        // items that lack a price are listed too, and a faulty answer leaves no list
        answerWithoutPrices(served("GetAllItemsForMobile?categoryId=-2"));
        RecyclerView unpriced = open(OfferListActivity.class).findViewById(R.id.recyclerview);
        waitFor(() -> names(unpriced, R.id.txtName).equals("Maize Flour;Cola;Ground Coffee;"));
        server.answer("GetAllItemsForMobile", FAULTY);
        Activity faulty = open(OfferListActivity.class);
        waitFor(() -> faulty.findViewById(R.id.imgNoData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void comboItemsAreListedAsCombos() {
        loadSettings();
        FragmentActivity home = open(MenuListActivity.class);
        drawer(home, "Combo items");
        RecyclerView list = content(home).getView().findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Cleaning Combo;", names(list, R.id.txtName));
        // imgCombo marks a row as a combo.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imgCombo).getVisibility());
        // Choosing the drawer entry again reloads the combos and meets the faulty answer.
        server.answer("GetAllItemsForMobile", FAULTY);
        drawer(home, "Combo items");
        waitFor(() -> content(home).getView().findViewById(R.id.imgNoData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void markAndUnmarkAFavouriteAndListThem() {
        // favourites() reads the user with FrontUserId 1, the account whose favourites this test
        // changes.
        logIn("customer@example.com", "secret1");
        Activity a = products(1);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        row(list, 0).findViewById(R.id.imgFavorite).performClick();
        waitFor(() -> "Item added to Favourite".equals(ShadowToast.getTextOfLatestToast()));
        // The new item 1 is stored after item 4, which was already a favourite.
        assertEquals("[4,1]", favourites());
        FragmentActivity home = open(MenuListActivity.class);
        drawer(home, "Favourites");
        RecyclerView favourites = content(home).getView().findViewById(R.id.recyclerview);
        waitFor(() -> favourites.getAdapter() != null);
        assertEquals("Rice;Sunflower Oil;", names(favourites, R.id.txtName));
        // Unmarking from the favourites list removes both the row and the stored id.
        row(favourites, 1).findViewById(R.id.imgFavorite).performClick();
        waitFor(() -> names(favourites, R.id.txtName).equals("Rice;"));
        assertEquals("[1]", favourites());
        server.answer("GetUserFavouriteItemList", FAULTY);
        drawer(home, "Favourites");
        waitFor(() -> content(home).getView().findViewById(R.id.imgNoData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void askToBeToldWhenAnItemIsBackInStock() {
        logIn("customer@example.com", "secret1");
        Activity a = products(1);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        waitFor(() -> { // the screen loads its first page twice, and the second list starts at the top again
            list.scrollToPosition(2);
            return list.findViewHolderForAdapterPosition(2) != null;
        });
        View wheat = list.findViewHolderForAdapterPosition(2).itemView;
        // The price must be on screen and fit on one line beside the notify button, which must be
        // on screen as well.
        TextView price = wheat.findViewById(R.id.txtRevisedPrice);
        assertEquals("UGX 4,500.00", price.getText().toString());
        assertTrue(price.getGlobalVisibleRect(new Rect()));
        assertEquals(1, price.getLineCount());
        assertTrue(wheat.findViewById(R.id.btnNotify).getGlobalVisibleRect(new Rect()));
        wheat.findViewById(R.id.btnNotify).performClick();
        waitFor(() -> "We will notify you when Wheat Flour is back in stock".equals(ShadowToast.getTextOfLatestToast()));
        // The server's first notify record carries the item id 3 and the logged-in user's id 1.
        synchronized (server.data()) {
            JsonElement notify = server.data().getAsJsonArray("NotifyMe").get(0);
            assertEquals(3, notify.getAsJsonObject().get("ItemId").getAsInt());
            assertEquals(1, notify.getAsJsonObject().get("UserId").getAsInt());
        }
    }

    @Test
    public void offlineScreensOpenTheNetworkErrorScreen() {
        loadSettings();
        NetworkInfo online = setOnline(null);
        // Each screen opened offline is expected to start InternetErrorActivity at once.
        assertStarted(InternetErrorActivity.class, nextStarted(open(MenuListActivity.class)));
        assertStarted(InternetErrorActivity.class, nextStarted(open(MasterCategoryActivity.class)));
        FragmentActivity home = open(MenuListActivity.class);
        // Clears the starts recorded while the screen opened, so the next check sees only the one
        // the drawer causes.
        shadowOf(home).clearNextStartedActivities();
        drawer(home, "Main categories");
        assertStarted(InternetErrorActivity.class, nextStarted(home));
        Activity error = open(InternetErrorActivity.class);
        // Try Again keeps the error screen open while offline and finishes it once the network is
        // back.
        click(error, R.id.btnTryAgain);
        assertFalse(error.isFinishing());
        setOnline(online);
        click(error, R.id.btnTryAgain);
        assertTrue(error.isFinishing());
    }

    /**
     * Swaps the active network info on the shadow ConnectivityManager and returns the one it
     * replaces; null means offline, and callers pass the returned value back to go online again.
     */
    private static NetworkInfo setOnline(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo old = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return old;
    }

    /**
     * Compares the class name of the intent's component, so an intent with no component throws
     * rather than failing the assertion.
     */
    private static void assertStarted(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /**
     * The intent the item list is opened with: the category id, index 0 and MainCategoryID 1.
     */
    private static Intent items(int category) {
        return new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
                .putExtra("id", category).putExtra("index", 0).putExtra("MainCategoryID", 1);
    }

    /**
     * Opens the item list for a category and returns once its RecyclerView has an adapter.
     */
    private static Activity products(int category) {
        Activity a = open(ProductListActivity.class, items(category));
        RecyclerView list = a.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        return a;
    }

    /**
     * Drawer entries swap the fragment in fragment_container, so it is looked up again after each
     * switch rather than kept.
     */
    private static Fragment content(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Opens the sorting menu and picks the entry with the given id.
     */
    private static void sort(Activity a, int choice) {
        click(a, R.id.imgsorting);
        choose(choice);
    }

    /** Drags a thumb of the range bar (0 = min, 1 = max) to the given share of its length. */
    private static void drag(CrystalRangeSeekbar bar, int thumb, float to) {
        // r is 10 dp in pixels and is kept off each end of the track. For example, a 1080 px bar
        // with no padding at density 2 gives r = 20, left = 20 and width = 1040, so to = 0.04
        // lands at x = 20 + 41.6 = 61.6.
        float r = 10 * bar.getResources().getDisplayMetrics().density, left = bar.getPaddingLeft() + r;
        float width = bar.getWidth() - bar.getPaddingRight() - r - left, y = bar.getHeight() / 2f;
        // The three events share one timestamp; the down lands on the chosen thumb, thumb 0 at the
        // left end of the track and 1 at the right, and the move and up carry it to the target
        // share.
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left + thumb * width, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, left + to * width, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, left + to * width, y, 0));
    }

    /** The stand-in's own answer to this item-list request. */
    private static JsonObject served(String request) throws IOException {
        // Reads the served JSON straight from the API path and query given, outside the app, so
        // that it can be edited and served again.
        try (InputStream in = new URL("http://203.0.113.10:744/StoreApi/api/" + request).openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** From now on the item lists are these items, the first with no lowest price and the second with no highest. */
    private void answerWithoutPrices(JsonObject items) {
        // Data must hold at least two items or get(1) throws; nulling MinPrice on the first and
        // MaxPrice on the second covers both missing bounds with one answer.
        JsonArray data = items.getAsJsonArray("Data");
        data.get(0).getAsJsonObject().add("MinPrice", JsonNull.INSTANCE);
        data.get(1).getAsJsonObject().add("MaxPrice", JsonNull.INSTANCE);
        server.answer("GetAllItemsForMobile", items.toString());
    }

    /**
     * Returns that user's Favourites as JSON text, for example [4,1], or null when no user has
     * FrontUserId 1.
     */
    private String favourites() {
        synchronized (server.data()) {
            for (JsonElement u : server.data().getAsJsonArray("Users"))
                if (u.getAsJsonObject().get("FrontUserId").getAsInt() == 1) return u.getAsJsonObject().get("Favourites").toString();
        }
        return null;
    }

    /** Binds row i of the list through its adapter, as the list does, and gives the row's view. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int i) {
        // A new holder of the row's view type is created and bound, so onBindViewHolder runs even
        // for a row that is not on screen.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /**
     * A list without an adapter gives an empty string, and rows without the given view add
     * nothing.
     */
    private static String names(RecyclerView list, int id) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            TextView name = row(list, i).findViewById(id);
            if (name != null) s.append(name.getText()).append(';');
        }
        return s.toString();
    }

    /**
     * The view must exist and be a TextView, or this throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
