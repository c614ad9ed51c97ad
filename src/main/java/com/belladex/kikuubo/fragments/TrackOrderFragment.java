/*
 * Shows the tracking screen for one order: it requests that order's details, draws a row for each
 * delivery step, and shows either a countdown or an end-of-order message. mappingWidgets binds the
 * views and starts the request. The response callback stores the status code and minutes left in
 * fields, then calls getData to add the step rows. It then chooses between the expired or
 * delivered message, a static time, or startCounter. startCounter reads the same fields, and
 * onDetach cancels the timer it creates.
 */
package com.belladex.kikuubo.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.android.volley.Request;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackOrderFragment extends Fragment implements View.OnClickListener {
    /**
     * Only used as a log tag name; the log calls below pass literal tags instead.
     */
    private static final String TAG = TrackOrderFragment.class.getSimpleName();
    /**
     * linearlayout receives the inflated step rows; layoutCounter wraps the countdown text and is
     * hidden whenever a final message is shown.
     */
    private LinearLayout linearlayout, layoutCounter;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MyCustomProgressDialog progressDialog;
    /**
     * Both are set from the server response and read later by startCounter and its timer
     * callbacks, so they must be assigned before startCounter runs.
     */
    private int orderId, orderStatus;
    /**
     * Whole minutes left as reported by the server; startCounter converts it to days or to
     * milliseconds.
     */
    private long remaining_Minutes;
    private TextView txtZero, txtExpired;
    private ImageView imgExpired;
    /**
     * Held as a field so onDetach can cancel it; it stays null when no countdown was started.
     */
    public CountDownTimer countDownTimer;

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public TrackOrderFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_track_order, container, false);
        mappingWidgets(rootView);
        return rootView;
    }


    /**
     * The views must be found before getRemainingTime is called, because its callback writes to
     * txtZero, layoutCounter, txtExpired and imgExpired.
     */
    private void mappingWidgets(View v) {
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        // Reads the order id from the host activity's intent; it falls back to 0 when the extra is
        // absent, and that 0 is still sent in the request.
        orderId = getActivity().getIntent().getIntExtra("orderId", 0);
        linearlayout = (LinearLayout) v.findViewById(R.id.linearlayout);
        layoutCounter = (LinearLayout) v.findViewById(R.id.layoutCounter);
        txtZero = (TextView) v.findViewById(R.id.txtZero);
        txtExpired = (TextView) v.findViewById(R.id.txtExpired);
        imgExpired = (ImageView) v.findViewById(R.id.imgExpired);
        getRemainingTime();
    }

    /**
     * Sends a GET with an empty parameter map; the request id is the orderId appended to the query
     * string. The UI changes only in onSuccess, and the onFailure callback does nothing.
     */
    private void getRemainingTime() {
        String geturl = "http://203.0.113.10:744/StoreApi//api/GetOrderDetailsData?RestaurantId=1&OrderId="+orderId;
        Log.e("GetOrderDetailsData", "getData: "+geturl);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, geturl,
                new HashMap<String, String>(), new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("Response", response);
                        try {
                            JSONObject jsonObject1 = new JSONObject(response);
                            // A missing "Success" key or any missing field below throws
                            // JSONException, which the catch only prints, so the screen keeps its
                            // layout defaults.
                            boolean success = jsonObject1.getBoolean("Success");
                            if (success) {
                                JSONArray jsonArray = jsonObject1.getJSONArray("Data");
                                // Each pass reads the element at index 0, so the step rows are
                                // appended once for every entry in the "Data" array.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    orderStatus = jsonObject.getInt("OrderStatus");
                                    // getInt returns an int that widens into the long field.
                                    remaining_Minutes = jsonObject.getInt("RemainingMinutes");
                                    // Step rows are added before the timer branch, so they appear
                                    // whatever the time state is.
                                    getData(orderStatus);
                                    // Zero minutes means the order is over: the counter is hidden
                                    // and the expired message and icon are set first. A status of
                                    // 1 then overrides them with the delivered text and icon, and
                                    // only in that case is the image made visible.
                                    if (remaining_Minutes == 0) {
                                        txtZero.setVisibility(View.GONE);
                                        layoutCounter.setVisibility(View.GONE);
                                        txtExpired.setVisibility(View.VISIBLE);
                                        txtExpired.setText(R.string.order_expired);
                                        imgExpired.setImageResource(R.drawable.ic_expired_order);
                                        if (orderStatus == 1) {
                                            imgExpired.setVisibility(View.VISIBLE);
                                            txtExpired.setText(R.string.order_delivered_successfully);
                                            imgExpired.setImageResource(R.drawable.ic_delivered);
                                        }


                                    } else {
                                        // Time remains, so the counter is shown unless the order
                                        // is already delivered.
                                        layoutCounter.setVisibility(View.VISIBLE);
                                        txtExpired.setVisibility(View.GONE);
                                        if (orderStatus == 1) {
                                            layoutCounter.setVisibility(View.GONE);
                                            imgExpired.setVisibility(View.VISIBLE);
                                            imgExpired.setImageResource(R.drawable.ic_delivered);
                                            txtExpired.setText("Delivered");
                                            txtExpired.setVisibility(View.VISIBLE);
                                        } else {
                                            // Any non-negative status other than 1 starts the
                                            // countdown. A negative status shows a fixed, unpadded
                                            // time instead, for example 45 minutes gives
                                            // "00:45:00" and 5 gives "00:5:00".
                                            if (orderStatus >= 0) {
                                                startCounter();
                                            } else {
                                                txtZero.setText("00:" + remaining_Minutes + ":00");
                                            }
                                        }
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String response) {

                    }
                });
    }

    /**
     * Whole days are found by dividing the minutes by 1440. Example: 3000 minutes gives 2 days, so
     * the counter shows "2 days" in the accent text color and no timer runs. 90 minutes gives 0
     * days, so a timer of 5,400,000 ms starts.
     */
    private void startCounter() {
        long days = remaining_Minutes / (24 * 60);
        if (days < 1) {
            Long rem_time_ms = TimeUnit.MINUTES.toMillis(remaining_Minutes);
            Log.e("Remaining Time", "Rem Time in Millisec" + rem_time_ms);
            // This check repeats the caller's zero check, so calling startCounter when no time is
            // left shows the expired state instead of a zero-length timer.
            if (remaining_Minutes != 0) {
                // Ticks once per second, and each tick rewrites the HH:MM:SS text.
                countDownTimer = new CountDownTimer(rem_time_ms, 1000) {
                    public void onTick(long millisUntilFinished) {
                        Log.e("Milli until finish", "onTick:" + millisUntilFinished);
                        //Convert milliseconds into hour,minute and seconds
                        Long serconds = millisUntilFinished / 1000;

                        Long minutes = serconds / 60;
                        Long hour = minutes / 60;

                        Long sec = serconds % 60;
                        Log.e("OrderAdminAdapter", "onTick: " + minutes % 60);
                        Long min = minutes % 60;
                        String strDD = Long.toString(hour);
                        String strMM = Long.toString(min);
                        String strSS = Long.toString(sec);
                        if (hour < 10) {
                            strDD = "0" + strDD;
                        }
                        // Checking minutes % 60 gives the same result as checking min.
                        if (minutes % 60 < 10) {
                            strMM = "0" + strMM;
                        }
                        if (sec < 10) {
                            strSS = "0" + strSS;
                        }

                        txtZero.setVisibility(View.VISIBLE);
                        txtZero.setText(strDD + ":" + strMM + ":" + strSS);
                        imgExpired.setVisibility(View.GONE);
                        txtExpired.setVisibility(View.GONE);
                        // A delivered status hides the time on every tick and shows the delivered
                        // text and icon instead.
                        if (orderStatus == 1) {
                            txtZero.setVisibility(View.GONE);
                            imgExpired.setVisibility(View.GONE);
                            imgExpired.setImageResource(R.drawable.ic_delivered);
                            txtExpired.setText("Delivered");
                            txtExpired.setVisibility(View.VISIBLE);
                            imgExpired.setVisibility(View.VISIBLE);
                        }
                    }

                    // When the countdown ends without delivery, the screen switches to the same
                    // expired state used for zero minutes.
                    public void onFinish() {
                        layoutCounter.setVisibility(View.GONE);
                        txtExpired.setVisibility(View.VISIBLE);
                        imgExpired.setVisibility(View.VISIBLE);
                        txtExpired.setText(R.string.order_expired);
                        imgExpired.setImageResource(R.drawable.ic_expired_order);
                    }
                }.start();
            } else {
                layoutCounter.setVisibility(View.GONE);
                txtExpired.setVisibility(View.VISIBLE);
                imgExpired.setVisibility(View.VISIBLE);
                txtExpired.setText(R.string.order_expired);
                imgExpired.setImageResource(R.drawable.ic_expired_order);
            }
        } else {
            layoutCounter.setVisibility(View.VISIBLE);
            txtZero.setText(days + " days");
            txtZero.setTextColor(ContextCompat.getColor(getActivity(), R.color.noti_first));
            txtExpired.setVisibility(View.GONE);
            imgExpired.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Inflates one row for a step and appends it to linearlayout, so rows show in call order. A
     * nonzero isActive loads the icon under the BoldView theme, and zero uses NormalView. A
     * nonzero isDone thickens and colors the connector line and bolds the label.
     */
    private void addView(String status, int isActive, int isDone) {
        ContextThemeWrapper ctw;
        View linearlayout_child = getActivity().getLayoutInflater()
                .inflate(R.layout.view_track_order, null);
        TextView txtOrderStatus = (TextView) linearlayout_child.findViewById(R.id.txtOrderStatus);
        TextView line1 = (TextView) linearlayout_child.findViewById(R.id.line1);
        ImageView imgOrder = (ImageView) linearlayout_child.findViewById(R.id.imgOrder);
        if (isActive != 0) {
            ctw = new ContextThemeWrapper(getActivity(), R.style.BoldView);
            VectorDrawableCompat vectorDrawableCompat;
            // Only the four step names listed have icons; any other text leaves
            // vectorDrawableCompat null.
            switch (status) {
                case "Pending":
                    vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_pending_order_new, ctw.getTheme());
                    break;
                case "Accepted":
                    vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_accepted_order, ctw.getTheme());
                    break;
                case "Delivered":
                    vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_delivery_complete, ctw.getTheme());
                    break;
                case "Delivery Picked":
                    vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_delivery_picked_new, ctw.getTheme());
                    break;
                default:
                    vectorDrawableCompat = null;
                    break;
            }
            // In the active branch a null drawable keeps the layout's own image. The inactive
            // branch below sets it even when null, which clears the image.
            if (vectorDrawableCompat != null) {
                imgOrder.setImageDrawable(vectorDrawableCompat);
            }
        } else {
            ctw = new ContextThemeWrapper(getActivity(), R.style.NormalView);
            VectorDrawableCompat vectorDrawableCompat;
            switch (status) {
                case "Pending":
                    vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_pending_order_new, ctw.getTheme());
                    break;
                case "Accepted":
                    vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_accepted_order, ctw.getTheme());
                    break;
                case "Delivered":
                    vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_delivery_complete, ctw.getTheme());
                    break;
                case "Delivery Picked":
                    vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_delivery_picked_new, ctw.getTheme());
                    break;
                default:
                    vectorDrawableCompat = null;
                    break;
            }
            imgOrder.setImageDrawable(vectorDrawableCompat);
        }
        if (isDone != 0) {
            // The cast requires line1's parent in view_track_order to be a RelativeLayout; any
            // other parent throws ClassCastException.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line1.getLayoutParams();
            // Example: a done step's connector becomes 5 dp tall, converted to pixels by
            // Utils.dpToPx.
            lp.height = Utils.dpToPx(5);
            line1.setLayoutParams(lp);
            line1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            txtOrderStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            txtOrderStatus.setTypeface(txtOrderStatus.getTypeface(), Typeface.BOLD);

        }
        // Pending is the first row, so it has no connector line above it.
        if (status.equalsIgnoreCase("Pending")) {
            line1.setVisibility(View.GONE);
        }

        txtOrderStatus.setText(status);
        linearlayout.addView(linearlayout_child);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps a status code to how far the step list is filled: 0 marks only Pending, 4 marks up to
     * Accepted, 6 marks up to Delivery Picked, and 1 marks all four. Every case adds four rows,
     * done steps first, and any other code adds no rows.
     */
    private void getData(int orderStatus) {
        switch (orderStatus) {
            case 1:
                addView("Pending", 1, 1);
                addView("Accepted", 1, 1);
                addView("Delivery Picked", 1, 1);
                addView("Delivered", 1, 1);
                break;
            case 0:
                addView("Pending", 1, 1);
                addView("Accepted", 0, 0);
                addView("Delivery Picked", 0, 0);
                addView("Delivered", 0, 0);
                break;
            case 4:
                addView("Pending", 1, 1);
                addView("Accepted", 1, 1);
                addView("Delivery Picked", 0, 0);
                addView("Delivered", 0, 0);
                break;
            case 6:
                addView("Pending", 1, 1);
                addView("Accepted", 1, 1);
                addView("Delivery Picked", 1, 1);
                addView("Delivered", 0, 0);
                break;
        }
    }

    @Override
    public void onDetach() {
        // Cancelling stops ticks and onFinish from updating the views after the fragment leaves
        // its activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetach();
    }
}
