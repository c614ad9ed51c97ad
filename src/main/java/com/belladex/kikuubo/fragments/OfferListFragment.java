/*
 * Loads a list of menu entries from the web service using fixed query values, shows it with a cart
 * footer, and lets rows toggle favourites. onCreateView reads the currency code and prepares the
 * loader and progress dialog. mapWidget then wires the views, fills the cart totals from DBHelper
 * and starts the first fetch through getDataDefault. The fetch callback turns each JSON entry into
 * a MenuData, and setRecyclerView binds them or shows the empty-state image. onResume refreshes
 * the footer from the cart database, onResumeFragment fetches again, and the row listener calls
 * addToFav, which reloads the list after a successful change.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.belladex.kikuubo.CartActivity;
import com.belladex.kikuubo.MenuListContentActivity;
import com.belladex.kikuubo.ProductListActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.adapters.MenuListAdapter;
import com.belladex.kikuubo.data.DBHelper;
import com.belladex.kikuubo.data.MenuData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.MainCategoryItemClickListener;
import com.belladex.kikuubo.utils.FragmentLifecycle;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferListFragment extends Fragment implements FragmentLifecycle, View.OnClickListener {
    private Context mContext;

    private TextView txtTotalQuantity, txtSubTotal;
    private RelativeLayout footerLayout;
    private ImageView imgNoData;
    private RecyclerView recyclerView;

    /**
     * Null until the first successful response, and replaced on each one; the row listener indexes
     * into it with the position it receives.
     */
    private ArrayList<MenuData> menuDatas;
    /**
     * Shared by every request in this fragment; showProgress and hideProgress both check it for
     * null.
     */
    public MyCustomProgressDialog pd;
    private DBHelper dbHelper;

    private String DeliveryType = "DeliveryType";
    private String CurrencyCode = "";
    private Activity mActivity;

    private AsyncWebServiceLoader asyncWebServiceLoader;
    SharedPreferences preferences;
    DecimalFormat formater = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer_list, container, false);
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), pd);
        getActivity().getSharedPreferences(DeliveryType, Context.MODE_PRIVATE);
        preferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Null when the preference is absent.
        CurrencyCode = preferences.getString("CurrencyCode", null);
        pd = new MyCustomProgressDialog(getActivity());
        mapWidget(view);
        return view;

    }

    private void mapWidget(View view) {
        imgNoData = view.findViewById(R.id.imgNoData);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);

        txtTotalQuantity = view.findViewById(R.id.txtTotalQuantity);
        txtSubTotal = view.findViewById(R.id.txtSubTotal);
        preferences.getInt("TotalQuantity", 0);
        dbHelper = new DBHelper(getActivity());
        ((RelativeLayout) view.findViewById(R.id.relLayoutCart)).setOnClickListener(this);
        footerLayout = view.findViewById(R.id.footerLayout);
        txtSubTotal.setText(CurrencyCode + " " + Utils.amountFormator(dbHelper.getSubTotal()));
        // Both counts come from DBHelper: 3 gives "3 Items In Cart", while 1 gives "1 Item In
        // Cart" and 0 gives "0 Item In Cart".
        txtTotalQuantity.setText(String.format("%d%s In Cart", dbHelper.getTotalQuantity(), dbHelper.getTotalQuantity() > 1 ? " Items" : " Item"));

        // The preference subtotal is displayed only briefly; the next DBHelper read overwrites it,
        // so the database value is what appears.
        int sub = preferences.getInt("SubTotal", 0);
        txtSubTotal.setText(CurrencyCode + " " + Utils.amountFormator(sub));
        dbHelper = new DBHelper(getActivity());
        txtSubTotal.setText(CurrencyCode + " " + Utils.amountFormator(dbHelper.getSubTotal()));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The first fetch starts as soon as the views exist, before onResume runs.
        getDataDefault();
    }

    /**
     * The id extra carries the MainCategoryID parameter and the MainCategoryID extra carries
     * categoryId; index is always 0. mActivity must already be set by onAttach.
     */
    public void getItemforsearch(int categoryId, int MainCategoryID, String categoryName) {
        Intent intent = new Intent(getActivity(), ProductListActivity.class);
        intent.putExtra("id", MainCategoryID);
        intent.putExtra("index", 0);
        intent.putExtra("MainCategoryID", categoryId);
        mContext.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.enter, R.anim.no_anim);
    }

    public void getDataDefault() {
        SharedPreferences preferences = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        // A missing FrontUserId sends 0.
        long frontUserId = preferences.getLong("FrontUserId", 0);
        showProgress();
        // The query values are fixed: categoryId -2, restaurantId 1 and orderTypeId 1.
        // Concatenating the null literals puts the text null into mastercategoryid and
        // ishighertolower, and dateTime is a single space.
        String mainUrl = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetAllItemsForMobile?categoryId=" + -2 + "&restaurantId=" + 1 + "&dateTime=" + " " + "&orderTypeId=" + 1 + "&mastercategoryid=" + null + "&ishighertolower=" + null + "&frontuserid=" + frontUserId;
        // Only spaces are encoded, so the dateTime value becomes %20; no other character is
        // escaped.
        mainUrl = mainUrl.replaceAll(" ", "%20");
        Log.e("MenuListURL", mainUrl);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, mainUrl, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("AllItemCategories", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing Data key throws and falls into the catch, which leads to the empty
                    // state.
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    menuDatas = new ArrayList<>();
                    for (int index = 0; index < jsonArray.length(); index++) {
                        Log.e("ItemId", "" + jsonArray.getJSONObject(index).getInt("ItemId"));
                        Log.e("ItemName", jsonArray.getJSONObject(index).getString("ItemName"));
                        Log.e("ItemDescription", jsonArray.getJSONObject(index).getString("ItemDescription"));
                        Log.e("isVeg", "" + jsonArray.getJSONObject(index).getBoolean("IsVegItem"));
                        // The response variable is reused for the entry; the array has already
                        // been taken from it.
                        jsonObject = jsonArray.getJSONObject(index);
                        MenuData menuData = new MenuData();
                        menuData.setItemId(jsonObject.getInt("ItemId"));
                        menuData.setSpicyness(jsonObject.getInt("Spicyness"));
                        menuData.setName(jsonObject.getString("ItemName"));
                        menuData.setDesc(jsonObject.getString("ItemDescription"));
                        menuData.setVeg(jsonObject.getBoolean("IsVegItem"));
                        menuData.setOutOfStock(jsonObject.getBoolean("OutOfStock"));
                        menuData.setVegNonVegSpecific(jsonObject.getBoolean("IsVegNonVegSpecific"));
                        menuData.setRecommended(jsonObject.getBoolean("IsRecommended"));
                        menuData.setNew(jsonObject.getBoolean("IsNew"));
                        menuData.setImgPath(jsonObject.getString("ImagePath"));
                        menuData.setPromotionDescription(jsonObject.getString("Discount"));
                        menuData.setVisibleOnlyMinPrice(jsonObject.getBoolean("IsVisibleOnlyMinPrice"));

                        // A JSON null is returned by get as an object whose toString is null, and
                        // getBoolean on it would throw, so null-valued keys are skipped and
                        // MenuData keeps its default. Keys read with get must exist, or the
                        // JSONException ends the whole parse.
                        if (!jsonObject.get("IsItem").toString().equalsIgnoreCase("null"))
                            menuData.setItem(jsonObject.getBoolean("IsItem"));

                        // Optional keys are checked with has first, so their absence does not
                        // break the parse.
                        if (jsonObject.has("IsFavouriteItem")) {
                            if (!jsonObject.get("IsFavouriteItem").toString().equalsIgnoreCase("null"))
                                menuData.setFavorite(jsonObject.getBoolean("IsFavouriteItem"));
                        }

                        if (jsonObject.has("ItemType")) {
                            if (!jsonObject.get("ItemType").toString().equalsIgnoreCase("null"))
                                menuData.setItemType(jsonObject.getInt("ItemType"));
                        }

                        if (jsonObject.has("IsComboItem")) {
                            if (!jsonObject.get("IsComboItem").toString().equalsIgnoreCase("null"))
                                menuData.setComboItem(jsonObject.getBoolean("IsComboItem"));
                        }
                        // Entries flagged as items carry min and max prices, defaulting to 0 when
                        // null; other entries carry a category id and name instead.
                        if (menuData.getItem()) {
                            if (jsonObject.get("MinPrice") == null || jsonObject.get("MinPrice").toString().equalsIgnoreCase("null"))
                                menuData.setMinPrice(0d);
                            else
                                menuData.setMinPrice(jsonObject.getDouble("MinPrice"));

                            if (jsonObject.get("MaxPrice") == null || jsonObject.get("MaxPrice").toString().equalsIgnoreCase("null"))
                                menuData.setMaxPrice(0d);
                            else
                                menuData.setMaxPrice(jsonObject.getDouble("MaxPrice"));

                        } else {
                            menuData.setCategoryId(jsonObject.getInt("CategoryId"));
                            menuData.setCategoryName(jsonObject.getString("CategoryName"));
                        }
                        // A null selling price is stored as null rather than 0, unlike MinPrice
                        // and MaxPrice above.
                        if (!jsonObject.get("RevisedSellingPrice").toString().equalsIgnoreCase("null"))
                            menuData.setRevisedSellingPrice(jsonObject.getDouble("RevisedSellingPrice"));
                        else
                            menuData.setRevisedSellingPrice(null);


                        if (!jsonObject.get("UnitDescription").toString().equalsIgnoreCase("null"))
                            menuData.setUnitDescription(jsonObject.getString("UnitDescription"));
                        if (!jsonObject.get("UnitDescription1").toString().equalsIgnoreCase("null"))
                            menuData.setUnitDescription1(jsonObject.getString("UnitDescription1"));

                        if (!jsonObject.get("RevisedSellingPrice1").toString().equalsIgnoreCase("null"))
                            menuData.setRevisedSellingPrice1(jsonObject.getDouble("RevisedSellingPrice1"));
                        else
                            menuData.setRevisedSellingPrice1(null);
                        // Same split as above; for non-items the category fields are assigned a
                        // second time with the same values.
                        if (menuData.getItem()) {
                            if (jsonObject.get("ItemPrice") == null || jsonObject.getString("ItemPrice").equalsIgnoreCase("null"))
                                menuData.setItemPrice(null);
                            else
                                menuData.setItemPrice(jsonObject.getDouble("ItemPrice"));
                            if (jsonObject.get("ItemPrice1") == null || jsonObject.getString("ItemPrice1").equalsIgnoreCase("null"))
                                menuData.setItemPrice1(null);
                            else
                                menuData.setItemPrice1(jsonObject.getDouble("ItemPrice1"));
                        } else {
                            menuData.setCategoryId(jsonObject.getInt("CategoryId"));
                            menuData.setCategoryName(jsonObject.getString("CategoryName"));
                        }
                        if (jsonObject.getBoolean("IsVegItem")) {
                            Log.e("Is Veg log", "True");
                        } else
                            Log.e("Is Veg log", "False");

                        menuDatas.add(menuData);

                    }

                    hideProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any parse error discards every entry parsed so far, so one bad entry empties
                    // the list.
                    menuDatas = new ArrayList<>();
                    hideProgress();
                }

                // Reached on both the normal path and the error path, so menuDatas is never null
                // here.
                setRecyclerView();


            }

            @Override
            public void onFailure(String response) {
                // The previous list and its visibility stay as they were; nothing is rebound.
                hideProgress();
            }
        });
    }

    private void setRecyclerView() {
        Log.e("setRecyclerView", "" + menuDatas.size());
        // Only the empty case changes visibility; a non-empty result binds a new adapter without
        // touching it.
        if (menuDatas.size() <= 0) {
            imgNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {

            // Each load gets a fresh adapter over the new list, sharing the listener field below.
            MenuListAdapter adapter = new MenuListAdapter(getActivity(), menuDatas, listener, 0);

            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so cart changes made elsewhere show up in the
        // footer.
        if (dbHelper.getTotalQuantity() > 0) {
            // A 60 dp bottom padding keeps the last rows from sitting under the footer.
            recyclerView.setPadding(0, 0, 0, Utils.dpToPx(60));
            footerLayout.setVisibility(View.VISIBLE);
            slideInView(footerLayout);
            txtSubTotal.setText(CurrencyCode + " " + Utils.amountFormator(dbHelper.getSubTotal()));
            txtTotalQuantity.setText(String.format("%d%s In Cart", dbHelper.getTotalQuantity(), dbHelper.getTotalQuantity() > 1 ? " Items" : " Item"));
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
            footerLayout.setVisibility(View.GONE);
        }
    }

    private void slideInView(final View view) {
        Animation slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is already VISIBLE before the animation starts; setting it again here
                // keeps it shown once the animation ends.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(slideUpAnimation);
    }

    MainCategoryItemClickListener listener = new MainCategoryItemClickListener() {
        @Override
        public void getItem(int i, int mainCatID, String name) {

            // i indexes menuDatas, and the request asks for the opposite of the current favourite
            // flag, so a favourite row is removed and any other row is added. mainCatID and name
            // are ignored.
            addToFav(menuDatas.get(i).getItemId(),!menuDatas.get(i).isFavorite());

        }

        @Override
        public void sendCategoryID(int categoryId, int index, int itemId, String name) {
            Log.e("categoryid", "" + index);
            // Only a MenuListContentActivity host receives the selection; under any other host the
            // tap does nothing.
            if (getActivity() instanceof MenuListContentActivity) {
                ((MenuListContentActivity) getActivity()).updateData(index, itemId, name);
            }
        }
    };

    @Override
    public void onResumeFragment(String selectedCategory) {
        // Each time the fragment is reported as resumed, the list is fetched again;
        // selectedCategory is not used.
        getDataDefault();
    }

    @Override
    public void onPauseFragment() {
    }

    public void showProgress() {
        // The isShowing check stops a second request from calling show on a dialog that is already
        // up.
        if (pd != null && !pd.isShowing())
            pd.show();
    }

    public void hideProgress() {
        if (pd != null)
            pd.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relLayoutCart) {
            // When offline, the cart is not opened and an error toast is shown instead.
            if (Utils.isOnline(mContext)) {
                mContext.startActivity(new Intent(getActivity(), CartActivity.class));
                mActivity.overridePendingTransition(R.anim.enter, R.anim.no_anim);
            } else {
                Toast.displayError(getActivity(), "No Network Available...!Try Later");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // Kept for the overridePendingTransition calls in getItemforsearch and onClick.
        mActivity = getActivity();
    }


    public void addToFav(int itemId,boolean isFav) {
        SharedPreferences preferences = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        // Without the stay-logged-in flag, no request is sent.
        if (!preferences.getBoolean("stayloggedin", false)) {
            Toast.displayError(getActivity(), "Please login to add item in Favourite list");
            return;
        }
        long frontUserId = preferences.getLong("FrontUserId", 0);


        showProgress();

        // flag is the boolean as text: true to add, false to remove.
        String mainUrl = "http://203.0.113.10:744/SimbaShoppeAPi/api/AddUpdateFavouriteItem?frontuserid=" + frontUserId + "&itemid=" + itemId + "&flag=" + isFav;
        Log.e("addToFav: ", mainUrl);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, mainUrl, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("Message");
                    Log.e("response", msg);
                    // On success the whole list is reloaded so the row reflects its new favourite
                    // state; otherwise the server Message is shown.
                    if (jsonObject.getBoolean("Success")) {
                        Toast.displayError(getActivity(), isFav?"Item added to Favourite":"Item removed from Favourite");
                        getDataDefault();
                    }else {
                        Toast.displayError(getActivity(),msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }
                hideProgress();

            }

            @Override
            public void onFailure(String response) {
                // A failed request leaves the list and the favourite state as they were.
                hideProgress();
            }
        });
    }

}
