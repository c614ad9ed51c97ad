/*
 * Builds one searchable list from two chained GET requests and filters it as the user types.
 * getCategories loads the categories of the requested master category as tag 1 rows, then calls
 * getItems. getItems loads all items and keeps only those whose CategoryId matches a loaded
 * category, and both kinds end up in categories. results holds the rows that match the current
 * text and is the list the adapter shows. Items can only be matched once categories are loaded, so
 * the two requests must stay in this order. If the category request fails, nothing is loaded and
 * the list stays empty.
 */
package com.belladex.kikuubo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.belladex.kikuubo.adapters.SearchAdapter;
import com.belladex.kikuubo.data.SearchData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.MainCategoryItemClickListener;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.belladex.kikuubo.http.RequestBuilder.SERVER_URL_API;

/**
 * Finds categories and items by name among those of the master category in the extra
 * MainCategoryID (all when absent). A category is returned (Tag 1, categoryId, MasterCategoryId,
 * MasterCategoryName); an item opens its item screen.
 */
public class SearchProductsActivity extends AppCompatActivity implements MainCategoryItemClickListener {
    /**
     * The full searchable list: category rows first, then the matched items that getItems appends.
     */
    private final List<SearchData> categories = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so search refills it in place rather than
     * replacing it.
     */
    private final List<SearchData> results = new ArrayList<>();
    private RecyclerView recyclerView;
    private MyCustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_products);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SearchAdapter(this, results, this, getIntent().getBooleanExtra("IsFromCategory", false), ""));
        EditText edtSearch = findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit. Until loading ends, typed text matches nothing, and the
                // load's own search("") then shows all rows whatever text has been typed.
                search(s.toString());
            }
        });
        progressDialog = new MyCustomProgressDialog(this);
        // MainCategoryID defaults to 0 when the extra is absent.
        getCategories(getIntent().getIntExtra("MainCategoryID", 0));
    }

    private void getCategories(int masterCategoryId) {
        progressDialog.show();
        // restaurantid is fixed at 1, and ordertypeid comes from the saved DeliveryType, default
        // 0. For master category 5 and delivery type 2 the query ends
        // MasterCategoryId=5&dateTime=&ordertypeid=2.
        String url = SERVER_URL_API + "GetAllItemCategoriesForMobile?restaurantid=1&MasterCategoryId=" + masterCategoryId
                + "&dateTime=&ordertypeid=" + getSharedPreferences("DeliveryType", Context.MODE_PRIVATE).getInt("DeliveryType", 0);
        new AsyncWebServiceLoader(this, progressDialog).getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                try {
                    // CategoryName fills both the name and the master category name, and the
                    // latter is what sendResult returns for this row. If parsing fails midway, the
                    // rows added before the failure are kept.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        SearchData searchData = new SearchData();
                        searchData.setTag(1);
                        searchData.setItemId(object.getInt("CategoryId"));
                        searchData.setName(object.getString("CategoryName"));
                        // Taken from the request argument, because the category entries are not
                        // read for it.
                        searchData.setMasterCategoryId(masterCategoryId);
                        searchData.setMasterCategoryName(object.getString("CategoryName"));
                        categories.add(searchData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error. The dialog is already dismissed here, and
                // getItems does not show it again.
                getItems();
            }

            @Override
            public void onFailure(String result) {
                // On failure getItems is never called, so categories and results stay empty.
                progressDialog.dismiss();
            }
        });
    }

    private void getItems() {
        // Asks for every item (categoryId=0), with orderTypeId fixed at 1 and the FrontUserId
        // saved in the SilverSpoon preferences, default 0.
        String url = SERVER_URL_API + "GetAllItemsForMobile?categoryId=0&restaurantId=1&dateTime=&orderTypeId=1&ishighertolower=null&frontuserid="
                + getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE).getLong("FrontUserId", 0);
        new AsyncWebServiceLoader(this, progressDialog).getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Data");
                    // Matches are collected here and appended after the loop, because adding to
                    // categories while the for-each walks it would throw
                    // ConcurrentModificationException.
                    List<SearchData> items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        for (SearchData category : categories) {
                            // optInt gives 0 for a missing CategoryId. An item is added once for
                            // each category row with that id, and it keeps Tag 0, so it counts as
                            // an item row.
                            if (category.getItemId() == object.optInt("CategoryId")) {
                                SearchData searchData = new SearchData();
                                searchData.setItemId(object.getInt("ItemId"));
                                searchData.setItemType(object.optInt("ItemType"));
                                searchData.setName(object.getString("ItemName"));
                                searchData.setDesc(object.getString("ItemDescription"));
                                searchData.setImgPath(object.getString("ImagePath"));
                                searchData.setPromotionDescription(object.getString("Discount"));
                                searchData.setSpicyness(object.optInt("Spicyness"));
                                searchData.setRecommended(object.optBoolean("IsRecommended"));
                                searchData.setNew(object.optBoolean("IsNew"));
                                searchData.setComboItem(object.optBoolean("IsComboItem"));
                                searchData.setOutOfStock(object.optBoolean("OutOfStock"));
                                searchData.setFavouriteItem(object.optBoolean("IsFavouriteItem"));
                                // isNull is true for a missing or JSON-null price, which leaves
                                // the price null instead of letting getDouble throw.
                                searchData.setItemPrice(object.isNull("ItemPrice") ? null : object.getDouble("ItemPrice"));
                                searchData.setRevisedSellingPrice(object.isNull("RevisedSellingPrice") ? null : object.getDouble("RevisedSellingPrice"));
                                searchData.setMasterCategoryId(category.getMasterCategoryId());
                                items.add(searchData);
                            }
                        }
                    }
                    // A JSONException drops every item parsed so far, because this line is not
                    // reached.
                    categories.addAll(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Empty text matches every row, so the whole list is shown after both success and
                // failure.
                search("");
            }

            @Override
            public void onFailure(String result) {
                search("");
            }
        });
    }

    /**
     * Trims and lower-cases the query, then keeps the rows whose lower-cased name contains it. The
     * query "  piz" keeps "Pizza Margherita". Names come from getString, so they are not null.
     */
    private void search(String text) {
        results.clear();
        for (SearchData searchData : categories) {
            if (searchData.getName().toLowerCase().contains(text.trim().toLowerCase())) {
                results.add(searchData);
            }
        }
        // Relies on the adapter that onCreate sets before any search can run.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Hands the chosen category back to the caller as an OK result with Tag 1, then closes the
     * screen.
     */
    private void sendResult(int categoryId, int masterCategoryId, String masterCategoryName) {
        setResult(RESULT_OK, new Intent().putExtra("Tag", 1).putExtra("categoryId", categoryId)
                .putExtra("MasterCategoryId", masterCategoryId).putExtra("MasterCategoryName", masterCategoryName));
        finish();
    }

    // An item row's heart also calls this, with category 0: favourites are not kept from here.
    @Override
    public void getItem(int masterCategoryId, int categoryId, String masterCategoryName) {
        // With categoryId 0 nothing is returned and the screen stays open.
        if (categoryId != 0) {
            sendResult(categoryId, masterCategoryId, masterCategoryName);
        }
    }

    @Override
    public void sendCategoryID(int position, int tag, int masterCategoryId, String mainCategoryName) {
        // position indexes the filtered results, not the full list.
        SearchData searchData = results.get(position);
        // Any nonzero tag is treated as a category. Its ItemId is sent as categoryId, and the name
        // comes from the row, not from mainCategoryName.
        if (tag != 0) {
            sendResult(searchData.getItemId(), masterCategoryId, searchData.getMasterCategoryName());
            return;
        }
        // The saved currency code plus a space prefixes both prices. With no code saved, the
        // prefix is a single space.
        String code = getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("CurrencyCode", "") + " ";
        Double revised = searchData.getRevisedSellingPrice(), price = searchData.getItemPrice() == null ? 0 : searchData.getItemPrice();
        // ItemType 3 opens CustomiseOrderActivity; any other value opens
        // CustomiseItemOrderActivity. With code C, price 10 and revised price 8, revisedPrice is
        // "C " plus amountFormator(8) and basePrice is "C " plus amountFormator(10). With no
        // revised price, revisedPrice uses 10 and basePrice is empty. A null item price counts as
        // 0.
        startActivity(new Intent(this, searchData.getItemType() == 3 ? CustomiseOrderActivity.class : CustomiseItemOrderActivity.class)
                .putExtra("id", searchData.getItemId()).putExtra("name", searchData.getName())
                .putExtra("ItemDescription", searchData.getDesc()).putExtra("imagepath", searchData.getImgPath())
                .putExtra("revisedPrice", code + Utils.amountFormator(revised == null ? price : revised))
                .putExtra("basePrice", revised == null ? "" : code + Utils.amountFormator(price))
                .putExtra("IsFavouriteItem", searchData.isFavouriteItem()));
    }
}
