/*
 * Shows the full detail of one order and lets the user act on it. The order id and a
 * time-remaining label arrive in the hosting activity's intent. Each onResume checks connectivity
 * and calls getData, which parses the response into myOrderData and the item list. addData and
 * setData then fill and show or hide the views, and counter runs a countdown for orders due within
 * a day. Admins get status buttons that post a new status or open a reason dialog or the delivery
 * dialog, while customers can cancel through the delete icon. Each successful change sets
 * RESULT_OK on the activity and goes back, and the timer is cancelled in onStop and onDetach.
 */
package com.belladex.kikuubo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.belladex.kikuubo.InternetErrorActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.TrackOrderActivity;
import com.belladex.kikuubo.adapters.OrderDetailAdapter;
import com.belladex.kikuubo.data.MyOrderData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and for views inside its two dialogs, and as the
 * item-selected listener for the reason spinner. Because the dialogs and their widgets are stored
 * in fields, onClick and onItemSelected depend on whichever dialog was built last.
 */
public class MyOrderDetailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    static {
        // Runs once when the class loads and affects the whole process, so vector drawables
        // referenced from resources can be inflated on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private TextView txtErrorDelyName;
    private MyCustomProgressDialog progressDialog;
    private TextView txtOrderId, txtOrderNumber, txtTotalAmount, txtCouponPercentAmount, txtCustomerEmail;
    private TextView txtReason, txtReturnCode;
    private TextView lineStatus;
    private EditText edtReason;
    private RelativeLayout rlDeliveryType, rlOrderId, rlOrderNumber, rlCustomerEmail, rlCustomerName, rlReason;
    private RelativeLayout rlDeliveryCharge, rlReturnCode, rlItemContainerAmount;
    private RelativeLayout rlPhone, rlCustomerAdd, rlTimeRemaining;
    private TextView txtOrderDate, txtDueDate, txtpaystatus, txtpayBy, txtTotalBill, txtTimeRemain;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    /**
     * Holds the order id as text, ready to be appended to every request URL and form map; a
     * missing intent extra becomes "0".
     */
    private String orderId = "";
    private TextView txtDeliveryType, txtCustomerName, txtTitle, txtReasonLine, txtcontainerCharge, lblcontainerCharge;
    private TextView txtPhone, txtCustomerAdd, txtCouponAmount, txtDeliveryCharge;
    private TextView txtCouponCode, txtCouponFlatAmount;
    private ImageView imgDelete;
    private LinearLayout llPromotion, layoutOrderStatus;
    private RecyclerView recyclerView;
    private TextView txtPromotionData, txtPromotionAmount;
    /**
     * Rebuilt from the OrderedItem array on each successful fetch and handed to a new
     * OrderDetailAdapter in setData.
     */
    private ArrayList<MyOrderData> myOrderDatas;
    private Button btnTrackOrder, btn1, btn2;
    private SearchableSpinner spnReasonFault;
    /**
     * Reason ids and names in the order the server returned them. For a cancel the spinner has an
     * extra placeholder in front, so spinner position minus one indexes this list; for refund and
     * reject the spinner position indexes it directly.
     */
    private ArrayList<HashMap<String, String>> mapReason;

    private ArrayAdapter<String> arrayAdapter;
    private ImageView imgSentLogistic;
    /**
     * Both dialogs are recreated every time they are shown, and onClick reaches their buttons only
     * through these fields, so a dialog button case runs only after its dialog has been built.
     */
    private Dialog dialogRefundOrder, dialogDeliveyDetails;
    /**
     * Replaced by a fresh instance at the start of every getData call, so between the request and
     * its response the getters return default values.
     */
    private MyOrderData myOrderData;

    /**
     * Settings preferences, read for the currency code and the warning threshold used by counter.
     */
    private SharedPreferences preferences;
    private LinearLayout couponLayout;

    private TextView dash1, txtOrderStatus;
    /**
     * Read as a long from preferences and narrowed to int; defaults to 0 when no user is stored.
     */
    private int userId;
    private String CurrencyCode;

    private CardView cardOrderDetails;

    public MyOrderDetailFragment() {
        // Required empty public constructor
    }

    private EditText edtDelyBoyName, edtDelyPhoneno, edtDelyVehicleNo;
    private TextView txtDeliveryBoyName, txtDeliveryPhoneNo, txtVehicleNo;
    private TextView txtErrorDelyPhoneNo, txtErrorDelyVehicleNo;
    /**
     * Decides the role: admins get the status buttons and the customer contact rows, and customers
     * get the delete icon and the time row.
     */
    private boolean isAdmin;

    /**
     * Time remaining text and its countdown
     */
    private String timeRemain;
    /**
     * Created by counter when an order is due in less than a day; it is cancelled in onStop and
     * onDetach, and a new one is started when the next onResume refetches the order.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_order_detail, container, false);
        // getIntExtra returns 0 when the extra is absent, so the requests then use order id "0".
        orderId = String.valueOf(getActivity().getIntent().getIntExtra("orderid", 0));
        // setData calls equalsIgnoreCase on this value, so the launching intent is expected to
        // include the timeRemain extra.
        timeRemain = getActivity().getIntent().getStringExtra("timeRemain");
        Log.e("time remaining", " " + timeRemain);
        progressDialog = new MyCustomProgressDialog(getActivity());
        // The loader receives the same progress dialog that getData and the other request methods
        // show and dismiss.
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        mapWidget(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // When offline, no request is made and the error screen opens; the next onResume, after
        // returning, tries again.
        if (!Utils.isOnline(getActivity())) {
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        } else {
            // Fetching on every resume makes the details reload after coming back from the
            // tracking screen or the error screen.
            getData();
        }
    }


    /**
     * Binds every view in the fragment layout, wires the click listeners handled in onClick, and
     * loads the role, currency and user id from two preference files. It must run before getData,
     * because the response handler writes into these views.
     */
    private void mapWidget(View view) {
        txtOrderStatus = view.findViewById(R.id.txtOrderStatus);
        cardOrderDetails = view.findViewById(R.id.cardOrderDetails);
        // Kept hidden until the first response arrives; getData shows it again on success, on
        // failure and on a parse error alike.
        cardOrderDetails.setVisibility(View.GONE);
        txtOrderDate = view.findViewById(R.id.txtOrderDate);
        txtDueDate = view.findViewById(R.id.txtDueDate);
        txtpayBy = view.findViewById(R.id.txtpayBy);
        txtTotalBill = view.findViewById(R.id.txtTotalBill);
        txtTimeRemain = view.findViewById(R.id.txtTimeRemain);
        txtpaystatus = view.findViewById(R.id.txtpaystatus);
        txtDeliveryCharge = view.findViewById(R.id.txtDeliveryCharge);
        txtTotalAmount = view.findViewById(R.id.txtTotalAmount);
        txtCouponCode = view.findViewById(R.id.txtCouponCode);
        txtCouponAmount = view.findViewById(R.id.txtCouponAmount);
        txtCouponPercentAmount = view.findViewById(R.id.txtCouponPercentAmount);
        txtCouponFlatAmount = view.findViewById(R.id.txtCouponFlatAmount);
        couponLayout = view.findViewById(R.id.couponLayout);
        txtDeliveryType = view.findViewById(R.id.txtDeliveryType);
        txtOrderId = view.findViewById(R.id.txtOrderId);
        txtOrderNumber = view.findViewById(R.id.txtOrderNumber);
        txtCustomerEmail = view.findViewById(R.id.txtCustomerEmail);
        txtReason = view.findViewById(R.id.txtReason);
        lineStatus = view.findViewById(R.id.lineStatus);
        txtCustomerName = view.findViewById(R.id.txtCustomerName);
        txtPhone = view.findViewById(R.id.txtPhone);
        txtCustomerAdd = view.findViewById(R.id.txtCustomerAdd);
        txtcontainerCharge = view.findViewById(R.id.txtcontainerCharge);
        lblcontainerCharge = view.findViewById(R.id.lblcontainerCharge);
        rlItemContainerAmount = view.findViewById(R.id.rlItemContainerAmount);
        rlReturnCode = view.findViewById(R.id.rlReturnCode);
        rlDeliveryType = view.findViewById(R.id.rlDeliveryType);
        rlOrderId = view.findViewById(R.id.rlOrderId);
        rlOrderNumber = view.findViewById(R.id.rlOrderNumber);
        rlCustomerEmail = view.findViewById(R.id.rlCustomerEmail);
        rlCustomerName = view.findViewById(R.id.rlCustomerName);
        rlReason = view.findViewById(R.id.rlReason);
        rlPhone = view.findViewById(R.id.rlPhone);
        rlCustomerAdd = view.findViewById(R.id.rlCustomerAdd);
        rlTimeRemaining = view.findViewById(R.id.rltime);
        txtPromotionData = view.findViewById(R.id.txtPromotionData);
        txtPromotionAmount = view.findViewById(R.id.txtPromotionAmount);
        txtReturnCode = view.findViewById(R.id.txtReturnCode);
        rlDeliveryCharge = view.findViewById(R.id.rlDeliveryCharge);
        llPromotion = view.findViewById(R.id.llPromotion);
        layoutOrderStatus = view.findViewById(R.id.layoutOrderStatus);
        btn1 = view.findViewById(R.id.btn1);
        btn2 = view.findViewById(R.id.btn2);
        btnTrackOrder = view.findViewById(R.id.btnTrackOrder);
        btnTrackOrder.setOnClickListener(this);
        imgDelete = view.findViewById(R.id.imgDelete);
        dash1 = view.findViewById(R.id.dash1);
        imgSentLogistic = view.findViewById(R.id.imgSentLogistic);

        recyclerView = view.findViewById(R.id.recylerorder);
        // Tells the list that item changes never resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);


        imgDelete.setOnClickListener(this);
        txtPhone.setOnClickListener(this);
        imgSentLogistic.setOnClickListener(this);
        txtCustomerEmail.setOnClickListener(this);

        // Currency code and warning time are kept in this file, while role and user id live in the
        // second file read below.
        preferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);

        SharedPreferences mPrefs = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        isAdmin = mPrefs.getBoolean("isAdmin", false);
        CurrencyCode = preferences.getString("CurrencyCode", "");
        // A missing user id becomes 0, which is then sent as UserId in every status request.
        userId = (int) mPrefs.getLong("FrontUserId", 0);
    }

    /**
     * Runs once the order has been parsed. For admins it hides the customer-only controls, shows
     * the status buttons set up by setButtonName and reveals the contact rows; for both roles it
     * then calls setData.
     */
    @SuppressLint("SetTextI18n")
    private void addData() {
        if (isAdmin) {
            btnTrackOrder.setVisibility(View.GONE);
            layoutOrderStatus.setVisibility(View.VISIBLE);
            imgDelete.setVisibility(View.GONE);
            // Status 3 is labelled "Refunded" by getStringValue; such orders have no further
            // action, so the button bar is hidden.
            if (myOrderData.getOrderStatus() == 3) {
                layoutOrderStatus.setVisibility(View.GONE);
            }

            // Must run after myOrderData is filled, because the refund cases read the payment
            // method and the payment status.
            setButtonName(myOrderData.getOrderStatus());
            rlDeliveryType.setVisibility(View.VISIBLE);
            rlOrderId.setVisibility(View.VISIBLE);
            rlOrderNumber.setVisibility(View.VISIBLE);
            rlCustomerEmail.setVisibility(View.VISIBLE);
            rlCustomerName.setVisibility(View.VISIBLE);
            rlPhone.setVisibility(View.VISIBLE);
            // These rows are forced visible here; setData later hides any row whose value came
            // back empty.
            rlCustomerAdd.setVisibility(View.VISIBLE);
        }
        // setData runs for both roles and fills the shared fields.
        setData();
    }

    /**
     * Chooses the labels and click actions of the two admin buttons from the order status, using
     * the labels from getStringValue: 0 New Order, 1 Delivered, 2 Cancelled, 3 Refunded, 4
     * Accepted, 6 Delivery Picked, 7 Rejected. Statuses that match no case, such as 5 and 8, keep
     * the layout's own button text and listeners.
     */
    private void setButtonName(int status) {
        switch (status) {
            case 0:
                imgSentLogistic.setVisibility(View.GONE);
                btn1.setText("Accept");
                btn2.setText("Reject");
                // Accept posts status 4, which the screen then labels "Accepted".
                btn1.setOnClickListener(v -> {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("OrderStatus", "4");
                    map.put("OrderId", "" + orderId);
                    map.put("UserId", "" + userId);
                    String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/ChangeOrderStatus";
                    changeOrderStatus(url, map, "Accepted");
                });
                // Reject opens the reason dialog with fault id 7; its save button posts 7 as the
                // new status.
                btn2.setOnClickListener(v -> showRefundDialog(7));
                break;
            case 1:
                imgSentLogistic.setVisibility(View.GONE);
                btn1.setText("Refund");
                // Refund is offered only when the payment method is not 4 and the payment status
                // is 1. For example, payBy 1 with payStatus 1 shows the button, and payBy 4 hides
                // it whatever the status.
                if (myOrderData.getPayBy() == 4) {
                    btn1.setVisibility(View.GONE);
                } else {
                    if (myOrderData.getPayStatus() == 1) {
                        btn1.setVisibility(View.VISIBLE);
                    } else {
                        btn1.setVisibility(View.GONE);
                    }
                }
                btn2.setVisibility(View.GONE);
                // Fault id 3 makes the reason dialog post status 3 on save.
                btn1.setOnClickListener(v -> showRefundDialog(3));
                break;
            case 2:
                imgSentLogistic.setVisibility(View.GONE);
                // For cancelled orders the reason row is shown here, and setData hides it again if
                // no refund reason was returned.
                rlReason.setVisibility(View.VISIBLE);
                lineStatus.setVisibility(View.VISIBLE);
                btn1.setText("Refund");
                if (myOrderData.getPayBy() == 4) {
                    btn1.setVisibility(View.GONE);
                } else {
                    if (myOrderData.getPayStatus() == 1) {
                        btn1.setVisibility(View.VISIBLE);
                    } else {
                        btn1.setVisibility(View.GONE);
                    }
                }
                btn2.setVisibility(View.GONE);
                btn1.setOnClickListener(v -> showRefundDialog(3));
                break;
            case 3:
                imgSentLogistic.setVisibility(View.GONE);
                rlReason.setVisibility(View.VISIBLE);
                lineStatus.setVisibility(View.VISIBLE);
                // A refunded order has no buttons left, so the whole bar goes.
                layoutOrderStatus.setVisibility(View.GONE);
                break;
            case 4:
                btn1.setText("Delivery Pick");
                btn2.setText("Reject");
                // Delivery Pick collects the pickup person, phone and vehicle first; the dialog
                // then posts status 6.
                btn1.setOnClickListener(v -> AddDeliveryDetailsDialog());
                btn2.setOnClickListener(v -> showRefundDialog(7));
                break;
            case 6:
                btn1.setText("Delivered");
                btn2.setText("Reject");
                // Delivered posts status 1 with the order and user ids.
                btn1.setOnClickListener(v -> {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("OrderStatus", "1");
                    map.put("OrderId", "" + orderId);
                    map.put("UserId", "" + userId);
                    String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/ChangeOrderStatus";
                    changeOrderStatus(url, map, "Delivered");
                });
                btn2.setOnClickListener(v -> showRefundDialog(7));
                break;
            case 7:
                imgSentLogistic.setVisibility(View.GONE);
                rlReason.setVisibility(View.VISIBLE);
                lineStatus.setVisibility(View.VISIBLE);
                btn1.setText("Refund");
                if (myOrderData.getPayBy() == 4) {
                    btn1.setVisibility(View.GONE);
                } else {
                    if (myOrderData.getPayStatus() == 1) {
                        btn1.setVisibility(View.VISIBLE);
                    } else {
                        btn1.setVisibility(View.GONE);
                    }
                }
                btn2.setVisibility(View.GONE);
                btn1.setOnClickListener(v -> showRefundDialog(3));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the delivery-details dialog at full width with the animation style, then binds its
     * widgets. A new dialog is created on each call and replaces the one in the field.
     */
    private void AddDeliveryDetailsDialog() {
        dialogDeliveyDetails = new Dialog(getActivity());
        dialogDeliveyDetails.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDeliveyDetails.setContentView(R.layout.dialog_add_delivery_details);
        dialogDeliveyDetails.setCancelable(true);
        dialogDeliveyDetails.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogDeliveyDetails.show();
        dialogDeliveyDetails.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Binding happens after show, because setContentView has inflated the views by then and
        // findViewById can find them.
        mapDialogWidgetDeliveryDetails();
    }

    /**
     * Stores the dialog's inputs, labels and error texts in fields so onClick and validateDialog
     * can read them later. It also adds live phone validation and routes both dialog buttons to
     * onClick.
     */
    private void mapDialogWidgetDeliveryDetails() {
        edtDelyBoyName = dialogDeliveyDetails.findViewById(R.id.edtDeliveryBoyName);
        edtDelyPhoneno = dialogDeliveyDetails.findViewById(R.id.edtDeliveryNumber);
        edtDelyVehicleNo = dialogDeliveyDetails.findViewById(R.id.edtDeliveryVehicleNo);
        txtDeliveryBoyName = dialogDeliveyDetails.findViewById(R.id.txtDeliveryBoyName);
        txtDeliveryPhoneNo = dialogDeliveyDetails.findViewById(R.id.txtDeliveryPhoneNo);
        txtVehicleNo = dialogDeliveyDetails.findViewById(R.id.txtVehicleNo);
        txtErrorDelyName = dialogDeliveyDetails.findViewById(R.id.txtErrorDeliveryBoyName);
        txtErrorDelyPhoneNo = dialogDeliveyDetails.findViewById(R.id.txtErrorDeliveryPhoneNo);
        txtErrorDelyVehicleNo = dialogDeliveyDetails.findViewById(R.id.txtErrorVehicleNo);

        Utils.setVectorDrawable(edtDelyBoyName, 0, getResources().getDrawable(R.drawable.name));
        Utils.setVectorDrawable(edtDelyPhoneno, 0, getResources().getDrawable(R.drawable.phone));
        Utils.setVectorDrawable(edtDelyVehicleNo, 0, getResources().getDrawable(R.drawable.ic_preference));
        // Gives live feedback while the phone number is typed, using the same rules as
        // validateDialog.
        edtDelyPhoneno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty phone field counts as valid, because the phone number is optional and
                // is simply left out of the request.
                if (Utils.isEmpty(edtDelyPhoneno.getText().toString())) {
                    edtDelyPhoneno.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
                    txtDeliveryPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                    txtErrorDelyPhoneNo.setVisibility(View.GONE);
                } else if (edtDelyPhoneno.getText().toString().length() < 7) {
                    edtDelyPhoneno.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, R.drawable.error, 0);
                    txtDeliveryPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                    txtErrorDelyPhoneNo.setText("Phone No Must have 7 digits");
                    txtErrorDelyPhoneNo.setVisibility(View.VISIBLE);
                } else if (edtDelyPhoneno.getText().toString().length() <= 7) {
                    edtDelyPhoneno.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
                    txtDeliveryPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                    txtErrorDelyPhoneNo.setVisibility(View.GONE);
                }

            }
        });

        Button btnOk = dialogDeliveyDetails.findViewById(R.id.btnAddDeliveryDetails);
        Button btnCancel = dialogDeliveyDetails.findViewById(R.id.btnCancelDialogDelivery);
        // Both buttons go through onClick, which tells them apart by view id.
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // When the keyboard's Done key is pressed in the last field, it drops focus and hides the
        // keyboard. Returning false lets the editor's default handling continue.
        edtDelyVehicleNo.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                edtDelyVehicleNo.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtDelyVehicleNo.getWindowToken(), 0);
            }
            return false;
        });

        dialogDeliveyDetails.show();
    }

    /**
     * Dispatches clicks by view id. It covers the fragment's own views and the dialog buttons that
     * were given this fragment as their listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTrackOrder:
                // Passes the id from the loaded order, not the intent field, so it relies on
                // getData having parsed a response.
                startActivity(new Intent(getActivity(), TrackOrderActivity.class).putExtra("orderId", myOrderData.getOrderId()));
                break;
            case R.id.imgDelete:
                // Fault id 2 opens the cancel variant of the reason dialog, with its "Select
                // Reason" placeholder and "Other" entry.
                showRefundDialog(2);
                break;
            case R.id.btnCancelDialog:
                dialogRefundOrder.dismiss();
                break;
            // Dismisses the dialog and still posts the same status-6 request as the OK button,
            // with whichever fields are filled, but without calling validateDialog first.
            case R.id.btnCancelDialogDelivery:
                dialogDeliveyDetails.dismiss();
                HashMap<String, String> map = new HashMap<>();
                map.put("OrderStatus", "6");
                map.put("OrderId", "" + orderId);
                map.put("UserId", "" + userId);
                // Each optional field is added only when its text is non-empty, and it is trimmed
                // before sending.
                if (!edtDelyBoyName.getText().toString().equalsIgnoreCase(""))
                    map.put("DeliveryPickedPerson", "" + edtDelyBoyName.getText().toString().trim());
                if (!edtDelyPhoneno.getText().toString().equalsIgnoreCase(""))
                    map.put("ContactNo", "" + edtDelyPhoneno.getText().toString().trim());
                if (!edtDelyVehicleNo.getText().toString().equalsIgnoreCase(""))
                    map.put("VehicleNo", "" + edtDelyVehicleNo.getText().toString().trim());
                String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/ChangeOrderStatus";
                changeOrderStatus(url, map, "Delivery picked");
                break;
            case R.id.btnAddDeliveryDetails:
                // Only the phone length is checked; name and vehicle may be left empty and are
                // then omitted from the request.
                if (validateDialog()) {
                    dialogDeliveyDetails.dismiss();
                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("OrderStatus", "6");
                    map1.put("OrderId", "" + orderId);
                    map1.put("UserId", "" + userId);
                    if (!edtDelyBoyName.getText().toString().equalsIgnoreCase(""))
                        map1.put("DeliveryPickedPerson", "" + edtDelyBoyName.getText().toString().trim());
                    if (!edtDelyPhoneno.getText().toString().equalsIgnoreCase(""))
                        map1.put("ContactNo", "" + edtDelyPhoneno.getText().toString().trim());
                    if (!edtDelyVehicleNo.getText().toString().equalsIgnoreCase(""))
                        map1.put("VehicleNo", "" + edtDelyVehicleNo.getText().toString().trim());
                    String url1 = "http://203.0.113.10:744/SimbaShoppeAPi/api/ChangeOrderStatus";
                    changeOrderStatus(url1, map1, "Delivery picked");
                }
                break;
            case R.id.imgSentLogistic:
                sentToLogistics();
                break;
            case R.id.txtPhone:
                // Dials whatever number setData placed in the phone row.
                Utils.callToNumber(getActivity(), txtPhone.getText().toString());
                break;
            case R.id.txtCustomerEmail:
                sendMail();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a send chooser with the customer's address filled in, but only when Utils.isValidEmail
     * accepts the displayed text; otherwise it shows an error toast and starts nothing.
     */
    private void sendMail() {
        if (Utils.isValidEmail(txtCustomerEmail.getText().toString())) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{txtCustomerEmail.getText().toString()});
            startActivity(Intent.createChooser(intent, ""));
        } else
            Toast.displayError(getActivity(), "E-mail is invalid");
    }

    /**
     * Handles the result of permission request code 0. If the first permission was granted, it
     * dials the displayed phone number again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Utils.callToNumber(getActivity(), txtPhone.getText().toString());
            }
        }
    }

    /**
     * Marks the order as sent to logistics through a GET request with vehicle id 0. On success it
     * sets RESULT_OK on the activity and goes back; any other outcome shows "Try Again".
     */
    private void sentToLogistics() {
        progressDialog.show();
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/UpdateOrderToLogistics?orderId=" + orderId
                + "&userid=" + userId + "&vehicleid=0";
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("Response", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getBoolean("Success")) {
                        Toast.displayError(getActivity(), "Order Sent To Logistics Successfully");
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().onBackPressed();
                    } else {
                        Toast.displayError(getActivity(), "Try Again");
                    }
                    // Dismissed whether Success was true or false; the catch branch and onFailure
                    // dismiss it themselves.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.displayError(getActivity(), "Try Again");
                }
            }

            @Override
            public void onFailure(String s) {
                progressDialog.dismiss();
                Toast.displayError(getActivity(), "Try Again");
            }
        });
    }

    /**
     * Returns false only when the phone field holds one to six characters, and updates the error
     * styling to match. For example "" gives true, "123" gives false and "1234567" gives true.
     */
    private boolean validateDialog() {
        boolean result = true;
        if (Utils.isEmpty(edtDelyPhoneno.getText().toString())) {
            edtDelyPhoneno.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
            txtDeliveryPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
            txtErrorDelyPhoneNo.setVisibility(View.GONE);
        } else if (edtDelyPhoneno.getText().toString().length() < 7) {
            edtDelyPhoneno.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, R.drawable.error, 0);
            txtDeliveryPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
            txtErrorDelyPhoneNo.setText("Phone No Must have 7 digits");
            txtErrorDelyPhoneNo.setVisibility(View.VISIBLE);
            result = false;
        } else if (edtDelyPhoneno.getText().toString().length() <= 7) {
            edtDelyPhoneno.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
            txtDeliveryPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
            txtErrorDelyPhoneNo.setVisibility(View.GONE);
        }
        return result;
    }

    /**
     * Cancels the order through a GET request with the chosen reason id and free-text reason.
     * Uri.encode percent-escapes the text so spaces and symbols survive in the query. A reason id
     * of "0" together with text is sent when "Other" was chosen.
     */
    private void changeStatus(String reasonid, String otherReason) {
        progressDialog.show();
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/UpdateOrderStatus?OrderId=" + orderId
                + "&userid=" + userId + "&reasonId=" + reasonid + "&OtherReason=" + Uri.encode(otherReason);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("Response", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getBoolean("Success")) {
                        Toast.displayError(getActivity(), "Order Cancelled Successfully");
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().onBackPressed();
                    } else {
                        Toast.displayError(getActivity(), "Try Again");
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.displayError(getActivity(), "Try Again");
                }
                // Runs after every successful HTTP response, whether Success was true or false or
                // the JSON failed to parse, so the details are reloaded.
                getData();
            }

            @Override
            public void onFailure(String s) {
                Toast.displayError(getActivity(), "Try Again");
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Requests the order's details and fills myOrderData, myOrderDatas and several visibility
     * flags while parsing. It then calls addData, which leads on to setData. It is public, so the
     * hosting activity can also trigger a reload.
     */
    @SuppressLint("SetTextI18n")
    public void getData() {
        myOrderData = new MyOrderData();
        progressDialog.show();
        // The restaurant id is fixed at 1; only the order id varies.
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetOrderDetailsData?RestaurantId=1&OrderId=" + orderId;
        Log.e("GetOrderDetailsData", "getData: " + url);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        // The order fields are read from the first element of Data, so with the
                        // usual single element this loop runs exactly once.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            /**getting remaining minutes from response*/
                            JSONObject object_remaing_minutes = jsonArray.getJSONObject(0);
                            int remaining_minutes = object_remaing_minutes.getInt("RemainingMinutes");
                            // Starts the countdown or writes the days label before the rest of the
                            // parse, so the time row is filled even if a later field throws.
                            counter(remaining_minutes);


                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                            myOrderData.setOrderId(jsonObject1.getInt("OrderId"));
                            myOrderData.setSubTotal(jsonObject1.getInt("SubTotal"));
                            myOrderData.setRemainingMinutes(jsonObject1.getInt("RemainingMinutes"));
                            myOrderData.setOrderStatus(jsonObject1.getInt("OrderStatus"));

                            // org.json represents a JSON null as an object whose text is "null",
                            // so this test maps a null PaymentStatus to 0, shown as "Payment
                            // Pending".
                            if (jsonObject1.get("PaymentStatus").toString().equalsIgnoreCase("null")) {
                                myOrderData.setPayStatus(0);
                            } else {
                                myOrderData.setPayStatus(jsonObject1.getInt("PaymentStatus"));
                            }


                            // A null or empty OrderType becomes 0 and hides the type row; setData
                            // labels any type other than 1 as "Take Away".
                            if (jsonObject1.get("OrderType").toString().equalsIgnoreCase("null") || jsonObject1.get("OrderType").toString().equalsIgnoreCase("")) {
                                myOrderData.setOrderType(0);
                                rlDeliveryType.setVisibility(View.GONE);
                            } else {
                                myOrderData.setOrderType(jsonObject1.getInt("OrderType"));
                            }

                            // The logistics icon is shown only when IsSentToLogistics is null or
                            // false and the order type is not 2. For example, type 1 with false
                            // shows it and type 2 never does. For admins, setButtonName later
                            // hides it for statuses 0, 1, 2, 3 and 7.
                            if (jsonObject1.get("IsSentToLogistics").toString().equalsIgnoreCase("null")) {
                                if (myOrderData.getOrderType() != 2) {
                                    imgSentLogistic.setVisibility(View.VISIBLE);
                                } else {
                                    imgSentLogistic.setVisibility(View.GONE);
                                }
                            } else {
                                if (jsonObject1.getBoolean("IsSentToLogistics")) {
                                    imgSentLogistic.setVisibility(View.GONE);
                                } else {
                                    if (myOrderData.getOrderType() != 2) {
                                        imgSentLogistic.setVisibility(View.VISIBLE);
                                    } else {
                                        imgSentLogistic.setVisibility(View.GONE);
                                    }
                                }
                            }


                            // Kept as raw text; setData parses both values with the pattern
                            // "yyyy-MM-dd'T'HH:mm:ss".
                            myOrderData.setOrderDate(jsonObject1.getString("OrderDate"));
                            myOrderData.setDueDate(jsonObject1.getString("DueDate"));

                            // A null Payment becomes 0, which getStringPay turns into an empty
                            // label.
                            if (jsonObject1.get("Payment").toString().equalsIgnoreCase("null")) {
                                myOrderData.setPayBy(0);
                            } else {
                                myOrderData.setPayBy(jsonObject1.getInt("Payment"));
                            }
                            // The time-remaining text comes from the intent, not from this
                            // response.
                            myOrderData.setTimeRemaining(timeRemain);
                            // The total bill is taken from SubTotal, read here as a double; it is
                            // also stored as an int just above.
                            myOrderData.setTotalBill(jsonObject1.getDouble("SubTotal"));

                            // getString returns the text "null" for a JSON null, so both "null"
                            // and "" count as missing: the value becomes "" and the row is hidden.
                            if (!jsonObject1.getString("OrderNumber").equalsIgnoreCase("null") && !jsonObject1.getString("OrderNumber").equalsIgnoreCase("")) {
                                myOrderData.setOrderNumber(jsonObject1.getString("OrderNumber"));
                            } else {
                                myOrderData.setOrderNumber("");
                                rlOrderNumber.setVisibility(View.GONE);
                            }
                            if (!jsonObject1.getString("CustomerEmail").equalsIgnoreCase("null") && !jsonObject1.getString("CustomerEmail").equalsIgnoreCase("")) {
                                myOrderData.setCustomerEmail(jsonObject1.getString("CustomerEmail"));
                            } else {
                                myOrderData.setCustomerEmail("");
                                rlCustomerEmail.setVisibility(View.GONE);
                            }

                            // An empty refund reason makes setData hide the reason row even for
                            // cancelled, refunded or rejected orders.
                            if (jsonObject1.get("RefundReason").toString().equalsIgnoreCase("null")) {
                                myOrderData.setRefundReason("");
                            } else {
                                myOrderData.setRefundReason(jsonObject1.getString("RefundReason"));
                            }

                            if (!jsonObject1.getString("CustomerName").equalsIgnoreCase("null") && !jsonObject1.getString("CustomerName").equalsIgnoreCase("")) {
                                myOrderData.setCustomerName(jsonObject1.getString("CustomerName"));
                            } else {
                                myOrderData.setCustomerName("");
                                rlCustomerName.setVisibility(View.GONE);
                            }
                            if (!jsonObject1.getString("Phone").equalsIgnoreCase("null") && !jsonObject1.getString("Phone").equalsIgnoreCase("")) {
                                myOrderData.setPhone(jsonObject1.getString("Phone"));
                            } else {
                                myOrderData.setPhone("");
                                rlPhone.setVisibility(View.GONE);
                            }
                            if (!jsonObject1.getString("CustomerAddress").equalsIgnoreCase("null") && !jsonObject1.getString("CustomerAddress").equalsIgnoreCase("")) {
                                myOrderData.setAddress(jsonObject1.getString("CustomerAddress"));
                            } else {
                                myOrderData.setAddress("");
                                rlCustomerAdd.setVisibility(View.GONE);
                            }

                            if (jsonObject1.get("TaxAmount").toString().equalsIgnoreCase("null")) {
                                myOrderData.setTax(0);
                            } else {
                                myOrderData.setTax(jsonObject1.getDouble("TaxAmount"));
                            }

                            // A null fee becomes 0, which setData shows as "Free".
                            if (jsonObject1.get("DeliveryFee").toString().equalsIgnoreCase("null")) {
                                myOrderData.setDeliverCharges(0);
                            } else {
                                myOrderData.setDeliverCharges(jsonObject1.getDouble("DeliveryFee"));
                            }

                            if (jsonObject1.get("TotalAmount").toString().equalsIgnoreCase("null")) {
                                myOrderData.setTotalAmount(0);
                            } else {
                                myOrderData.setTotalAmount(jsonObject1.getDouble("TotalAmount"));
                            }

                            if (jsonObject1.get("ReturnCode").toString().equalsIgnoreCase("null")) {
                                myOrderData.setReturnCode("");
                            } else {
                                myOrderData.setReturnCode(jsonObject1.getString("ReturnCode"));
                            }


                            // Both branches keep the container-charge row hidden and differ only
                            // in the text they set: 0 when the value is null, otherwise the
                            // formatted amount.
                            if (jsonArray.getJSONObject(i).getString("ItemContainerAmount").equalsIgnoreCase("null")) {
                                lblcontainerCharge.setVisibility(View.GONE);
                                txtcontainerCharge.setVisibility(View.GONE);
                                txtcontainerCharge.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(0)));
                                rlItemContainerAmount.setVisibility(View.GONE);
                            } else {
                                lblcontainerCharge.setVisibility(View.GONE);
                                txtcontainerCharge.setVisibility(View.GONE);
                                txtcontainerCharge.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(jsonArray.getJSONObject(i).getDouble("ItemContainerAmount"))));
                                rlItemContainerAmount.setVisibility(View.GONE);
                            }

                            // A new list on each pass, so items from an earlier load never carry
                            // over.
                            myOrderDatas = new ArrayList<>();
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("OrderedItem");
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                MyOrderData myOrderData1 = new MyOrderData();
                                JSONObject jsonObject3 = jsonArray1.getJSONObject(j);
                                myOrderData1.setName(jsonObject3.getString("ItemName"));
                                if (jsonObject3.getString("ItemUnitName") != null) {
                                    myOrderData1.setItemUnitName(jsonObject3.getString("ItemUnitName"));
                                }
                                // The quantity is stored as text and the price as the formatted
                                // OrderOptionAmount, ready for the adapter.
                                myOrderData1.setQuantiy(String.valueOf(jsonObject3.getInt("Quantity")));
                                myOrderData1.setPrice(Utils.amountFormator(jsonObject3.getDouble("OrderOptionAmount")));
                                // Builds one line per chosen option, each ending in a newline. For
                                // example, two options give "+ Size-Large- USD1.00" and then "+
                                // Extra- Cheese- USD0.50", with no space between currency code and
                                // price. The first line has no space after its first dash, while
                                // later lines do.
                                if (!jsonObject3.get("OrderItemOptionRecordGroup").toString().equalsIgnoreCase("null")) {
                                    JSONObject jsonObject2 = jsonObject3.getJSONObject("OrderItemOptionRecordGroup");
                                    JSONArray jsonArray2 = jsonObject2.getJSONArray("OrderItemOptionRecordlist");
                                    for (int k = 0; k < jsonArray2.length(); k++) {
                                        JSONObject jsonObject4 = jsonArray2.getJSONObject(k);
                                        if (k == 0) {
                                            myOrderData1.setOption("+ " + jsonObject4.getString("OptionMasterName") + "-" + jsonObject4.getString("OptionValueName") + "- " + CurrencyCode + Utils.amountFormator(jsonObject4.getDouble("ItemOptionPrice")) + "\n");
                                        } else if (k != jsonArray2.length()) {
                                            myOrderData1.setOption(myOrderData1.getOption() + "+ " + jsonObject4.getString("OptionMasterName") + "- " + jsonObject4.getString("OptionValueName") + "- " + CurrencyCode + Utils.amountFormator(jsonObject4.getDouble("ItemOptionPrice")) + "\n");
                                        } else {
                                            myOrderData1.setOption(myOrderData1.getOption() + "+ " + jsonObject4.getString("OptionMasterName") + "- " + jsonObject4.getString("OptionValueName") + "- " + CurrencyCode + Utils.amountFormator(jsonObject4.getDouble("ItemOptionPrice")));
                                        }
                                    }
                                }
                                myOrderDatas.add(myOrderData1);

                                // Coupon fields are read from the last ordered item, and this
                                // block repeats once per item, so every pass sets the same coupon
                                // views.
                                if (jsonArray1.getJSONObject(jsonArray1.length() - 1).getString("CouponCode").equalsIgnoreCase("null")) {
                                    couponLayout.setVisibility(View.GONE);
                                } else {
                                    couponLayout.setVisibility(View.VISIBLE);
                                    txtCouponFlatAmount.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(jsonArray1.getJSONObject(jsonArray1.length() - 1).getDouble("CouponFlatAmount"))));
                                    txtCouponCode.setText(String.format("(CouponCode - %s):", jsonArray1.getJSONObject(jsonArray1.length() - 1).getString("CouponCode")));
                                    // An empty or "0.0" percentage hides both the percentage label
                                    // and its dash; for example "10.0" shows "Coupon Amount
                                    // (10.0)".
                                    if (TextUtils.isEmpty(jsonArray1.getJSONObject(jsonArray1.length() - 1).getString("CouponPercent"))) {
                                        txtCouponAmount.setVisibility(View.GONE);
                                        dash1.setVisibility(View.GONE);
                                    } else if (jsonArray1.getJSONObject(jsonArray1.length() - 1).getString("CouponPercent").equals("0.0")) {
                                        txtCouponAmount.setVisibility(View.GONE);
                                        dash1.setVisibility(View.GONE);
                                    } else {
                                        txtCouponAmount.setVisibility(View.VISIBLE);
                                        dash1.setVisibility(View.VISIBLE);
                                        txtCouponAmount.setText(String.format(
                                                "Coupon Amount (%s)", jsonArray1.getJSONObject(jsonArray1.length() - 1).getDouble("CouponPercent")));
                                    }

                                    // A null or "0.0" percent amount also hides the dash, even
                                    // when the percentage label above made it visible.
                                    if (jsonArray1.getJSONObject(jsonArray1.length() - 1).getString("CouponPercentAmount").equalsIgnoreCase("null")) {
                                        txtCouponPercentAmount.setVisibility(View.GONE);
                                        dash1.setVisibility(View.GONE);
                                    } else {
                                        if (jsonArray1.getJSONObject(jsonArray1.length() - 1).getString("CouponPercentAmount").equals("0.0")) {
                                            txtCouponPercentAmount.setVisibility(View.GONE);
                                            dash1.setVisibility(View.GONE);
                                        } else {
                                            txtCouponPercentAmount.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(jsonArray1.getJSONObject(jsonArray1.length() - 1).getDouble("CouponPercentAmount"))));
                                        }
                                    }
                                }



                                /*
                                 * item promotion *
                                 */
                                JSONArray disJsonArray = jsonObject3.getJSONArray("OrderDiscountRecordGroup");
                                // Runs for each item and overwrites the same promotion views, so
                                // the block on screen reflects the last item in the list. An item
                                // with no discount records hides the whole block.
                                if (disJsonArray.length() == 0) {
                                    llPromotion.setVisibility(View.GONE);
                                } else {
                                    llPromotion.setVisibility(View.VISIBLE);
                                    String promotionText = "";
                                    // Each record adds "quantity - name (rate%) : " followed by
                                    // its amount, skipping null parts; every record except the
                                    // last ends in a newline. For example, two records give "2 -
                                    // Tea (10.0%) : USD 1.5" and then "1 - Cake (5.0%) : USD
                                    // 0.75".
                                    for (int l = 0; l < disJsonArray.length(); l++) {
                                        if (!disJsonArray.getJSONObject(l).get("Quantity").toString().equalsIgnoreCase("null")) {
                                            promotionText += (disJsonArray.getJSONObject(l).getInt("Quantity") + " - ");
                                        }

                                        if (!disJsonArray.getJSONObject(l).get("ItemName").toString().equalsIgnoreCase("null")) {
                                            promotionText += disJsonArray.getJSONObject(l).getString("ItemName");
                                        }

                                        if (!disJsonArray.getJSONObject(l).get("Rate").toString().equalsIgnoreCase("null")) {
                                            promotionText += (" (" + disJsonArray.getJSONObject(l).getDouble("Rate") + "%) : ");
                                        }

                                        if (!disJsonArray.getJSONObject(l).get("PromotionAmount").toString().equalsIgnoreCase("null")) {
                                            if (l == disJsonArray.length() - 1) {
                                                promotionText += CurrencyCode + " " + disJsonArray.getJSONObject(l).getDouble("PromotionAmount");
                                            } else {
                                                promotionText = String.format("%s%s %s\n", promotionText, CurrencyCode, disJsonArray.getJSONObject(l).getDouble("PromotionAmount"));
                                            }
                                        }
                                    }
                                    txtPromotionData.setText(promotionText);
                                    txtPromotionAmount.setText(String.format(
                                            " - %s %s", CurrencyCode, Utils.amountFormator(jsonObject3.getDouble("PromotionTotalAmount"))));
                                }
                            }
                        }
                        // Reached only when Success is true, so a response with Success false
                        // shows the card with empty fields and no buttons configured.
                        addData();
                    }
                    // The card is shown on every path once a response arrives, including the
                    // parse-error and failure paths below.
                    cardOrderDetails.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    cardOrderDetails.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String s) {
                cardOrderDetails.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Colours the remaining-time label and then shows either whole days or a live hours:minutes
     * countdown. For example, with the default warning time of 1, a value of 1 or less turns the
     * label red.
     */
    private void counter(long Remaining_Minute) {
        Log.e("remaining_Minutes", "counter: " + Remaining_Minute);
        if (Remaining_Minute <= preferences.getInt("WarningOrderTime", 1)) {
            txtTimeRemain.setTextColor(ContextCompat.getColor(getActivity(), R.color.holo_red_dark));
        } else {
            txtTimeRemain.setTextColor(ContextCompat.getColor(getActivity(), R.color.noti_first));
        }

        long temp;
        // whole days remaining
        temp = Remaining_Minute / 1440;
        // Under 1440 minutes, that is less than a full day, a countdown is used instead of a days
        // label.
        if (temp < 1) {
            long rem_minutes_in_millisec = TimeUnit.MINUTES.toMillis(Remaining_Minute);
            Log.e("Remaining Time", "Rem Time in Millisec" + rem_minutes_in_millisec);
            // Zero minutes is shown as "Expired" straight away, without starting a timer.
            if (Remaining_Minute != 0) {
                // onTick() runs once a minute
                countDownTimer = new CountDownTimer(rem_minutes_in_millisec, 60000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.e("Milli until finish", "onTick:" + millisUntilFinished);
                        // apply logic to convert hours and minutes from milliseconds

                        long Nsecs = millisUntilFinished / 1000;
                        long minutes = Nsecs / 60;
                        long Nhours = minutes / 60;
                        long secs = Nsecs % 60;
                        minutes = minutes % 60;
                        Log.e("OrderAdminAdapter", "onTick: " + minutes);

                        String hoursText = Long.toString(Nhours);
                        String minutesText = Long.toString(minutes);
                        // Check to add "0"
                        if (Nhours < 10) {
                            hoursText = "0" + hoursText;
                        }

                        if (minutes < 10) {
                            minutesText = "0" + minutesText;
                        }

                        txtTimeRemain.setText(String.format("%s:%s", hoursText, minutesText));
                        Log.e("OrderAdminAdapter", "onTick: " + minutes);
                    }

                    @Override
                    public void onFinish() {
                        // Once the timer runs out, the label reads "Expired" in the normal colour.
                        txtTimeRemain.setText("Expired");
                        txtTimeRemain.setTextColor(ContextCompat.getColor(getActivity(), R.color.noti_first));
                    }
                };
                countDownTimer.start();
            } else {
                txtTimeRemain.setText("Expired");
                txtTimeRemain.setTextColor(ContextCompat.getColor(getActivity(), R.color.noti_first));
            }


        } else {
            // Integer division drops the partial day: 2880 minutes show "2 days" and 2000 minutes
            // show "1 days".
            txtTimeRemain.setText(String.format("%d days", temp));
            txtTimeRemain.setTextColor(ContextCompat.getColor(getActivity(), R.color.noti_first));
        }
    }

    /**
     * Fills the shared fields from myOrderData and sets visibility by status, role and the
     * intent's time text. It ends by attaching a new adapter for the ordered items. It needs
     * getData to have filled myOrderData and myOrderDatas.
     */
    private void setData() {
        // Statuses 7, 2 and 3 (Rejected, Cancelled, Refunded) have nothing to track.
        if (myOrderData.getOrderStatus() == 7 ||
                myOrderData.getOrderStatus() == 2 ||
                myOrderData.getOrderStatus() == 3) {
            btnTrackOrder.setVisibility(View.GONE);
        }

        // The delete icon appears only for customers, only when the time text is not "Expired",
        // and only for statuses 0 or 4. The time row stays for customers with statuses 0, 4, 5 and
        // 6 until the time text reads "Expired".
        if (myOrderData.getOrderStatus() == 0 || myOrderData.getOrderStatus() == 4 ||
                myOrderData.getOrderStatus() == 5 || myOrderData.getOrderStatus() == 6) {
            if (!timeRemain.equalsIgnoreCase("Expired") && !isAdmin
                    && (myOrderData.getOrderStatus() == 0 || myOrderData.getOrderStatus() == 4)) {
                imgDelete.setVisibility(View.VISIBLE);
            } else {
                imgDelete.setVisibility(View.GONE);
            }

            if (timeRemain.equalsIgnoreCase("Expired") || isAdmin) {
                rlTimeRemaining.setVisibility(View.GONE);
            } else {
                rlTimeRemaining.setVisibility(View.VISIBLE);
            }
        } else {

            imgDelete.setVisibility(View.GONE);
            rlTimeRemaining.setVisibility(View.GONE);
        }

        // The reason row shows for statuses 2, 3 and 7, and only when a refund reason was
        // returned.
        if (myOrderData.getOrderStatus() == 2 || myOrderData.getOrderStatus() == 3 || myOrderData.getOrderStatus() == 7) {
            rlReason.setVisibility(View.VISIBLE);
            lineStatus.setVisibility(View.VISIBLE);
            if (!myOrderData.getRefundReason().equalsIgnoreCase("")) {
                txtReason.setText(myOrderData.getRefundReason());
            } else {
                rlReason.setVisibility(View.GONE);
                lineStatus.setVisibility(View.GONE);
            }
        } else {
            rlReason.setVisibility(View.GONE);
            lineStatus.setVisibility(View.GONE);
        }

        txtpaystatus.setText(getPayStatus(myOrderData.getPayStatus()));
        txtOrderStatus.setText(getStringValue(myOrderData.getOrderStatus()));

        // The response's "yyyy-MM-dd'T'HH:mm:ss" text is shown with a space in place of the T.
        // Both dates share one try block, so if the order date fails to parse, the due date is not
        // set either.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");


        try {
            Date d = simpleDateFormat.parse(myOrderData.getOrderDate());
            Log.e("date", String.valueOf(d));
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dt = dateFormat.format(d);
            Log.e("date changed", dt);
            txtOrderDate.setText(dt);

            Date date = simpleDateFormat.parse(myOrderData.getDueDate());
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dt1 = dateFormat1.format(date);
            txtDueDate.setText(dt1);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        txtpayBy.setText(getStringPay(myOrderData.getPayBy()));
        Log.e("TAG", "TimeRemain: " + myOrderData.getTimeRemaining());


        // Only an exact zero fee reads "Free"; any other amount is shown with the currency code.
        if (myOrderData.getDeliverCharges() == 0) {
            txtDeliveryCharge.setText("Free");
        } else {
            txtDeliveryCharge.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(myOrderData.getDeliverCharges())));
        }

        // The return code is shown only to customers, and only when it is non-empty.
        if (isAdmin || myOrderData.getReturnCode() == null || TextUtils.isEmpty(myOrderData.getReturnCode())) {
            rlReturnCode.setVisibility(View.GONE);
        } else {
            txtReturnCode.setText(myOrderData.getReturnCode());
            rlReturnCode.setVisibility(View.VISIBLE);
        }

        txtTotalAmount.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(myOrderData.getTotalAmount())));
        txtTotalBill.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(myOrderData.getSubTotal())));

        // Type 1 is "Delivery" and shows the delivery charge. Any other type is "Take Away": the
        // charge row is hidden and pay method 4 is relabelled "Cash On Pickup".
        if (myOrderData.getOrderType() == 1) {
            txtDeliveryType.setText("Delivery");
            rlDeliveryCharge.setVisibility(View.VISIBLE);
        } else {
            txtDeliveryType.setText("Take Away");

            if (myOrderData.getPayBy() == 4) {
                txtpayBy.setText("Cash On Pickup");
            }
            rlDeliveryCharge.setVisibility(View.GONE);
        }
        txtOrderId.setText(String.format("%d", myOrderData.getOrderId()));
        txtOrderNumber.setText(myOrderData.getOrderNumber());
        // Each contact row is hidden when its value is empty. This repeats the hiding done during
        // parsing, because addData forces these rows visible for admins.
        if (!myOrderData.getCustomerEmail().equalsIgnoreCase("")) {
            txtCustomerEmail.setText(myOrderData.getCustomerEmail());
        } else {
            rlCustomerEmail.setVisibility(View.GONE);
        }
        if (!myOrderData.getCustomerName().equalsIgnoreCase("")) {
            txtCustomerName.setText(myOrderData.getCustomerName());
        } else {
            rlCustomerName.setVisibility(View.GONE);
        }
        if (!myOrderData.getPhone().equalsIgnoreCase("")) {
            txtPhone.setText(myOrderData.getPhone());
        } else {
            rlPhone.setVisibility(View.GONE);
        }
        if (!myOrderData.getAddress().equalsIgnoreCase("")) {
            txtCustomerAdd.setText(myOrderData.getAddress());
        } else {
            rlCustomerAdd.setVisibility(View.GONE);
        }
        // A new adapter is built on every load, so the list always shows the freshly parsed items.
        OrderDetailAdapter orderAdapter = new OrderDetailAdapter(getActivity(), myOrderDatas);
        recyclerView.setAdapter(orderAdapter);
        orderAdapter.notifyDataSetChanged();

    }

    /**
     * Maps an order status to its label; status 0 reads "New Order" for admins and "Pending" for
     * customers. Values without a case, such as 5, return "".
     */
    private String getStringValue(int orderStatus) {
        String status = "";
        switch (orderStatus) {
            case 0:
                if (isAdmin) {
                    status = "New Order";

                } else {
                    status = "Pending";
                }
                break;
            case 1:
                status = "Delivered";
                break;
            case 2:
                status = "Cancelled";
                break;
            case 3:
                status = "Refunded";
                break;
            case 4:
                status = "Accepted";
                break;
            case 6:
                status = "Delivery Picked";
                break;
            case 8:
                status = "Order Returned";
                break;

            case 7:
                status = "Rejected";
                break;
        }
        return status;
    }

    /**
     * Shows the free-text reason field only while the selected entry reads "other", ignoring case;
     * any other selection hides it again.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spnReasonFault) {
            if (spnReasonFault.getSelectedItem().toString().equalsIgnoreCase("other")) {
                edtReason.setVisibility(View.VISIBLE);
                txtReasonLine.setVisibility(View.VISIBLE);
            } else {
                edtReason.setVisibility(View.GONE);
                txtReasonLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Fills the reason spinner with names from the server and fills mapReason with their ids in
     * the same order. For a cancel (fault id 2) the list gets "Select Reason" first and "Other"
     * last. A network failure leaves the spinner as it was.
     */
    private void getReasonTitle(String uPath, final int faultId) {
        Log.e("reason URL", uPath);
        mapReason = new ArrayList<>();
        final List<String> spnList = new ArrayList<>();
        // This placeholder is why cancel reasons sit one position after their mapReason entry.
        if (faultId == 2)
            spnList.add("Select Reason");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, uPath, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("reason Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> mapDetails = new HashMap<>();
                            mapDetails.put("Id", "" + jsonArray.getJSONObject(i).getInt("Id"));
                            mapDetails.put("Name", "" + jsonArray.getJSONObject(i).getString("Name"));
                            spnList.add(jsonArray.getJSONObject(i).getString("Name"));
                            mapReason.add(mapDetails);
                        }
                    } else {
                        // Sets a placeholder list and disables the spinner, but the adapter set
                        // below replaces it and re-enables the spinner.
                        addData("reason", spnReasonFault, faultId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (faultId == 2)
                    spnList.add("Other");
                arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, spnList);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
                spnReasonFault.setAdapter(arrayAdapter);
                spnReasonFault.setEnabled(true);
                arrayAdapter.notifyDataSetChanged();
                // For a cancel the list always holds at least the two fixed entries, so only
                // refund and reject with no reasons end up here, showing "Select Reason" and a
                // disabled spinner.
                if (spnList.size() <= 0) {
                    addData("reason", spnReasonFault, faultId);
                }
            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

    /**
     * Posts the form map to the status endpoint. On Success it hides the button bar, sets
     * RESULT_OK on the activity and goes back; otherwise it shows "Try again...". The status word
     * only fills in the success toast, for example "Order Accepted Successfully".
     */
    private void changeOrderStatus(String link, HashMap<String, String> map, final String status) {
        Log.e("changeOrderStatus", link);
        Log.e("mapRequest", map.toString());
        asyncWebServiceLoader.getStringResult(Request.Method.POST, link, map, new RequestCallback() {
            @Override
            public void onSuccess(String s1) {
                Log.e("Update status", s1);
                try {
                    JSONObject jsonObject = new JSONObject(s1);
                    if (jsonObject.getBoolean("Success")) {
                        Toast.displayError(getActivity(), "Order " + status + " Successfully");
                        layoutOrderStatus.setVisibility(View.GONE);
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().onBackPressed();
                    } else {
                        Toast.displayError(getActivity(), "Try again...");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.displayError(getActivity(), "Try again...");
                }
            }

            @Override
            public void onFailure(String s1) {
                Toast.displayError(getActivity(), "Try again...");
            }
        });
    }

    /**
     * Opens the reason dialog. The fault id picks the title, the list of reasons to fetch, and the
     * status posted on save: 3 for refund, 7 for reject, and 2 for cancel, which goes through
     * changeStatus instead.
     */
    private void showRefundDialog(int faultId) {
        dialogRefundOrder = new Dialog(getActivity());
        dialogRefundOrder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRefundOrder.setContentView(R.layout.dialog_refund_order);
        dialogRefundOrder.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogRefundOrder.setCancelable(true);
        dialogRefundOrder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mapRefundDialogWidget(faultId);
    }

    /**
     * Binds the reason dialog, starts the reason request and sets up both buttons. The spinner and
     * free-text field are stored in fields so onItemSelected can switch the text field.
     */
    private void mapRefundDialogWidget(int faultId) {
        txtTitle = dialogRefundOrder.findViewById(R.id.txtTitle);
        edtReason = dialogRefundOrder.findViewById(R.id.edtReason);
        txtReasonLine = dialogRefundOrder.findViewById(R.id.txtReasonLine);

        txtReasonLine.setVisibility(View.GONE);
        edtReason.setVisibility(View.GONE);
        // Only the cancel variant changes the free-text hint; the free-text field itself appears
        // only when "Other" is selected.
        if (faultId == 3) {
            txtTitle.setText("Add Refund Reason");
        } else
            if (faultId == 7) {
            txtTitle.setText("Add Reject Reason");
        } else if (faultId == 2) {
            txtTitle.setText("Add Cancel Reason");
            edtReason.setHint("Enter Cancel Reason");
        }
        spnReasonFault = dialogRefundOrder.findViewById(R.id.spnReasonFault);
        spnReasonFault.setOnItemSelectedListener(this);
        Button btnCancel = dialogRefundOrder.findViewById(R.id.btnCancelDialog);
        Button btnSave = dialogRefundOrder.findViewById(R.id.btnSaveDialog);

        // The reasons are fetched per fault id, with the restaurant id fixed at 1.
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetReasonTitleDetails?faultId="
                + faultId + "&restaurantid=" + 1;

        getReasonTitle(url, faultId);

        btnCancel.setOnClickListener(v -> dialogRefundOrder.dismiss());

        btnSave.setOnClickListener(v -> {
            HashMap<String, String> map = new HashMap<>();
            // The fault id is sent unchanged as the new order status.
            map.put("OrderStatus", "" + faultId);
            map.put("OrderId", "" + orderId);
            map.put("UserId", "" + userId);
            // Refund and reject need at least one loaded reason; otherwise the save stops here and
            // the dialog stays open.
            if (faultId != 2 && mapReason.isEmpty()) {
                Toast.displayError(getActivity(), "Please Select Reason");
                return;
            }
            // Without a placeholder the spinner position indexes mapReason directly; for example
            // position 1 sends the second reason's id.
            if (faultId != 2)
                map.put("ReasonId", "" + mapReason.get(spnReasonFault.getSelectedItemPosition()).get("Id"));

            String status = "";
            if (faultId == 3) status = "Refunded";
            else if (faultId == 7) status = "Rejected";
            else if (faultId == 2) status = "Cancelled";

            // A cancel ignores the map built above and uses the GET endpoint in changeStatus,
            // where "Other" sends id "0" plus the typed text.
            if (faultId == 2) {
                // Position 0 is the "Select Reason" placeholder, so nothing is sent and the dialog
                // stays open.
                if (spnReasonFault.getSelectedItemPosition() <= 0) {
                    Toast.displayError(getActivity(), "Please Select Reason");
                } else {
                    if (spnReasonFault.getSelectedItem().toString().equalsIgnoreCase("Other") &&
                            edtReason.getText().toString().length() == 0) {
                        Toast.displayError(getActivity(), "Please Enter Other Reason");
                    } else {
                        if (spnReasonFault.getSelectedItem().toString().equalsIgnoreCase("Other")) {
                            changeStatus("0", edtReason.getText().toString());
                            dialogRefundOrder.dismiss();
                        } else {
                            // Skips the placeholder: with entries "Select Reason", "Late",
                            // "Wrong", "Other", choosing "Wrong" at position 2 sends mapReason
                            // entry 1.
                            changeStatus("" + mapReason.get(spnReasonFault.getSelectedItemPosition() - 1).get("Id"), "");
                            dialogRefundOrder.dismiss();
                        }
                    }
                }
            } else {
                String url1 = "http://203.0.113.10:744/SimbaShoppeAPi/api/ChangeOrderStatus";
                changeOrderStatus(url1, map, status);
                dialogRefundOrder.dismiss();
            }

        });

        dialogRefundOrder.show();
    }

    /**
     * Gives the spinner a single placeholder entry, plus "Other" for a cancel reason, and disables
     * it so nothing real can be picked.
     */
    @SuppressLint("NewApi")
    private void addData(String spnName, Spinner spinner, int faultId) {
        List<String> spnList = new ArrayList<>();
        switch (spnName) {
            case "reason":
                spnList.add("Select Reason");
                if (faultId == 2)
                    spnList.add("Other");
                break;
            case "fault":
                spnList.add("Select Fault");
                break;
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, spnList);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setEnabled(false);
    }

    /**
     * Stops the countdown so its onTick cannot write to views after the fragment leaves its
     * activity.
     */
    @Override
    public void onDetach() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetach();
    }

    /**
     * Stops the countdown while the screen is not visible; onResume refetches the order, and the
     * new data starts a fresh timer.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    /**
     * Maps the payment status code to its label; 0, also used for a null PaymentStatus, reads
     * "Payment Pending", and unknown codes return "".
     */
    private String getPayStatus(int status) {
        String payStatus = "";
        switch (status) {
            case 1:
                payStatus = "Payment Successful";
                break;
            case 2:
                payStatus = "Payment Failed";
                break;
            case 3:
                payStatus = "Cash on Delivery";
                break;
            case 4:
                payStatus = "Not Applicable";
                break;
            case 0:
                payStatus = "Payment Pending";
                break;
        }
        return payStatus;
    }

    /**
     * Maps the payment method code to its label; 0 and unknown codes return "", and setData
     * relabels code 4 for take-away orders.
     */
    private String getStringPay(int payBy) {
        String status = "";
        switch (payBy) {
            case 1:
                status = "Credit Card";
                break;
            case 2:
                status = "Debit Card";
                break;
            case 3:
                status = "Bank Payment";
                break;
            case 4:
                status = "Cash On Delivery";
                break;
            case 5:
                status = "Free Order";
                break;
        }
        return status;
    }


}
