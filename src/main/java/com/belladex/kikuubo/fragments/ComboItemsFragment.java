/*
 * Shows the combo items as a list with a favourite toggle on each one. When the view is created,
 * it fetches every combo item for the user ID stored in shared preferences. Each JSON row becomes
 * a MenuData, the rows are collected in menuDatas, and the list is shown in a RecyclerView through
 * MenuListAdapter, or a no-data image is shown instead. Clicks from the adapter come back through
 * listener. A favourite click calls addToFav, and a successful change runs the whole load again so
 * the list shows the new state. A shared progress dialog is shown while each request is running.
 */
package com.belladex.kikuubo.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.belladex.kikuubo.MenuListContentActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.adapters.MenuListAdapter;
import com.belladex.kikuubo.data.MenuData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.MainCategoryItemClickListener;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComboItemsFragment extends Fragment {
    private ImageView imgNoData;
    private RecyclerView recyclerView;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MyCustomProgressDialog pd;
    /**
     * Holds the rows of the most recent load and is replaced on each one. It is null until the
     * first load succeeds, and the favourite click reads from it by adapter position.
     */
    private ArrayList<MenuData> menuDatas;

    MainCategoryItemClickListener listener = new MainCategoryItemClickListener() {
        @Override
        public void sendCategoryID(int position, int categoryId, int mainCategoryId, String categoryName) {
            Log.e("categoryid", "" + categoryId);

            // The instanceof check means a host activity of another type, or no activity at all,
            // is skipped and the cast never fails.
            if (getActivity() instanceof MenuListContentActivity) {
                ((MenuListContentActivity) getActivity()).updateData(categoryId, mainCategoryId, categoryName);
            }
        }


        @Override
        public void getItem(int position, int itemId, String tag) {
            // Uses the adapter position to look up the row, so the itemId and tag arguments are
            // ignored. The request asks for the opposite of the row's current favourite flag.
            addToFav(menuDatas.get(position).getItemId(), !menuDatas.get(position).isFavorite());
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_combo_items, container, false);
        mapWidget(view);
        return view;
    }

    private void mapWidget(View view) {
        // The loader is given the same dialog, so the fragment's own showProgress and hideProgress
        // calls and any use of the dialog inside the loader act on one instance.
        pd = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), pd);
        imgNoData = view.findViewById(R.id.imgNoData);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The load starts straight from view creation, so it runs again each time the view is
        // recreated.
        getDataDefault();
    }

    private void getDataDefault() {
        SharedPreferences sp = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        // Falls back to 0 when no user ID has been stored.
        final long USERID = sp.getLong("FrontUserId", 0);

        showProgress();
        // Adding a null reference to a String puts the text "null" into the query string. The user
        // ID is added as a decimal number.
        String URL = "http://203.0.113.10:744/ShopApi/api/GetAllItemsForMobile?categoryId=0&restaurantId=1&dateTime=&orderTypeId=1&mastercategoryid=0&ishighertolower="+
                null+"&frontuserid="+ USERID +"&iscomboitem=true";
        // Only spaces are encoded. Any other character that needs escaping is sent unchanged.
        URL = URL.replaceAll(" ", "%20");
        Log.e("MenuListURL", URL);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {

                Log.e("AllItemCategories", response);

                try {
                    JSONObject jsObject = new JSONObject(response);
                    JSONArray jArray = jsObject.getJSONArray("Data");

                    // A fresh list for each response means a reload replaces the earlier rows
                    // rather than adding to them.
                    menuDatas = new ArrayList<MenuData>();

                    for(int i = 0; i < jArray.length(); i++){
                        Log.e("ItemId",""+jArray.getJSONObject(i).getInt("ItemId"));
                        Log.e("ItemName",""+jArray.getJSONObject(i).getString("ItemName"));
                        Log.e("ItemDescription",""+jArray.getJSONObject(i).getString("ItemDescription"));
                        Log.e("isVeg",""+jArray.getJSONObject(i).getBoolean("IsVegItem"));

                        JSONObject jsonObject = jArray.getJSONObject(i);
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
                        // org.json's get throws JSONException for a missing key, so IsItem,
                        // UnitDescription, UnitDescription1 and both RevisedSellingPrice keys must
                        // be present. A JSON null becomes JSONObject.NULL, whose toString is
                        // "null", and that case leaves the setter uncalled.
                        if(!jsonObject.get("IsItem").toString().equalsIgnoreCase("null")) {
                            menuData.setItem(jsonObject.getBoolean("IsItem"));
                        }
                        // The has check makes IsFavouriteItem optional, unlike the unit and
                        // revised-price keys.
                        if(jsonObject.has("IsFavouriteItem") && !jsonObject.get("IsFavouriteItem").toString().equalsIgnoreCase("null")) {
                            menuData.setFavorite(jsonObject.getBoolean("IsFavouriteItem"));
                        }

                        if(jsonObject.has("ItemType") && !jsonObject.get("ItemType").toString().equalsIgnoreCase("null")) {
                            menuData.setItemType(jsonObject.getInt("ItemType"));
                        }

                        if(!jsonObject.get("UnitDescription").toString().equalsIgnoreCase("null")) {
                            menuData.setUnitDescription(jsonObject.getString("UnitDescription"));
                        }
                        if(!jsonObject.get("UnitDescription1").toString().equalsIgnoreCase("null")) {
                            menuData.setUnitDescription1(jsonObject.getString("UnitDescription1"));
                        }


                        // Keeps a missing revised price as null rather than 0, so that case can be
                        // told apart from a real zero price.
                        if(!jsonObject.get("RevisedSellingPrice").toString().equalsIgnoreCase("null")) {
                            menuData.setRevisedSellingPrice(jsonObject.getDouble("RevisedSellingPrice"));
                        }
                        else{
                            menuData.setRevisedSellingPrice(null);
                        }
                        if(!jsonObject.get("RevisedSellingPrice1").toString().equalsIgnoreCase("null")) {
                            menuData.setRevisedSellingPrice1(jsonObject.getDouble("RevisedSellingPrice1"));
                        }
                        else{
                            menuData.setRevisedSellingPrice1(null);
                        }

                        // Item rows need price bounds, and a null MinPrice or MaxPrice becomes
                        // 0.0. Other rows take their category ID and name instead.
                        if(menuData.getItem()) {
                            if(jsonObject.get("MinPrice") != null && !jsonObject.get("MinPrice").toString().equalsIgnoreCase("null")) {
                                menuData.setMinPrice(jsonObject.getDouble("MinPrice"));
                            }
                            else{
                                menuData.setMinPrice(0.0);
                            }
                            if(jsonObject.get("MaxPrice") != null && !jsonObject.get("MaxPrice").toString().equalsIgnoreCase("null")){
                                menuData.setMaxPrice(jsonObject.getDouble("MaxPrice"));
                            }
                            else{
                                menuData.setMaxPrice(0.0);
                            }
                        }
                        else{
                            menuData.setCategoryId(jsonObject.getInt("CategoryId"));
                            menuData.setCategoryName(jsonObject.getString("CategoryName"));
                        }

                        if(menuData.getItem()) {
                            // A null ItemPrice becomes 0.0, but a null ItemPrice1 leaves that
                            // field unset.
                            if(jsonObject.get("ItemPrice") != null && !jsonObject.getString("ItemPrice").equalsIgnoreCase("null") ) {
                                menuData.setItemPrice(jsonObject.getDouble("ItemPrice"));
                            }
                            else{
                                menuData.setItemPrice(0.0);
                            }

                            if(jsonObject.get("ItemPrice1") != null && !jsonObject.getString("ItemPrice1").equalsIgnoreCase("null")) {
                                menuData.setItemPrice1(jsonObject.getDouble("ItemPrice1"));
                            }
                        }
                        else{
                            menuData.setCategoryId(jsonObject.getInt("CategoryId"));
                            menuData.setCategoryName(jsonObject.getString("CategoryName"));
                        }
                        if(jsonObject.getBoolean("IsVegItem")){
                            Log.e("Is Veg log","True");
                        }else{
                            Log.e("Is Veg log","False");
                        }

                        // Every row from this endpoint is flagged as a combo, whatever the JSON
                        // says.
                        menuData.setComboItem(true);
                        menuDatas.add(menuData);
                    }

                    hideProgress();

                } catch (JSONException e) {
                    e.printStackTrace();
                    menuDatas = new ArrayList<MenuData>();
                    hideProgress();
                }
                // Runs after a parsed response or a parse error, but not after onFailure. A failed
                // request leaves the view as it was.
                setRecyclerView();
            }

            @Override
            public void onFailure(String failAlert) {
                hideProgress();
            }
        });
    }

    private void setRecyclerView() {
        Log.e("setRecyclerView", "" + menuDatas.size());
        // An empty result hides the list and shows the placeholder image. The else branch does not
        // set either view back to visible.
        if (menuDatas.size() <= 0) {
            imgNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // A new adapter is built for each load, bound to the current list and to this
            // fragment's click listener.
            MenuListAdapter adapter = new MenuListAdapter(getActivity(), menuDatas, listener, 0);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void addToFav(int itemId, final boolean isFav) {
        SharedPreferences sp = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        boolean isLoggedIn = sp.getBoolean("stayloggedin", false);
        // The favourite change needs the stored logged-in flag. Without it the user only sees a
        // message, and no request is sent.
        if (!isLoggedIn) {
            Toast.displayError(getActivity(), "Please login to add item in Favourite list");
            return;
        }
        long USERID = sp.getLong("FrontUserId", 0);
        showProgress();
        // The boolean isFav is sent in the flag parameter as "true" or "false".
        String url = "http://203.0.113.10:744/ShopApi/api/AddUpdateFavouriteItem?frontuserid=" + USERID + "&itemid=" + itemId + "&flag=" + isFav;
        Log.e("addToFav: ", url);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", "onResponse: " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String message = obj.getString("Message");
                    Log.e("response", message);
                    if (obj.getBoolean("Success")) {
                        Toast.displayError(getActivity(), isFav ? "Item added to Favourite" : "Item removed from Favourite");
                        // Reloads the full list after a successful change, so each row shows the
                        // favourite state the server now holds.
                        getDataDefault();
                    } else {
                        Toast.displayError(getActivity(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }
                hideProgress();
            }

            @Override
            public void onFailure(String failAlert) {
                hideProgress();
            }
        });
    }

    private void showProgress() {
        // The isShowing check keeps the dialog from being shown a second time while an earlier
        // request still has it open.
        if (pd != null && !pd.isShowing())
            pd.show();
    }

    private void hideProgress() {
        if (pd != null)
            pd.dismiss();
    }
}
