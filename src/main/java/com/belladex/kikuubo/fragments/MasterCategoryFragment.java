/*
 * Shows a scrollable list of master categories for one main category, with a banner slider of
 * offer images above it, both loaded from a web service. onAttach stores the host context and
 * activity, onCreate reads the delivery settings and category id from the activity's intent, and
 * onCreateView starts both requests if a network is available. The list request fills the data
 * list and rebuilds the adapter; it can also show a blocking dialog whose button closes the
 * screen. Tapping a category opens MainCategoryActivity with the delivery settings and the chosen
 * category. onPause saves the scroll position, and the next list load restores it.
 */
package com.belladex.kikuubo.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.belladex.kikuubo.InternetErrorActivity;
import com.belladex.kikuubo.MainCategoryActivity;
import com.belladex.kikuubo.OfferListActivity;
import com.belladex.kikuubo.ProductListActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.adapters.MasterCategoryAdapter;
import com.belladex.kikuubo.data.DBHelper;
import com.belladex.kikuubo.data.MasterCategoryData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.MainCategoryItemClickListener;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is also the click listener for the offer text and the cart count view it sets up.
 */
public class MasterCategoryFragment extends Fragment implements View.OnClickListener {

    private ImageView imgNoData;
    private RecyclerView recyclerView;
    /**
     * List backing the adapter; addData swaps in a new list before each request and fills it in
     * the success callback.
     */
    private List<MasterCategoryData> data;
    /**
     * Created in mappingWidgets and only appended to in addData, one id per parsed category.
     */
    private List<Integer> cIdList;
    /**
     * First fully visible row, saved in onPause and applied after the next list load, then reset
     * to 0.
     */
    private int currentVisiblePosition = 0;
    private Context mContext;
    /**
     * Set in onAttach, which runs before onCreate, so onCreate and the callbacks can read the
     * host's intent and start activities through it.
     */
    private Activity mActivity;
    private MasterCategoryAdapter adapter;
    private SliderLayout sliderLayout;
    /**
     * Banner name ("Offer 1", "Offer 2", ...) to full image URL, rebuilt on each successful offer
     * response.
     */
    private HashMap<String, String> Hash_file_maps;
    private MyCustomProgressDialog progressDialog;
    private Menu cartMenu;
    private DBHelper dbHelper;
    /**
     * Rebuilt on every showDialog call; mapErrorDialogWidget looks up its views, so it must be
     * shown first.
     */
    public Dialog dialogRestAlert;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    /**
     * Read from the intent; when it is 2 the list request sends DeliveryDateTime, otherwise an
     * empty date.
     */
    private int DeliveryFor;
    /**
     * Read from the intent as "DeliveryType"; when it is 1, a non-empty delivery message raises
     * the "Delivery Closed" dialog.
     */
    private int DeliveryTypeint;

    private String DeliveryDateTime, AdvanceOrderDateTime, DeliveryAvailableMessage;
    private String MainCategoryName;
    /**
     * Overwritten for each parsed category, so after a load it holds the last category's id;
     * passed to the adapter.
     */
    private int MaincategoryId;
    /**
     * Main category id from the intent's "id" extra, 0 when the extra is missing; sent as
     * MainCategoryId in the list request.
     */
    private int mainCategoryId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras give 0 for the ints and null for DeliveryDateTime.
        DeliveryFor = mActivity.getIntent().getIntExtra("DeliveryFor", 0);
        DeliveryTypeint = mActivity.getIntent().getIntExtra("DeliveryType", 0);
        DeliveryDateTime = mActivity.getIntent().getStringExtra("DeliveryDateTime");

        if (mActivity.getIntent().hasExtra("id")) {
            mainCategoryId = mActivity.getIntent().getIntExtra("id", 0);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the cart count follows changes made on other screens.
        setActionBar();
    }

    /**
     * Fills the cart menu item with a custom action view showing the quantity from DBHelper. It
     * does nothing until onCreateOptionsMenu has stored the menu, so the first resume before the
     * menu exists is skipped.
     */
    private void setActionBar() {

        dbHelper = new DBHelper(getActivity());

        if (cartMenu != null) {
            MenuItem shareItem = cartMenu.findItem(R.id.action_cart);
            // Replaces the item's action view with the cart layout each time, so the listeners
            // below go on a new view.
            MenuItemCompat.setActionView(shareItem, R.layout.actionbar_cart_layout);

            RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(shareItem);
            notifCount.setOnClickListener(this);
            TextView contentCount =
                    (TextView) notifCount.findViewById(R.id.txtCartItemCount);

            // getTotalQuantity is called twice, once for the test and once for the text.
            if (dbHelper.getTotalQuantity() > 0) {
                contentCount.setText(String.format("%d", dbHelper.getTotalQuantity()));
                contentCount.setOnClickListener(this);
                notifCount.setVisibility(View.GONE);
            } else {
                contentCount.setVisibility(View.GONE);
                notifCount.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Kept so setActionBar can find the cart item on later resumes.
        cartMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Checks the currently active network; getActiveNetworkInfo returns null when there is none,
     * which counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_master_category, container, false);
        // Must run before the requests: it creates the list, adapter and slider they fill in.
        mappingWidgets(view);
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        Hash_file_maps = new HashMap<>();
        dbHelper = new DBHelper(getActivity());
        // When offline, the error screen is started and neither request is sent; the empty view is
        // still returned.
        if (!isNetworkAvailable()) {
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        } else {
            addOfferImage();
            addData(DeliveryFor, DeliveryDateTime);
        }


        return view;
    }

    /**
     * Binds the views and attaches an adapter over the still-empty list. MaincategoryId and
     * MainCategoryName are still 0 and null at this point, since only a finished list load sets
     * them.
     */
    private void mappingWidgets(View view) {

        data = new ArrayList<>();
        cIdList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // Only the layout manager set below is used later; onPause and addData cast it to
        // LinearLayoutManager.
        recyclerView.setHasFixedSize(true);
        sliderLayout = view.findViewById(R.id.slidermaincategory);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new MasterCategoryAdapter(getActivity(), data, mainCategoryItemClickListenerm, MaincategoryId, MainCategoryName, DeliveryFor, DeliveryTypeint, DeliveryDateTime);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        imgNoData = (ImageView) view.findViewById(R.id.imgNoData);
        imgNoData.setVisibility(View.GONE);
        TextView txtoffer = view.findViewById(R.id.txtoffer);
        txtoffer.setOnClickListener(this);

    }

    /**
     * Set up when the fragment is built, so it exists before mappingWidgets hands it to the
     * adapter.
     */
    private MainCategoryItemClickListener mainCategoryItemClickListenerm = new MainCategoryItemClickListener() {
        @Override
        public void sendCategoryID(int pos, int mainCategoryId, int CategoryID, String MainCategoryName) {

            Log.e("DeliveryType", String.valueOf(DeliveryTypeint));
            Log.e("DeliveryFor", String.valueOf(DeliveryFor));
            Log.e("DeliveryDateTime", String.valueOf(DeliveryDateTime));
            Log.e("MastercategoryId", String.valueOf(mainCategoryId));
            Log.e("CategoryName", data.get(pos).getCategoryname());

            Intent intent = new Intent(mContext, MainCategoryActivity.class);
            intent.putExtra("DeliveryType", DeliveryTypeint);
            intent.putExtra("isFromMainCategory", true);
            intent.putExtra("DeliveryFor", DeliveryFor);
            intent.putExtra("DeliveryDateTime", DeliveryDateTime);
            intent.putExtra("CategoryID",data.get(pos).getCategoryID());
            intent.putExtra("MastercategoryId",mainCategoryId);
            intent.putExtra("CategoryName",data.get(pos).getCategoryname());
            mContext.startActivity(intent);
            // Uses the enter animation for the new screen and no_anim for the one being covered.
            mActivity.overridePendingTransition(R.anim.enter, R.anim.no_anim);
        }

        @Override
        public void getItem(int pos, int mainCategoryId, String MainCategoryNameItem) {
        }
    };

    /**
     * Opens the product list for a category found by search, starting at index 0. It uses mContext
     * and mActivity, so it needs the fragment to be attached.
     */
    public void getItemforsearch(int mainCategoryId, int CategoryID, String MainCategoryName) {

            Log.e("DeliveryType", String.valueOf(DeliveryTypeint));
            Log.e("DeliveryFor", String.valueOf(DeliveryFor));
            Log.e("DeliveryDateTime", String.valueOf(DeliveryDateTime));
            Log.e("CategoryID", String.valueOf(CategoryID));
            Log.e("MastercategoryId", String.valueOf(mainCategoryId));
            Log.e("CategoryName", MainCategoryName);

            Intent intent = new Intent(getActivity(), ProductListActivity.class);
            intent.putExtra("id", CategoryID);
            intent.putExtra("index", 0);
            intent.putExtra("MainCategoryID", mainCategoryId);
            mContext.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.enter, R.anim.no_anim);
    }

    /**
     * Requests the master category list and rebuilds the adapter from it. With DeliveryFor 2 and
     * DeliveryDateTime "2024-01-05 10:30", the date ends the query as "2024-01-05%2010:30"; any
     * other DeliveryFor sends an empty dateTime. Only spaces are encoded.
     */
    private void addData(int DeliveryFor, String DeliveryDateTime) {
        data = new ArrayList<>();
        String url;
        if (DeliveryFor == 2) {
            url = ("http://203.0.113.10:744/SimbaShoppeAPi/api/GetMasterCategoryListForPlaceOrder?restaurantId=1&MainCategoryId=" + mainCategoryId + "&dateTime=" + DeliveryDateTime).replaceAll(" ", "%20");
        } else {
            url = ("http://203.0.113.10:744/SimbaShoppeAPi/api/GetMasterCategoryListForPlaceOrder?restaurantId=1&MainCategoryId=" + mainCategoryId + "&dateTime=").replaceAll(" ", "%20");
        }

        Log.e("Get Order List", "" + url);
        progressDialog.show();
        // The callback runs after this method returns; the dialog shown above is dismissed on
        // failure, on a JSON error, or after items are listed.
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String Result) {

                Log.e("response", Result);

                try {

                    JSONObject jsonRootObject = new JSONObject(Result);
                    JSONArray jsonArray = jsonRootObject.getJSONArray("Data");

                    // Both values come from the first element of "Data"; if that element or either
                    // key is missing, a JSONException skips to the catch block.
                    AdvanceOrderDateTime = jsonArray.getJSONObject(0).getString("AdvanceOrderDateTime");
                    DeliveryAvailableMessage = jsonArray.getJSONObject(0).getString("DeliveryAvailableMessage");
                    // A non-empty advance-order time means the store is closed: the dialog is
                    // shown, no items are parsed, and the adapter below is rebuilt over the empty
                    // list.
                    if (!Utils.isEmpty(AdvanceOrderDateTime)) {
                        showDialog("Restaurant Closed", "Our restaurant is closed at these time. We will accept your order from " + AdvanceOrderDateTime);
                    } else {

                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                MasterCategoryData categoryData = new MasterCategoryData();

                                categoryData.setCategoryID(jsonObject.getInt("MasterCategoryId"));
                                categoryData.setCategoryname(jsonObject.getString("MasterCategoryName"));
                                categoryData.setCategoryDescription(jsonObject.getString("MasterCategoryDescription"));
                                categoryData.setImgPathCategory(jsonObject.getString("ImagePath"));
                                // Each row overwrites these, so with rows A then B the adapter
                                // gets B's id and name.
                                MaincategoryId = jsonObject.getInt("MasterCategoryId");
                                MainCategoryName = jsonObject.getString("MasterCategoryName");
                                cIdList.add(MaincategoryId);

                                data.add(categoryData);
                            }

                            // The list is still shown behind this dialog; its OK button closes the
                            // screen.
                            if (!Utils.isEmpty(DeliveryAvailableMessage) && DeliveryTypeint == 1) {
                                showDialog("Delivery Closed", "Delivery is closed for your selected date & time. Please select another date and time");
                            }

                        } else {
                            recyclerView.setVisibility(View.GONE);
                            imgNoData.setVisibility(View.VISIBLE);

                        }
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();

                }

                // Runs after every parse outcome, so the adapter always reflects the current data
                // list, empty or not.
                adapter = new MasterCategoryAdapter(getActivity(), data, mainCategoryItemClickListenerm, MaincategoryId, MainCategoryName, DeliveryFor, DeliveryTypeint, DeliveryDateTime);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Restores the row saved in onPause, then clears it so a later load starts at the
                // top.
                recyclerView.getLayoutManager().scrollToPosition(currentVisiblePosition);
                currentVisiblePosition = 0;

            }

            @Override
            public void onFailure(String errormsg) {
                // Dismiss loading.
                progressDialog.dismiss();
            }
        });


    }

    /**
     * Loads offer banners into the slider. Each "BannerPath" has its "~" replaced by the image
     * server base, so "~/img/a.png" becomes the base followed by "/img/a.png". With no banners the
     * slider is hidden.
     */
    private void addOfferImage() {

        // Replaces the loader made in onCreateView; addData, called next, sends its request
        // through this new instance.
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);

        asyncWebServiceLoader.getStringResult(Request.Method.GET, "http://203.0.113.10:744/SimbaShoppeAPi/api/GetAppOfferImage?restaurantid=1", new HashMap<String, String>(), new RequestCallback() {

            @Override
            public void onSuccess(String Result) {
                Log.e("Response", "" + Result);
                try {

                    JSONObject jObject = new JSONObject(Result);
                    // When "Success" is false nothing changes and the slider keeps whatever it
                    // showed.
                    if (jObject.getBoolean("Success")) {
                        Hash_file_maps = new HashMap<>();
                        JSONArray jsonArray = jObject.getJSONArray("Data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                final String url = jsonObject.getString("BannerPath");
                                String newUrl = url.replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/");
                                Log.e("url", newUrl);
                                Hash_file_maps.put("Offer " + (i + 1), newUrl);
                            }

                            Log.e("hash size", String.valueOf(Hash_file_maps.size()));
                            // Clears old slides so a repeated load does not duplicate banners.
                            sliderLayout.removeAllSliders();
                            // Slides are added in the HashMap's iteration order, which need not
                            // match the "Offer n" numbering.
                            for (String name : Hash_file_maps.keySet()) {
                                DefaultSliderView defaultSliderView = new DefaultSliderView(getActivity());
                                defaultSliderView.image(Hash_file_maps.get(name)).setScaleType(BaseSliderView.ScaleType.Fit);
                                defaultSliderView.bundle(new Bundle());
                                // Stores the banner's name in the slide's bundle under "extra".
                                defaultSliderView.getBundle().putString("extra", name);
                                sliderLayout.addSlider(defaultSliderView);
                            }
                            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
                            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                            sliderLayout.setCustomAnimation(new DescriptionAnimation());
                            // Each slide stays for 3000 ms before auto-cycling.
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
                            //Set PagerTransformer if only single image is added
                            if (Hash_file_maps.size() < 2) {
                                sliderLayout.stopAutoCycle();
                                sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                                    @Override
                                    protected void onTransform(View page, float position) {

                                    }
                                });
                            }
                        } else {
                            sliderLayout.setVisibility(View.GONE);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    // On a parse error the category list is made visible and the shared progress
                    // dialog dismissed.
                    recyclerView.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String errormsg) {
                progressDialog.dismiss();

            }
        });

    }

    /**
     * Shows a full-width, non-cancelable dialog with the given title and message; only its OK
     * button closes it.
     */
    private void showDialog(String Tittle, String Message) {
        dialogRestAlert = new Dialog(mContext);
        dialogRestAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRestAlert.setContentView(R.layout.dialog_restopen);
        dialogRestAlert.setCancelable(false);
        // Set before show() so the DialogAnimation style applies when the window opens.
        dialogRestAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogRestAlert.show();
        // Applied after show(); the window is then stretched to full width with height fitted to
        // content.
        dialogRestAlert.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapErrorDialogWidget(Tittle, Message);
    }

    private void mapErrorDialogWidget(String Tittle, String Message) {
        TextView txtDialogMessage = (TextView) dialogRestAlert.findViewById(R.id.txtDialogMessage);
        TextView txtDialogTitle = (TextView) dialogRestAlert.findViewById(R.id.txtDialogTitle);
        Button btnSave = (Button) dialogRestAlert.findViewById(R.id.btnOkNet);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRestAlert.dismiss();
                mActivity.onBackPressed();
            }
        });
        txtDialogTitle.setText(Tittle);
        txtDialogMessage.setText(Message);
    }

    @Override
    public void onClick(View v) {
        // btnSaveDialog is matched but does nothing; txtoffer opens the offers list with the same
        // animations as category taps.
        switch (v.getId()) {
            case R.id.btnSaveDialog:
                break;

            case R.id.txtoffer:
                startActivity(new Intent(getActivity(), OfferListActivity.class));
                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                break;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreate, so mContext and mActivity are set by the time onCreate reads the
        // intent.
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        currentVisiblePosition = 0;
        // The value is -1 when no row is fully visible, which is then passed to scrollToPosition.
        currentVisiblePosition = ((LinearLayoutManager)
                recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    /**
     * Spaces grid cells evenly so every column gets the same total horizontal inset. For spanCount
     * 3 and spacing 12: column 0 gets left 0, right 8; column 1 left 4, right 4; column 2 left 8,
     * right 0. Every row after the first gets a top gap of spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;


        private GridSpacingItemDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Assumes items fill the grid row by row, so position 4 with spanCount 3 is in column
            // 1.
            int column = position % spanCount;

            outRect.left = column * spacing / spanCount;
            // Integer division; the left and right insets of neighbouring cells add up to spacing,
            // e.g. 8 + 4 between columns 0 and 1.
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }


    }
}
