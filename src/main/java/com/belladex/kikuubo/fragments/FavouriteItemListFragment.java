/*
 * Lists the signed-in user's favourite items and lets the user toggle an item's favourite status.
 * The user id is read from "FrontUserId" in the "SilverSpoon" preferences. getDataDefault fetches
 * the list with restaurantId fixed at 1 and parses each entry into MenuData; setRecyclerView then
 * shows either the no-data image or a new MenuListAdapter. An item tap calls addToFav with the
 * opposite of the item's current flag, and a successful toggle fetches the list again. A category
 * tap is passed to MenuListContentActivity.updateData when that activity is the host.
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

public class FavouriteItemListFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Replaced on each fetch. The listener indexes it by adapter position, so it must match the
     * list the current adapter shows.
     */
    private ArrayList<MenuData> menuDatas;
    private MyCustomProgressDialog pd;
    private ImageView imgNoData;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private long userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favourite_item_list, container, false);

        SharedPreferences prefs = getActivity().getSharedPreferences("SilverSpoon",
                Context.MODE_PRIVATE);
        // Gives 0 when no user id has been stored; 0 is still sent in the query.
        userId = prefs.getLong("FrontUserId", 0);

        pd = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), pd);
        mapWidget(view);

        return view;
    }

    private void mapWidget(View view) {
        imgNoData = (ImageView) view.findViewById(R.id.imgNoData);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The fetch starts every time the view is created, so the list is reloaded whenever the
        // fragment returns with a new view.
        getDataDefault();
    }

    //Calling service to fetch the user's favourite items
    private void getDataDefault() {
        showProgress();
        // Parameters go in the query string, so the params map stays empty.
        String url_main = "http://203.0.113.10:744/ShopApi/api/GetUserFavouriteItemList?frontuserid=" + userId + "&restaurantId=1";
        Log.e("MenuListURL", url_main);
        HashMap<String, String> params = new HashMap<>();

        asyncWebServiceLoader.getStringResult(Request.Method.GET, url_main, params, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("AllItemCategories", result);
                try {
                    MenuData menuData;
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray array = jsonObject.getJSONArray("Data");
                    // A new list is built each time; if any entry throws, the catch swaps in an
                    // empty list, so one bad entry leaves the screen showing no data.
                    menuDatas = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // These logging reads use getInt, getString and getBoolean, which also
                        // throw if a key is missing, before the entry is built.
                        Log.e("ItemId", "" + array.getJSONObject(i).getInt("ItemId"));
                        Log.e("ItemName", "" + array.getJSONObject(i).getString("ItemName"));
                        Log.e("ItemDescription", "" + array.getJSONObject(i).getString("ItemDescription"));
                        Log.e("isVeg", "" + array.getJSONObject(i).getBoolean("IsVegItem"));
                        JSONObject obj = array.getJSONObject(i);
                        menuData = new MenuData();
                        menuData.setItemId(obj.getInt("ItemId"));
                        menuData.setSpicyness(obj.getInt("Spicyness"));

                        menuData.setName(obj.getString("ItemName"));
                        menuData.setDesc(obj.getString("ItemDescription"));
                        menuData.setVeg(obj.getBoolean("IsVegItem"));
                        menuData.setOutOfStock(obj.getBoolean("OutOfStock"));
                        menuData.setVegNonVegSpecific(obj.getBoolean("IsVegNonVegSpecific"));
                        menuData.setRecommended(obj.getBoolean("IsRecommended"));
                        menuData.setNew(obj.getBoolean("IsNew"));
                        menuData.setImgPath(obj.getString("ImagePath"));
                        menuData.setPromotionDescription(obj.getString("Discount"));
                        menuData.setVisibleOnlyMinPrice(obj.getBoolean("IsVisibleOnlyMinPrice"));

                        // get() throws when the key is absent, so "IsItem" must be present; a JSON
                        // null leaves the MenuData default. "IsFavouriteItem" below is also
                        // checked with has() and may be absent.
                        if (!obj.get("IsItem").toString().equalsIgnoreCase("null")) {
                            menuData.setItem(obj.getBoolean("IsItem"));
                        }

                        if (obj.has("IsFavouriteItem") && !obj.get("IsFavouriteItem").toString().equalsIgnoreCase("null")) {
                            menuData.setFavorite(obj.getBoolean("IsFavouriteItem"));
                        }

                        if (!obj.get("UnitDescription").toString().equalsIgnoreCase("null")) {
                            menuData.setUnitDescription(obj.getString("UnitDescription"));
                        }

                        if (!obj.get("UnitDescription1").toString().equalsIgnoreCase("null")) {
                            menuData.setUnitDescription1(obj.getString("UnitDescription1"));
                        }

                        // Null is set on purpose, so a missing revised price is null rather than
                        // 0.
                        if (!obj.get("RevisedSellingPrice").toString().equalsIgnoreCase("null")) {
                            menuData.setRevisedSellingPrice(obj.getDouble("RevisedSellingPrice"));
                        } else {
                            menuData.setRevisedSellingPrice(null);
                        }

                        if (!obj.get("RevisedSellingPrice1").toString().equalsIgnoreCase("null")) {
                            menuData.setRevisedSellingPrice1(obj.getDouble("RevisedSellingPrice1"));
                        } else {
                            menuData.setRevisedSellingPrice1(null);
                        }

                        //Set minimum and maximum prices-----------------------------------------------
                        if (menuData.getItem()) {
                            // The second check compares the raw value with the text "null", which
                            // is true only when the server sends that literal string.
                            if (!obj.get("MinPrice").toString().equalsIgnoreCase("null") && !obj.get("MinPrice").equals("null")) {
                                menuData.setMinPrice(obj.getDouble("MinPrice"));
                            } else {
                                menuData.setMinPrice(0.0);
                            }

                            if (!obj.get("MaxPrice").toString().equalsIgnoreCase("null")) {
                                menuData.setMaxPrice(obj.getDouble("MaxPrice"));
                            } else {
                                menuData.setMaxPrice(0.0);
                            }

                        } else {
                            menuData.setCategoryId(obj.getInt("CategoryId"));
                            menuData.setCategoryName(obj.getString("CategoryName"));
                        }

                        // Set item prices-----------------------------------------------------------------------
                        if (menuData.getItem()) {
                            // getString turns a JSON null into the text "null", so this test
                            // catches it. ItemPrice becomes 0.0, but ItemPrice1 is left unset when
                            // null.
                            if (!obj.getString("ItemPrice").equalsIgnoreCase("null")) {
                                menuData.setItemPrice(obj.getDouble("ItemPrice"));
                            } else {
                                menuData.setItemPrice(0.0);
                            }
                            if (!obj.getString("ItemPrice1").equalsIgnoreCase("null")) {
                                menuData.setItemPrice1(obj.getDouble("ItemPrice1"));
                            }

                        } else {
                            menuData.setCategoryId(obj.getInt("CategoryId"));
                            menuData.setCategoryName(obj.getString("CategoryName"));
                        }

                        if(obj.getBoolean("IsVegItem")){
                            Log.e("Is Veg log", "True");
                        }else {
                            Log.e("Is Veg log", "False");
                        }


                        menuDatas.add(menuData);
                    }

                    Log.e("progress dismiss", "progress dismiss is called" + userId);
                    // The dialog is closed before the adapter is attached; setRecyclerView runs
                    // after both a parse and a parse error, but not after a network failure, which
                    // keeps the previous list.
                    hideProgress();

                } catch (JSONException e) {
                    e.printStackTrace();
                    menuDatas = new ArrayList<>();
                    hideProgress();
                }
                setRecyclerView();
            }

            @Override
            public void onFailure(String result) {
                hideProgress();
            }
        });

    }

    //Assigning data to the recycler view---------------------
    private void setRecyclerView() {
        Log.e("setRecyclerView", "" + menuDatas.size());
        // An empty result shows the no-data image and hides the list.
        if (menuDatas.size() <= 0) {
            imgNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // A new adapter is built on each refresh with the current menuDatas and the shared
            // listener.
            MenuListAdapter adapter = new MenuListAdapter(getActivity(), menuDatas, listener, 0);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Created with the fragment, before onCreateView, so it exists by the time setRecyclerView
     * passes it to the adapter.
     */
    MainCategoryItemClickListener listener = new MainCategoryItemClickListener() {
        @Override
        public void sendCategoryID(int position, int categoryId, int ParentCategoryID, String categoryName) {
            Log.e("categoryid", "" + categoryId);

            if (getActivity() instanceof MenuListContentActivity) {
                ((MenuListContentActivity) getActivity()).updateData(categoryId, ParentCategoryID, categoryName);
            }
        }

        @Override
        public void getItem(int position, int IsItem, String itemName) {
            // Flips the item's current flag: an item with isFavorite() true sends like = false,
            // which removes it; false sends true.
            addToFav(menuDatas.get(position).getItemId(), !menuDatas.get(position).isFavorite());
        }
    };

    //Sending request to add Item to favourite list-------------------------------------
    private void addToFav(int itemId, boolean like) {

        showProgress();
        // The boolean is added to the URL as "true" or "false".
        String url_main = "http://203.0.113.10:744/ShopApi/api/AddUpdateFavouriteItem?frontuserid=" + userId + "&itemid=" + itemId + "&flag=" + like;
        Log.e("addToFav: ", url_main);

        HashMap<String, String> params = new HashMap<>();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url_main, params, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("response", "onResponse: " + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    String msg = obj.getString("Message");
                    Log.e("response", msg);
                    if (obj.getBoolean("Success")) {
                        // On success the whole list is fetched again, so the removed item
                        // disappears or the flags refresh.
                        getDataDefault();
                        String message;
                        // The toast text follows the requested action, not the server's "Message";
                        // the server's message is shown only when "Success" is false.
                        if (like) {
                            message = "Item added to Favourite";
                        } else
                            message = "Item removed from Favourite";
                        Toast.displayError(getActivity(), message);
                    } else {
                        Toast.displayError(getActivity(), msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }
                hideProgress();
            }

            @Override
            public void onFailure(String result) {
                hideProgress();
            }
        });
    }

    private void showProgress() {
        // Shows the dialog only when it is not already showing, so back-to-back requests do not
        // show it twice.
        if (pd != null && !pd.isShowing())
            pd.show();
    }

    private void hideProgress() {
        // Dismisses whenever the dialog exists, so the first request to finish closes it even if
        // another is still running.
        if (pd != null)
            pd.dismiss();
    }

}
