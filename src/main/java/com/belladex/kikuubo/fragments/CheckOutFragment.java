/*
 * Shows a checkout summary for the order held in the local database and then either opens a
 * payment screen or places the order directly. When the view is created, mappingWidgets binds the
 * views, wires the coupon box, the delivery-speed radio buttons and the time-slot list, and calls
 * GetOrderDetails, which fetches order lines and totals from the server and rebuilds every summary
 * row. Changing delivery speed, picking a slot or applying a valid coupon each runs
 * GetOrderDetails again with the current choices. The TotalAmount field set by that fetch decides
 * the checkout button: zero runs placeOrder, which saves the order, calls ChargeCustomer and
 * returns to the menu; any other value opens PaymentMethodActivity with the activity's "jsonData"
 * extra.
 */
package com.belladex.kikuubo.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.belladex.kikuubo.MenuListActivity;
import com.belladex.kikuubo.PaymentMethodActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.adapters.CheckoutAdapter;
import com.belladex.kikuubo.adapters.DeliveryTimeAdapter;
import com.belladex.kikuubo.data.CheckoutData;
import com.belladex.kikuubo.data.DBHelper;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.OnCartItemClickListener;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutFragment extends Fragment implements View.OnClickListener {
    /**
     * orderId is reloaded from dbHelper.getAllOrder() on every GetOrderDetails call and reused by
     * the coupon request. orderDetailsId is overwritten for each returned row, so after a fetch it
     * holds the last row's id.
     */
    private int orderDetailsId, orderId;
    private Button btnDeliveryAddress,btnApply;
    private EditText edtCouponCode;
    private TextView txtCheckOutSubTotal, txtCheckOutExpressDeliveryCharge, txtCheckOutDeliveryCharge, lblCheckOutDeliveryCharge, txtCheckOutTotal, txtMsg
            , txtTax1, txtTax2, txtTax3, txtTax4, txtTax5, txtTax6, txtTax7,
            txtTaxAmount1, txtTaxAmount2, txtTaxAmount3, txtTaxAmount4, txtTaxAmount5, txtTaxAmount6, txtTaxAmount7,
            txtCheckOutTotalTax, txtCouponCode, txtCouponAmount, txtCouponPercentAmount, dash1, txtCouponFlatAmount,lblcontainerCharge,txtcontainerCharge,
            txtPromotionData,txtPromotionAmount,lblDeliveryTime, titletax;
    /**
     * Read from the "Settings" preferences with an empty default, and placed before every amount
     * this screen shows.
     */
    private String CurrencyCode;
    private RadioGroup rgTimeSelection;
    private RecyclerView recyclerViewTime;
    private RadioButton rdNormal, rdExpress;
    private MyCustomProgressDialog progressDialog;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private RelativeLayout checkOutRelative;
    private RecyclerView mRecyclerView;
    private View  lineTax, lineTotalTax,lineCont;
    /**
     * Stays null until the first successful fetch; GetOrderDetails replaces it with a new
     * CheckoutAdapter for each row it reads.
     */
    private RecyclerView.Adapter mAdapter;
    private JSONArray jsonArray;
    private DBHelper dbHelper;
    /**
     * Replaced by a new empty list at the start of every GetOrderDetails call, so rows never pile
     * up across refetches.
     */
    private List<CheckoutData> myDataset;
    private SharedPreferences preferences;
    /**
     * Read from the "DeliveryType" preferences with a default of 1. A value of 2 hides the
     * delivery-charge rows in mappingWidgets, and the value is sent unchanged as ordertype when a
     * coupon is checked.
     */
    private int orderType = 1;
    private LinearLayout taxLayout1, taxLayout2, taxLayout3, taxLayout4, taxLayout5, taxLayout6, taxLayout7, couponLayout,FreeItemLayout,llExpressDelivery;

    private TextView txtFreeQuantity;
    /**
     * Read from a separate preferences file with a default of 0. Values 1 and 2 show the express
     * option at first; only 1 shows the time-slot list.
     */
    private int customerType = 0;
    /**
     * Overwritten from the activity's intent extras in mappingWidgets. If an extra is missing,
     * Java string concatenation puts the text "null" into the order-details URL.
     */
    private String areaId = "", branchId = "";
    private LinearLayout llTotalTax, llPromotion;
    /**
     * Set from each returned row's TotalAmount, so the last row wins, and forced to 0.0 when that
     * field is null or the response reports failure. onClick compares it with 0.0 to choose
     * between placing the order directly and opening the payment screen.
     */
    private Double TotalAmount = 0.0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_out, container, false);
        // The preferences are read before mappingWidgets runs, because mappingWidgets branches on
        // orderType at once and its request callbacks format amounts with CurrencyCode.
        preferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        orderType = getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE).getInt("DeliveryType", 1);
        CurrencyCode = preferences.getString("CurrencyCode", "");

        mappingWidgets(view);

        return view;
    }


    /**
     * Does nothing beyond the superclass call, so coming back from the payment screen shows the
     * totals from the last fetch without requesting them again.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds every view and attaches its listeners, starts the first order-details fetch, and then
     * sets up the delivery-speed and time-slot controls. The first fetch starts before the radio
     * listeners exist, so checking rdNormal here does not send a second request.
     */
    private void mappingWidgets(View view) {

        areaId = getActivity().getIntent().getStringExtra("areaId");
        branchId = getActivity().getIntent().getStringExtra("branchId");

        // One progress dialog is shared by the loader and by every request method here; each one
        // shows it before sending and dismisses it in its callbacks.
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        mRecyclerView = view.findViewById(R.id.checkoutRecycler);
        customerType = getActivity().getSharedPreferences("SilverSpoon",Context.MODE_PRIVATE).getInt("CustomerType",0);
        btnApply = view.findViewById(R.id.btnApply);
        // Apply starts disabled and greyed out; the TextWatcher below turns it on once the coupon
        // box holds any text.
        btnApply.setEnabled(false);
        btnApply.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nav_textcolor));
        btnDeliveryAddress = view.findViewById(R.id.btnDeliveryAddress);
        txtCheckOutSubTotal = view.findViewById(R.id.txtCheckOutSubTotal);
        rdNormal = view.findViewById(R.id.rdNormal);
        rdExpress = view.findViewById(R.id.rdExpress);

        lblDeliveryTime = view.findViewById(R.id.lblDeliveryTime);
        recyclerViewTime = view.findViewById(R.id.recyclerViewTime);

        // This is only the starting state; a fetch result can show or hide rdExpress again based
        // on the server's IsAvailableExpressDelivery flag.
        rdExpress.setVisibility(customerType == 1 || customerType == 2 ? View.VISIBLE : View.GONE);
        txtTax1 = view.findViewById(R.id.txtTax1);
        txtTax2 = view.findViewById(R.id.txtTax2);
        txtTax3 = view.findViewById(R.id.txtTax3);
        txtTax4 = view.findViewById(R.id.txtTax4);
        txtTax5 = view.findViewById(R.id.txtTax5);
        txtTax6 = view.findViewById(R.id.txtTax6);
        txtTax7 = view.findViewById(R.id.txtTax7);
        lineTax = view.findViewById(R.id.lineTax);
        lineTotalTax = view.findViewById(R.id.lineTotalTax);
        lineCont=view.findViewById(R.id.lineCont);
        txtTaxAmount1 = view.findViewById(R.id.txtTaxAmount1);
        txtCheckOutExpressDeliveryCharge = view.findViewById(R.id.txtCheckOutExpressDeliveryCharge);
        txtTaxAmount2 = view.findViewById(R.id.txtTaxAmount2);
        txtTaxAmount3 = view.findViewById(R.id.txtTaxAmount3);
        txtTaxAmount4 = view.findViewById(R.id.txtTaxAmount4);
        txtTaxAmount5 = view.findViewById(R.id.txtTaxAmount5);
        txtTaxAmount6 = view.findViewById(R.id.txtTaxAmount6);
        txtTaxAmount7 = view.findViewById(R.id.txtTaxAmount7);
        txtCheckOutTotalTax = view.findViewById(R.id.txtCheckOutTotalTax);
        txtCheckOutDeliveryCharge = view.findViewById(R.id.txtCheckOutDeliveryCharge);
        lblCheckOutDeliveryCharge = view.findViewById(R.id.lblCheckOutDeliveryCharge);
        lblcontainerCharge = view.findViewById(R.id.lblcontainerCharge);
        View lineDeliveryCharge = view.findViewById(R.id.lineDeliveryCharge);
        LinearLayout linearThree = view.findViewById(R.id.linearThree);
        // Only orderType 2 hides the delivery-charge label, value, divider and linearThree. The
        // other branch re-shows the first three, while linearThree keeps whatever visibility the
        // layout gives it.
        if (orderType == 2) {
            txtCheckOutDeliveryCharge.setVisibility(View.GONE);
            lblCheckOutDeliveryCharge.setVisibility(View.GONE);
            lineDeliveryCharge.setVisibility(View.GONE);
            linearThree.setVisibility(View.GONE);
        } else {
            txtCheckOutDeliveryCharge.setVisibility(View.VISIBLE);
            lblCheckOutDeliveryCharge.setVisibility(View.VISIBLE);
            lineDeliveryCharge.setVisibility(View.VISIBLE);
        }
        txtCheckOutTotal = view.findViewById(R.id.txtCheckOutTotal);
        txtMsg = view.findViewById(R.id.txtMsg);
        txtCouponCode = view.findViewById(R.id.txtCouponCode);
        txtCouponAmount = view.findViewById(R.id.txtCouponAmount);
        txtCouponPercentAmount = view.findViewById(R.id.txtCouponPercentAmount);
        dash1 = view.findViewById(R.id.dash1);
        txtCouponFlatAmount = view.findViewById(R.id.txtCouponFlatAmount);
        txtFreeQuantity = view.findViewById(R.id.txtFreeQuantity);
        checkOutRelative = view.findViewById(R.id.checkOutRelative);
        txtcontainerCharge = view.findViewById(R.id.txtcontainerCharge);
        txtPromotionData = view.findViewById(R.id.txtPromotionData);
        txtPromotionAmount = view.findViewById(R.id.txtPromotionAmount);
        llExpressDelivery = view.findViewById(R.id.llExpressDelivery);
        // The summary stays hidden until the first order-details request finishes; both the
        // success and failure callbacks reveal it.
        checkOutRelative.setVisibility(View.GONE);
        edtCouponCode = view.findViewById(R.id.edtCouponCode);
        // Only afterTextChanged acts: any length above zero, spaces included, enables Apply in the
        // primary colour, and an empty box disables it again in the grey nav colour.
        edtCouponCode.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(edtCouponCode.getText().toString().length()>0){
                    btnApply.setEnabled(true);
                    btnApply.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                } else {
                    btnApply.setEnabled(false);
                    btnApply.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nav_textcolor));
                }
            }
        } );

        // On the keyboard's Done action, the box loses focus and the soft keyboard is hidden.
        // Returning false leaves the event unconsumed, so the default editor handling still runs.
        edtCouponCode.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId==EditorInfo.IME_ACTION_DONE){
                edtCouponCode.clearFocus();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(edtCouponCode.getWindowToken(), 0);
                }
            }
            return false;
        } );

        couponLayout = view.findViewById(R.id.couponLayout);
        FreeItemLayout = view.findViewById(R.id.FreeItemLayout);

        // The layout manager is set here, but the adapter passed is still null; the list gets real
        // rows only when GetOrderDetails creates a CheckoutAdapter.
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        taxLayout3 = view.findViewById(R.id.taxLayout3);
        taxLayout2 = view.findViewById(R.id.taxLayout2);
        titletax = view.findViewById(R.id.titletax);
        taxLayout1 = view.findViewById(R.id.taxLayout1);
        taxLayout4 = view.findViewById(R.id.taxLayout4);
        taxLayout5 = view.findViewById(R.id.taxLayout5);
        taxLayout6 = view.findViewById(R.id.taxLayout6);
        taxLayout7 = view.findViewById(R.id.taxLayout7);
        llTotalTax = view.findViewById(R.id.llTotalTax);
        llPromotion = view.findViewById(R.id.llPromotion);
        btnDeliveryAddress.setOnClickListener(this);
        btnApply.setOnClickListener(this);

        dbHelper = new DBHelper(getActivity());

        // The first fetch asks for normal delivery with slot "1", the number the slot mapping
        // below gives to the first entry (index 0 + 1).
        GetOrderDetails(false, String.valueOf(1));
        rdNormal.setChecked(true);

        // Three fixed slots. The slot sent to the server is the list index plus one, so choosing
        // "1PM to 6PM" at index 1 sends timeslot=2.
        List<String> timeSlots = new ArrayList<>();
        timeSlots.add("8AM to 1PM");
        timeSlots.add("1PM to 6PM");
        timeSlots.add("6PM to 9PM");
        // The cart listener interface is reused here: onDelete is treated as a slot choice and
        // refetches normal-delivery totals for position + 1, and onPlusMinus is ignored.
        DeliveryTimeAdapter adapter = new DeliveryTimeAdapter(timeSlots,
                new OnCartItemClickListener() {
                    @Override
                    public void onDelete(int position) {
                        GetOrderDetails(false, String.valueOf(position + 1));
                    }

                    @Override
                    public void onPlusMinus(Boolean plus, int position) { }
                });

        recyclerViewTime.setAdapter(adapter);
        // The slot list and its label appear only for customerType 1 while normal delivery is
        // checked; rdNormal's listener applies the same rule on every change.
        recyclerViewTime.setVisibility(customerType == 1 && rdNormal.isChecked()?View.VISIBLE:View.GONE);
        lblDeliveryTime.setVisibility(customerType == 1 && rdNormal.isChecked()?View.VISIBLE:View.GONE);

        // The two radio buttons are made exclusive by hand. Unchecking rdNormal here fires its
        // listener with false, which hides the slot list without a fetch, and then express totals
        // are requested with an empty slot.
        rdExpress.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                rdExpress.setChecked(true);
                rdNormal.setChecked(false);
                llExpressDelivery.setVisibility(View.GONE);
                GetOrderDetails(true, "");
            }
        });

        // Runs on both check and uncheck so the slot list follows the normal option. Only a check
        // refetches: it unchecks express, which fires that listener with false and does nothing,
        // then requests totals for the adapter's selected slot plus one.
        rdNormal.setOnCheckedChangeListener((buttonView, isChecked) -> {
            recyclerViewTime.setVisibility(customerType == 1 && isChecked?View.VISIBLE:View.GONE);
            lblDeliveryTime.setVisibility(customerType == 1 && isChecked?View.VISIBLE:View.GONE);

            if (isChecked) {
                rdNormal.setChecked(true);
                rdExpress.setChecked(false);
                llExpressDelivery.setVisibility(View.GONE);
                GetOrderDetails(false, String.valueOf(((DeliveryTimeAdapter)recyclerViewTime.getAdapter()).getSelectedPosition()+1));
            }
        });

        edtCouponCode.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId== EditorInfo.IME_ACTION_DONE){
                edtCouponCode.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(edtCouponCode.getWindowToken(), 0);
                }
            }
            return false;
        });
    }

    /**
     * Handles the two buttons this fragment registers: the checkout button and the coupon Apply
     * button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btnDeliveryAddress:
                // Neither checkout path starts without a network. A zero total skips the payment
                // screen and places the order directly; any other total passes the original
                // "jsonData" extra on to PaymentMethodActivity.
                if (Utils.isOnline(getActivity()))
                {
                    if(TotalAmount.equals(0.0)) {
                        placeOrder();
                    } else {
                        Intent paymentobj = new Intent(getActivity(), PaymentMethodActivity.class);
                        paymentobj.putExtra("jsonData",getActivity().getIntent().getStringExtra("jsonData"));
                        getActivity().startActivity(paymentobj);
                        getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                    }
                }
                else
                {
                    Toast.displayError(getActivity(), "No Network Available...!!Try Later");
                }
                break;

            // The keyboard is hidden first, then the code in the box is checked against the
            // orderId loaded by the last GetOrderDetails call and the current orderType.
            case R.id.btnApply:
                edtCouponCode.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(edtCouponCode.getWindowToken(), 0);
                }
                String CouponsCode = edtCouponCode.getText().toString();
                CheckCoupon(orderId, orderType, CouponsCode);

                break;
        }
    }

    /**
     * Builds the save request from the activity's "jsonData" extra with PaymentOption set to 5,
     * then POSTs it. If the server reports success, the first entry of its Message array goes to
     * ChargeCustomer as the order id.
     */
    private void placeOrder() {
        String jsonData = getActivity().getIntent().getStringExtra("jsonData");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
            jsonObject.put("PaymentOption", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog.show();
        Log.e("request json", "" + jsonObject);
        asyncWebServiceLoader.getJsonRequest(Request.Method.POST, "http://203.0.113.10:744/ShopApi/api/SaveCheckOutOrderDetails", jsonObject, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("PlaceOrder", "" + response);
                    JSONObject responseObject = new JSONObject(response);
                    // When Success is true, the Message array is read as data and not as text:
                    // element 0 is passed to ChargeCustomer, which does the clean-up and
                    // navigation.
                    if (responseObject.getBoolean("Success")) {
                        jsonArray = new JSONArray();
                        jsonArray = responseObject.getJSONArray("Message");

                        Toast.displayError(getActivity(), "Thanks for placing Order With Us !!");

                        ChargeCustomer(jsonArray.getString(0));
                    } else {
                        Log.e("PlaceOrder", "Success false");
                        // When Success is false, the server's first message is shown in a dialog
                        // and the user stays on checkout with the cart untouched.
                        showFalseDialog(responseObject.getJSONArray("Message").getString(0));
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("PlaceOrder", "JsonError"+e);
                    Toast.displayMessage(getActivity(), "Order not placed Try Again...!!!");
                    dbHelper.dropTable();
                    getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE).edit().clear().apply();
                    progressDialog.dismiss();
                    Intent intent1 = new Intent(getActivity(), MenuListActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }
            }

            // When the request fails, the cart table is dropped and the menu is reopened with
            // CLEAR_TOP.
            @Override
            public void onFailure(String response) {
                Toast.displayMessage(getActivity(), "Network Error Try Again...!!!");
                dbHelper.dropTable();
                progressDialog.dismiss();
                Intent intent1 = new Intent(getActivity(), MenuListActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
            }
        });
    }

    // show dialog in case if failed
    private void showFalseDialog(String message) {
        Dialog errorDialog = new Dialog(getActivity());
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.dialog_restopen);
        errorDialog.setCancelable(false);
        errorDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        errorDialog.show();
        errorDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mapErrorDialogWidget(message, errorDialog);
    }

    /**
     * The message is passed through Html.fromHtml, so any HTML tags in the server text format the
     * dialog message instead of showing as literal text.
     */
    private void mapErrorDialogWidget(String message, Dialog errorDialog) {
        TextView txtDialogMessage, txtDialogTitle;
        Button btnOk;

        txtDialogMessage = errorDialog.findViewById(R.id.txtDialogMessage);
        txtDialogTitle = errorDialog.findViewById(R.id.txtDialogTitle);
        btnOk = errorDialog.findViewById(R.id.btnOkNet);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        txtDialogTitle.setText("Order Alert");
        txtDialogMessage.setText(Html.fromHtml(message));
    }

    /**
     * Fetches the order named by dbHelper.getAllOrder() and rebuilds the summary from the
     * response. isExpress is added to the URL as "true" or "false" and timeSlot as given, so the
     * call made when a second slot is picked ends in IsExpressDelivery=false&timeslot=2. Every row
     * in Data is one order line that also carries order-wide totals, so each pass of the loop
     * overwrites those totals.
     */
    private void GetOrderDetails(Boolean isExpress, String timeSlot) {
        progressDialog.show();
        myDataset = new ArrayList<>();
        orderId= dbHelper.getAllOrder();
        Log.e("orderIdGetOrderDetails:",""+orderId);

        String url = "http://203.0.113.10:744/ShopApi/api/GetOrderDetails?orderId=" + orderId + "&restaurantId=1&areaId=" + areaId + "&branchid=" + branchId + "&IsExpressDelivery=" + isExpress + "&timeslot=" + timeSlot;

        Log.e("GetOrderDetails", url);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("OrderList:", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Data is read before Success is checked, so a response without a Data array
                    // jumps to the catch block; the summary is still revealed after it.
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    String itemName, price, quantity, OrderOptionAmount, OptionData, UnitName;
                    if (jsonObject.getBoolean("Success")) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            orderDetailsId = jsonArray.getJSONObject(i).getInt("OrderDetailsId");
                            Log.e("OrderDetailsIdList", "" + orderDetailsId);
                            itemName = jsonArray.getJSONObject(i).getString("ItemName");
                            // On Android, getString on a JSON null returns the text "null", which
                            // is why that text is tested. An item "Rice" with unit "1kg" becomes
                            // "Rice (1kg)".
                            if (!jsonArray.getJSONObject(i).getString("ItemUnitName").equalsIgnoreCase("null")) {
                                itemName += " (" + jsonArray.getJSONObject(i).getString("ItemUnitName") + ")";
                            }
                            UnitName = jsonArray.getJSONObject(i).getString("ItemUnitName");
                            quantity = jsonArray.getJSONObject(i).getString("Quantity");
                            price = Utils.amountFormator(jsonArray.getJSONObject(i).getDouble("Price"));
                            Boolean isVeg = jsonArray.getJSONObject(i).getBoolean("IsVegItem"),
                                    isVegNonVegSpecific = jsonArray.getJSONObject(i).getBoolean("IsVegNonVegSpecific");
                            OrderOptionAmount = Utils.amountFormator(jsonArray.getJSONObject(i).getDouble("OrderOptionAmount"));
                            // A tax of null or exactly the text "0.0" hides the total-tax rows;
                            // any other value is formatted with the currency code and shown.
                            if (jsonArray.getJSONObject(i).getString("TaxAmount").equalsIgnoreCase("null") || jsonArray.getJSONObject(i).getString("TaxAmount").equals("0.0")) {
                                titletax.setVisibility(View.GONE);
                                txtCheckOutTotalTax.setVisibility(View.GONE);
                                llTotalTax.setVisibility(View.GONE);
                                lineTotalTax.setVisibility(View.GONE);
                            } else {
                                txtCheckOutTotalTax.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(jsonArray.getJSONObject(i).getDouble("TaxAmount"))));
                                llTotalTax.setVisibility(View.VISIBLE);
                                lineTotalTax.setVisibility(View.VISIBLE);
                            }

                            // A total that is not null is also saved as a string under
                            // "TotalAmount" in the "Settings" preferences, and it is parsed into
                            // the TotalAmount field used by onClick.
                            if (jsonArray.getJSONObject(i).getString("TotalAmount").equalsIgnoreCase("null")) {
                                txtCheckOutTotal.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(0.0)));
                                TotalAmount = 0.0;
                            } else {
                                txtCheckOutTotal.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(jsonArray.getJSONObject(i).getDouble("TotalAmount"))));
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("TotalAmount", jsonArray.getJSONObject(i).getString("TotalAmount"));
                                editor.apply();
                                TotalAmount = Double.valueOf(jsonArray.getJSONObject(i).getString("TotalAmount"));
                            }

                            // The server's flag overrides the customerType-based visibility set in
                            // mappingWidgets. Both branches put the server's DeliveryTime into the
                            // normal-delivery label.
                            if (jsonArray.getJSONObject(i).getBoolean("IsAvailableExpressDelivery")) {
                                rdExpress.setVisibility(View.VISIBLE);
                                rdNormal.setText(String.format("Your order will get delivered in %s", jsonArray.getJSONObject(i).getString("DeliveryTime")));
                                txtCheckOutExpressDeliveryCharge.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(Double.parseDouble(jsonArray.getJSONObject(i).getString("ExpressDeliveryCharge")))));
                                rdExpress.setText(String.format("(%s %s) Express Delivery", CurrencyCode, jsonArray.getJSONObject(i).getString("ExpressDeliveryCharge")));
                            }else {
                                rdExpress.setVisibility(View.GONE);
                                rdNormal.setText(String.format("Your order will get delivered in %s", jsonArray.getJSONObject(i).getString("DeliveryTime")));
                                // setChecked only fires the listener when the state changes. If
                                // normal was not checked, this starts another normal-delivery
                                // fetch for the selected slot; if it was already checked, nothing
                                // more happens.
                                rdNormal.setChecked(true);
                            }

                            if (jsonArray.getJSONObject(i).getString("ItemContainerAmount").equalsIgnoreCase("null") ||
                                    jsonArray.getJSONObject(i).getString("ItemContainerAmount").equalsIgnoreCase("0")) {
                                lineCont.setVisibility(View.GONE);
                                lblcontainerCharge.setVisibility(View.GONE);
                                txtcontainerCharge.setVisibility(View.GONE);
                                txtcontainerCharge.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(0.0)));
                            } else {
                                lineCont.setVisibility(View.GONE);
                                lblcontainerCharge.setVisibility(View.GONE);
                                txtcontainerCharge.setVisibility(View.GONE);
                                txtcontainerCharge.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(jsonArray.getJSONObject(i).getDouble("ItemContainerAmount"))));
                            }

                            txtCheckOutSubTotal.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(jsonArray.getJSONObject(i).getDouble("SubTotal"))));

                            // Only the exact text "0.0" shows "Free"; any other fee is formatted
                            // with the currency code.
                            if (jsonArray.getJSONObject(i).getString("Deliveryfee").equalsIgnoreCase("0.0")) {
                                txtCheckOutDeliveryCharge.setText("Free");
                            } else {
                                txtCheckOutDeliveryCharge.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(jsonArray.getJSONObject(i).getDouble("Deliveryfee"))));
                            }
                            String OptionMasterName = "", OptionValueName = "";
                            OptionData = "";
                            double ItemOptionPrice;
                            // Options are used only when the field is a real JSON array. Entries
                            // are joined with ",\n" between them and not after the last, and each
                            // reads "+ master - value - " followed by the currency code and the
                            // formatted price with no space between them.
                            if (jsonArray.getJSONObject(i).has("OrderItemOptionRecord") && jsonArray.getJSONObject(i).get("OrderItemOptionRecord") instanceof JSONArray) {
                                JSONArray jsonArrayOptionRecord = jsonArray.getJSONObject(i).getJSONArray("OrderItemOptionRecord");
                                for (int j = 0; j < jsonArrayOptionRecord.length(); j++) {
                                    OptionMasterName = jsonArrayOptionRecord.getJSONObject(j).getString("OptionMasterName");
                                    OptionValueName = jsonArrayOptionRecord.getJSONObject(j).getString("OptionValueName");
                                    ItemOptionPrice = jsonArrayOptionRecord.getJSONObject(j).getDouble("ItemOptionPrice");
                                    OptionData += String.format("+ %s - %s - %s%s", OptionMasterName, OptionValueName, CurrencyCode, Utils.amountFormator(ItemOptionPrice));
                                    if (j < jsonArrayOptionRecord.length() - 1) {
                                        OptionData += ",\n";
                                    }
                                }
                            }

                            // The price is prefixed with "  x  " so that it reads as quantity
                            // times price next to the quantity.
                            myDataset.add(new CheckoutData(isVegNonVegSpecific, isVeg,itemName, quantity, "  x  " + price, OrderOptionAmount, OptionData,UnitName));
                            // A new adapter is built after each row is added; the one built for
                            // the last row holds every line of the order.
                            mAdapter = new CheckoutAdapter(getActivity(), myDataset);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();

                            // Every numbered tax row and its divider are hidden on each pass; only
                            // the total-tax row set above can show tax.
                            taxLayout1.setVisibility(View.GONE);
                            taxLayout2.setVisibility(View.GONE);
                            taxLayout3.setVisibility(View.GONE);
                            taxLayout4.setVisibility(View.GONE);
                            taxLayout5.setVisibility(View.GONE);
                            taxLayout6.setVisibility(View.GONE);
                            taxLayout7.setVisibility(View.GONE);
                            lineTax.setVisibility(View.GONE);

                            JSONArray records = new JSONArray();
                            records = jsonArray.getJSONObject(i).getJSONArray("OrderDiscountRecord");

                            // Each discount record adds only its fields that are not null. For
                            // Quantity 2, ItemName "Tea", Rate 10 and PromotionAmount 5, the line
                            // reads "2 - Tea (10.0%) : " then the currency code and "5.0". A
                            // newline follows a record only when it has a PromotionAmount and is
                            // not the last.
                            if(records.length()==0){
                                llPromotion.setVisibility(View.GONE);
                            }else{
                                llPromotion.setVisibility(View.VISIBLE);

                                String data = "";
                                for (int j=0;j<records.length();j++){
                                    if(!records.getJSONObject(j).get("Quantity").toString().equalsIgnoreCase("null")) {
                                        data = data + records.getJSONObject(j).getInt("Quantity") + " - ";
                                    }
                                    if(!records.getJSONObject(j).get("ItemName").toString().equalsIgnoreCase("null")){
                                        data = data + records.getJSONObject(j).getString("ItemName");
                                    }
                                    if(!records.getJSONObject(j).get("Rate").toString().equalsIgnoreCase("null")) {
                                        data = data + " (" + records.getJSONObject(j).getDouble("Rate") + "%) : ";
                                    }
                                    if(!records.getJSONObject(j).get("PromotionAmount").toString().equalsIgnoreCase("null")){
                                        if(j==records.length()-1) {
                                            data = data + CurrencyCode + " " + records.getJSONObject(j).getDouble("PromotionAmount");
                                        }else{
                                            data = data + CurrencyCode + " " + records.getJSONObject(j).getDouble("PromotionAmount")+ "\n";
                                        }
                                    }
                                }
                                txtPromotionData.setText(data);

                                // The promotion total is shown with a leading minus as a
                                // deduction.
                                txtPromotionAmount.setText(String.format(" - %s %s", CurrencyCode, Utils.amountFormator(jsonArray.getJSONObject(i).getDouble("PromotionTotalAmount"))));
                            }

                            // Free items are listed one per line as "quantity-name-unit", for
                            // example "1-Soda-Can" (the unit text comes from the server).
                            records = jsonArray.getJSONObject(i).getJSONArray("OrderFreeItemsRecord");
                            if (records.length() == 0) {
                                FreeItemLayout.setVisibility(View.GONE);
                            }else{
                                String ItemName = "";
                                for (int j=0;j<records.length();j++) {
                                    FreeItemLayout.setVisibility(View.VISIBLE);

                                    ItemName = ItemName + records.getJSONObject(j).getString("Quantity")
                                            + "-" + records.getJSONObject(j).getString("ItemName")
                                            + "-" + records.getJSONObject(j).getString("UnitName");
                                    if(j<records.length()-1){
                                        ItemName = ItemName + "\n";
                                    }
                                }
                                txtFreeQuantity.setText(ItemName);
                            }

                            // Coupon details come from the last row of Data, whatever row the loop
                            // is on, because the coupon applies to the whole order.
                            if (jsonArray.getJSONObject(jsonArray.length() - 1).getString("CouponCode").equalsIgnoreCase("null")) {
                                couponLayout.setVisibility(View.GONE);
                            } else {
                                couponLayout.setVisibility(View.VISIBLE);
                                txtCouponCode.setText(String.format("(CouponCode - %s):", jsonArray.getJSONObject(jsonArray.length() - 1).getString("CouponCode")));
                                // A CouponPercent of null hides the percent label. A
                                // CouponPercentAmount of 0.0 hides that amount and the dash before
                                // it; the flat amount is always written.
                                if(jsonArray.getJSONObject(jsonArray.length() - 1).getString("CouponPercent").equals("null"))
                                {
                                    txtCouponAmount.setVisibility(View.GONE);
                                }else{
                                    txtCouponAmount.setText(String.format("Coupon Amount (%s)", jsonArray.getJSONObject(jsonArray.length() - 1).getString("CouponPercent")));
                                }
                                if (jsonArray.getJSONObject(jsonArray.length() - 1).getDouble("CouponPercentAmount") == 0.0) {
                                    txtCouponPercentAmount.setVisibility(View.GONE);
                                    dash1.setVisibility(View.GONE);
                                } else {
                                    txtCouponPercentAmount.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(jsonArray.getJSONObject(jsonArray.length() - 1).getDouble("CouponPercentAmount"))));
                                }

                                txtCouponFlatAmount.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(jsonArray.getJSONObject(jsonArray.length() - 1).getDouble("CouponFlatAmount"))));
                            }
                        }
                        // A zero total after the loop relabels the checkout button "Place Order",
                        // which matches onClick's direct placeOrder path.
                        if (TotalAmount.equals(0.0)) {
                            Log.e("total", "0");
                            Toast.displayError(getActivity(), "no payment");
                            btnDeliveryAddress.setText("Place Order");
                        }
                    } else {
                        // When Success is false, the list is hidden and every amount is set to
                        // zero, so TotalAmount 0.0 also sends checkout down the direct-order path.
                        mRecyclerView.setVisibility(View.GONE);
                        String ZeroAmount = "";
                        ZeroAmount = Utils.amountFormator(0.0);
                        txtCheckOutTotalTax.setText(String.format("%s %s", CurrencyCode, ZeroAmount));
                        llTotalTax.setVisibility(View.GONE);
                        lineTotalTax.setVisibility(View.GONE);
                        txtCheckOutSubTotal.setText(String.format("%s %s", CurrencyCode, ZeroAmount));
                        txtCheckOutDeliveryCharge.setText(String.format("%s %s", CurrencyCode, ZeroAmount));
                        couponLayout.setVisibility(View.GONE);
                        FreeItemLayout.setVisibility(View.GONE);

                        txtCheckOutTotal.setText(CurrencyCode + " " + ZeroAmount);

                        TotalAmount = 0.0;
                    }
                } catch (JSONException e) {
                    // A parse error leaves whatever the loop had already drawn; the summary is
                    // revealed and the dialog closed below all the same.
                    e.printStackTrace();
                }
                // Reached after success and after a caught parse error, so the summary hidden in
                // mappingWidgets always appears once a response arrives.
                checkOutRelative.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String response) {
                checkOutRelative.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Sends the coupon code URL-encoded with Uri.encode, so "SAVE 10" is sent as "SAVE%2010". Each
     * returned Data entry sets the message colour: an IsValidCoupon of 0 turns it red, and any
     * other value turns it green and refetches totals with the current delivery choice so the
     * discount appears.
     */
    private void CheckCoupon(int orderId, int orderType, String CouponsCode) {
        progressDialog.show();
        String url = "http://203.0.113.10:744/ShopApi/api/CheckOutOrderApplyCoupon?restaurantid=1&orderid=" + orderId + "&ordertype=" + orderType + "&couponcode=" + Uri.encode(CouponsCode);
        Log.e("ApplyCouponsURL", ""+url);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("OrderList:", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i).getInt("IsValidCoupon") == 0) {
                            txtMsg.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_text));
                        } else {
                            txtMsg.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_text));
                            // The refetch keeps the current delivery mode: express sends an empty
                            // slot, and normal sends the selected slot index plus one.
                            GetOrderDetails(!rdNormal.isChecked(), rdNormal.isChecked()?String.valueOf(((DeliveryTimeAdapter)recyclerViewTime.getAdapter()).getSelectedPosition()+1):"");
                        }
                        txtMsg.setText(jsonArray.getJSONObject(i).getString("Message"));
                        txtMsg.setVisibility(View.VISIBLE);
                    }
                    Log.e("CouponSuccess", ""+jsonObject.getBoolean("Success"));

                } catch (JSONException e) {
                    e.printStackTrace();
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
     * POSTs the charge with all parameters in the query string and an empty body map, using
     * payment type 5 and an empty token. Every outcome (success, a false Success, a parse error or
     * a network failure) clears the cart table and the delivery-type preferences and reopens the
     * menu with value 3 and message "fromcodPayment"; only the toast differs.
     */
    private void ChargeCustomer(String orderId) {
        progressDialog.show();
        Log.e("orderId", "" + orderId);
        Log.e("token in charge 3", "blank");

        String url = "http://203.0.113.10:744/ShopApi/api/" + "ChargeCustomer" + "?token=" +  "" + "&orderId=" + orderId + "&PaymentTypeId=" + 5;
        Log.e("url", url);
        asyncWebServiceLoader.getStringResult(Request.Method.POST, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                Log.e("Response", response);

                try {
                    JSONObject object = new JSONObject(response);
                    boolean success = object.getBoolean("Success");
                    // The toast reports the server's Success flag; the clean-up and navigation
                    // that follow are the same either way.
                    if (success) {
                        Toast.displayMessage(getActivity(),getString(R.string.payment_success));
                    } else {
                        Toast.displayMessage(getActivity(),getString(R.string.payment_failed));
                    }
                    dbHelper.dropTable();
                    getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE).edit().clear().apply();
                    Intent intent1 = new Intent(getActivity(), MenuListActivity.class).putExtra("value", 3).putExtra("message", "fromcodPayment");
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.displayMessage(getActivity(),getString(R.string.payment_failed));

                    dbHelper.dropTable();
                    getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE).edit().clear().apply();
                    Intent intent1 = new Intent(getActivity(), MenuListActivity.class).putExtra("value", 3).putExtra("message", "fromcodPayment");
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);

                }
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
                Toast.displayMessage(getActivity(), R.string.payment_failed);
                dbHelper.dropTable();
                getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE).edit().clear().apply();
                Intent intent1 = new Intent(getActivity(), MenuListActivity.class).putExtra("value", 3).putExtra("message", "fromcodPayment");
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
            }
        });
    }

}
