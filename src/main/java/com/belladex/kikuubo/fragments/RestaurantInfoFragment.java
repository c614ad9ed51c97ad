/*
 * Shows one restaurant's details, weekly opening hours and header image inside a host screen with
 * a collapsing toolbar, and routes taps to ordering, social pages and a phone call. onCreateView
 * inflates the layout, creates the progress dialog and web loader, and binds the widgets.
 * onActivityCreated then reaches into the host activity for the header image and toolbar,
 * postpones its enter transition and starts the single GET request. The response callback fills
 * the text views and hands the image path to loadFullImage, whose palette result recolours the
 * toolbar in applyPalette and lets the postponed transition start.
 */
package com.belladex.kikuubo.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.palette.graphics.Palette;

import com.android.volley.Request;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.belladex.kikuubo.MenuListActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.WebViewActivity;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * Bound in mapWidget from the fragment's own layout; the day-name and opening-hours views are
     * filled from one response element per weekday.
     */
    private TextView txtRestaurantName, txtAreaName, txtAddress, txtMonday, txtOpeningHoursMonday, txtTuesday, txtPhoneNo,
            txtOpeningHoursTuesday, txtWednesday, txtOpeningHoursWednesday, txtThursday, txtOpeningHoursThursday,
            txtFriday, txtOpeningHoursFriday, txtSaturday, txtOpeningHoursSaturday, txtSunday, txtOpeningHoursSunday,
            txtOpeningHours;
    private Button btnPlaceOrder;
    /**
     * The first three are bound in mapWidget, but imgFullScreen belongs to the host activity and
     * is looked up in onActivityCreated.
     */
    private ImageView imgFB, imgTwitter, imgInsta, imgFullScreen;
    /**
     * The loader shares progressDialog, so both are created together in onCreateView before
     * getData can run.
     */
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MyCustomProgressDialog progressDialog;
    /**
     * Each day string starts empty and is overwritten by that day's hours when the response
     * arrives; the three share links are fixed URLs sent as the "loadUrl" extra by onClick.
     */
    private String mondayTime = "", tuesdayTime = "",
            wednesdayTime = "", thursdayTime = "", fridayTime = "", saturdayTime = "", sundayTime = "", FBShareLink = "https://www.facebook.com/sampleshop/",
            TwitterShareLink = "https://www.twitter.com/sampleshop", LinkedInShareLink = "https://www.instagram.com/sampleshop";
    /**
     * Found in the host activity; applyPalette later sets its scrim colours, so it must be
     * assigned before the image load finishes.
     */
    private CollapsingToolbarLayout collapsingToolbarLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_restaurant_info, container, false);
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        // Every view the response handler and onClick touch is bound here, so this has to finish
        // before getData runs later in onActivityCreated.
        mapWidget(view);
        return view;
    }

    private void mapWidget(View view) {
        imgFB = (ImageView) view.findViewById(R.id.imgFB);
        imgTwitter = (ImageView) view.findViewById(R.id.imgTwitter);
        imgInsta = (ImageView) view.findViewById(R.id.imgInsta);

        btnPlaceOrder = (Button) view.findViewById(R.id.btnPlaceOrder);
        txtRestaurantName = (TextView) view.findViewById(R.id.txtRestaurantName);
        txtAreaName = (TextView) view.findViewById(R.id.txtAreaName);
        txtOpeningHoursMonday = (TextView) view.findViewById(R.id.txtOpeningHoursMonday);
        txtOpeningHoursTuesday = (TextView) view.findViewById(R.id.txtOpeningHoursTuesday);
        txtOpeningHoursWednesday = (TextView) view.findViewById(R.id.txtOpeningHoursWednesday);
        txtOpeningHoursThursday = (TextView) view.findViewById(R.id.txtOpeningHoursThursday);
        txtOpeningHoursFriday = (TextView) view.findViewById(R.id.txtOpeningHoursFriday);
        txtOpeningHoursSaturday = (TextView) view.findViewById(R.id.txtOpeningHoursSaturday);
        txtOpeningHoursSunday = (TextView) view.findViewById(R.id.txtOpeningHoursSunday);
        txtAddress = (TextView) view.findViewById(R.id.txtAddress);
        txtPhoneNo = (TextView) view.findViewById(R.id.txtPhoneNo);
        txtMonday = (TextView) view.findViewById(R.id.txtMonday);
        txtTuesday = (TextView) view.findViewById(R.id.txtTuesday);
        txtWednesday = (TextView) view.findViewById(R.id.txtWednesday);
        txtThursday = (TextView) view.findViewById(R.id.txtThursday);
        txtFriday = (TextView) view.findViewById(R.id.txtFriday);
        txtSaturday = (TextView) view.findViewById(R.id.txtSaturday);
        txtSunday = (TextView) view.findViewById(R.id.txtSunday);
        // The fragment is the single listener for the order button, the three social icons and the
        // phone number; onClick tells them apart by view id.
        btnPlaceOrder.setOnClickListener(this);

        imgFB.setOnClickListener(this);
        imgTwitter.setOnClickListener(this);
        imgInsta.setOnClickListener(this);
        txtPhoneNo.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("hello", "created");
        // Runs after the activity has its own views, which is why the header image and collapsing
        // toolbar are looked up here rather than in onCreateView.
        final FragmentActivity activity = getActivity();
        imgFullScreen = (ImageView) activity.findViewById(R.id.image);
        // Sets the app bar's shared-element transition name to an empty string.
        ViewCompat.setTransitionName(activity.findViewById(R.id.app_bar_layout), "");
        collapsingToolbarLayout = (CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("Restaurant Info");
        // A transparent expanded title shows the title text only once the toolbar collapses.
        collapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(activity, android.R.color.transparent));
        // The enter transition waits until supportStartPostponedEnterTransition, which in this
        // fragment is called from applyPalette once the header image has been coloured.
        activity.supportPostponeEnterTransition();
        getData();
    }

    private void getData() {
        // Every exit from the callback below dismisses this dialog: the full success path, a false
        // "Success" flag, a JSONException and onFailure.
        progressDialog.show();
        // A GET with an empty parameter map; the restaurant id is fixed in the query string, so
        // this screen always loads the same restaurant.
        asyncWebServiceLoader.getStringResult(Request.Method.GET, "http://203.0.113.10:744/SimbaShoppeAPi/api/GeRestaurantInfoForMobile?restaurantId=1", new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "Success" key throws JSONException, which lands in the catch below
                    // and only dismisses the dialog.
                    if (jsonObject.getBoolean("Success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        // Name, description, image, phone and address all come from the first
                        // element of "Data", which also supplies the first weekday row.
                        JSONObject dataObject = jsonArray.getJSONObject(0);
                        txtRestaurantName.setText(dataObject.getString("RestaurantName"));
                        txtAreaName.setText(dataObject.getString("Description"));
                        // The header image loads only when the key is present; without it
                        // imgFullScreen keeps whatever it already shows.
                        if (dataObject.has("InfoScreenImage")) {
                            loadFullImage(dataObject.getString("InfoScreenImage"));
                        }

                        // isNull is true for a missing key or a JSON null, so either case shows
                        // "N/A" instead of throwing.
                        txtPhoneNo.setText(dataObject.isNull("PhoneNumber") ? "N/A" : dataObject.getString("PhoneNumber"));
                        txtAddress.setText(dataObject.isNull("Address") ? "N/A" : dataObject.getString("Address"));
                        // Elements 0 to 6 of "Data" fill Monday through Sunday in order; fewer
                        // than seven elements throws JSONException part way, leaving the earlier
                        // rows filled.
                        txtMonday.setText(jsonArray.getJSONObject(0).getString("WeekDayName"));
                        txtTuesday.setText(jsonArray.getJSONObject(1).getString("WeekDayName"));
                        txtWednesday.setText(jsonArray.getJSONObject(2).getString("WeekDayName"));
                        txtThursday.setText(jsonArray.getJSONObject(3).getString("WeekDayName"));
                        txtFriday.setText(jsonArray.getJSONObject(4).getString("WeekDayName"));
                        txtSaturday.setText(jsonArray.getJSONObject(5).getString("WeekDayName"));
                        txtSunday.setText(jsonArray.getJSONObject(6).getString("WeekDayName"));

//                        Monday
                        if (!jsonArray.getJSONObject(0).get("DayFromTime").toString().equalsIgnoreCase("null")) {
                            mondayTime = jsonArray.getJSONObject(0).getString("DayFromTime");
                            if (!jsonArray.getJSONObject(0).get("DayToTime").toString().equalsIgnoreCase("null")) {
                                // With DayFromTime "10:00" and DayToTime "22:00" the row reads
                                // "10:00 - 22:00"; if DayToTime is null it reads just "10:00".
                                mondayTime += " - " + jsonArray.getJSONObject(0).getString("DayToTime");
                            }
                            txtOpeningHoursMonday.setText(mondayTime);
                        } else {
                            txtOpeningHoursMonday.setText("Closed");
                            // Only the closed case sets a colour, so an open day keeps the
                            // layout's default text colour.
                            txtOpeningHoursMonday.setTextColor(Color.RED);
                        }

//                      Tuesday
                        if (!jsonArray.getJSONObject(1).get("DayFromTime").toString().equalsIgnoreCase("null")) {
                            tuesdayTime = jsonArray.getJSONObject(1).getString("DayFromTime");
                            if (!jsonArray.getJSONObject(1).get("DayToTime").toString().equalsIgnoreCase("null")) {
                                tuesdayTime += " - " + jsonArray.getJSONObject(1).getString("DayToTime");
                            }
                            txtOpeningHoursTuesday.setText(tuesdayTime);
                        } else {
                            txtOpeningHoursTuesday.setText("Closed");
                            txtOpeningHoursTuesday.setTextColor(Color.RED);
                        }

//                        Wednesday
                        if (!jsonArray.getJSONObject(2).get("DayFromTime").toString().equalsIgnoreCase("null")) {
                            wednesdayTime = jsonArray.getJSONObject(2).getString("DayFromTime");
                            if (!jsonArray.getJSONObject(2).get("DayToTime").toString().equalsIgnoreCase("null")) {
                                wednesdayTime += " - " + jsonArray.getJSONObject(2).getString("DayToTime");
                            }
                            txtOpeningHoursWednesday.setText(wednesdayTime);
                        } else {
                            txtOpeningHoursWednesday.setText("Closed");
                            txtOpeningHoursWednesday.setTextColor(Color.RED);
                        }

//                        Thursday
                        if (!jsonArray.getJSONObject(3).get("DayFromTime").toString().equalsIgnoreCase("null")) {
                            thursdayTime = jsonArray.getJSONObject(3).getString("DayFromTime");
                            if (!jsonArray.getJSONObject(3).get("DayToTime").toString().equalsIgnoreCase("null")) {
                                thursdayTime += " - " + jsonArray.getJSONObject(3).getString("DayToTime");
                            }
                            txtOpeningHoursThursday.setText(thursdayTime);
                        } else {
                            txtOpeningHoursThursday.setText("Closed");
                            txtOpeningHoursThursday.setTextColor(Color.RED);
                        }

//                        Friday
                        if (!jsonArray.getJSONObject(4).get("DayFromTime").toString().equalsIgnoreCase("null")) {
                            fridayTime = jsonArray.getJSONObject(4).getString("DayFromTime");
                            if (!jsonArray.getJSONObject(4).get("DayToTime").toString().equalsIgnoreCase("null")) {
                                fridayTime += " - " + jsonArray.getJSONObject(4).getString("DayToTime");
                            }
                            txtOpeningHoursFriday.setText(fridayTime);
                        } else {
                            txtOpeningHoursFriday.setText("Closed");
                            txtOpeningHoursFriday.setTextColor(Color.RED);
                        }

//                        Saturday
                        if (!jsonArray.getJSONObject(5).get("DayFromTime").toString().equalsIgnoreCase("null")) {
                            saturdayTime = jsonArray.getJSONObject(5).getString("DayFromTime");
                            if (!jsonArray.getJSONObject(5).get("DayToTime").toString().equalsIgnoreCase("null")) {
                                saturdayTime += " - " + jsonArray.getJSONObject(5).getString("DayToTime");
                            }
                            txtOpeningHoursSaturday.setText(saturdayTime);
                        } else {
                            txtOpeningHoursSaturday.setText("Closed");
                            txtOpeningHoursSaturday.setTextColor(Color.RED);
                        }

//                        Sunday
                        if (!jsonArray.getJSONObject(6).get("DayFromTime").toString().equalsIgnoreCase("null")) {
                            sundayTime = jsonArray.getJSONObject(6).getString("DayFromTime");
                            if (!jsonArray.getJSONObject(6).get("DayToTime").toString().equalsIgnoreCase("null")) {
                                sundayTime += " - " + jsonArray.getJSONObject(6).getString("DayToTime");
                            }
                            txtOpeningHoursSunday.setText(sundayTime);
                        } else {
                            txtOpeningHoursSunday.setText("Closed");
                            txtOpeningHoursSunday.setTextColor(Color.RED);
                        }
                        // Reached only after all seven day rows are set, so the dialog stays up
                        // through the whole fill.
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String errmsg) {
                // A failed request only dismisses the dialog; the views keep their layout
                // defaults.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Turns a server path that starts with "~" into a full URL by replacing "~" with the app's
     * base path, then loads it into the header image.
     */
    private void loadFullImage(String imageUrl) {
        final FragmentActivity activity = getActivity();
        // The same replacement is computed for each check and again for the load, so all of them
        // test the final URL rather than the raw path.
        if (!Utils.isEmpty(imageUrl.replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/")) && !imageUrl.replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/").equalsIgnoreCase(" ") &&
                imageUrl.replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/") != " ") {
            // fit() scales to the ImageView's measured size; placeholder and error both show plain
            // white.
            Picasso.with(activity).load(imageUrl.replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/")).placeholder(R.color.white).error(R.color.white).fit().into(imgFullScreen, new Callback() {
                @Override
                public void onSuccess() {
                    // Palette needs a bitmap, so the cast assumes the drawable Picasso set is a
                    // BitmapDrawable; colours are extracted asynchronously and delivered to
                    // onGenerated.
                    Palette.from(((BitmapDrawable) imgFullScreen.getDrawable()).getBitmap()).generate(new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(Palette palette) {
                            applyPalette(palette);
                        }
                    });
                }

                @Override
                public void onError() {

                }
            });
        } else {
            // Without a usable URL a white colour resource is loaded instead, and the same success
            // path runs applyPalette.
            Picasso.with(activity).load(R.color.white).placeholder(R.color.white).error(R.color.white).fit().into(imgFullScreen, new Callback() {
                @Override
                public void onSuccess() {
                    Palette.from(((BitmapDrawable) imgFullScreen.getDrawable()).getBitmap()).generate(new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(Palette palette) {
                            applyPalette(palette);
                        }
                    });
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each tappable view registered in mapWidget has its own case; other ids fall through and
        // do nothing.
        switch (v.getId()) {
            case R.id.btnPlaceOrder:
                Intent orderIntent = new Intent(getActivity(), MenuListActivity.class);
                // CLEAR_TOP reuses an existing menu list activity in the back stack and finishes
                // the activities above it, rather than stacking a second copy.
                orderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(orderIntent);
                break;
            case R.id.imgFB:
                Intent facebookIntent = new Intent(getActivity(), WebViewActivity.class);
                facebookIntent.putExtra("loadUrl", FBShareLink);
                startActivity(facebookIntent);
                break;
            case R.id.imgInsta:
                Intent instagramIntent = new Intent(getActivity(), WebViewActivity.class);
                // The Instagram icon sends LinkedInShareLink, which holds the Instagram page URL.
                instagramIntent.putExtra("loadUrl", LinkedInShareLink);
                startActivity(instagramIntent);
                break;
            case R.id.imgTwitter:
                Intent twitterIntent = new Intent(getActivity(), WebViewActivity.class);
                twitterIntent.putExtra("loadUrl", TwitterShareLink);
                startActivity(twitterIntent);
                break;
            case R.id.txtPhoneNo:
                // Dials whatever text the phone view currently shows, which is "N/A" until a
                // number has loaded or when the server sends none.
                Utils.callToNumber(getActivity(), txtPhoneNo.getText().toString());
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is used for the call-phone permission
        if (requestCode == 0) {
            // An empty result array arrives when the permission request is cancelled, so the
            // length is checked before index 0 is read.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The call is retried with the number on screen once the user grants the
                // permission.
                Utils.callToNumber(getActivity(), txtPhoneNo.getText().toString());
            }
        }
    }

    /**
     * Recolours the collapsing toolbar from the header image and is the one place this fragment
     * lets the postponed enter transition run.
     */
    private void applyPalette(Palette palette) {
        final FragmentActivity activity = getActivity();
        // The palette is generated asynchronously, so the fragment may already be detached; then
        // nothing is recoloured and no transition call is made.
        if (activity != null) {
            int primary = ContextCompat.getColor(activity, R.color.colorPrimaryDark);
            int secondary = ContextCompat.getColor(activity, R.color.colorPrimary);
            // getMutedColor returns the fallback when the image has no muted swatch, so a plain
            // white header gives the theme's primary colour.
            collapsingToolbarLayout.setContentScrimColor(palette.getMutedColor(secondary));
            // The status bar scrim uses the dark muted swatch and falls back to the darker primary
            // colour.
            collapsingToolbarLayout.setStatusBarScrimColor(palette.getDarkMutedColor(primary));
            activity.supportStartPostponedEnterTransition();
        }
    }
}
