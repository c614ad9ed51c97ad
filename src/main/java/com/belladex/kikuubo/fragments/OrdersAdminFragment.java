package com.belladex.kikuubo.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.belladex.kikuubo.AllOrdersAdminActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.UnreadOrderData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin dashboard of order-status tiles with counts for a chosen date range. Each tile opens
 * AllOrdersAdminActivity filtered by status and range.
 */
public class OrdersAdminFragment extends Fragment implements View.OnClickListener {
    private TextView txtFromDate, txtToDate, txtToastToDate;
    private Calendar calendar;
    private int mYear, mMonth, mDay;
    public String date;
    public RelativeLayout RelNewOrders, RelAccepted, RelReadyForDelivery, RelDeliveryPick, RelDelivered, RelRejected, RelCancelled, RelRefund, Relpreorder;
    private TextView txtNewOrderCount;
    private TextView txtpreorderCount,txtAcceptdCount, txtReadyForDeliveryCount, txtDeliveryPickedCount, txtDeliveredCount, txtRejectedCount, txtCancelledCount, txtRefundedCount;
    private Dialog dialogAlert;
    private Button btnok;

    /* Shared pref ref*/
    private SharedPreferences preferences;
    public MyCustomProgressDialog progressDialog;
    public String RestaurantLocationId = "";
    private AsyncWebServiceLoader asyncWebServiceLoader;

    /*URl*/
    public String urlItem;

    private Calendar from_date_cal, to_date_cal;
    public String fromDate = "";
    public String toDate = "";
    /**
     * Static, so one flag is shared by every instance of this fragment and keeps its value when
     * the fragment is recreated in the same process. When it is false, every status tile shows the
     * alert instead of opening its list.
     */
    public static Boolean isValidDate = true;

    static {
        // Lets AppCompat load vector drawables from resources. This runs in the static initializer
        // so it is in place before the calendar icons are set on the date fields.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_order, container, false);
        progressDialog = new MyCustomProgressDialog(getActivity());
        // If RestaurantLocationId is missing, it defaults to an empty string, and that empty value
        // is sent as the branch.
        preferences = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        RestaurantLocationId = preferences.getString("RestaurantLocationId", "");
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        mappingWidgets(view);
        return view;
    }


    private void mappingWidgets(View view) {
        txtNewOrderCount = view.findViewById(R.id.txtNewOrderCount);
        txtpreorderCount = view.findViewById(R.id.txtpreorderCount);
        txtAcceptdCount = view.findViewById(R.id.txtAcceptdCount);
        txtReadyForDeliveryCount = view.findViewById(R.id.txtReadyForDeliveryCount);
        txtDeliveryPickedCount = view.findViewById(R.id.txtDeliveryPickedCount);
        txtDeliveredCount = view.findViewById(R.id.txtDeliveredCount);
        txtRejectedCount = view.findViewById(R.id.txtRejectedCount);
        txtCancelledCount = view.findViewById(R.id.txtCancelledCount);
        txtRefundedCount = view.findViewById(R.id.txtRefundedCount);
        RelNewOrders = (RelativeLayout) view.findViewById(R.id.RelNewOrders);
        RelAccepted = (RelativeLayout) view.findViewById(R.id.RelAccepted);
        RelReadyForDelivery = (RelativeLayout) view.findViewById(R.id.RelReadyForDelivery);
        RelDeliveryPick = (RelativeLayout) view.findViewById(R.id.RelDeliveryPick);
        RelDelivered = (RelativeLayout) view.findViewById(R.id.RelDelivered);
        RelRejected = (RelativeLayout) view.findViewById(R.id.RelRejected);
        RelCancelled = (RelativeLayout) view.findViewById(R.id.RelCancelled);
        RelRefund = (RelativeLayout) view.findViewById(R.id.RelRefund);
        Relpreorder = (RelativeLayout) view.findViewById(R.id.Relpreorder);
        RelNewOrders.setOnClickListener(this);
        RelAccepted.setOnClickListener(this);
        RelReadyForDelivery.setOnClickListener(this);
        RelDeliveryPick.setOnClickListener(this);
        RelDelivered.setOnClickListener(this);
        RelRejected.setOnClickListener(this);
        RelCancelled.setOnClickListener(this);
        RelRefund.setOnClickListener(this);
        Relpreorder.setOnClickListener(this);
        txtFromDate = (TextView) view.findViewById(R.id.txtFromDate);
        txtToDate = (TextView) view.findViewById(R.id.txtToDate);
        txtFromDate.setOnClickListener(this);
        txtToDate.setOnClickListener(this);
        Utils.setVectorDrawable(txtFromDate, 0, getResources().getDrawable((R.drawable.calendar_new_admin)));
        Utils.setVectorDrawable(txtToDate, 0, getResources().getDrawable((R.drawable.calendar_new_admin)));
        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so month index 2
        // and day 7 give "3-7-" followed by the year. The "MM-dd-yyyy" parser below still accepts
        // these single digits.
        date = (mMonth + 1) + "-" + mDay + "-" + mYear;
        txtFromDate.setText(date);
        txtToDate.setText(date);
        // Both refer to the same Calendar instance here. Each picker replaces its own with a fresh
        // instance when opened.
        from_date_cal = calendar;
        to_date_cal = calendar;
        // These are captured once, at setup. Later picks update only the text views, and the
        // request and the intents read from the text views, not from these fields.
        fromDate = txtFromDate.getText().toString();
        toDate = txtToDate.getText().toString();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The counts are reloaded every time the fragment resumes, including on return from an
        // order list, using whatever range the text views show.
        getUnreadCounts(txtFromDate.getText().toString(), txtToDate.getText().toString());
    }

    /**
     * Both dates are expected in the unpadded M-d-yyyy text form used by the date fields.
     */
    private void getUnreadCounts(String fd, String td) {
        progressDialog.show();
        // The dates go into the query exactly as shown, unpadded and with dashes, not encoded. The
        // restaurant id is fixed at 1, and the branch comes from preferences and may be empty.
        urlItem = "http://203.0.113.10:744/ShopApi/api/GetTotalUnreadOrders?restaurantid=1&branchid=" + RestaurantLocationId + "&startdate=" + fd + "&enddate=" + td;
        Log.e("Unread Count URl", "Count " + urlItem);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, urlItem, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("response", "onResponse: " + result);
                try {
                    JSONObject mainJson = new JSONObject(result);
                    if (mainJson.getBoolean("Success")) {
                        UnreadOrderData data = new UnreadOrderData();
                        // Only the first object of Data is read. An empty array or a missing key
                        // throws JSONException, and the previous counts stay on screen.
                        JSONObject jsonObject = mainJson.getJSONArray("Data").getJSONObject(0);
                        data.setNewOrderUnread(jsonObject.getInt("TotalPendingUnRead"));
                        data.setAcceptedUnread(jsonObject.getInt("TotalAcceptedUnRead"));
                        data.setReadyForDeliveryUnread(jsonObject.getInt("TotalReadyForDeliveryUnRead"));
                        data.setDeliveryPickedUnread(jsonObject.getInt("TotalDeliveryPickedUnRead"));
                        data.setDeliveredUnread(jsonObject.getInt("TotalDeliveredUnRead"));
                        data.setRejectedUnread(jsonObject.getInt("TotalRejectedUnRead"));
                        data.setCancelledUnread(jsonObject.getInt("TotalCancelledUnRead"));
                        data.setRefundedUnread(jsonObject.getInt("TotalRefundedUnRead"));
                        data.setTotalPreOrderUnRead(jsonObject.getInt("TotalPreOrderUnRead"));
                        Log.e("Response Unread", "" + String.valueOf(data.getNewOrderUnread()));
                        setUnreadData(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                // Dismissed on every success path, including when Success is false. In that case
                // the counts are left unchanged.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String result) {
                // A failed request only hides the progress dialog. The counts keep their previous
                // values.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Writes all nine counts at once. Each TextView maps to the getter of the same status.
     */
    private void setUnreadData(UnreadOrderData data) {
        txtNewOrderCount.setText(String.valueOf(data.getNewOrderUnread()));
        txtpreorderCount.setText(String.valueOf(data.getTotalPreOrderUnRead()));
        txtAcceptdCount.setText(String.valueOf(data.getAcceptedUnread()));
        txtReadyForDeliveryCount.setText(String.valueOf(data.getReadyForDeliveryUnread()));
        txtDeliveryPickedCount.setText(String.valueOf(data.getDeliveryPickedUnread()));
        txtDeliveredCount.setText(String.valueOf(data.getDeliveredUnread()));
        txtRejectedCount.setText(String.valueOf(data.getRejectedUnread()));
        txtCancelledCount.setText(String.valueOf(data.getCancelledUnread()));
        txtRefundedCount.setText(String.valueOf(data.getRefundedUnread()));
    }

    /**
     * Builds a new, non-cancelable alert on each call, showing msg as its text.
     */
    private void showAlertDialog(String msg) {
        dialogAlert = new Dialog(getActivity());
        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlert.setContentView(R.layout.dialog_admin_datedifference);
        dialogAlert.setCancelable(false);
        dialogAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        if (!dialogAlert.isShowing()) {
            dialogAlert.show();
        }
        dialogAlert.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        btnok = (Button) dialogAlert.findViewById(R.id.btn_ok);
        txtToastToDate = (TextView) dialogAlert.findViewById(R.id.txtToastToDate);
        txtToastToDate.setText(msg);
        // OK is the only way out of this non-cancelable dialog. It sets the flag back to true,
        // which re-enables the tiles with the last accepted range.
        btnok.setOnClickListener((view) -> {
            dialogAlert.dismiss();
            isValidDate = true;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtFromDate:


                from_date_cal = Calendar.getInstance();
                mYear = from_date_cal.get(Calendar.YEAR);
                mMonth = from_date_cal.get(Calendar.MONTH);
                mDay = from_date_cal.get(Calendar.DAY_OF_MONTH);
                date = (mMonth + 1) + "-" + mDay + "-" + mYear;
                // The picker always opens on today's date, not on the currently shown from date.
                // The listener's month is zero-based like Calendar.MONTH, so it is shifted by one
                // before formatting.
                DatePickerDialog FromDatePickerDialog = new DatePickerDialog(getActivity(), (view, year, month, dayOfMonth) -> {
                    date = ((month + 1) + "-" + dayOfMonth + "-" + year);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
                    Date endDate = null, startDate = null;
                    try {
                        // Parses the newly picked date as the start. The shown to date is the end.
                        startDate = dateFormat.parse(date);
                        endDate = dateFormat.parse(txtToDate.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Equal dates pass, so a single-day range is allowed. Only a start later than
                    // the end is rejected. On rejection the text field keeps its old value, so the
                    // shown range is always the last accepted one.
                    if (endDate.after(startDate) || endDate.equals(startDate)) {
                        Log.e("DateFrom", "Datepicker called");
                        txtFromDate.setText(date);
                        isValidDate = true;
                        getUnreadCounts(txtFromDate.getText().toString(), txtToDate.getText().toString());
                    } else {
                        showAlertDialog("To date should be greater than from date");
                        isValidDate = false;
                    }
                }, mYear, mMonth, mDay);
                // Caps both pickers at today, so neither end of the range can be in the future.
                FromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                FromDatePickerDialog.show();
                break;
            case R.id.txtToDate:

                to_date_cal = Calendar.getInstance();
                mYear = to_date_cal.get(Calendar.YEAR);
                mMonth = to_date_cal.get(Calendar.MONTH);
                mDay = to_date_cal.get(Calendar.DAY_OF_MONTH);
                date = (mMonth + 1) + "-" + mDay + "-" + mYear;
                DatePickerDialog ToDatePickerDialog = new DatePickerDialog(getActivity(), (view, year, month, dayOfMonth) -> {
                    date = ((month + 1) + "-" + dayOfMonth + "-" + year);


                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
                    Date endDate = null, startDate = null;
                    try {
                        startDate = dateFormat.parse(txtFromDate.getText().toString());
                        endDate = dateFormat.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The same rule as the from picker, but here the new value is the end date and
                    // the shown from date is the start.
                    if (endDate.after(startDate) || endDate.equals(startDate)) {
                        Log.e("DateTO", "Datepicker called");
                        txtToDate.setText(date);
                        isValidDate = true;
                        getUnreadCounts(txtFromDate.getText().toString(), txtToDate.getText().toString());
                    } else {
                        showAlertDialog("To date should be greater than from date");
                        isValidDate = false;
                    }
                }, mYear, mMonth, mDay);

                ToDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                ToDatePickerDialog.show();
                break;
            // Each tile sends its own status id as a string: New 0, Delivered 1, Cancelled 2,
            // Refunded 3, Accepted 4, Ready 5, Picked 6, Rejected 7, Pre-order 9. The ids do not
            // follow tile order, so keep each pairing as it is when tiles are moved.
            case R.id.RelNewOrders:
                if (isValidDate) {
                    Intent intentPendingOrders = new Intent(getActivity(), AllOrdersAdminActivity.class);
                    intentPendingOrders.putExtra("id", "0");
                    intentPendingOrders.putExtra("title", "New Orders");
                    startActivity(getIntent(intentPendingOrders));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                } else {
                    // Reached only while the shared flag is false. The alert is shown again and
                    // the tile does not open.
                    showAlertDialog("To date should be greater than from date");
                    isValidDate = false;
                }
                break;

            case R.id.RelAccepted:
                if (isValidDate) {
                    Intent intentAcceptedOrders = new Intent(getActivity(), AllOrdersAdminActivity.class);
                    intentAcceptedOrders.putExtra("id", "4");
                    intentAcceptedOrders.putExtra("title", "Accepted");
                    startActivity(getIntent(intentAcceptedOrders));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                } else {
                    showAlertDialog("To date should be greater than from date");
                    isValidDate = false;
                }
                break;

            case R.id.RelReadyForDelivery:
                if (isValidDate) {
                    Intent intentReadyForDelivery = new Intent(getActivity(), AllOrdersAdminActivity.class);
                    intentReadyForDelivery.putExtra("id", "5");
                    intentReadyForDelivery.putExtra("title", "Ready for Delivery");
                    startActivity(getIntent(intentReadyForDelivery));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                } else {
                    showAlertDialog("To date should be greater than from date");
                    isValidDate = false;
                }
                break;

            case R.id.RelDeliveryPick:
                if (isValidDate) {
                    Intent intentDeliPick = new Intent(getActivity(), AllOrdersAdminActivity.class);
                    intentDeliPick.putExtra("id", "6");
                    intentDeliPick.putExtra("title", "Delivery Picked");
                    startActivity(getIntent(intentDeliPick));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                } else {
                    showAlertDialog("To date should be greater than from date");
                    isValidDate = false;
                }
                break;
            case R.id.RelDelivered:
                if (isValidDate) {
                    Intent intentDelivered = new Intent(getActivity(), AllOrdersAdminActivity.class);
                    intentDelivered.putExtra("id", "1");
                    intentDelivered.putExtra("title", "Delivered");


                    startActivity(getIntent(intentDelivered));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                } else {
                    showAlertDialog("To date should be greater than from date");
                    isValidDate = false;
                }
                break;
            case R.id.RelRejected:
                if (isValidDate) {
                    Intent intentRejectedorders = new Intent(getActivity(), AllOrdersAdminActivity.class);
                    intentRejectedorders.putExtra("id", "7");
                    intentRejectedorders.putExtra("title", "Rejected");
                    startActivity(getIntent(intentRejectedorders));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                } else {
                    showAlertDialog("To date should be greater than from date");
                    isValidDate = false;
                }
                break;

            case R.id.RelCancelled:
                if (isValidDate) {
                    Intent intentCancelledorders = new Intent(getActivity(), AllOrdersAdminActivity.class);
                    intentCancelledorders.putExtra("id", "2");
                    intentCancelledorders.putExtra("title", "Cancelled");
                    startActivity(getIntent(intentCancelledorders));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                } else {
                    showAlertDialog("To date should be greater than from date");
                    isValidDate = false;
                }
                break;
            case R.id.RelRefund:
                if (isValidDate) {
                    Intent intentRefundorders = new Intent(getActivity(), AllOrdersAdminActivity.class);
                    intentRefundorders.putExtra("id", "3");
                    intentRefundorders.putExtra("title", "Refunded");
                    startActivity(getIntent(intentRefundorders));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                } else {
                    showAlertDialog("To date should be greater than from date");
                    isValidDate = false;
                }
                break;
            case R.id.Relpreorder:
                if (isValidDate) {
                    Intent intentPreorders = new Intent(getActivity(), AllOrdersAdminActivity.class);
                    intentPreorders.putExtra("id", "9");
                    intentPreorders.putExtra("title", "Pre-Order");
                    startActivity(getIntent(intentPreorders));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                } else {
                    showAlertDialog("To date should be greater than from date");
                    isValidDate = false;
                }
                break;

        }


    }

    /* Adds the selected date range to the intent */
    private Intent getIntent(Intent intent) {
        // The range is read from the text views when the tile is clicked, so the list opens with
        // the range currently shown.
        intent.putExtra("StartDate", txtFromDate.getText().toString());
        intent.putExtra("EndDate", txtToDate.getText().toString());
        return intent;
    }

}
