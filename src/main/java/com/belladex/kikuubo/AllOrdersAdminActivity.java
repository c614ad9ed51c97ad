/*
 * Loads an admin order list one page at a time from the SelectOrderByFrontUserId endpoint and
 * shows it in a RecyclerView. onCreate wires the adapter and a PaginationScrollListener, then asks
 * for page 1. getOrders builds the URL from the stored FrontUserId and the intent's status and
 * date range, and on success parses the "Data" array into MyOrderData rows that it appends to the
 * adapter. currentPage, totalPages and isLoading are shared by the scroll listener, the adapter's
 * retry callback and the response handlers. A changed order (request 0, RESULT_OK) clears the list
 * and starts again from page 1.
 */
package com.belladex.kikuubo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.belladex.kikuubo.adapters.OrderAdminAdapter;
import com.belladex.kikuubo.data.MyOrderData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.PaginationScrollListener;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.belladex.kikuubo.http.RequestBuilder.SERVER_URL_API;

/**
 * The admin's orders of one status ("id") placed between StartDate and EndDate, ten a page.
 */
public class AllOrdersAdminActivity extends AppCompatActivity {
    /**
     * Sent as PageSize and also used to turn the server's TotalCount into a page count.
     */
    private static final int PAGE_SIZE = 10;

    private OrderAdminAdapter adapter;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MyCustomProgressDialog progressDialog;
    private TextView txtNoData;
    /**
     * The last page received, which stays 0 until the first response arrives; the next request is
     * always for currentPage + 1.
     */
    private int currentPage;
    /**
     * Set only from the first page's TotalCount, and reset to 0 when the list is reloaded.
     */
    private int totalPages;
    /**
     * Set when the scroll listener asks for the next page and cleared in onSuccess.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_orders_admin);
        setTitle(getIntent().getStringExtra("title"));
        progressDialog = new MyCustomProgressDialog(this);
        asyncWebServiceLoader = new AsyncWebServiceLoader(this, progressDialog);
        txtNoData = findViewById(R.id.txtNoData);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The retry callback hides the retry row and asks again for the page after currentPage,
        // which onFailure leaves unchanged.
        adapter = new OrderAdminAdapter(this, new ArrayList<>(), () -> {
            adapter.showRetry(false, null);
            getOrders(currentPage + 1);
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                getOrders(currentPage + 1);
            }

            @Override
            public int getTotalPageCount() {
                return totalPages;
            }

            @Override
            public boolean isLastPage() {
                // Before the first response both values are 0, so this reports the last page; an
                // empty first page keeps it that way.
                return currentPage >= totalPages;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        getOrders(1);
    }

    private void getOrders(int page) {
        // Only the first page shows the blocking dialog; later pages show the loading footer that
        // onSuccess adds.
        if (page == 1) {
            progressDialog.show();
        }
        Intent intent = getIntent();
        // The query carries the stored FrontUserId (0 if none is stored), a fixed restaurantId of
        // 1, the page, and the status and date extras appended exactly as given.
        String url = SERVER_URL_API + "SelectOrderByFrontUserId?FrontUserId="
                + getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE).getLong("FrontUserId", 0)
                + "&restaurantId=1&PageSize=" + PAGE_SIZE + "&CurrentPage=" + page + "&OrderStatus=" + intent.getStringExtra("id")
                + "&StartDate=" + intent.getStringExtra("StartDate") + "&EndDate=" + intent.getStringExtra("EndDate");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                // Page 1 has no footer to remove; each later page removes the footer added after
                // the page before it.
                if (page > 1) {
                    adapter.removeLoadingFooter();
                }
                isLoading = false;
                // currentPage advances even when the body fails to parse, so the next request asks
                // for the following page.
                currentPage = page;
                List<MyOrderData> orders = new ArrayList<>();
                try {
                    JSONArray array = new JSONObject(response).getJSONArray("Data");
                    if (page == 1 && array.length() > 0) {
                        // Ceiling division of the first row's TotalCount: 23 orders give (23 + 9)
                        // / 10 = 3 pages. An empty first page leaves totalPages unchanged.
                        totalPages = (array.getJSONObject(0).getInt("TotalCount") + PAGE_SIZE - 1) / PAGE_SIZE;
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        MyOrderData data = new MyOrderData();
                        data.setOrderId(object.getInt("OrderId"));
                        data.setOrderStatus(object.getInt("OrderStatus"));
                        data.setOrderDate(formatDate(object.getString("OrderDate")));
                        // A null DateDifference is shown as "Expired".
                        data.setTimeRemaining(object.isNull("DateDifference") ? "Expired" : object.getString("DateDifference"));
                        // The opt getters fall back to 0, "" or false for absent fields. A missing
                        // OrderId, OrderStatus or OrderDate throws, which ends parsing at that
                        // row, though the rows parsed before it are still added.
                        data.setRemainingMinutes(object.optLong("RemainingMinutes"));
                        data.setCustomerName(object.optString("CustomerName"));
                        data.setPhone(object.optString("Phone"));
                        data.setLocationName(object.optString("LocationName"));
                        // An absent AcceptedDate arrives as "" and is passed through formatDate
                        // unchanged.
                        data.setAcceptedDate(formatDate(object.optString("AcceptedDate")));
                        data.setRead(object.optBoolean("Read"));
                        orders.add(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Rows are appended, so the list grows one page at a time.
                adapter.addAll(orders);
                txtNoData.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                // A footer is added only while more pages remain; after page 2 of 3 it is added,
                // after page 3 it is not.
                if (currentPage < totalPages) {
                    adapter.addLoadingFooter();
                }
            }

            @Override
            public void onFailure(String result) {
                progressDialog.dismiss();
                // A failed first page only dismisses the dialog. A failed later page shows the
                // retry row.
                if (page > 1) {
                    adapter.showRetry(true, null);
                }
            }
        });
    }

    private String formatDate(String date) {
        try {
            // Reformats the server's date-time, which has seconds and a 'T' separator, to
            // "yyyy-MM-dd HH:mm". parse reads from the start of the text and may ignore anything
            // after the seconds.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(date));
        } catch (ParseException e) {
            // Text that cannot be parsed, including an empty string, is shown unchanged.
            return date;
        }
    }

    // An order changed in MyOrderDetailActivity: reload from the first page.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            adapter.clear();
            // With totalPages at 0, isLastPage stays true until page 1 reports its TotalCount
            // again, so no scroll load can interleave with the reload.
            totalPages = 0;
            getOrders(1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with pop_exit.
        overridePendingTransition(R.anim.no_anim, R.anim.pop_exit);
    }
}
