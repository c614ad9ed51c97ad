/*
 * Shows the details of one coupon on a card. onCreateView reads the coupon id from the hosting
 * activity's intent and the currency code from the "Settings" preferences, then maps the widgets
 * with the card hidden. onActivityCreated builds the progress dialog and the loader that getData
 * uses, and that happens before onResume calls getData. Each resume either opens the internet
 * error screen or fetches the coupon by GET and fills the text fields and the image. The card is
 * made visible when the request ends, whether the response parsed, failed to parse, or the request
 * failed.
 */
package com.belladex.kikuubo.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.belladex.kikuubo.InternetErrorActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealsDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * These views are looked up once in mapWidget and are written only by the request callback in
     * getData.
     */
    private TextView txtPromoCode,txtPromoDetail,txtStartDate,txtExpiryDate,txtMinAmount,txtTotalUses,txtFreeDelivery;
    private ImageView imgDeal;
    private CardView dealsDetailsCard;

    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MyCustomProgressDialog progressDialog;

    /**
     * Coupon id from the intent extra "promocode", or 0 when the extra is absent; that 0 is still
     * sent as the CouponId.
     */
    private int promoCode =0;

    public DealsDetailFragment() {
        // Required empty public constructor
    }
    /**
     * Set in onCreateView from the stored "CurrencyCode" setting, and placed before the formatted
     * minimum order amount with a space between them.
     */
    private String CurrencyCode="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_deals_details, container, false);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Settings",Context.MODE_PRIVATE);
        CurrencyCode = sharedPreferences.getString("CurrencyCode", null);

        // This reads the activity's intent, not fragment arguments, so the host activity must
        // carry the "promocode" extra.
        promoCode = getActivity().getIntent().getIntExtra("promocode",0);

        Log.e("promo value",""+promoCode);
        mapWidget(rootView);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog and loader are created once per activity here and then reused by every
        // getData call made from onResume.
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(),progressDialog);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When offline, the error screen is opened and no request is made, so the card stays
        // hidden.
        if (!Utils.isOnline(getActivity())) {
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        } else {
            getData();
        }
    }

    @Override
    public void onClick(View v) {
    }
    private void mapWidget(View view){
        txtPromoCode = view.findViewById(R.id.txtPromoCode);
        txtPromoDetail = view.findViewById(R.id.txtPromoDetail);
        txtStartDate = view.findViewById(R.id.txtStartDate);
        txtExpiryDate =view.findViewById(R.id.txtExpiryDate);
        txtMinAmount = view.findViewById(R.id.txtMinAmount);
        txtTotalUses = view.findViewById(R.id.txtTotalUses);
        txtFreeDelivery = view.findViewById(R.id.txtFreeDelivery);

        imgDeal = view.findViewById(R.id.imgDeal);
        dealsDetailsCard = view.findViewById(R.id.dealsDetailsCard);
        // The card stays hidden until a request finishes, so fields that have not been filled yet
        // are never on screen.
        dealsDetailsCard.setVisibility(View.GONE);
    }

    public void getData(){
        // The coupon id comes from promoCode, and the restaurant id is fixed at 1.
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetCouponData?CouponId="+promoCode+"&RestaurantId=1";
        progressDialog.show();

        // An empty parameter map is passed because the GET request carries everything in its query
        // string.
        HashMap<String,String> map = new HashMap<>();


        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, map, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // The screen was left before the answer came; its dialog went with it.
                if (getActivity() == null) return;

                Log.e("Response", result);

                try {
                    JSONObject object = new JSONObject(result);
                    // Only the first element of "Data" is read; an empty array makes
                    // getJSONObject(0) throw JSONException, which the catch handles by showing the
                    // card.
                    JSONArray array = object.getJSONArray("Data");
                    JSONObject data = array.getJSONObject(0);
                    txtPromoCode.setText(data.getString("Code"));
                    txtPromoDetail.setText(data.getString("Description"));
                    // A JSON null is returned by get() as JSONObject.NULL, whose toString() is
                    // "null", so a JSON null and the literal string "null" both show "N/A".
                    if (data.get("StartDate").toString().equalsIgnoreCase("null")) {
                        txtStartDate.setText("N/A");
                    } else {
                        // Keeps the first ten characters; for example "YYYY-MM-DDThh:mm:ss"
                        // becomes "YYYY-MM-DD".
                        txtStartDate.setText(data.getString("StartDate").substring(0, 10));
                    }

                    if (data.get("ExpiryDate").toString().equalsIgnoreCase("null")) {
                        txtExpiryDate.setText("N/A");
                    } else {
                        txtExpiryDate.setText(data.getString("ExpiryDate").substring(0, 10));
                    }
                    if (data.get("MinimumOrderAmt").toString().equalsIgnoreCase("null")) {
                        txtMinAmount.setText("N/A");
                    } else {
                        // The amount is read as a double and formatted by Utils.amountFormator,
                        // then the currency code and a space are put in front of it.
                        txtMinAmount.setText(CurrencyCode+" "+ Utils.amountFormator(data.getDouble("MinimumOrderAmt")));
                    }
                    if (data.get("TotalMaxNoOfUses").toString().equalsIgnoreCase("null")) {
                        txtTotalUses.setText("N/A");
                    } else {
                        txtTotalUses.setText(String.valueOf(data.getInt("TotalMaxNoOfUses")));
                    }

                    // An image path that is null, empty or a single space loads a name that cannot
                    // resolve; since the placeholder and error images are both white, the image
                    // area stays white.
                    if (data.get("CouponImagePath").toString().equalsIgnoreCase("null") || Utils.isEmpty(data.get("CouponImagePath").toString()) || data.get("CouponImagePath").toString().equalsIgnoreCase(" ") || data.get("CouponImagePath").toString().equals(" ")) {
                        Picasso.with(getActivity()).load("notimageavailable").placeholder(R.color.white).error(R.color.white).into(imgDeal);
                    } else {
                        Picasso.with(getActivity()).load(data.getString("CouponImagePath")).placeholder(R.color.white).error(R.color.white).into(imgDeal);
                    }
                    if (data.get("FreeDelivery").toString().equalsIgnoreCase("null")) {
                        txtFreeDelivery.setText("N/A");
                    } else {
                        // getBoolean accepts either a JSON boolean or the strings "true" and
                        // "false", and the label text comes from string resources.
                        if (data.getBoolean("FreeDelivery")) {
                            txtFreeDelivery.setText(getString(R.string.yes));
                        } else {
                            txtFreeDelivery.setText(getString(R.string.no));
                        }
                    }

                    // The card is shown and the dialog dismissed only after every field has been
                    // set.
                    dealsDetailsCard.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Fields filled before the parse error keep their new text, and the rest keep
                    // their layout defaults, but the card is shown anyway.
                    dealsDetailsCard.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String result) {
                // On failure, no field is filled, so the card shows the layout's default text.
                dealsDetailsCard.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }
}
