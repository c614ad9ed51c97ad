/*
 * Lets the customer pick one of the payment methods the store allows, then completes checkout in
 * two server calls. The order JSON from the jsonData extra is sent to PLACE_ORDER with a
 * PaymentOption code added. If the server accepts it, the first Message entry is sent to
 * ChargeCustomer as the order id. Whatever the charge outcome, showOrders then resets the checkout
 * state and opens the orders screen. One progress dialog serves both calls: it is shown before
 * each request and dismissed in that request's callbacks or in showOrders.
 */
package com.belladex.kikuubo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.belladex.kikuubo.data.DBHelper;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import static com.belladex.kikuubo.http.RequestBuilder.PLACE_ORDER;
import static com.belladex.kikuubo.http.RequestBuilder.SERVER_URL_API;

/**
 * Places the checkout order ("jsonData") with the payment method chosen among those the store
 * allows (1 credit card, 2 debit card, 4 cash on delivery), then records the payment.
 */
public class PaymentMethodActivity extends AppCompatActivity {
    private RadioButton radCOD, radCreditCard, radDebitCard;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MyCustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method);
        SharedPreferences settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        radCOD = findViewById(R.id.radCOD);
        radCreditCard = findViewById(R.id.radCreditCard);
        radDebitCard = findViewById(R.id.radDebitCard);
        // Each option is shown only when its flag in the Settings preferences is true. A missing
        // flag reads as false, so with no flags saved no option is visible.
        radCOD.setVisibility(settings.getBoolean("IsCODAllowed", false) ? View.VISIBLE : View.GONE);
        radCreditCard.setVisibility(settings.getBoolean("IsCreditCardAllowed", false) ? View.VISIBLE : View.GONE);
        radDebitCard.setVisibility(settings.getBoolean("IsDebitCardAllowed", false) ? View.VISIBLE : View.GONE);
        progressDialog = new MyCustomProgressDialog(this);
        asyncWebServiceLoader = new AsyncWebServiceLoader(this, progressDialog);
        findViewById(R.id.btnPlaceOrder).setOnClickListener(v -> placeOrder());
    }

    private void placeOrder() {
        // Checks COD first, then credit card, then debit card, and maps them to codes 4, 1 and 2;
        // 0 means nothing is checked. With only the credit card button checked the result is 1.
        int paymentOption = radCOD.isChecked() ? 4 : radCreditCard.isChecked() ? 1 : radDebitCard.isChecked() ? 2 : 0;
        if (paymentOption == 0) {
            Toast.displayError(this, "Choose a payment method");
            return;
        }
        JSONObject jsonObject;
        try {
            // A malformed jsonData string throws JSONException. It is logged and the method ends
            // with no request and no message to the user.
            jsonObject = new JSONObject(getIntent().getStringExtra("jsonData"));
            jsonObject.put("PaymentOption", paymentOption);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        progressDialog.show();
        asyncWebServiceLoader.getJsonRequest(Request.Method.POST, PLACE_ORDER, jsonObject, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    // When Success is true the first Message entry is taken as the order id; when
                    // it is false that entry is the error text shown. A reply that is not JSON, or
                    // lacks either key, falls to the catch below.
                    if (object.getBoolean("Success")) {
                        chargeCustomer(object.getJSONArray("Message").getString(0), paymentOption);
                    } else {
                        Toast.displayError(PaymentMethodActivity.this, object.getJSONArray("Message").getString(0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.displayMessage(PaymentMethodActivity.this, "Order not placed Try Again...!!!");
                }
            }

            @Override
            public void onFailure(String result) {
                progressDialog.dismiss();
                Toast.displayMessage(PaymentMethodActivity.this, "Network Error Try Again...!!!");
            }
        });
    }

    private void chargeCustomer(String orderId, int paymentOption) {
        progressDialog.show();
        // The order id goes into the query string as received. For order id 57 and cash on
        // delivery the URL ends in ChargeCustomer?token=&orderId=57&PaymentTypeId=4.
        String url = SERVER_URL_API + "ChargeCustomer?token=&orderId=" + orderId + "&PaymentTypeId=" + paymentOption;
        asyncWebServiceLoader.getStringResult(Request.Method.POST, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                boolean success = false;
                try {
                    // A reply that is not JSON or has no Success key leaves success false, so the
                    // payment is reported as failed.
                    success = new JSONObject(response).getBoolean("Success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showOrders(success);
            }

            @Override
            public void onFailure(String result) {
                // A network failure is also reported as unpaid, but the flow still moves on to the
                // orders screen.
                showOrders(false);
            }
        });
    }

    // The order is placed either way: the cart is emptied and the user lands on My orders.
    private void showOrders(boolean paid) {
        // Closes the dialog that chargeCustomer showed; chargeCustomer's callbacks do not dismiss
        // it themselves.
        progressDialog.dismiss();
        Toast.displayMessage(this, paid ? R.string.payment_success : R.string.payment_failed);
        new DBHelper(this).dropTable();
        getSharedPreferences("DeliveryType", Context.MODE_PRIVATE).edit().clear().apply();
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MenuListActivity, this
        // one included, instead of stacking a new copy on top of them.
        startActivity(new Intent(this, MenuListActivity.class).putExtra("value", 3).putExtra("message", "fromcodPayment")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.enter, R.anim.no_anim);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the pop_exit animation applies to this screen's
        // closing.
        overridePendingTransition(R.anim.no_anim, R.anim.pop_exit);
    }
}
