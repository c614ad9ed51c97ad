/*
 * Shows the store's main categories as a vertical list and the current offer banners in an
 * auto-cycling slider, both fetched over HTTP, and opens other screens when a category, the offer
 * text or a search result is chosen. onAttach stores the context and activity, onCreate reads the
 * delivery choice from the host activity's intent, onCreateView wires an empty list, and each
 * onResume checks connectivity before issuing the banner and category requests. Both requests
 * share one progress dialog, and each category load rebuilds the list adapter. onPause saves the
 * scroll position, and the next successful category load restores it.
 */
package com.belladex.kikuubo.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.belladex.kikuubo.InternetErrorActivity;
import com.belladex.kikuubo.MasterCategoryActivity;
import com.belladex.kikuubo.OfferListActivity;
import com.belladex.kikuubo.ProductListActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.adapters.MainCategoryAdapter;
import com.belladex.kikuubo.data.DBHelper;
import com.belladex.kikuubo.data.MainCategoryData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.MainCategoryItemClickListener;
import com.belladex.kikuubo.utils.FragmentLifecycle;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the offer text, so onClick must switch on view ids.
 */
public class MainCategoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Read only by pageChangeListener, which looks up the fragments to hide and show in it; it
     * must hold a fragment at every position the pager can select.
     */
    ViewPagerAdapter viewadapter;
    ViewPager viewPager;
    private DBHelper dbHelper;
    private SliderLayout sliderLayout;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MainCategoryAdapter adapter;
    private List<MainCategoryData> data;
    private RecyclerView recyclerView;
    private ImageView imgNoData;
    private Activity mActivity;
    private MyCustomProgressDialog progressDialog;
    /**
     * Overwritten for each parsed row, so after a load these hold the values of the last category
     * in the response, and those are what the rebuilt adapter receives.
     */
    private int MaincategoryId;
    private String MainCategoryName;
    private Context mContext;
    /**
     * Created in mappingWidgets and appended to by every successful category load; addData does
     * not clear it.
     */
    private List<Integer> cIdList;
    /**
     * Stays null until onCreateOptionsMenu runs, and setActionBar does nothing while it is null.
     */
    private Menu cartMenu;
    /**
     * Taken from the host intent, with 0 when an extra is missing; DeliveryFor == 2 adds the
     * date-time to the category request, and DeliveryTypeint == 1 enables the delivery-closed
     * dialog.
     */
    private int DeliveryFor, DeliveryTypeint;
    /**
     * AdvanceOrderDateTime and DeliveryAvailableMessage come from the first element of the
     * category response's Data array.
     */
    private String AdvanceOrderDateTime, DeliveryAvailableMessage, DeliveryDateTime;
    /**
     * Set in onPause and consumed by the next successful category load, which scrolls there and
     * then resets it to 0.
     */
    private int currentVisiblePosition = 0;
    public Dialog dialogRestAlert;
    /**
     * Maps keys "Offer 1" to "Offer N" onto banner URLs; HashMap iteration order is not insertion
     * order, so slides may appear in a different order than the server sent.
     */
    private HashMap<String, String> Hash_file_maps;
    /**
     * On each page selection, if online, pauses the fragment at the previous position and resumes
     * the new one; every page fragment must implement FragmentLifecycle or the casts throw
     * ClassCastException. For example, going from page 0 to page 2 pauses 0, resumes 2 and stores
     * 2.
     */
    public ViewPager.OnPageChangeListener pageChangeListener
            = new ViewPager.OnPageChangeListener() {

        // The last page resumed; it starts at 0 because the first page is treated as already
        // shown.
        int currentPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int newPosition) {

            // When offline the swap is skipped and currentPosition is kept, so the next online
            // selection pauses the last page that was actually resumed.
            if (!Utils.isOnline(getActivity())) {
                Toast.displayError(getActivity(), "No Network Available...!Try Later");
            } else {
                FragmentLifecycle fragmentToHide = (FragmentLifecycle) viewadapter.getItem(currentPosition);
                fragmentToHide.onPauseFragment();

                FragmentLifecycle fragmentToShow = (FragmentLifecycle) viewadapter.getItem(newPosition);
                fragmentToShow.onResumeFragment(null);

                currentPosition = newPosition;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Adapter callback; the delivery fields are forwarded so the next screen sees the same
     * delivery choice. mainCategoryID is used as an index into data for the log, so it must be a
     * valid list position or get throws.
     */
    private MainCategoryItemClickListener main_category_inerfaceInstance = new MainCategoryItemClickListener() {
        @Override
        public void sendCategoryID(int mainCategoryID, int categoryId, int changeActivity, String orderingSequence) {

            Log.e("DeliveryType", String.valueOf(DeliveryTypeint));
            Log.e("DeliveryFor", String.valueOf(DeliveryFor));
            Log.e("DeliveryDateTime", String.valueOf(DeliveryDateTime));
            Log.e("MastercategoryId", String.valueOf(categoryId));
            Log.e("CategoryName", data.get(mainCategoryID).getMainCategoryName());

            Intent intent = new Intent(getActivity(), MasterCategoryActivity.class);
            intent.putExtra("DeliveryType", DeliveryTypeint);
            intent.putExtra("DeliveryFor", DeliveryFor);
            intent.putExtra("DeliveryDateTime", DeliveryDateTime);
            intent.putExtra("id", categoryId);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);

        }

        // Required by the listener interface but does nothing here.
        @Override
        public void getItem(int categoryId, int subCategoryId, String orderingSequence) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate, so mActivity is already set; DeliveryDateTime is null
        // when the extra is absent.
        DeliveryFor = mActivity.getIntent().getIntExtra("DeliveryFor", 0);
        DeliveryTypeint = mActivity.getIntent().getIntExtra("DeliveryType", 0);
        DeliveryDateTime = mActivity.getIntent().getStringExtra("DeliveryDateTime");

    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog, loader, banner map and DB helper are recreated on every resume, so each
        // resume starts with fresh request state.
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        Hash_file_maps = new HashMap<>();

        dbHelper = new DBHelper(getActivity());

        // Offline, the error screen is opened and neither request runs, but the cart action view
        // is still refreshed.
        if (!isNetworkAvailable()) {
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        } else {
            // Both requests go out back to back and share progressDialog, so whichever callback
            // runs first may dismiss it while the other request is still pending.
            addOfferImage();
            addData(DeliveryFor, DeliveryDateTime);
        }
        setActionBar();
    }

    /**
     * Installs the cart layout as the cart item's action view and fills its count from the local
     * database. A total of 3 is shown as "3" via %d; with a total of 0 the count text is hidden.
     */
    private void setActionBar() {

        if (cartMenu != null) {
            MenuItem item = cartMenu.findItem(R.id.action_cart);
            MenuItemCompat.setActionView(item, R.layout.actionbar_cart_layout);
            RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(item);
            notifCount.setOnClickListener(this);
            TextView tv = (TextView) notifCount.findViewById(R.id.txtCartItemCount);
            if (dbHelper.getTotalQuantity() > 0) {
                tv.setText((String.format("%d", dbHelper.getTotalQuantity())));
                tv.setOnClickListener(this);
                notifCount.setVisibility(View.GONE);
            } else
                tv.setVisibility(View.GONE);
            notifCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Kept so that setActionBar can find the cart item on later resumes.
        this.cartMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * True only when there is an active network that reports itself connected; a null active
     * network counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_main_category, container, false);
        mappingWidgets(view);
        return view;
    }

    /**
     * The list gets an adapter over an empty list straight away, so it already has an adapter
     * before any data arrives; the no-data image stays hidden until a load comes back empty.
     */
    private void mappingWidgets(View view) {
        data = new ArrayList<MainCategoryData>();
        cIdList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        sliderLayout = (SliderLayout) view.findViewById(R.id.slidermaincategory);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // MaincategoryId and MainCategoryName are still 0 and null here unless an earlier load has
        // already set them.
        adapter = new MainCategoryAdapter(getActivity(), data, main_category_inerfaceInstance, MaincategoryId, MainCategoryName);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        imgNoData = (ImageView) view.findViewById(R.id.imgNoData);
        imgNoData.setVisibility(View.GONE);

        TextView txtOffer = (TextView) view.findViewById(R.id.txtoffer);
        txtOffer.setOnClickListener(this);
    }

    /**
     * Public entry for search results that opens the product list for categoryId, starting at
     * index 0; it uses mContext and mActivity, so the fragment must be attached. orderingSequence
     * is only logged.
     */
    public void getItemforsearch(int maincategoryID, int categoryId, String orderingSequence) {

        Log.e("DeliveryType", String.valueOf(DeliveryTypeint));
        Log.e("DeliveryFor", String.valueOf(DeliveryFor));
        Log.e("DeliveryDateTime", String.valueOf(DeliveryDateTime));
        Log.e("CategoryID", String.valueOf(categoryId));
        Log.e("MastercategoryId", String.valueOf(maincategoryID));
        Log.e("CategoryName", orderingSequence);

        Intent intent = new Intent(getActivity(), ProductListActivity.class);
        intent.putExtra("id", categoryId);
        intent.putExtra("index", 0);
        intent.putExtra("MainCategoryID", maincategoryID);
        mContext.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.enter, R.anim.no_anim);
    }

    /**
     * The parameter DeliverDateTime is what gets sent, not the field. With DeliveryFor 2 it is
     * URI-encoded and appended; otherwise dateTime is left empty. Uri.encode already turns spaces
     * into %20, so the replaceAll only affects the fixed text.
     */
    private void addData(int DeliveryFor, String DeliverDateTime) {
        // A new list replaces data, while the current adapter keeps the old list until the success
        // callback builds a new adapter.
        data = new ArrayList<>();
        String url = null;
        if (DeliveryFor == 2) {
            url = ("http://203.0.113.10:744/SimbaShoppeAPi/api/GetMainCategoryListForPlaceOrder?restaurantId=1&dateTime=" + Uri.encode(DeliverDateTime)).replaceAll(" ", "%20");

        } else {
            url = ("http://203.0.113.10:744/SimbaShoppeAPi/api/GetMainCategoryListForPlaceOrder?restaurantId=1&dateTime=").replaceAll(" ", "%20");

        }

        Log.e("Get Order List", "" + url);
        progressDialog.show();

        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("response", result);
                try {
                    // The response is an object with a Data array whose first element also carries
                    // the opening and delivery fields. An empty array makes getJSONObject(0)
                    // throw, so control goes to the catch, which dismisses the dialog; the adapter
                    // is then rebuilt over the empty list.
                    JSONObject object = new JSONObject(result);
                    JSONArray jsonArray = object.getJSONArray("Data");
                    AdvanceOrderDateTime = jsonArray.getJSONObject(0).getString("AdvanceOrderDateTime");
                    DeliveryAvailableMessage = jsonArray.getJSONObject(0).getString("DeliveryAvailableMessage");
                    // A non-empty AdvanceOrderDateTime means no orders are taken right now, so the
                    // closed dialog is shown and no rows are added.
                    if (!Utils.isEmpty(AdvanceOrderDateTime)) {
                        showDialog("Restaurant Closed", "Our restaurant is closed at these time. We will accept your order from " + AdvanceOrderDateTime);
                    } else {
                        if (jsonArray.length() > 0) {
                            // A missing key makes getInt or getString throw, which ends the loop;
                            // rows already added stay in data and are still shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object1 = jsonArray.getJSONObject(i);
                                MainCategoryData category = new MainCategoryData();
                                category.setMainCategoryId(object1.getInt("MainCategoryId"));
                                category.setMainCategoryName(object1.getString("MainCategoryName"));
                                category.setMainCategoryDescription(object1.getString("MainCategoryDescription"));
                                category.setImagePath(object1.getString("ImagePath"));

                                MaincategoryId = object1.getInt("MainCategoryId");
                                MainCategoryName = object1.getString("MainCategoryName");
                                cIdList.add(MaincategoryId);
                                data.add(category);

                            }

                            // The delivery-closed dialog appears only when the message is
                            // non-empty and the delivery type is 1; the parsed rows are still
                            // shown behind it.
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
                // Runs after both the normal path and a JSON error, so the list always shows the
                // current data. The saved position is then cleared so that a later load that did
                // not follow onPause starts at the top.
                adapter = new MainCategoryAdapter(getActivity(), data, main_category_inerfaceInstance, MaincategoryId, MainCategoryName);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                recyclerView.getLayoutManager().scrollToPosition(currentVisiblePosition);
                currentVisiblePosition = 0;
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure only the dialog is dismissed; the list keeps the adapter it already
                // had.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Banners are rebuilt only when Success is true and Data is non-empty; Success false leaves
     * the slider unchanged.
     */
    private void addOfferImage() {
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, "http://203.0.113.10:744/SimbaShoppeAPi/api/GetAppOfferImage?restaurantid=1", new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("Response", "" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("Success")) {
                        Hash_file_maps = new HashMap<String, String>();
                        JSONArray jsonArray = object.getJSONArray("Data");

                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each "~" in BannerPath is replaced by the server's base path,
                                // which turns the stored relative path into an absolute image URL.
                                String image_path = jsonObject.getString("BannerPath").replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/");
                                Log.e("url", image_path);
                                // The numbering starts at i + 1, and the keys are unique, so no
                                // banner overwrites another.
                                Hash_file_maps.put("Offer " + (i + 1), image_path);
                            }
                            Log.e("hash size", String.valueOf(Hash_file_maps.size()));
                            // Old slides are cleared first so that repeated resumes do not stack
                            // duplicate banners.
                            sliderLayout.removeAllSliders();
                            for (String name : Hash_file_maps.keySet()) {
                                DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
                                textSliderView
                                        .image(Hash_file_maps.get(name))
                                        .setScaleType(BaseSliderView.ScaleType.Fit);

                                // The slide's bundle stores its map key under "extra".
                                textSliderView.bundle(new Bundle());
                                textSliderView.getBundle()
                                        .putString("extra", name);
                                sliderLayout.addSlider(textSliderView);
                            }
                            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
                            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                            sliderLayout.setCustomAnimation(new DescriptionAnimation());
                            // Each slide stays for 3000 ms while auto-cycling.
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
                            // With a single banner, cycling is stopped and the transformer is
                            // replaced by one that does nothing, so the lone slide stays still.
                            if (Hash_file_maps.size() < 2) {
                                sliderLayout.stopAutoCycle();
                                sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                                    @Override
                                    protected void onTransform(View view, float v) {
                                    }
                                });
                            }
                        } else {
                            // An empty banner list hides the slider entirely.
                            sliderLayout.setVisibility(View.GONE);


                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the category list is made visible and the shared progress
                    // dialog is dismissed.
                    recyclerView.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                progressDialog.dismiss();
            }
        });
    }


    /**
     * The dialog cannot be cancelled, so back presses and outside taps do nothing; only its OK
     * button closes it. It is sized to full width and content height after show().
     */
    private void showDialog(String title, String msg) {
        dialogRestAlert = new Dialog(mContext);
        dialogRestAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRestAlert.setContentView(R.layout.dialog_restopen);
        dialogRestAlert.setCancelable(false);
        dialogRestAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogRestAlert.show();
        dialogRestAlert.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mapErrorDialogWidget(title, msg);
    }

    /**
     * The dialog_restopen layout must contain these three ids, or the lookups return null and the
     * calls below throw. OK dismisses the dialog and then sends a back press to the host, which
     * leaves the screen.
     */
    private void mapErrorDialogWidget(String title, String msg) {
        TextView txtMessage = dialogRestAlert.findViewById(R.id.txtDialogMessage);
        TextView txtTitle = dialogRestAlert.findViewById(R.id.txtDialogTitle);
        Button btnOk = dialogRestAlert.findViewById(R.id.btnOkNet);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRestAlert.dismiss();
                mActivity.onBackPressed();
            }
        });
        txtTitle.setText(title);
        txtMessage.setText(msg);
    }

    /**
     * Only txtoffer leads anywhere; btnSaveDialog is matched but does nothing, and other ids fall
     * through.
     */
    @Override
    public void onClick(View v) {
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
        // Stored for the later lifecycle calls, network check and dialogs, which all run only
        // after attach.
        this.mContext = context;
        mActivity = getActivity();
    }

    /**
     * Saves the first fully visible row for the next load. The cast holds because mappingWidgets
     * installs a LinearLayoutManager.
     */
    @Override
    public void onPause() {
        super.onPause();
        currentVisiblePosition = 0;
        currentVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    /**
     * Splits a fixed gap between grid columns so that every column ends up with the same total
     * inset. With spanCount 2 and spacing 20, column 0 gets left 0 and right 10, and column 1 gets
     * left 10 and right 0. Items past the first row also get a top gap of 20. The constructor is
     * private, so only the enclosing class can create it.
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
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

    /**
     * Keeps fragments and titles in parallel lists that addFragment appends to together, so the
     * same index gives a page's fragment and its title. getItem, getPageTitle and
     * getCurrentFragment throw for positions outside the lists.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }


        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        public Fragment getCurrentFragment(int position) {
            return mFragmentList.get(position);
        }
    }

}
