/*
 * Home screen that, on every resume, reads store settings and the user's session from shared
 * preferences, loads offer banners into an auto-cycling slider and recommended items into a
 * three-column grid, and covers the screen with a non-cancelable dialog when the store is in
 * maintenance, inactive or not taking orders. onCreateView must run before onResume and the web
 * callbacks, because they write into the views that mappingWidgets binds. The currency code from
 * settings is shared by the slider captions and the grid adapter. The menu button records an
 * immediate delivery order in the delivery-type preferences and opens either the master category
 * list or the category list, depending on a settings flag.
 */
package com.belladex.kikuubo.fragments;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belladex.kikuubo.CategoryActivity;
import com.belladex.kikuubo.CustomiseItemOrderActivity;
import com.belladex.kikuubo.CustomiseOrderActivity;
import com.belladex.kikuubo.InternetErrorActivity;
import com.belladex.kikuubo.MasterCategoryActivity;
import com.belladex.kikuubo.OfferListActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.adapters.RecommendedAdapter;
import com.belladex.kikuubo.data.OfferImageData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

@SuppressWarnings("ALL")
public class SelectDateFragment extends Fragment implements View.OnClickListener {

    static {
        // Runs once when the class loads, so vector drawables given as resources, such as the
        // arrow icons attached in mappingWidgets, can be inflated through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Currency prefix for prices in slider captions and in the recommended-items adapter; it is
     * reread from settings on each resume and is an empty string when the key is absent.
     */
    String CurrencyCode;
    private RecyclerView recyclerview;
    private SharedPreferences preferencesSession;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MyCustomProgressDialog progressDialog;
    private Dialog dialogError;
    /**
     * Offer banners from the latest successful response; the parsed list replaces it wholesale,
     * and its size decides whether the slider cycles.
     */
    private ArrayList<OfferImageData> offerImageData = new ArrayList<>();
    /**
     * Recommended items from the latest successful response; this list backs the grid adapter.
     */
    private ArrayList<OfferImageData> recomImageData = new ArrayList<>();
    private SliderLayout sliderLayout;
    private TextView txtwelcome;
    /**
     * Editor over the delivery-type preferences; it is created in onResume, so onClick depends on
     * onResume having run before any tap.
     */
    private SharedPreferences.Editor editor;
    /**
     * Chooses MasterCategoryActivity over CategoryActivity when the menu button is tapped; it
     * stays false unless settings store true.
     */
    private Boolean IsAllowMasterCategory = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View root_view = inflater.inflate(R.layout.fragment_selectdate_test, container, false);
        mappingWidgets(root_view);
        return root_view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The loader and progress dialog are rebuilt on every resume, so each return to this
        // screen fetches offers and recommendations again.
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        // requireNonNull throws at once if the fragment has no activity, rather than failing later
        // on a null context.
        preferencesSession = Objects.requireNonNull(getActivity()).getSharedPreferences("SilverSpoon", MODE_PRIVATE);

        addOfferImage();
        addRecommended();
        SharedPreferences restPrefs = getActivity().getSharedPreferences("Settings", MODE_PRIVATE);
        boolean msgIsMaintainanceMode = restPrefs.getBoolean("IsMaintainanceMode", false);
        CurrencyCode = restPrefs.getString("CurrencyCode", "");

        IsAllowMasterCategory = restPrefs.getBoolean("IsAllowMasterCategory", false);
        boolean msgIsORderON = restPrefs.getBoolean("IsOrderingOn", false);
        boolean msgIsActive = restPrefs.getBoolean("IsActive", false);

        SharedPreferences preferences = getActivity().getSharedPreferences("DeliveryType", MODE_PRIVATE);
        boolean msgIsLogin = Boolean.parseBoolean(String.valueOf(preferencesSession.getBoolean("stayloggedin", false)));
        String sFirstNAme = preferencesSession.getString("FirstName", "");
        String sLastName = preferencesSession.getString("LastName", "");

        editor = preferences.edit();

        // The greeting is filled before the status checks; with no stored names it shows only
        // "Welcome," followed by spaces.
        txtwelcome.setText(String.format("Welcome,  %s %s", sFirstNAme, sLastName));

        // Only the first failing check shows a dialog, in the order maintenance, inactive,
        // ordering closed. Missing keys matter: IsActive defaults to false, so a store with no
        // saved settings gets the not-active dialog.
        if (msgIsMaintainanceMode) {
            showErrorDialog(getString(R.string.maintenance), getString(R.string.undermaintenancemode));
        } else if (!msgIsActive) {
            showErrorDialog(getString(R.string.notactive), getString(R.string.restonotactive));
        } else if (!msgIsORderON) {
            showErrorDialog(getString(R.string.oredringclose), getString(R.string.orderingclosed));
        } else {
            // Only an open, active store resets the stored delivery type to 1 here; in every
            // blocked state the greeting keeps the visibility the layout gave it.
            editor = preferences.edit();
            editor.putInt("DeliveryType", 1);
            editor.apply();

            // The stay-logged-in flag defaults to false, so the greeting is hidden unless a
            // session was saved.
            if (msgIsLogin) {
                txtwelcome.setVisibility(View.VISIBLE);
            } else {
                txtwelcome.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Sends a GET with an empty parameter map. A reply with Success true rebuilds the slider from
     * its Data array, or hides the slider when that array is empty. A reply with Success false
     * leaves the slider as it was.
     */
    private void addOfferImage() {
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        HashMap<String, String> map = new HashMap<>();
        String url = "http://203.0.113.10:744/ShopApi/api/GetAppOfferImage?restaurantid=1";
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, map, new RequestCallback() {

            @Override
            public void onSuccess(String response) {
                Log.e("Response", "" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        Gson gson = new Gson();

                        // The TypeToken keeps the generic element type, so Gson builds
                        // OfferImageData objects rather than plain maps.
                        offerImageData = gson.fromJson(jsonObject.getJSONArray("Data").toString(), new TypeToken<ArrayList<OfferImageData>>() {
                        }.getType());

                        if (offerImageData.size() > 0) {

                            // Clears the slides added on an earlier resume, so banners are not
                            // duplicated each time the fragment returns.
                            sliderLayout.removeAllSliders();

                            for (OfferImageData item : offerImageData) {
                                DefaultSliderView sliderView = new DefaultSliderView(getActivity());

                                // The caption is empty when the price is null and otherwise is the
                                // currency, a space and the price, for example code "USD" with
                                // price "4.50" gives "USD 4.50". The leading "~" in the banner
                                // path is replaced with the server base to form an absolute image
                                // address.
                                sliderView.description(item.getPrice() == null ? "" : CurrencyCode + " " + item.getPrice())
                                        .image(item.getBannerPath().replace("~", "http://203.0.113.10:744/ShopApp/"))
                                        .setScaleType(BaseSliderView.ScaleType.Fit)
                                        .setOnSliderClickListener(slider -> {

                                            // The listener reads its item back from the slide's
                                            // own bundle, filled below, so each slide opens the
                                            // banner it shows.
                                            OfferImageData data = (OfferImageData) slider.getBundle().get("extra");
                                            Objects.requireNonNull(data);
                                            // Banners with item id 0 do nothing when tapped. Item
                                            // type 3 opens CustomiseOrderActivity, and any other
                                            // type opens CustomiseItemOrderActivity.
                                            if (data.getItemId() != 0) {
                                                Intent intent = null;
                                                if (data.getItemType() == 3) {
                                                    intent = new Intent(getActivity(), CustomiseOrderActivity.class);
                                                } else {
                                                    intent = new Intent(getActivity(), CustomiseItemOrderActivity.class);
                                                }
                                                intent.putExtra("id", data.getItemId());
                                                intent.putExtra("name", data.getItemName());
                                                intent.putExtra("imagepath", data.getBannerPath());
                                                intent.putExtra("ItemDescription", data.getItemDescription());
                                                // A revised price other than "0" is sent as
                                                // revisedPrice, with the regular price as basePrice:
                                                // revised "8" and price "10" give revisedPrice 8 and
                                                // basePrice 10. Otherwise the regular price goes out
                                                // as revisedPrice and no basePrice is added.
                                                if (!data.getRevisedSellingPrice().equalsIgnoreCase("0")) {
                                                    intent.putExtra("revisedPrice", data.getRevisedSellingPrice());
                                                    intent.putExtra("basePrice", data.getPrice());
                                                } else {
                                                    intent.putExtra("revisedPrice", data.getPrice());
                                                }
                                                Objects.requireNonNull(getActivity()).startActivity(intent);
                                            }
                                        });

                                // The bundle must exist before getBundle is called; it carries the
                                // item under "extra" for the click listener above.
                                sliderView.bundle(new Bundle());
                                sliderView.getBundle()
                                        .putSerializable("extra", item);

                                sliderLayout.addSlider(sliderView);
                            }

                            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
                            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                            sliderLayout.setCustomAnimation(new DescriptionAnimation());
                            // Each slide stays on screen for 3000 ms before auto-cycling moves to
                            // the next.
                            sliderLayout.setDuration(3000);
                            sliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {

                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });

                            // A single slide should not auto-cycle or animate
                            if (offerImageData.size() < 2) {
                                // The empty transformer replaces the Accordion transformer set
                                // above, and that swap is what removes the page animation.
                                sliderLayout.stopAutoCycle();
                                sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                                    @Override
                                    protected void onTransform(View view, float v) {

                                    }
                                });
                            }
                        }
                        else{
                            // An empty Data array hides the slider, so no blank banner area
                            // remains.
                            sliderLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A reply without a Success key or a Data array throws here as well, and the
                    // progress dialog is dismissed.
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Same request-and-parse flow as addOfferImage, but the address carries the stored user id,
     * which is 0 when none is saved, and the results fill a three-column grid instead of the
     * slider.
     */
    private void addRecommended() {
        long Id = preferencesSession.getLong("FrontUserId", 0);
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        HashMap<String, String> map = new HashMap<>();
        String url = "http://203.0.113.10:744/ShopApi/api/GetAppRecommendedImages?restaurantid=1&frontuserid=" + Id;
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, map, new RequestCallback() {

            @Override
            public void onSuccess(String response) {
                Log.e("ResponseaddRecommended", "" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        Gson gson = new Gson();

                        recomImageData = gson.fromJson(jsonObject.getJSONArray("Data").toString(), new TypeToken<ArrayList<OfferImageData>>() {
                        }.getType());

                        if (recomImageData.size() > 0) {
                            // Three items per row; setHasFixedSize tells the RecyclerView that
                            // changes to its items will not change its own size.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                            recyclerview.setHasFixedSize(true);
                            recyclerview.setLayoutManager(gridLayoutManager);
                            // A new adapter is set for each response, so the grid always shows the
                            // latest list.
                            recyclerview.setAdapter(new RecommendedAdapter(getActivity(), recomImageData, CurrencyCode));
                        }
                        else{
                            recyclerview.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Binds the views that onResume and the web callbacks write to, and sends taps on the menu
     * button and the offer text to onClick.
     */
    private void mappingWidgets(View root_view) {
        sliderLayout = root_view.findViewById(R.id.slidermaincategory);
        recyclerview = root_view.findViewById(R.id.recyclerview);
        TextView offer_txt = root_view.findViewById(R.id.txtoffer);
        txtwelcome = root_view.findViewById(R.id.txtwelcome);

        Button btnDone = root_view.findViewById(R.id.btnGetMenu);

        btnDone.setOnClickListener(this);
        offer_txt.setOnClickListener(this);
        Utils.setVectorDrawable(offer_txt, 2, getResources().getDrawable(R.drawable.arrow_white));
        Utils.setVectorDrawable(btnDone, 2, getResources().getDrawable(R.drawable.ic_arrow_next));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGetMenu: {
                // When online, records an immediate order (delivery type 1, an empty order date
                // and "now") before opening the menu, and sends the same delivery values as
                // extras.
                if (Utils.isOnline(Objects.requireNonNull(getActivity()))) {
                    editor.putInt("DeliveryType", 1).commit();
                    editor.commit();
                    editor.putString("OrderDate", "").commit();
                    editor.putString("NowLater", "now").commit();
                    // The settings flag read in onResume decides which category screen opens; both
                    // receive the same extras and transition.
                    if (IsAllowMasterCategory) {
                        Intent intent = new Intent(getActivity(), MasterCategoryActivity.class);
                        intent.putExtra("DeliveryType", 1);
                        intent.putExtra("DeliveryFor", 1);
                        intent.putExtra("DeliveryDateTime", "");
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                    } else {
                        Intent intent = new Intent(getActivity(), CategoryActivity.class);
                        intent.putExtra("DeliveryType", 1);
                        intent.putExtra("DeliveryFor", 1);
                        intent.putExtra("DeliveryDateTime", "");
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                    }
                } else {
                    // Offline taps open the connection-error screen instead, and nothing is
                    // written to preferences.
                    startActivity(new Intent(getActivity(), InternetErrorActivity.class));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }
                break;
            }
            // The offer text opens the full offer list without a connectivity check.
            case R.id.txtoffer: {
                startActivity(new Intent(getActivity(), OfferListActivity.class));
                Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.enter, R.anim.no_anim);
                break;
            }
        }

    }

    /**
     * Builds a full-width dialog with no title bar that the back button and outside taps cannot
     * close. Each call replaces the dialogError field, so it holds the last dialog shown.
     */
    private void showErrorDialog(String txtTitle, String txtMsg) {
        dialogError = new Dialog(Objects.requireNonNull(getActivity()));
        dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogError.setContentView(R.layout.dialog_maintenance);
        dialogError.setCancelable(false);
        Objects.requireNonNull(dialogError.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogError.show();
        // The width is set after show because the dialog applies its window layout when it is
        // shown.
        dialogError.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The title and message views exist only after setContentView, so they are looked up once
        // the content is set.
        mapErrorDialogWidget(txtTitle, txtMsg);
    }

    private void mapErrorDialogWidget(String txtTitle, String txtMsg) {

        TextView tMsg = dialogError.findViewById(R.id.txtDialogMessage);
        TextView tTitle = dialogError.findViewById(R.id.txtDialogTitle);

        tTitle.setText(txtTitle);
        tMsg.setText(txtMsg);

    }

}
