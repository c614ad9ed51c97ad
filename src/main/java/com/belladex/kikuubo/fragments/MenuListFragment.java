/*
 * Shows one category's entries from a web service in a list, with a cart footer, a sort menu, a
 * filter screen and a favourite toggle. onCreateView reads the delivery and settings preferences,
 * binds the views through mapWidget and starts getDataDefault. getDataDefault builds a GET URL
 * from the category, delivery time, order type, optional master category, sort order, user id and
 * the filter map, then parses the response into menuDatas for setRecyclerView. A sort choice, a
 * returned filter selection and a successful favourite change all call getDataDefault again, which
 * rebuilds menuDatas and the adapter. onResume works out the cart footer again from the local
 * DBHelper totals.
 */
package com.belladex.kikuubo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.belladex.kikuubo.CartActivity;
import com.belladex.kikuubo.FilterListActivity;
import com.belladex.kikuubo.MenuListContentActivity;
import com.belladex.kikuubo.ProductListActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.SearchProductsActivity;
import com.belladex.kikuubo.adapters.MenuListAdapter;
import com.belladex.kikuubo.data.DBHelper;
import com.belladex.kikuubo.data.FilterList;
import com.belladex.kikuubo.data.MenuData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.MainCategoryItemClickListener;
import com.belladex.kikuubo.utils.FragmentLifecycle;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FragmentLifecycle so a host can trigger a reload with a sort flag through
 * onResumeFragment, and acts as the click listener for the cart, back and search views registered
 * in mapWidget.
 */
public class MenuListFragment extends Fragment implements FragmentLifecycle, View.OnClickListener {

    /**
     * One loader sends both the list request and the favourite update; it is created in
     * onCreateView.
     */
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MyCustomProgressDialog pd;
    private RecyclerView recyclerView;
    private RelativeLayout footerLayout;
    private TextView txtSubTotal, txtTotalQuantity;
    private DBHelper dbHelper;
    private ImageView imgNoData;
    /**
     * Replaced by a new list on every response, including one that fails to parse. The favourite
     * listener indexes into it by adapter position, so it must stay the list the current adapter
     * was built from.
     */
    private ArrayList<MenuData> menuDatas;
    private Context mContext;
    private Activity mActivity;
    SharedPreferences preferences;

    int id;
    int index;
    private TextView btnRefine;
    int temp;

    private ImageView imgSorting;
    /**
     * Filter selections returned by FilterListActivity under the "data" extra. Only the keys are
     * turned into the filter query parameter; the String values are never read here. The map is
     * passed back to the filter screen when Refine is pressed.
     */
    private HashMap<FilterList.AttributeValueListBean, String> map = new HashMap<>();
    /**
     * Read from the "DeliveryType" preferences in onCreateView; the value goes into the URL as
     * dateTime.
     */
    private String DeliveryDateTime;
    /**
     * Defaults to 0 when the preference is missing and is sent as orderTypeId.
     */
    private int DeliveryFlag;
    /**
     * Decides whether mastercategoryid is added to the list URL; every getDataDefault call
     * overwrites it with its argument.
     */
    private boolean isAllowMasterCategory;
    /**
     * Printed before the formatted subtotal in the footer; replaced by the "CurrencyCode" setting
     * in onCreateView.
     */
    private String CurrencyCode = "";
    int MainCategoryID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.menu_list, container, false);
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), pd);
        SharedPreferences deliveryPreferences = getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE);
        DeliveryDateTime = deliveryPreferences.getString("DeliveryDateTime", "");
        DeliveryFlag = deliveryPreferences.getInt("DeliveryType", 0);
        pd = new MyCustomProgressDialog(getActivity());
        Log.e("Delivery Type", "onCreateView: " + DeliveryFlag);
        preferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Settings come from the shared "Settings" preferences that mapWidget also reads for the
        // restaurant name.
        CurrencyCode = preferences.getString("CurrencyCode", null);
        isAllowMasterCategory = preferences.getBoolean("IsAllowMasterCategory", false);
        mapWidget(view);
        // getArguments() must be non-null; a missing key reads as 0, so the request then asks for
        // categoryId=0.
        id = getArguments().getInt("id");
        index = getArguments().getInt("index");
        MainCategoryID = getArguments().getInt("MainCategoryID");
        // First load of the list for this category, with no sort order.
        getDataDefault(id, DeliveryDateTime, null, isAllowMasterCategory);

        if (index == 0 && temp == 0) {
            getDataDefault(id, DeliveryDateTime, null, isAllowMasterCategory);
        }
        temp++;
        Log.e("response", "" + id);
        Log.e("MainCategoryIDresponse", "" + MainCategoryID);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh DBHelper on every resume means the footer totals always come from the local cart
        // as it stands now, after returning from the cart or product screens.
        dbHelper = new DBHelper(getActivity());
        // The footer appears only when the cart holds at least one unit. The 60dp bottom padding
        // lets the last rows scroll clear of the footer instead of ending up beneath it.
        if (dbHelper.getTotalQuantity() > 0) {
            recyclerView.setPadding(0, 0, 0, Utils.dpToPx(60));
            footerLayout.setVisibility(View.VISIBLE);
            slideInView(footerLayout);
            txtSubTotal.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(dbHelper.getSubTotal())));
            // The quantity picks the noun, e.g. 1 gives "1 Item In Cart" and 3 gives "3 Items In
            // Cart".
            txtTotalQuantity.setText(String.format("%d%s In Cart", dbHelper.getTotalQuantity(), dbHelper.getTotalQuantity() > 1 ? " Items" : " Item"));
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
            footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Plays slide_in_up on the view and marks it visible again when the animation ends. onResume
     * has already made it visible before starting the animation.
     */
    private void slideInView(final View view) {
        Animation slideUpIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        slideUpIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(slideUpIn);
    }

    /**
     * Required by FragmentLifecycle; the body is empty.
     */
    @Override
    public void onPauseFragment() {
    }

    /**
     * Caches the context and activity that onClick later uses to start activities and run
     * transitions.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    /**
     * Binds the views and wires the listeners. This must run before any load finishes, because
     * setRecyclerView writes to imgNoData and recyclerView.
     */
    private void mapWidget(View rootView) {
        imgNoData = rootView.findViewById(R.id.imgNoData);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        btnRefine = rootView.findViewById(R.id.btnRefine);
        recyclerView.setHasFixedSize(true);
        // The Refine button is hidden while the list is being dragged or is settling, and comes
        // back once scrolling is idle.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    btnRefine.setVisibility(View.VISIBLE);
                } else {
                    btnRefine.setVisibility(View.GONE);
                }
            }

        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        footerLayout = rootView.findViewById(R.id.footerLayout);
        // Only the cart layout, back arrow and search icon get this fragment as their click
        // listener.
        rootView.findViewById(R.id.relLayoutCart).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.txtSubTitle)).setText(getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("RestaurantName", ""));
        txtSubTotal = rootView.findViewById(R.id.txtSubTotal);
        txtTotalQuantity = rootView.findViewById(R.id.txtTotalQuantity);
        ImageView img_Back = rootView.findViewById(R.id.imgBackActivity);
        ImageView img_Search = rootView.findViewById(R.id.imgSearch);

        img_Back.setOnClickListener(this);
        img_Search.setOnClickListener(this);

        imgSorting = rootView.findViewById(R.id.imgsorting);
        // The sort popup passes "false" for low-to-high and "true" for high-to-low through
        // onResumeFragment. That string becomes the ishighertolower value in the URL.
        imgSorting.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(getActivity(), imgSorting);
            //Inflating the Popup using xml file
            popup.getMenuInflater()
                    .inflate(R.menu.menu_sorting, popup.getMenu());
            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.action_lowtohigh:
                        onResumeFragment("false");
                        return true;
                    case R.id.action_hightolow:
                        onResumeFragment("true");
                        return true;
                }

                // Any other menu id is consumed without doing anything.
                return true;
            });

            popup.show();//showing popup menu

        });


        // Request code 200 is matched in onActivityResult. HashMap is Serializable, so the whole
        // selection fits into the intent extra.
        btnRefine.setOnClickListener(view -> startActivityForResult(new Intent(getActivity(), FilterListActivity.class).putExtra("id", id).putExtra("data", map), 200));
    }

    /**
     * Public entry that takes a boolean sort flag and turns it into "true" or "false" for
     * getDataDefault.
     */
    public void getData(int id, String DeliveryDateTime, boolean getHighToLow, boolean IsAllowMasterCategory) {
        getDataDefault(id, DeliveryDateTime, String.valueOf(getHighToLow), IsAllowMasterCategory);
    }

    /**
     * Builds the list URL and sends it, then fills menuDatas and rebuilds the adapter when the
     * response arrives. getHighToLow may be null; string concatenation then writes the literal
     * "null" into ishighertolower.
     */
    private void getDataDefault(int id, String DeliveryDateTime, String getHighToLow, boolean isAllowMasterCategory) {
        SharedPreferences pref = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        // Defaults to 0 when no user id is stored, and it is sent as frontuserid in every case.
        long FrontUserId = pref.getLong("FrontUserId", 0);
        // Stored so later reloads from sorting, filtering and favourites send the same
        // master-category choice.
        this.isAllowMasterCategory = isAllowMasterCategory;
        String url;
        // The dialog is shown before the request is sent, and each callback path below dismisses
        // it.
        showProgress();
        // The two URLs differ only in the mastercategoryid parameter.
        if (this.isAllowMasterCategory) {
            url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetAllItemsForMobile?categoryId=" + id + "&restaurantId=1&dateTime=" + DeliveryDateTime + "&orderTypeId=" + DeliveryFlag + "&mastercategoryid=" + MainCategoryID + "&ishighertolower=" + getHighToLow + "&frontuserid=" + FrontUserId;
        } else {
            url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetAllItemsForMobile?categoryId=" + id + "&restaurantId=1&dateTime=" + DeliveryDateTime + "&orderTypeId=" + DeliveryFlag + "&ishighertolower=" + getHighToLow + "&frontuserid=" + FrontUserId;
        }
        // Price ranges covering everything are not sent as filters
        if (map != null && map.size() > 0) {
            // Each kept key adds attributeId_value_type followed by a comma. For example, keys
            // (5,"Red",2) and (7,"0-100",1) give "5_Red_2,". Trimming the last comma gives
            // "5_Red_2", which is then URL-encoded.
            String attribute_value = "";
            for (FilterList.AttributeValueListBean key : map.keySet()) {
                if (!key.getValue().equalsIgnoreCase("0-100") &&
                        !key.getValue().equalsIgnoreCase("0-500000"))
                    attribute_value = attribute_value + key.getAttributeId() + "_" + key.getValue() + "_" + key.getAttributeType() + ",";
            }
            // The filter parameter is left out entirely when every key was skipped or the map is
            // empty.
            if (attribute_value.length() > 0) {
                try {
                    // UTF-8 must be supported by every Java platform, so the catch only logs the
                    // stack trace.
                    url = url + "&filter=" + URLEncoder.encode(attribute_value.substring(0, attribute_value.length() - 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // Spaces in the other parts of the URL, such as DeliveryDateTime, become %20. The encoded
        // filter itself holds no spaces, because URLEncoder writes them as '+'.
        url = url.replaceAll(" ", "%20");
        Log.e("MenuListURL", url);
        // GET with an empty parameter map; everything travels in the query string.
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("AllItemCategories", response);
                try {

                    // The body must be an object with a "Data" array. If it is not, the catch
                    // below leaves an empty list, which shows the no-data image.
                    JSONObject jsonObject1 = new JSONObject(response);
                    JSONArray jsonArray = jsonObject1.getJSONArray("Data");
                    menuDatas = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {

                        Log.e("ItemId", "" + jsonArray.getJSONObject(i).getInt("ItemId"));
                        Log.e("ItemName", "" + jsonArray.getJSONObject(i).getString("ItemName"));
                        Log.e("ItemDescription", "" + jsonArray.getJSONObject(i).getString("ItemDescription"));
                        Log.e("isVeg", "" + jsonArray.getJSONObject(i).getBoolean("IsVegItem"));
                        JSONObject object = jsonArray.getJSONObject(i);
                        MenuData menuData = new MenuData();
                        // These keys are read without a presence check. If any entry lacks one,
                        // the JSONException drops every entry parsed so far, and the no-data image
                        // is shown.
                        menuData.setItemId(object.getInt("ItemId"));
                        menuData.setSpicyness(object.getInt("Spicyness"));
                        menuData.setName(object.getString("ItemName"));
                        menuData.setDesc(object.getString("ItemDescription"));
                        menuData.setVeg(object.getBoolean("IsVegItem"));
                        menuData.setOutOfStock(object.getBoolean("OutOfStock"));
                        menuData.setVegNonVegSpecific(object.getBoolean("IsVegNonVegSpecific"));
                        menuData.setRecommended(object.getBoolean("IsRecommended"));
                        menuData.setNew(object.getBoolean("IsNew"));
                        menuData.setImgPath(object.getString("ImagePath"));
                        menuData.setPromotionDescription(object.getString("Discount"));
                        menuData.setVisibleOnlyMinPrice(object.getBoolean("IsVisibleOnlyMinPrice"));
                        // A JSON null shows up as the string "null"; in that case IsItem is not
                        // set and the item flag keeps the value MenuData starts with.
                        if (!object.get("IsItem").toString().equalsIgnoreCase("null")) {
                            menuData.setItem(object.getBoolean("IsItem"));
                        }
                        // Optional keys are checked with has() first, so a missing key and a null
                        // value are both skipped.
                        if (object.has("IsFavouriteItem") && !object.get("IsFavouriteItem").toString().equalsIgnoreCase("null")) {
                            menuData.setFavorite(object.getBoolean("IsFavouriteItem"));
                        }
                        if (object.has("ItemType") && !object.get("ItemType").toString().equalsIgnoreCase("null")) {
                            menuData.setItemType(object.getInt("ItemType"));
                        }
                        if (object.has("IsComboItem") && !object.get("IsComboItem").toString().equalsIgnoreCase("null")) {
                            menuData.setComboItem(object.getBoolean("IsComboItem"));
                        }
                        if (!object.get("UnitDescription").toString().equalsIgnoreCase("null")) {
                            menuData.setUnitDescription(object.getString("UnitDescription"));
                        }
                        if (!object.get("UnitDescription1").toString().equalsIgnoreCase("null")) {
                            menuData.setUnitDescription1(object.getString("UnitDescription1"));
                        }
                        // A null revised price is stored as null rather than 0, so a missing price
                        // can still be told apart from a price of zero.
                        if (!object.get("RevisedSellingPrice").toString().equalsIgnoreCase("null")) {
                            menuData.setRevisedSellingPrice(object.getDouble("RevisedSellingPrice"));
                        } else {
                            menuData.setRevisedSellingPrice(null);
                        }
                        if (!object.get("RevisedSellingPrice1").toString().equalsIgnoreCase("null")) {
                            menuData.setRevisedSellingPrice1(object.getDouble("RevisedSellingPrice1"));
                        } else {
                            menuData.setRevisedSellingPrice1(null);
                        }
                        // Entries flagged as items carry a price range, where a null bound becomes
                        // 0.0. All other entries are treated as sub-category rows and store
                        // CategoryId and CategoryName.
                        if (menuData.getItem()) {
                            if (object.get("MinPrice") != null && !object.get("MinPrice").toString().equalsIgnoreCase("null")) {
                                menuData.setMinPrice(object.getDouble("MinPrice"));
                            } else {
                                menuData.setMinPrice(0.0);
                            }
                            if (object.get("MaxPrice") != null && !object.get("MaxPrice").toString().equalsIgnoreCase("null")) {
                                menuData.setMaxPrice(object.getDouble("MaxPrice"));
                            } else {
                                menuData.setMaxPrice(0.0);
                            }
                        } else {
                            menuData.setCategoryId(object.getInt("CategoryId"));
                            menuData.setCategoryName(object.getString("CategoryName"));
                        }
                        if (menuData.getItem()) {
                            // A null ItemPrice becomes 0.0, while a null ItemPrice1 leaves the
                            // field unset.
                            if (object.get("ItemPrice") != null && !object.getString("ItemPrice").equalsIgnoreCase("null")) {
                                menuData.setItemPrice(object.getDouble("ItemPrice"));
                            } else {
                                menuData.setItemPrice(0.0);
                            }
                            if (object.get("ItemPrice1") != null && !object.getString("ItemPrice1").equalsIgnoreCase("null")) {
                                menuData.setItemPrice1(object.getDouble("ItemPrice1"));
                            }
                        } else {
                            menuData.setCategoryId(object.getInt("CategoryId"));
                            menuData.setCategoryName(object.getString("CategoryName"));
                        }
                        if (object.getBoolean("IsVegItem")) {
                            Log.e("Is Veg log", "True");
                        } else {
                            Log.e("Is Veg log", "False");

                        }
                        menuDatas.add(menuData);
                    }
                    Log.e("progress dismiss", "progress dismiss is called" + id);
                    // The progress dialog is dismissed on both the parse and error paths.
                    // setRecyclerView then runs either way, so a bad body ends on the no-data
                    // image.
                    hideProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    menuDatas = new ArrayList<>();
                    hideProgress();
                }
                setRecyclerView();
            }

            @Override
            public void onFailure(String message) {
                hideProgress();
            }
        });

    }


    /**
     * An empty list hides the RecyclerView and shows the no-data image. Otherwise a new adapter is
     * built each time with the item listener and MainCategoryID.
     */
    private void setRecyclerView() {
        Log.e("setRecyclerView", "" + menuDatas.size());
        if (menuDatas.size() <= 0) {
            imgNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // call adapter
            imgNoData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            MenuListAdapter menuListAdapter = new MenuListAdapter(getActivity(), menuDatas, listener, MainCategoryID);
            recyclerView.setAdapter(menuListAdapter);
            menuListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResumeFragment(String getHighToLow) {
        getDataDefault(id, DeliveryDateTime, getHighToLow, isAllowMasterCategory);
    }

    private void showProgress() {
        // Calling show is skipped when the dialog is already visible, as happens when a reload
        // starts from inside the favourite callback.
        if (pd != null && !(pd.isShowing())) {
            pd.show();
        }
    }

    private void hideProgress() {
        // A null check only; dismissing is not tied to which request opened the dialog.
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The cart and search actions need a network connection; without one they show an error
        // toast instead. Search is started through the activity with request code 100, along with
        // the master category, so the search can stay inside it.
        switch (v.getId()) {

            case R.id.img_Cart:
            case R.id.relLayoutCart:
            case R.id.txtTotalQuantity:
                if (Utils.isOnline(mContext)) {
                    mContext.startActivity(new Intent(getActivity(), CartActivity.class));
                    mActivity.overridePendingTransition(R.anim.enter, R.anim.no_anim);
                } else {
                    Toast.displayError(getActivity(), "No Network Available...!Try Later");
                }
                break;
            case R.id.imgBackActivity:
                mActivity.onBackPressed();
                break;
            case R.id.imgSearch:
                if (Utils.isOnline(mActivity)) {
                    Intent intent = new Intent(getActivity(), SearchProductsActivity.class);
                    intent.putExtra("IsFromCategory", true);
                    intent.putExtra("MainCategoryID", MainCategoryID);
                    mActivity.startActivityForResult(intent, 100);
                } else {
                    Toast.displayError(getActivity(), "No Network Available...!Try Later");
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // The non-short-circuit & still evaluates both sides; the outcome is the same as &&
            // because data is only used inside.
            if (resultCode == Activity.RESULT_OK & data != null) {
                Log.e("TagfromMenu", "" + data.getIntExtra("Tag", 0));

                if (data.getIntExtra("Tag", 0) == 1) {
                    Intent intent = new Intent(getActivity(), ProductListActivity.class);
                    intent.putExtra("id", data.getIntExtra("categoryId", 0));
                    intent.putExtra("index", 0);
                    intent.putExtra("MainCategoryID", data.getIntExtra("MasterCategoryId", 0));
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        }
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // An unchecked cast: the extra must be the same HashMap type that was sent to
                // FilterListActivity.
                map = (HashMap<FilterList.AttributeValueListBean, String>) data.getSerializableExtra("data");
                getDataDefault(id, DeliveryDateTime, null, isAllowMasterCategory);
            }
        }
    }

    // Category selection and favourite toggle from the list
    MainCategoryItemClickListener listener = new MainCategoryItemClickListener() {
        // Only a MenuListContentActivity host is told about the chosen sub-category; with any
        // other host the click only logs.
        @Override
        public void sendCategoryID(int adapterPosition, int categoryID, int masterCategoryID, String categoryName) {
            Log.e("categoryid", "" + categoryID);
            if (getActivity() instanceof MenuListContentActivity) {
                ((MenuListContentActivity) getActivity()).updateData(categoryID, masterCategoryID, categoryName);
            }
        }

        @Override
        public void getItem(int position, int flag, String txt) {
            addToFav(menuDatas.get(position).getItemId(), !menuDatas.get(position).isFavorite());

        }
    };

    /**
     * Needs the "stayloggedin" flag; if it is missing, only a toast is shown and nothing is sent.
     * On success the whole list is reloaded, so the favourite marks come back from the server
     * instead of being flipped locally.
     */
    private void addToFav(int ItemId, boolean flag) {
        SharedPreferences pref = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        boolean isLoggedIn = pref.getBoolean("stayloggedin", false);

        if (!isLoggedIn) {
            Toast.displayError(getActivity(), "Please login to add item in Favourite list");
            return;
        }
        long FrontUserId = pref.getLong("FrontUserId", 0);
        showProgress();
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/AddUpdateFavouriteItem?frontuserid=" + FrontUserId + "&itemid=" + ItemId + "&flag=" + flag;

        Log.e("addToFav: ", url);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {

            @Override
            public void onSuccess(String response) {
                Log.e("response", "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("Message");
                    Log.e("response", msg);

                    // A false Success shows the server's Message text. A body missing either key
                    // goes to the catch and only hides the dialog.
                    boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        Toast.displayError(getActivity(), flag ? "Item added to Favourite" : "Item removed from Favourite");
                        getDataDefault(id, DeliveryDateTime, null, isAllowMasterCategory);
                    } else {
                        Toast.displayError(getActivity(), msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }


                // Runs after every parse outcome, including a successful one that has just started
                // a list reload.
                hideProgress();

            }

            @Override
            public void onFailure(String message) {
                hideProgress();
            }
        });
    }
}
