/*
 * Shows the signed-in user's orders as a paged list loaded from a web API, and lets the user
 * cancel an order with a reason or ask to return chosen items. onAttach stores the context,
 * onCreateView reads the admin flag and user id from shared preferences, builds the loader and
 * calls addData for page one. The scroll listener and the adapter's pagination callback call
 * loadNextPage, which appends later pages to the same data list. The adapter's item callbacks open
 * the return or cancel dialog, and a successful cancel or return resets currentPage and reloads
 * page one through addData. The paging fields currentPage, TOTAL_PAGES, isLoading and isLastPage
 * are shared between the scroll listener and the response callbacks.
 */
package com.belladex.kikuubo.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.belladex.kikuubo.InternetErrorActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.adapters.MyOrderAdapter;
import com.belladex.kikuubo.adapters.ReturnOrderDetailAdapter;
import com.belladex.kikuubo.data.MyOrderData;
import com.belladex.kikuubo.data.ReturnOrderDetailData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.OnCartItemClickListener;
import com.belladex.kikuubo.utils.PaginationAdapterCallback;
import com.belladex.kikuubo.utils.PaginationScrollListener;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.views.MyCustomProgressDialog;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the item-selected listener for the cancel dialog's reason spinner, where picking
 * "Other" shows the free-text reason field.
 */
public class MyOrderFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * recyclerViewReturn is the list inside the return dialog; it is looked up again each time
     * that dialog is built, before its items are fetched.
     */
    private RecyclerView recyclerView, recyclerViewReturn;

    /**
     * Backing list of order rows: addData replaces it with a new list and a new adapter,
     * loadNextPage appends to it, and the dialogs index into it by adapter position.
     */
    private List<MyOrderData> data;
    private MyOrderAdapter adapter;
    private Activity mActivity;
    private Dialog dialogReturnOrder;
    private Context mContext;
    private SearchableSpinner spnReasonFault;
    private MyCustomProgressDialog progressDialog;
    /**
     * Name of the shared preferences file that isAdmin and FrontUserId are read from.
     */
    private String Session = "SilverSpoon";
    private Dialog dialogCancelOrder;
    private EditText edtReason;
    /**
     * Holds the items shown in the return dialog; the save button sends the list this adapter
     * holds.
     */
    private ReturnOrderDetailAdapter returnOrderDetailAdapter;
    /**
     * Id/Name maps of the server's cancel reasons, in the same order as the spinner entries after
     * the "Select Reason" placeholder, so spinner position p maps to index p - 1.
     */
    private ArrayList<HashMap<String, String>> mapReason;
    private ArrayAdapter<String> arrayAdapter;
    private int frontUserId;
    private ImageView imgNoData;
    /**
     * Set by getReturnItemList and sent back by saveReturnOrderDetail; they stay empty until an
     * item list has loaded.
     */
    private String OrderReturnId = "", SalesInvoiceId = "";
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private TextView txtReasonLine;
    private boolean isAdmin = false;
    private static final String TAG = MyOrderFragment.class.getSimpleName();
    /**
     * Saved in onPause and applied once after addData rebuilds the adapter, then reset to 0.
     */
    private int currentVisiblePosition = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Stays 0 until the first successful addData computes it from the first row's TotalCount.
     */
    private int TOTAL_PAGES = 0;
    /**
     * Pages are numbered from 1 in the request URLs.
     */
    private static final int PAGE_START = 1;
    private int TOTAL_ITEMS = 0;
    /**
     * Rows per request; it is also the divisor in getTotalPageCount.
     */
    private int PAGE_SIZE = 10;
    private int currentPage = PAGE_START;


    public MyOrderFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * True only when an active network exists and reports itself connected. It uses mContext, so
     * it needs onAttach to have run first.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * mappingWidgets runs before the preferences are read, so the adapter built there gets the
     * default isAdmin of false; the adapter built in addData gets the stored value.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order, container, false);

        mappingWidgets(view);
        SharedPreferences preferences = mContext.getSharedPreferences(Session, Context.MODE_PRIVATE);
        isAdmin = preferences.getBoolean("isAdmin", false);
        // The id is stored as a long and narrowed to int here; it is 0 when the key is missing.
        frontUserId = (int) preferences.getLong("FrontUserId", 0);
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        // When offline, the error activity is opened and no request is made, so the list stays
        // empty.
        if (!isNetworkAvailable()) {
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        } else {
            addData();
        }
        return view;
    }

    /**
     * Creates the first empty list and adapter and wires the paging scroll listener. imgNoData
     * starts hidden and is shown only when a page comes back empty.
     */
    private void mappingWidgets(View view) {
        data = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyOrderAdapter(getActivity(), data, isAdmin, listener, paginationAdapterCallback);
        recyclerView.setAdapter(adapter);
        // The overrides give the listener the fragment's shared page count and loading and
        // last-page flags.
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                Log.e(TAG, "loadMoreItems: " + TOTAL_ITEMS + " " + TOTAL_PAGES + " " + currentPage);
                // More pages are requested only when the total count is above one page; with a
                // TotalCount of 8 and PAGE_SIZE 10, page 2 is never asked for. isLoading is set
                // before the request and cleared in its onSuccess.
                if (TOTAL_ITEMS > PAGE_SIZE) {
                    isLoading = true;
                    currentPage += 1;
                    loadNextPage();
                }
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        adapter.notifyDataSetChanged();
        imgNoData = view.findViewById(R.id.imgNoData);
        imgNoData.setVisibility(View.GONE);
    }

    /**
     * Requests the page in currentPage, which loadMoreItems increments before calling here, and
     * appends the rows to the existing list.
     */
    private void loadNextPage() {
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/SelectOrderByFrontUserId?FrontUserId=" + frontUserId + "&restaurantId=1&PageSize=" + PAGE_SIZE + "&CurrentPage=" + currentPage;
        Log.e("On next", "" + url);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // The loading footer is removed before new rows are appended, so a footer added
                // afterwards stays the last item.
                adapter.removeLoadingFooter();
                isLoading = false;
                Log.e("response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("Data");
                    // An empty page hides the list and shows the no-data image.
                    if (array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            MyOrderData data = new MyOrderData();
                            data.setOrderId(jsonObject.getInt("OrderId"));
                            data.setOrderingForNow(jsonObject.getBoolean("IsOrderingForNow"));
                            data.setOrderType(jsonObject.getInt("OrderType"));
                            data.setOrderStatus(jsonObject.getInt("OrderStatus"));
                            // Turns a timestamp like "yyyy-MM-ddTHH:mm:ss" into "yyyy-MM-dd
                            // HH:mm"; if parsing fails the row keeps no order date and is still
                            // added.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            try {
                                Date date = format.parse(jsonObject.getString("OrderDate"));
                                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                data.setOrderDate(format2.format(date));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // org.json reads a JSON null as JSONObject.NULL, whose toString is
                            // "null", so nulls are found by comparing strings. A null
                            // DateDifference shows as "Expired"; a missing key throws and ends
                            // parsing of the page.
                            if (jsonObject.get("DateDifference").toString().equalsIgnoreCase("null")) {
                                data.setTimeRemaining("Expired");
                            } else {
                                data.setTimeRemaining(jsonObject.getString("DateDifference"));
                                Log.e("dateDifference", "" + jsonObject.getString("DateDifference"));
                            }


                            if (jsonObject.get("RefundReason").toString().equalsIgnoreCase("null")) {
                                data.setRefundReason("");
                            } else {
                                data.setRefundReason(jsonObject.getString("RefundReason"));
                            }
                            if (jsonObject.get("TotalAmount").toString().equalsIgnoreCase("null")) {
                                data.setTotalAmount(0.0);
                            } else {
                                data.setTotalAmount(jsonObject.getDouble("TotalAmount"));
                            }
                            // Read without a null check, so a null or missing value throws
                            // JSONException and the rest of the page is skipped.
                            data.setRemainingMinutes(jsonObject.getLong("RemainingMinutes"));

                            // These two flags are optional: a missing or null value becomes false.
                            if (jsonObject.has("IsCompleteReturnOrder") && !jsonObject.get("IsCompleteReturnOrder").toString().equalsIgnoreCase("null")) {
                                data.setCompleteReturnOrder(jsonObject.getBoolean("IsCompleteReturnOrder"));
                            } else {
                                data.setCompleteReturnOrder(false);
                            }


                            if (jsonObject.has("IsValidToReturn") && !jsonObject.get("IsValidToReturn").toString().equalsIgnoreCase("null")) {
                                data.setValidToReturn( jsonObject.getBoolean("IsValidToReturn"));
                            } else {
                                data.setValidToReturn(false);
                            }

                            MyOrderFragment.this.data.add(data);
                        }

                    } else {
                        recyclerView.setVisibility(View.GONE);
                        imgNoData.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                adapter.notifyDataSetChanged();

                // A footer is added while more pages remain; on the last page isLastPage is set
                // instead. With TOTAL_PAGES 3, page 2 adds a footer and page 3 sets the flag.
                if (currentPage != TOTAL_PAGES) adapter.addLoadingFooter();
                else isLastPage = true;

            }

            @Override
            public void onFailure(String response) {

            }
        });
    }

    /**
     * Loads page one from scratch, sets the total count and page count, then installs a new
     * adapter. Callers that reload set currentPage to PAGE_START first.
     */
    private void addData() {

        // A new list is used so a reload after a cancel or return drops the old rows instead of
        // adding them again.
        data = new ArrayList<>();

        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/SelectOrderByFrontUserId?FrontUserId=" + frontUserId + "&restaurantId=1&PageSize=" + PAGE_SIZE + "&CurrentPage=" + PAGE_START;
        Log.e("Get Order List", "" + url);
        // The progress dialog is dismissed in both callbacks.
        progressDialog.show();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("Data");
                    if (array.length() > 0) {

                        // The total comes from the first row's TotalCount. For example, 23 gives
                        // TOTAL_ITEMS 23 and TOTAL_PAGES 3.
                        TOTAL_ITEMS = array.getJSONObject(0).getInt("TotalCount");
                        TOTAL_PAGES = getTotalPageCount(array.getJSONObject(0).getInt("TotalCount"));
                        Log.e(TAG, "First Load: " + TOTAL_ITEMS + TOTAL_PAGES);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            MyOrderData data = new MyOrderData();
                            data.setOrderId(jsonObject.getInt("OrderId"));
                            data.setOrderingForNow(jsonObject.getBoolean("IsOrderingForNow"));
                            data.setOrderType(jsonObject.getInt("OrderType"));
                            data.setOrderStatus(jsonObject.getInt("OrderStatus"));
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            try {
                                Date date = format.parse(jsonObject.getString("OrderDate"));
                                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                data.setOrderDate(format2.format(date));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (jsonObject.get("DateDifference").toString().equalsIgnoreCase("null")) {
                                data.setTimeRemaining("Expired");
                            } else {
                                data.setTimeRemaining(jsonObject.getString("DateDifference"));
                                Log.e("dateDifference", "" + jsonObject.getString("DateDifference"));
                            }


                            if (jsonObject.get("RefundReason").toString().equalsIgnoreCase("null")) {
                                data.setRefundReason("");
                            } else {
                                data.setRefundReason(jsonObject.getString("RefundReason"));
                            }
                            if (jsonObject.get("TotalAmount").toString().equalsIgnoreCase("null")) {
                                data.setTotalAmount(0.0);
                            } else {
                                data.setTotalAmount(jsonObject.getDouble("TotalAmount"));
                            }

                            if (jsonObject.has("IsCompleteReturnOrder") && !jsonObject.get("IsCompleteReturnOrder").toString().equalsIgnoreCase("null")) {
                                data.setCompleteReturnOrder(jsonObject.getBoolean("IsCompleteReturnOrder"));
                            } else {
                                data.setCompleteReturnOrder(false);
                            }


                            if (jsonObject.has("IsValidToReturn") && !jsonObject.get("IsValidToReturn").toString().equalsIgnoreCase("null")) {
                                data.setValidToReturn( jsonObject.getBoolean("IsValidToReturn"));
                            } else {
                                data.setValidToReturn(false);
                            }

                            data.setRemainingMinutes(jsonObject.getLong("RemainingMinutes"));

                            MyOrderFragment.this.data.add(data);
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        imgNoData.setVisibility(View.VISIBLE);
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                // A new adapter is needed because the old one still refers to the list that was
                // replaced above.
                adapter = new MyOrderAdapter(getActivity(), data, isAdmin, listener, paginationAdapterCallback);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Restores the position saved in onPause, then resets it so later reloads start at
                // the top.
                recyclerView.getLayoutManager().scrollToPosition(currentVisiblePosition);
                currentVisiblePosition = 0;
                // With TOTAL_PAGES 1 and currentPage 1, no footer is added and isLastPage becomes
                // true.
                if (currentPage != TOTAL_PAGES) adapter.addLoadingFooter();
                isLastPage = currentPage == TOTAL_PAGES;
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Ceiling division done in doubles. 23 items give 2.3 pages, so 2 whole pages plus a remainder
     * of 0.3 returns 3. 20 items give exactly 2.0 and return 2, and 0 items return 0.
     */
    private int getTotalPageCount(int totalItems) {
        Log.e(TAG, "getTotalPageCount: " + totalItems);
        Log.e(TAG, "getTotalPageCount:Double " + ((double) totalItems));
        double pages = (double) totalItems / PAGE_SIZE;
        Log.e(TAG, "getTotalPageCount: " + pages);
        int wholePages = (int) pages;
        Log.e(TAG, "getTotalPageCount: " + wholePages);
        double value = pages - wholePages;
        Log.e(TAG, "getTotalPageCount: " + value);
        return value > 0.0 ? wholePages + 1 : wholePages;
    }


    /**
     * The switch has no cases, so any click delivered here does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


    /**
     * The adapter reports a row position that indexes data: the plus/minus callback opens the
     * return dialog and the delete callback opens the cancel dialog.
     */
    private OnCartItemClickListener listener = new OnCartItemClickListener() {
        @Override
        public void onPlusMinus(Boolean isPlus, int pos) {
            showReturnDialog(pos);
        }

        @Override
        public void onDelete(int pos) {
            showCancelDialog(pos);
        }
    };
    /**
     * Lets the adapter ask for the page currently held in currentPage.
     */
    private PaginationAdapterCallback paginationAdapterCallback = () -> loadNextPage();




    /**
     * Sends the cancel request. The reason is either id "0" with the user's text for "Other", or a
     * server reason id with empty text. The text is URL-encoded for the query string and falls
     * back to the raw text only if UTF-8 encoding throws.
     */
    private void changeStatus(int pos, String reasonId, String otherReason) {
        progressDialog.show();
        String encodedReason;
        try {
            encodedReason = URLEncoder.encode(otherReason, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedReason = otherReason;
        }
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/UpdateOrderStatus?OrderId=" + data.get(pos).getOrderId() + "&userid=" + frontUserId + "&reasonId=" + reasonId + "&OtherReason=" + encodedReason;
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("Response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // On success the list is reloaded from page one so the cancelled order shows
                    // its new status.
                    if (object.getBoolean("Success")) {
                        Toast.displayError(getActivity(), "Order Cancelled Successfully");
                        currentPage = PAGE_START;
                        addData();
                    } else {
                        Toast.displayError(getActivity(), "Try Again");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.displayError(getActivity(), "Try Again");
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds a full-width, untitled, cancelable dialog, then fills it and shows it.
     */
    private void showReturnDialog(int position) {
        dialogReturnOrder = new Dialog(mContext);
        dialogReturnOrder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReturnOrder.setContentView(R.layout.dialog_return_order);
        dialogReturnOrder.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogReturnOrder.setCancelable(true);
        dialogReturnOrder.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mapReturnDialogWidget(position);
    }


    /**
     * recyclerViewReturn must be set before getReturnItemList runs, because its callback installs
     * the item adapter on that view.
     */
    private void mapReturnDialogWidget(int position) {
        recyclerViewReturn = dialogReturnOrder.findViewById(R.id.recyclerView);
        getReturnItemList(data.get(position).getOrderId());
        EditText edtReason = dialogReturnOrder.findViewById(R.id.edtReason);
        Button btnCancel = dialogReturnOrder.findViewById(R.id.btnCancelDialog);
        Button btnSave = dialogReturnOrder.findViewById(R.id.btnSaveDialog);
        btnCancel.setOnClickListener(view -> dialogReturnOrder.dismiss());
        // The request is sent only once an item adapter exists, and the dialog closes in either
        // case.
        btnSave.setOnClickListener(view -> {
            if (returnOrderDetailAdapter != null && returnOrderDetailAdapter.getData() != null) {
                saveReturnOrderDetail(data.get(position).getOrderId(), returnOrderDetailAdapter.getData(), edtReason.getText().toString());
            }

            dialogReturnOrder.dismiss();
        });
        dialogReturnOrder.show();
    }

    /**
     * Posts the return as JSON: the order id, the OrderReturnId and SalesInvoiceId from the last
     * item fetch, the reason, the user as CreatedBy, and one SalesInvoiceDetailsId/Quantity entry
     * per item. If a put throws, whatever keys were already added are still posted.
     */
    private void saveReturnOrderDetail(int orderId, List<ReturnOrderDetailData> data, String reason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OrderId", orderId);
            jsonObject.put("OrderReturnId", OrderReturnId);
            jsonObject.put("SalesInvoiceId", SalesInvoiceId);
            jsonObject.put("ReturnReason", reason);
            jsonObject.put("CreatedBy", frontUserId);
            JSONArray array = new JSONArray();
            for (ReturnOrderDetailData item : data) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("SalesInvoiceDetailsId", item.getSalesInvoiceDetailsId());
                itemJson.put("Quantity", item.getQuantity());
                array.put(itemJson);
            }
            jsonObject.put("OrderreturnDetailLst", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog.show();
        asyncWebServiceLoader.getJsonRequest(Request.Method.POST, "http://203.0.113.10:744/SimbaShoppeAPi/api/SaveOrderReturnDetails", jsonObject, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // On success page one is reloaded; otherwise the server's Message is shown.
                    if (object.getBoolean("Success")) {
                        Toast.displayError(getActivity(), "Order Return Request Sent Successfully");
                        currentPage = PAGE_START;
                        addData();
                    } else {
                        Toast.displayError(getActivity(), object.getString("Message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.displayError(getActivity(), getString(R.string.somrthingwentwrong));
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String response) {
                // On failure the loader's response text is shown as the error.
                progressDialog.dismiss();
                Toast.displayError(getActivity(), response);
            }
        });
    }

    /**
     * Fetches the returnable items of one order. Only the first Data record is used, and it also
     * supplies the OrderReturnId and SalesInvoiceId kept for the save.
     */
    private void getReturnItemList(int orderId) {
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetOrderDetailsDataForReturn?RestaurantId=1&OrderId=" + orderId;
        Log.e("getReturnItem", "" + url);
        progressDialog.show();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // When Success is false, the dialog list and the stored ids stay as they were.
                    if (object.getBoolean("Success")) {
                        JSONArray array = object.getJSONArray("Data");
                        // An empty Data array throws here and is caught below, so the dialog shows
                        // no items.
                        JSONObject returnData = array.getJSONObject(0);
                        OrderReturnId = returnData.getString("OrderReturnId");
                        SalesInvoiceId = returnData.getString("SalesInvoiceId");
                        List<ReturnOrderDetailData> data = new ArrayList<>();
                        JSONArray orderedItems = returnData.getJSONArray("OrderedItem");
                        for (int i = 0; i < orderedItems.length(); i++) {
                            ReturnOrderDetailData item = new ReturnOrderDetailData();
                            JSONObject itemObject = orderedItems.getJSONObject(i);
                            item.setItemName(itemObject.getString("ItemName"));
                            item.setSalesInvoiceDetailsId(itemObject.getString("SalesInvoiceDetailsId"));
                            item.setQuantity(itemObject.getString("Quantity"));
                            item.setItemTotalPrice(itemObject.getDouble("ItemTotalPrice"));
                            item.setPrice(itemObject.getString("Price"));
                            data.add(item);
                            // The adapter is rebuilt after each item, so the dialog ends up
                            // showing the full list.
                            returnOrderDetailAdapter = new ReturnOrderDetailAdapter(getActivity(), data);
                            recyclerViewReturn.setAdapter(returnOrderDetailAdapter);
                            returnOrderDetailAdapter.notifyDataSetChanged();
                        }
                        Log.e(TAG, "onLoginSuccess: " + data.size());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                progressDialog.dismiss();
                Log.e("onLoginSuccess", "" + response);
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
                Log.e("onLoginFailure", "" + response);
            }
        });
    }



    /**
     * Reuses the refund dialog layout, retitled below for cancelling.
     */
    private void showCancelDialog(int position) {
        dialogCancelOrder = new Dialog(mContext);
        dialogCancelOrder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCancelOrder.setContentView(R.layout.dialog_refund_order);
        dialogCancelOrder.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogCancelOrder.setCancelable(true);
        dialogCancelOrder.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mapRefundDialogWidget(position);
    }

    /**
     * Hides the free-text reason until "Other" is chosen in the spinner, which onItemSelected
     * handles. The reasons load in the background, so the spinner fills after the dialog is shown.
     */
    private void mapRefundDialogWidget(int position) {
        TextView txtTitle = dialogCancelOrder.findViewById(R.id.txtTitle);
        txtReasonLine = dialogCancelOrder.findViewById(R.id.txtReasonLine);
        edtReason = dialogCancelOrder.findViewById(R.id.edtReason);
        txtTitle.setText(R.string.add_cancel_reason);
        edtReason.setHint("Enter Cancel Reason");
        txtReasonLine.setVisibility(View.GONE);
        txtReasonLine.setVisibility(View.GONE);
        edtReason.setVisibility(View.GONE);

        spnReasonFault = dialogCancelOrder.findViewById(R.id.spnReasonFault);
        spnReasonFault.setOnItemSelectedListener(this);
        Button btnCancel = dialogCancelOrder.findViewById(R.id.btnCancelDialog);
        Button btnSave = dialogCancelOrder.findViewById(R.id.btnSaveDialog);
        getReasonTitle("http://203.0.113.10:744/SimbaShoppeAPi/api/GetReasonTitleDetails?faultId=2&restaurantid=1");
        btnCancel.setOnClickListener(view -> dialogCancelOrder.dismiss());
        btnSave.setOnClickListener(view -> {
            // Position 0 is the "Select Reason" placeholder. "Other" needs typed text and sends id
            // "0". Any other choice maps position p to mapReason[p - 1], so position 2 sends the
            // second server reason's Id.
            if (spnReasonFault.getSelectedItemPosition() <= 0) {
                Toast.displayError(getActivity(), "Please Select Reason");
            } else if (spnReasonFault.getSelectedItem().toString().equalsIgnoreCase("Other")
                    && edtReason.getText().toString().length() == 0) {
                Toast.displayError(getActivity(), "Please Enter Other Reason");
            } else if (spnReasonFault.getSelectedItem().toString().equalsIgnoreCase("Other")) {
                changeStatus(position, "0", edtReason.getText().toString());
                dialogCancelOrder.dismiss();
            } else {
                changeStatus(position, "" + mapReason.get(spnReasonFault.getSelectedItemPosition() - 1).get("Id"), "");
                dialogCancelOrder.dismiss();
            }
        });
        dialogCancelOrder.show();

    }

    /**
     * Fallback spinner content with only the placeholder and "Other", shown with the spinner
     * disabled. The switch is on a constant, so its single case always runs.
     */
    private void addSpinnerData(SearchableSpinner spnReasonFault) {
        List<String> arrayList = new ArrayList<>();
        switch ("reason") {
            case "reason":
                arrayList.add("Select Reason");
                arrayList.add("Other");
                break;
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>
                (mActivity, R.layout.spinner_item, arrayList);
        dataAdapter.setDropDownViewResource
                (R.layout.spinner_item);
        spnReasonFault.setAdapter(dataAdapter);
        spnReasonFault.setEnabled(false);

    }




    /**
     * Stores the first fully visible row for addData to scroll back to. LinearLayoutManager
     * returns RecyclerView.NO_POSITION when no row is fully visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        currentVisiblePosition = 0;
        currentVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    /**
     * Only the reason spinner is handled: "Other" (in any letter case) shows the text field and
     * its line, and any other entry hides them.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
        switch (adapterView.getId()) {
            case R.id.spnReasonFault:
                if (spnReasonFault.getSelectedItem().toString().equalsIgnoreCase("other")) {
                    edtReason.setVisibility(View.VISIBLE);
                    txtReasonLine.setVisibility(View.VISIBLE);
                } else {
                    edtReason.setVisibility(View.GONE);
                    txtReasonLine.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Builds the spinner entries as the placeholder, then the server reason names in order, then
     * "Other", keeping mapReason aligned. For example, reasons A (Id 5) and B (Id 7) give [Select
     * Reason, A, B, Other], and choosing B sends 7.
     */
    private void getReasonTitle(String url) {
        mapReason = new ArrayList<>();
        List<String> list = new ArrayList<>();
        list.add("Select Reason");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("Success")) {
                        JSONArray array = object.getJSONArray("Data");
                        for (int i = 0; i < array.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("Id", "" + array.getJSONObject(i).getInt("Id"));
                            map.put("Name", "" + array.getJSONObject(i).getString("Name"));
                            list.add(array.getJSONObject(i).getString("Name"));
                            mapReason.add(map);
                        }
                    } else {
                        // The fallback adapter set here is replaced below by the
                        // placeholder-plus-"Other" list, and the spinner is enabled again.
                        addSpinnerData(spnReasonFault);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add("Other");
                arrayAdapter = new ArrayAdapter<>(mActivity, R.layout.spinner_item, list);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
                spnReasonFault.setAdapter(arrayAdapter);
                spnReasonFault.setEnabled(true);
                arrayAdapter.notifyDataSetChanged();
                if (list.size() <= 0)
                    addSpinnerData(spnReasonFault);
            }

            // On failure the spinner is left with no adapter, so only the dialog's buttons
            // respond.
            @Override
            public void onFailure(String response) {

            }
        });
    }

    @Override
    public void onDetach() {
        // Stop the adapter's running countdown timer
        if (adapter.countDownTimer != null)
            adapter.countDownTimer.cancel();
        super.onDetach();

    }

    /**
     * Both fields are set before onCreateView, and the network check, preferences, dialogs and
     * spinner adapters rely on them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    /**
     * A result with request code 0 and RESULT_OK reloads page one, or opens the error activity
     * when offline.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (!isNetworkAvailable()) {
                startActivity(new Intent(getActivity(), InternetErrorActivity.class));
            } else {
                currentPage = PAGE_START;
                addData();
            }
        }

    }
}
