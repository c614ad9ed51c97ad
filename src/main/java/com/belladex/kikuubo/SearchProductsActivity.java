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

import com.belladex.kikuubo.adapters.SearchAdapter;
import com.belladex.kikuubo.data.SearchData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.MainCategoryItemClickListener;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.belladex.kikuubo.http.RequestBuilder.SERVER_URL_API;

/**
 * Finds a category by name among the categories of the master category in the extra
 * MainCategoryID (all when absent) and returns it: Tag 1, categoryId, MasterCategoryId,
 * MasterCategoryName.
 */
public class SearchProductsActivity extends AppCompatActivity implements MainCategoryItemClickListener {
    private final List<SearchData> categories = new ArrayList<>();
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
                search(s.toString());
            }
        });
        progressDialog = new MyCustomProgressDialog(this);
        getCategories(getIntent().getIntExtra("MainCategoryID", 0));
    }

    private void getCategories(int masterCategoryId) {
        progressDialog.show();
        String url = SERVER_URL_API + "GetAllItemCategoriesForMobile?restaurantid=1&MasterCategoryId=" + masterCategoryId
                + "&dateTime=&ordertypeid=" + getSharedPreferences("DeliveryType", Context.MODE_PRIVATE).getInt("DeliveryType", 0);
        new AsyncWebServiceLoader(this, progressDialog).getStringResult(0, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onLoginSuccess(String response) {
                progressDialog.dismiss();
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        SearchData searchData = new SearchData();
                        searchData.setTag(1);
                        searchData.setItemId(object.getInt("CategoryId"));
                        searchData.setName(object.getString("CategoryName"));
                        searchData.setMasterCategoryId(masterCategoryId);
                        searchData.setMasterCategoryName(object.getString("CategoryName"));
                        categories.add(searchData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                search("");
            }

            @Override
            public void onLoginFailure(String result) {
                progressDialog.dismiss();
            }
        });
    }

    private void search(String text) {
        results.clear();
        for (SearchData searchData : categories) {
            if (searchData.getName().toLowerCase().contains(text.trim().toLowerCase())) {
                results.add(searchData);
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void sendResult(int categoryId, int masterCategoryId, String masterCategoryName) {
        setResult(RESULT_OK, new Intent().putExtra("Tag", 1).putExtra("categoryId", categoryId)
                .putExtra("MasterCategoryId", masterCategoryId).putExtra("MasterCategoryName", masterCategoryName));
        finish();
    }

    @Override
    public void getItem(int masterCategoryId, int categoryId, String masterCategoryName) {
        sendResult(categoryId, masterCategoryId, masterCategoryName);
    }

    @Override
    public void sendCategoryID(int position, int tag, int masterCategoryId, String mainCategoryName) {
        sendResult(results.get(position).getItemId(), masterCategoryId, results.get(position).getMasterCategoryName());
    }
}
