/*
 * Shows one item's customization screen and turns the user's choices into a cart entry. Each
 * resume reads the item id and prices from the activity's intent extras, then starts three
 * requests: customization (whose answer chains the unit request), similar items and
 * bought-together items. Units and option groups are kept in lists that two adapters read. The
 * unit adapter calls back getItemUnitId, and the option adapter reports picks through a listener
 * into mapList, keyed by option name. Adding to cart either posts the request and records the
 * order in the local DBHelper, or, when this screen was opened from a cross-sell dialog, stores
 * the request and its amount in preferences so the calling screen posts it first.
 */
package com.belladex.kikuubo.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.belladex.kikuubo.CustomiseItemOrderActivity;
import com.belladex.kikuubo.CustomiseOrderActivity;
import com.belladex.kikuubo.ImageZoomActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.adapters.CustomizeOrderAdapter;
import com.belladex.kikuubo.adapters.RadioGroupAdapter;
import com.belladex.kikuubo.adapters.SimilarItemsListAdapter;
import com.belladex.kikuubo.data.DBHelper;
import com.belladex.kikuubo.data.OptionListData;
import com.belladex.kikuubo.data.OptionValueData;
import com.belladex.kikuubo.data.SimilarItemsData;
import com.belladex.kikuubo.data.UnitData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.CustomizationListener;
import com.belladex.kikuubo.listener.ItemUnitIdListener;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Fragment for customizing an order on Android.

public class CustomiseOrderFragment extends Fragment implements View.OnClickListener, ItemUnitIdListener {
    /**
     * txtBasePrice gets a strike-through and txtRevisedPrice the selling price; getUnits fills
     * both from intent extras once units load. lblCustomize and lblTxt are shown once
     * setRecyclerView finds at least one option group for the chosen unit.
     */
    private TextView txtRevisedPrice, txtBasePrice, lblCustomize, lblTxt, txtitemname, txtSimilarItems, txtBoughtTogether, txtSpecification;
    /**
     * IsFavouriteItem tracks this item's state, set from the intent extra and updated when
     * addToFav succeeds. IsFavouriteItemDialog holds the cross-sell item's state from
     * getDialogData and is passed on when that item's screen is opened.
     */
    private boolean IsFavouriteItem = false, IsFavouriteItemDialog = false;
    private EditText edtSpecialInstruction;
    private SliderLayout imgItem;
    private WebView webSpecification;
    private ImageView imgFavorite;
    /**
     * Opened in ImageZoomActivity when imgItem is clicked, but only if it is non-null and not the
     * literal string "null".
     */
    private String imagePath;
    /**
     * One loader serves every request here and is built with the shared progressDialog.
     * getSimilarItems and getBoughtTogetherItems show their own local dialogs instead.
     */
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private RecyclerView recyclerView, radioGroupList, recyclerViewSimilarItems, recyclerViewBoughtTogether;
    /**
     * Units of the item. getCustomization and getUnits each replace it with a fresh list.
     * addToCart searches it for the chosen unit's price, and the imgMore click builds one radio
     * button per entry from it.
     */
    private ArrayList<UnitData> sizeDatas = new ArrayList<>();
    private CustomizeOrderAdapter adapter;
    private RadioGroup radioGroup;
    private ImageView imgPlus, imgMinus;
    private EditText txtQuantity;
    /**
     * Kept equal to the number in txtQuantity by its TextWatcher; an empty field gives 0. The plus
     * and minus buttons keep it between 1 and 25.
     */
    private int quantity = 1;
    /**
     * id is the item id from the "id" intent extra. itemUnitId is the selected unit: the first
     * unit after getUnits, then whatever getItemUnitId receives. It is sent as ItemUnitId and used
     * for the price lookup.
     */
    private int id, itemUnitId;

    private MyCustomProgressDialog progressDialog;
    private ImageView imgMore;
    /**
     * optionListDatas holds every option group from the customization response. listDatas is the
     * subset that setRecyclerView keeps for the current unit, and the listener's positions index
     * into listDatas.
     */
    private ArrayList<OptionListData> listDatas, optionListDatas;
    /**
     * Every option value of every group, each tagged with its group's master id and unit id.
     * setRecyclerView and getAmount join on these fields.
     */
    private ArrayList<OptionValueData> optionValueDatas;
    /**
     * Selected value ids per option group, keyed by option name. It is rebuilt empty by
     * getCustomization, getUnits and setRecyclerView, so changing the unit drops earlier picks.
     */
    private HashMap<String, List<Integer>> mapList;
    private DBHelper dbHelper;
    /**
     * orderId is 0 until the local DB holds an order. addToCart re-reads orderId, orderTypeId and
     * orderDate from storage before each request.
     */
    private int orderTypeId, orderId, frontUserId;
    /**
     * mappingWidgets points preferences at the "SilverSpoon" file, but onCreateView then repoints
     * it at "Settings". editor still edits "SilverSpoon". pref is the "DeliveryType" file, which
     * also carries the stashed cross-sell request and amount.
     */
    private SharedPreferences preferences, pref;
    SharedPreferences.Editor editor, edit;
    private String orderDate;
    private Menu cartMenu;
    /**
     * crossSellItemId comes from the customization response, and 0 means no cross-sell item.
     * dialogCount stops the cross-sell dialog from showing more than once per fragment instance.
     * crossSellItemType starts at 3 and getDialogData may overwrite it. fromCrosssell is 1 when
     * this screen was opened from a cross-sell dialog.
     */
    private int crossSellItemId = 0, dialogCount = 0, crossSellItemType = 3, fromCrosssell, sizeID = 0;
    private Boolean isCrossSell;
    private Dialog dialogIsCrossSell;
    private TextView txtItemBasePrice, txtItemPrice, txtItemName;
    /**
     * Filled by getDialogData for the cross-sell dialog. ImagePath and itemName are forwarded as
     * extras when its Add button is pressed. CurrencyCode is read from "Settings" in onCreateView
     * and prefixed to the dialog prices.
     */
    private String basePrice = "", itemName = "", revisedSellingPrice = "", ImagePath = "", CurrencyCode = "";
    private Boolean isVeg = false;
    private ImageView imgFood;
    /**
     * isOrderingForNow is false only when the stored "NowLater" value equals "later", ignoring
     * case, and it is sent with the cart request.
     */
    private boolean isOrderingForNow = true, isMoreUnits = false;
    private NestedScrollView customiseScroll;
    private RadioGroupAdapter mAdapter;
    /**
     * Sum of the prices of the selected option values. getJsonArray adds to it, and addToCart uses
     * it in the stored cross-sell amount and in the local total.
     */
    private Double orderOptionAmount = 0.00;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customization, container, false);

        // mappingWidgets runs before the next line, so its reads of FrontUserId and the editor
        // come from "SilverSpoon". Only after that does preferences switch to "Settings".
        mappingWidgets(view);
        preferences = Objects.requireNonNull(getActivity()).getSharedPreferences("Settings", Context.MODE_PRIVATE);
        CurrencyCode = preferences.getString("CurrencyCode", null);
        return view;
    }

    private void mappingWidgets(View view) {
        // This single dialog is shown and dismissed by getCustomization, getUnits, addToCart, the
        // dialog loader and the favourite toggle. The loader on the next line shares it too.
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        Button btnAddToCart = view.findViewById(R.id.btnAddToCart);
        recyclerView = view.findViewById(R.id.recyclerview);
        radioGroup = view.findViewById(R.id.radioGroup);
        lblCustomize = view.findViewById(R.id.lblCustomize);
        lblTxt = view.findViewById(R.id.lblTxt);
        txtBasePrice = view.findViewById(R.id.txtBasePrice);
        txtRevisedPrice = view.findViewById(R.id.txtRevisedPrice);
        txtQuantity = view.findViewById(R.id.txtQuantity);
        txtQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The field is parsed as a whole number on every edit. Clearing it sets quantity
                // to 0, which checkQuantity then rejects as empty.
                if (TextUtils.isEmpty(txtQuantity.getText().toString())) {
                    quantity = 0;
                } else {
                    quantity = Integer.parseInt(txtQuantity.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        imgPlus = view.findViewById(R.id.imgPlus);
        imgMinus = view.findViewById(R.id.imgMinus);
        imgMore = view.findViewById(R.id.imgMore);
        txtitemname = view.findViewById(R.id.txtitemname);
        imgItem = view.findViewById(R.id.imgItem);
        imgItem.setOnClickListener(this);
        radioGroupList = view.findViewById(R.id.radioGroupList);
        recyclerViewBoughtTogether = view.findViewById(R.id.recyclerViewBoughtTogether);
        recyclerViewSimilarItems = view.findViewById(R.id.recyclerViewSimilarItems);
        txtSimilarItems = view.findViewById(R.id.txtSimilarItems);
        txtBoughtTogether = view.findViewById(R.id.txtBoughtTogether);
        webSpecification = view.findViewById(R.id.webSpecification);
        txtSpecification = view.findViewById(R.id.txtSpecification);
        imgFavorite = view.findViewById(R.id.imgFavorite);
        edtSpecialInstruction = view.findViewById(R.id.edtSpecialInstruction);
        // Caps the special instruction at 100 characters before it is sent as SpecialInstruction.
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(100);
        edtSpecialInstruction.setFilters(fArray);
        edtSpecialInstruction.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // On the Done action the field loses focus and the keyboard is hidden. Returning false
        // leaves the editor's default handling in place.
        edtSpecialInstruction.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                edtSpecialInstruction.clearFocus();
                InputMethodManager in = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);

                if (in != null) {
                    in.hideSoftInputFromWindow(edtSpecialInstruction.getWindowToken(), 0);
                }
            }

            return false;
        });
        btnAddToCart.setOnClickListener(this);
        imgPlus.setOnClickListener(this);
        imgMinus.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        imgFavorite.setOnClickListener(this);
        customiseScroll = view.findViewById(R.id.customiseScroll);
        // The content stays hidden until a customization or unit response arrives or fails. Each
        // of those paths makes it visible again.
        customiseScroll.setVisibility(View.GONE);
        preferences = Objects.requireNonNull(getActivity()).getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        pref = getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE);
        editor = preferences.edit();
        edit = pref.edit();
        dbHelper = new DBHelper(getActivity());
        // The local DB's order id is reused as OrderId so later items join the same order. A value
        // of 0 makes addToCart leave OrderId out.
        orderId = dbHelper.getAllOrder();
        // Shows the starting quantity of 1 before the user edits it.
        txtQuantity.setText(String.format("%d", quantity));
        orderDate = pref.getString("OrderDate", "");
        // The user id is stored as a long but cast to int here. It goes into the customization,
        // similar items and bought-together URLs and into CreatedBy.
        frontUserId = (int) preferences.getLong("FrontUserId", 0);
        orderTypeId = pref.getInt("DeliveryType", 0);
        String nowLater = pref.getString("NowLater", "");
        if (nowLater.equalsIgnoreCase("later"))
            isOrderingForNow = false;
        // Starts on the still-empty unit list. getUnits later swaps in a new adapter over the
        // fetched list and passes this fragment as the callback for unit picks.
        mAdapter = new RadioGroupAdapter(getContext(), sizeDatas, this);
        // Turning off nested scrolling lets these lists scroll with customiseScroll instead of on
        // their own.
        radioGroupList.setNestedScrollingEnabled(false);
        recyclerViewBoughtTogether.setNestedScrollingEnabled(false);
        recyclerViewSimilarItems.setNestedScrollingEnabled(false);
        radioGroupList.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requires the hosting activity's intent to carry extras, or requireNonNull throws. If the
        // IsFavouriteItem extra is missing, the favourite icon is hidden; otherwise its state
        // picks the filled or outlined heart.
        if (Objects.requireNonNull(Objects.requireNonNull(getActivity()).getIntent().getExtras()).containsKey("IsFavouriteItem")) {
            IsFavouriteItem = Objects.requireNonNull(getActivity().getIntent().getExtras()).getBoolean("IsFavouriteItem", false);
            imgFavorite.setImageResource(IsFavouriteItem ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);
        } else
            imgFavorite.setVisibility(View.GONE);
        // Both prices are already-formatted strings from the caller and are only copied into the
        // price views after getUnits answers. A missing extra gives an empty string.
        basePrice = Objects.requireNonNull(getActivity().getIntent().getExtras()).getString("basePrice", "");
        revisedSellingPrice = Objects.requireNonNull(getActivity().getIntent().getExtras()).getString("revisedPrice", "");
        String name = Objects.requireNonNull(getActivity().getIntent().getExtras()).getString("ItemDescription", getString(R.string.nodescription));
        Log.e("ItemDescription", name);
        Log.e("basePrice", basePrice);
        Log.e("revisedSellingPrice", revisedSellingPrice);
        // A description that is the literal text "null" shows as empty.
        txtitemname.setText(name.equalsIgnoreCase("null") ? "" : name);
        id = getActivity().getIntent().getIntExtra("id", 0);
        fromCrosssell = getActivity().getIntent().getIntExtra("fromCrosssell", 0);
        Log.e("fromCrosssell", String.valueOf(fromCrosssell));
        // Runs on every resume, so returning to this screen reloads all data. getCustomization
        // must finish before units load because setRecyclerView needs its option lists, which is
        // why it starts getUnits itself.
        getCustomization(id);
        getSimilarItems();
        getBoughtTogetherItems();
        dbHelper = new DBHelper(getActivity());
        setActionBar();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Keeps the menu so setActionBar can find the cart item. Until this runs, setActionBar
        // does nothing.
        cartMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);

    }

    private void setActionBar() {
        if (cartMenu != null) {
            MenuItem item = cartMenu.findItem(R.id.action_cart);
            // Replaces the cart item's view with a custom layout and wires its clicks to onClick.
            // The count text is filled only when the local cart has items, and the action view is
            // set to GONE in both branches.
            MenuItemCompat.setActionView(item, R.layout.actionbar_cart_layout);
            RelativeLayout notificationLay = (RelativeLayout) MenuItemCompat.getActionView(item);
            notificationLay.setOnClickListener(this);
            TextView textViewCartCount = notificationLay.findViewById(R.id.txtCartItemCount);
            if (dbHelper.getTotalQuantity() > 0) {
                textViewCartCount.setText(String.format("%d", dbHelper.getTotalQuantity()));
                textViewCartCount.setOnClickListener(this);
                notificationLay.setVisibility(View.GONE);
            } else {
                textViewCartCount.setVisibility(View.GONE);
                notificationLay.setVisibility(View.GONE);
            }
        }
    }

    private void getCustomization(int id) {
        progressDialog.show();
        // Clears every list and map before the request, so data from an earlier resume cannot mix
        // with the new response.
        mapList = new HashMap<>();
        sizeDatas = new ArrayList<>();
        optionListDatas = new ArrayList<>();
        optionValueDatas = new ArrayList<>();
        // Spaces are stripped from the stored order date before it goes into the query string. The
        // date, item id and user id make up the query.
        final String URL = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetItemCustomizationsByItemId?itemId=" + id + "&date=" + orderDate.replace(" ", "") + "&userId=" + frontUserId;
        Log.e("customURL", "getCustomization: " + URL);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, new HashMap<String, String>(), new RequestCallback() {

            @Override
            public void onSuccess(String result) {
                Log.e("place order", result);
                try {

                    JSONObject jsonObject1 = new JSONObject(result);
                    // If Success is false, nothing is parsed, but the screen is still shown and
                    // getUnits still runs.
                    if (jsonObject1.getBoolean("Success")) {
                        JSONArray jsonArray = jsonObject1.getJSONArray("Data");
                        for (int a = 0; a < jsonArray.length(); a++) {

                            JSONObject object = jsonArray.getJSONObject(a);
                            // JSON nulls are detected by comparing their text with "null". Missing
                            // cross-sell fields leave the previous values, starting at null and 0.
                            if (!object.get("IsCrossSell").toString().equalsIgnoreCase("null")) {
                                isCrossSell = object.getBoolean("IsCrossSell");
                            }
                            if (!object.get("ItemCrossSellItemId").toString().equalsIgnoreCase("null")) {
                                crossSellItemId = object.getInt("ItemCrossSellItemId");
                            }

                            // A null or empty specification hides both the web view and its
                            // heading. Otherwise the HTML is loaded directly into the web view.
                            if (object.get("ItemPageSpecification").toString().equalsIgnoreCase("null") || TextUtils.isEmpty(object.getString("ItemPageSpecification"))) {
                                webSpecification.setVisibility(View.GONE);
                                txtSpecification.setVisibility(View.GONE);
                            } else {
                                String ItemPageSpecification = object.getString("ItemPageSpecification");
                                webSpecification.loadData(ItemPageSpecification, "text/html", "UTF-8");
                            }

                            // Each group becomes an OptionListData. Each of its values becomes an
                            // OptionValueData tagged with the group's master id, since the value
                            // objects carry no other link to their group.
                            if (object.has("Options") && object.get("Options") instanceof JSONArray) {
                                JSONArray options = object.getJSONArray("Options");
                                for (int i = 0; i < options.length(); i++) {
                                    JSONObject option = options.getJSONObject(i);
                                    OptionListData optionListData = new OptionListData();
                                    optionListData.setItemOptionsMasterId(option.getInt("ItemOptionsMasterId"));
                                    optionListData.setOptionName(option.getString("OptionMasterName"));
                                    optionListData.setRequired(option.getBoolean("IsRequired"));
                                    optionListData.setAllowMultiple(option.getBoolean("AllowMultiple"));
                                    optionListData.setMinAllowed(option.getInt("MinAllowed"));
                                    optionListData.setMaxAllowed(option.getInt("MaxAllowed"));
                                    optionListDatas.add(optionListData);
                                    JSONArray values = option.getJSONArray("Values");
                                    for (int j = 0; j < values.length(); j++) {
                                        JSONObject value = values.getJSONObject(j);
                                        OptionValueData optionValueData = new OptionValueData();
                                        optionValueData.setItemOptionsMasterId(optionListData.getItemOptionsMasterId());
                                        optionValueData.setItemOptionValueId(value.getInt("ItemOptionsValueId"));
                                        optionValueData.setItemUnitId(value.getInt("ItemUnitId"));
                                        optionValueData.setOptionName(value.getString("OptionValueName"));
                                        optionValueData.setPrice(value.getDouble("ItemOptionPrice"));
                                        optionValueData.setDefault(value.getBoolean("IsDefault"));
                                        optionValueDatas.add(optionValueData);
                                    }
                                }
                            }

                            Log.e("corsssell", String.valueOf(isCrossSell));
                            final ArrayList<String> imageUrl = new ArrayList<>();
                            // The image array must exist, not be JSON null and have at least one
                            // entry. Otherwise the whole slider is hidden.
                            if (object.has("ItemImage") && !object.get("ItemImage").toString().equalsIgnoreCase("null") && object.getJSONArray("ItemImage") != null && object.getJSONArray("ItemImage").length() > 0) {
                                JSONArray jsonArray1 = object.getJSONArray("ItemImage");
                                imgItem.removeAllSliders();
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject object1 = jsonArray1.getJSONObject(i);
                                    String url = object1.getString("ImagePath");
                                    imageUrl.add(url);
                                    DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
                                    // Paths starting with "~" are made absolute by swapping "~"
                                    // for the server base before loading. The bundle keeps the
                                    // original path, and that is what the zoom screen receives on
                                    // click.
                                    textSliderView.image(url.replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/")).setScaleType(BaseSliderView.ScaleType.CenterInside).
                                            setOnSliderClickListener(slider -> {
                                                String path = slider.getBundle().getString("extra", "");
                                                if (path != null && !TextUtils.isEmpty(path)) {
                                                    startActivity(new Intent(getActivity(), ImageZoomActivity.class).putExtra("image", path));
                                                }

                                            });

                                    textSliderView.bundle(new Bundle());
                                    textSliderView.getBundle().putString("extra", url);
                                    imgItem.addSlider(textSliderView);

                                }

                                imgItem.setPresetTransformer(SliderLayout.Transformer.Accordion);
                                imgItem.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                                imgItem.setCustomAnimation(new DescriptionAnimation());
                                imgItem.setDuration(3000);
                                imgItem.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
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
                                // With a single image, auto-cycling stops and a transformer that
                                // does nothing replaces the accordion effect, so the one slide
                                // stays still.
                                if (imageUrl.size() < 2) {
                                    imgItem.stopAutoCycle();
                                    imgItem.setPagerTransformer(false, new BaseTransformer() {
                                        @Override
                                        protected void onTransform(View view, float v) {

                                        }
                                    });
                                }
                            } else {
                                imgItem.setVisibility(View.GONE);
                            }

                        }
                    }
                    customiseScroll.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    customiseScroll.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
                // Runs after both a parsed response and a JSON error, but not from onFailure. In
                // that case units never load and the option list is never built.
                getUnits(id);

            }

            @Override
            public void onFailure(String failureMessage) {
                // On a network failure the content is shown and the dialog closed, with no retry.
                customiseScroll.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    private void getUnits(int id) {
        progressDialog.show();
        // Resets mapList and sizeDatas, but not optionListDatas or optionValueDatas, which
        // setRecyclerView still needs from getCustomization.
        mapList = new HashMap<>();
        sizeDatas = new ArrayList<>();
        final String URL = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetUnitListByItem?itemId=" + id;
        Log.e("UnitURL", "getUnits: " + URL);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, new HashMap<String, String>(), new RequestCallback() {

            @Override
            public void onSuccess(String result) {
                Log.e("Units", result);
                try {

                    JSONObject jsonObject1 = new JSONObject(result);
                    if (jsonObject1.getBoolean("Success")) {
                        JSONArray jsonArray = jsonObject1.getJSONArray("Data");
                        for (int a = 0; a < jsonArray.length(); a++) {
                            UnitData unitData = new UnitData();
                            JSONObject object = jsonArray.getJSONObject(a);
                            unitData.setUnitName(object.getString("UnitName"));
                            unitData.setUnitId(object.getInt("UnitId"));
                            unitData.setUnitPrice(object.getDouble("UnitPrice"));
                            unitData.setSellingPrice(object.getDouble("SellingPrice"));
                            // A JSON null revised price leaves that field unset. Later code treats
                            // a null revised price as "use SellingPrice".
                            if (!object.getString("RevisedSellingPrice").equalsIgnoreCase("null"))
                                unitData.setRevisedSellingPrice(object.getDouble("RevisedSellingPrice"));
                            unitData.setUnitDescription(object.getString("UnitDescription"));
                            sizeDatas.add(unitData);
                        }

                        // The first unit becomes the default selection and the option list is
                        // built for it right away. With no units, itemUnitId keeps its old value
                        // and no option list is built.
                        if (sizeDatas.size() > 0) {
                            itemUnitId = sizeDatas.get(0).getUnitId();
                            mAdapter = new RadioGroupAdapter(getContext(), sizeDatas, CustomiseOrderFragment.this);
                            radioGroupList.setAdapter(mAdapter);
                            setRecyclerView(itemUnitId);
                        }
                    }
                    customiseScroll.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                    // The cross-sell dialog is offered only when the item has a cross-sell item,
                    // this screen was not itself opened as a cross-sell, no cross-sell request is
                    // already stashed, and it has not been shown yet. Example: crossSellItemId 42,
                    // fromCrosssell 0, empty stash and dialogCount 0 show it once and raise
                    // dialogCount to 1.
                    if (crossSellItemId != 0 && fromCrosssell != 1) {

                        if (pref.getString("fromCrosssell", "").equalsIgnoreCase("")) {
                            if (dialogCount == 0) {
                                dialogCount++;
                                showCrossSellDialog();
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    customiseScroll.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
                // Runs after a parsed response or a JSON error. It strikes through the base price
                // and shows the intent's price strings, whatever the unit response said.
                txtBasePrice.setPaintFlags(txtBasePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txtRevisedPrice.setText(revisedSellingPrice);
                txtBasePrice.setText(basePrice);

            }

            @Override
            public void onFailure(String failureMessage) {
                customiseScroll.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    private void getSimilarItems() {
        // Uses its own dialog rather than the shared one, so this parallel request cannot close
        // the dialog that the customization and unit requests rely on.
        Dialog progressDialog = new MyCustomProgressDialog(getActivity());
        // The restaurant id is fixed at 1 in both item-list requests and in the cart request URL.
        final String URL = "http://203.0.113.10:744/SimbaShoppeAPi/api/PlaceOrderSimilarItemsListForMobile?itemId=" + id + "&restaurantId=1&userId=" + frontUserId;
        Log.e("getSimilarItems: ", URL);
        progressDialog.show();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, new HashMap<String, String>(), new RequestCallback() {

            @Override
            public void onSuccess(String result) {
                Log.e("getSimilarItems", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Success")) {
                        // Gson maps the Data array straight into SimilarItemsData objects. A null
                        // or empty result hides the heading and list, just as a false Success, a
                        // JSON error or a network failure does.
                        List<SimilarItemsData> data = new Gson().fromJson(jsonObject.getJSONArray("Data").toString(), new TypeToken<ArrayList<SimilarItemsData>>() {
                        }.getType());
                        if (data != null && data.size() > 0) {
                            recyclerViewSimilarItems.setAdapter(new SimilarItemsListAdapter(Objects.requireNonNull(getActivity()), data));
                            txtSimilarItems.setVisibility(View.VISIBLE);
                            recyclerViewSimilarItems.setVisibility(View.VISIBLE);
                        } else {
                            txtSimilarItems.setVisibility(View.GONE);
                            recyclerViewSimilarItems.setVisibility(View.GONE);
                        }
                    } else {
                        txtSimilarItems.setVisibility(View.GONE);
                        recyclerViewSimilarItems.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    txtSimilarItems.setVisibility(View.GONE);
                    recyclerViewSimilarItems.setVisibility(View.GONE);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String failureMessage) {
                Log.e("getSimilarItems", "" + failureMessage);
                progressDialog.dismiss();
                txtSimilarItems.setVisibility(View.GONE);
                recyclerViewSimilarItems.setVisibility(View.GONE);
            }
        });
    }

    private void getBoughtTogetherItems() {
        Dialog progressDialog = new MyCustomProgressDialog(getActivity());
        // Same flow as getSimilarItems but for the bought-together list. The same SimilarItemsData
        // type and adapter are reused for these rows.
        final String URL = "http://203.0.113.10:744/SimbaShoppeAPi/api/PlaceOrderBoughtTogetherItemsForMobile?itemId=" + id + "&restaurantId=1&userId=" + frontUserId;
        Log.e("BoughtTogetherItem", URL);
        progressDialog.show();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, new HashMap<String, String>(), new RequestCallback() {

            @Override
            public void onSuccess(String result) {
                Log.e("BoughtTogetherItem", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Success")) {
                        List<SimilarItemsData> data = new Gson().fromJson(jsonObject.getJSONArray("Data").toString(), new TypeToken<ArrayList<SimilarItemsData>>() {
                        }.getType());
                        if (data != null && data.size() > 0) {
                            recyclerViewBoughtTogether.setAdapter(new SimilarItemsListAdapter(Objects.requireNonNull(getActivity()), data));
                            txtBoughtTogether.setVisibility(View.VISIBLE);
                            recyclerViewBoughtTogether.setVisibility(View.VISIBLE);
                        } else {
                            txtBoughtTogether.setVisibility(View.GONE);
                            recyclerViewBoughtTogether.setVisibility(View.GONE);
                        }
                    } else {
                        txtBoughtTogether.setVisibility(View.GONE);
                        recyclerViewBoughtTogether.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerViewBoughtTogether.setVisibility(View.GONE);
                    txtBoughtTogether.setVisibility(View.GONE);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String failureMessage) {
                Log.e("getSimilarItems", "" + failureMessage);
                progressDialog.dismiss();
                txtBoughtTogether.setVisibility(View.GONE);
                recyclerViewBoughtTogether.setVisibility(View.GONE);
            }
        });
    }

    private void addToSpinner(ArrayList<UnitData> sizeDatas) {
        // Only logs how many units there are.
        Log.e("Unit:", "" + sizeDatas.size());
    }

    private void addToCart() {
        // Order id, date and type are read again here, because addToCartOfCrossSell may have just
        // stored a new order id before calling this method.
        orderId = dbHelper.getAllOrder();
        orderDate = pref.getString("OrderDate", "");
        orderTypeId = pref.getInt("DeliveryType", 0);
        progressDialog.show();
        JSONObject parameters = new JSONObject();
        try {
            // Android's JSONObject.put with a null value removes the key, so OrderId is left out
            // of the request when the local DB has no order yet.
            if (orderId == 0) {
                parameters.put("OrderId", null);
            } else {
                parameters.put("OrderId", orderId);
            }
            parameters.put("OrderTypeId", orderTypeId);
            parameters.put("OrderDate", orderDate);
            parameters.put("ItemId", id);
            // Sends the quantity parsed from the field. checkQuantity has already made sure it is
            // between 0 and 25 and not empty.
            parameters.put("Quantity", Integer.parseInt(txtQuantity.getText().toString()));
            parameters.put("ItemUnitId", itemUnitId);
            parameters.put("SpecialInstruction", edtSpecialInstruction.getText().toString());
            parameters.put("IsOrderingForNow", isOrderingForNow);
            String crossSellJson = pref.getString("fromCrosssell", "");

            // IsCrossSellItem is false, with an empty RefDetailsId, when there is no cross-sell
            // item or nothing is stashed in "fromCrosssell".
            if (crossSellItemId == 0 || Utils.isEmpty(crossSellJson)) {
                parameters.put("IsCrossSellItem", false);
                parameters.put("RefDetailsId", "");
            } else {
                parameters.put("IsCrossSellItem", true);
                parameters.put("RefDetailsId", id);
            }
            parameters.put("CreatedBy", frontUserId);
            // getJsonArray adds to orderOptionAmount while building this array, so it must run
            // before the next line reads the amount.
            parameters.put("OrderItemOptionRecord", getJsonArray(mapList));
            parameters.put("OrderOptionAmount", orderOptionAmount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When opened from a cross-sell dialog, nothing is posted. The request JSON and its amount
        // are stored in pref, and the screen closes back to the calling item, whose
        // addToCartOfCrossSell posts them.
        if (fromCrosssell == 1) {

            pref.edit().putString("fromCrosssell", parameters.toString()).apply();
            // Unit price comes from the matching unit's revised price, or its selling price when
            // the revised price is null. It stays 0 if no unit matches itemUnitId.
            double unitPrice = 0.00;
            for (int i = 0; i < sizeDatas.size(); i++) {
                if (itemUnitId == sizeDatas.get(i).getUnitId()) {
                    if (sizeDatas.get(i).getRevisedSellingPrice() != null)
                        unitPrice = sizeDatas.get(i).getRevisedSellingPrice();
                    else
                        unitPrice = sizeDatas.get(i).getSellingPrice();
                    break;
                }
            }
            SharedPreferences.Editor editor = pref.edit();
            // Amount = (unit price + option amount) × quantity, stored as text. Example: unit
            // 120.0, options 30.0 and quantity 2 store "300.0".
            editor.putString("CrossSellAmount", "" + ((unitPrice + orderOptionAmount) * Integer.parseInt(txtQuantity.getText().toString()))).apply();
            Objects.requireNonNull(getActivity()).onBackPressed();
            progressDialog.dismiss();
            return;
        }
        Log.e("parameter of request", parameters.toString());
        asyncWebServiceLoader.getJsonRequest(Request.Method.POST, "http://203.0.113.10:744/SimbaShoppeAPi/api/InsertOrderTempDetails?RestaurantId=1", parameters, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Log.e("result json request atc", jsonObject.toString());
                    if (jsonObject.getBoolean("Success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        JSONObject object = jsonArray.getJSONObject(0);
                        // The server's order id is written to pref and added to the local DB, so
                        // the next item joins the same order.
                        edit.putInt("orderId", object.getInt("OrderId"));
                        edit.commit();
                        int orderPriparationTime = object.getInt("OrderPreparationTime");
                        dbHelper.addOrder(object.getInt("OrderId"));
                        double unitPrice = 0.00;
                        for (int i = 0; i < sizeDatas.size(); i++) {
                            if (itemUnitId == sizeDatas.get(i).getUnitId()) {
                                if (sizeDatas.get(i).getRevisedSellingPrice() != null)
                                    unitPrice = sizeDatas.get(i).getRevisedSellingPrice();
                                else
                                    unitPrice = sizeDatas.get(i).getSellingPrice();
                                break;
                            }
                        }
                        Log.e("sizssse", String.valueOf(sizeID));
                        unitPrice = unitPrice + orderOptionAmount;
                        double total;
                        // Same pricing as the cross-sell branch. Example: revised unit price 80.0,
                        // options 20.0 and quantity 3 give 300.0, which addQuantity records with
                        // the server's preparation time.
                        total = (unitPrice) * Integer.parseInt(txtQuantity.getText().toString());
                        Log.e("toal", "" + total);
                        // Records the quantity field, which the TextWatcher keeps equal to the
                        // number used in the total above.
                        dbHelper.addQuantity(quantity, total, orderPriparationTime);
                        Objects.requireNonNull(getActivity()).onBackPressed();
                    } else {
                        // On a false Success or a network failure, the user sees a retry message
                        // and the screen closes without a local record. A JSON error leaves the
                        // screen open.
                        Toast.displayMessage(getActivity(), "Try Again...!!!");
                        Objects.requireNonNull(getActivity()).onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("fail", e.toString());
                }
                progressDialog.dismiss();
            }


            @Override
            public void onFailure(String failureMessage) {
                Toast.displayMessage(getActivity(), "Try Again...!!!");
                Objects.requireNonNull(getActivity()).onBackPressed();
                progressDialog.dismiss();

            }
        });
    }

    private JSONArray getJsonArray(HashMap<String, List<Integer>> mapList) {
        JSONArray jsonArray = new JSONArray();
        // Walks the groups in optionListDatas order and looks up each group's selected ids by
        // option name. Groups with nothing selected add no entries. Each selected value adds one
        // object and adds its price to orderOptionAmount.
        for (int i = 0; i < optionListDatas.size(); i++) {
            List<Integer> list = mapList.get(optionListDatas.get(i).getOptionName());
            if (list != null) {
                // Example: values priced 10.0 and 15.0 selected in one group add two objects and
                // raise orderOptionAmount by 25.0.
                for (int valueID : list) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("ItemOptionsValueId", valueID);
                        orderOptionAmount = orderOptionAmount + getAmount(valueID);
                        jsonArray.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonArray;
    }

    private double getAmount(int valueID) {
        double amount = 0.00;
        // Linear scan over every value. The last entry with a matching id decides the price, and
        // an id that is not found adds 0.
        for (int i = 0; i < optionValueDatas.size(); i++) {
            if (valueID == optionValueDatas.get(i).getItemOptionValueId()) {
                amount = optionValueDatas.get(i).getPrice();
            }
        }
        return amount;
    }

    private boolean checkQuantity() {
        // Checked in order: an empty field, then a negative value, then more than 25. The 25 cap
        // matches the limit on the plus button.
        if (TextUtils.isEmpty(txtQuantity.getText().toString())) {
            Toast.displayError(getActivity(), "Please Enter Quantity");
            return false;
        } else if (Integer.parseInt(txtQuantity.getText().toString()) < 0) {
            Toast.displayError(getActivity(), "Please Enter Valid Quantity");
            return false;
        } else if (Integer.parseInt(txtQuantity.getText().toString()) > 25) {
            Toast.displayError(getActivity(), "You Can not Add Quantity More than 25");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddToCart:
                // Option-group rules are checked before quantity. A stashed cross-sell request,
                // together with a cross-sell item on this screen, sends the add through
                // addToCartOfCrossSell, which posts the stash and then this item.
                if (getValidation()) {
                    if (checkQuantity()) {
                        String crossSellJson = pref.getString("fromCrosssell", "");

                        if (crossSellItemId == 0 || Utils.isEmpty(crossSellJson)) {
                            addToCart();
                        } else {
                            addToCartOfCrossSell(crossSellJson);
                        }
                    }
                }
                break;
            case R.id.imgFavorite:
                // Passes the opposite of the current state, so each click toggles the favourite
                // once the server agrees.
                addToFav(id, !IsFavouriteItem);
                break;
            case R.id.imgItem:
                if (imagePath != null && !imagePath.equals("null")) {
                    startActivity(new Intent(getActivity(), ImageZoomActivity.class).putExtra("image", imagePath));
                }
                break;
            case R.id.imgMinus:
                progressDialog.show();
                // Quantity never goes below 1 through this button. The shared dialog is shown and
                // dismissed around what is only a synchronous text update.
                if (quantity > 1) {
                    quantity--;
                    txtQuantity.setText(String.format("%d", quantity));
                }
                progressDialog.dismiss();
                break;
            case R.id.imgMore:
                // Rebuilds the radio buttons from scratch on each click, one per unit. Each
                // button's id is its unit id and the first is pre-checked. The label uses the
                // revised price when present, otherwise the selling price.
                radioGroup.removeAllViews();
                isMoreUnits = true;
                for (int i = 0; i < sizeDatas.size(); i++) {
                    AppCompatRadioButton rb = new AppCompatRadioButton(Objects.requireNonNull(getActivity()));
                    rb.setTextSize(16f);
                    if (!sizeDatas.get(i).getUnitDescription().equalsIgnoreCase("null")) {
                        if (sizeDatas.get(i).getRevisedSellingPrice() == null)
                            rb.setText(String.format("%s - %s", sizeDatas.get(i).getUnitName(), Utils.amountFormator(sizeDatas.get(i).getSellingPrice())));
                        else
                            rb.setText(String.format("%s - %s", sizeDatas.get(i).getUnitName(), Utils.amountFormator(sizeDatas.get(i).getRevisedSellingPrice())));
                    } else {
                        if (sizeDatas.get(i).getRevisedSellingPrice() == null)
                            rb.setText(String.format("%s (%s) - %s", sizeDatas.get(i).getUnitName(), sizeDatas.get(i).getUnitDescription(), Utils.amountFormator(sizeDatas.get(i).getSellingPrice())));
                        else
                            rb.setText(String.format("%s (%s) - %s", sizeDatas.get(i).getUnitName(), sizeDatas.get(i).getUnitDescription(), Utils.amountFormator(sizeDatas.get(i).getRevisedSellingPrice())));
                    }
                    rb.setId(sizeDatas.get(i).getUnitId());
                    if (i == 0) {
                        rb.setChecked(true);
                    }
                    radioGroup.addView(rb);
                }
                break;
            case R.id.imgPlus:
                // At 25 the quantity stops rising and an error is shown, matching the cap in
                // checkQuantity.
                if (quantity < 25) {
                    progressDialog.show();
                    quantity++;
                    txtQuantity.setText(String.format("%d", quantity));
                    progressDialog.dismiss();
                } else {
                    Toast.displayError(getActivity(), "You Can not Add Quantity More than 25");
                }
                break;
            // Add button of the cross-sell dialog. The cross-sell item opens with fromCrosssell 1,
            // so its screen stashes its request instead of posting. A crossSellItemType of 3 picks
            // CustomiseOrderActivity, and any other value picks CustomiseItemOrderActivity.
            case R.id.btnOk:
                Intent intent;
                if (crossSellItemType == 3) {
                    intent = new Intent(getActivity(), CustomiseOrderActivity.class);
                } else {
                    intent = new Intent(getActivity(), CustomiseItemOrderActivity.class);
                }
                intent.putExtra("id", crossSellItemId);
                intent.putExtra("imagePath", ImagePath);
                intent.putExtra("name", itemName);
                intent.putExtra("fromCrosssell", 1);
                // If the dialog shows a revised price, both prices are forwarded. Otherwise the
                // only shown price goes as revisedPrice and basePrice is not sent.
                if (txtItemPrice.getVisibility() == View.VISIBLE) {
                    intent.putExtra("revisedPrice", txtItemPrice.getText().toString());
                    intent.putExtra("basePrice", txtItemBasePrice.getText().toString());
                } else {
                    intent.putExtra("revisedPrice", txtItemBasePrice.getText().toString());
                }
                intent.putExtra("IsFavouriteItem", IsFavouriteItemDialog);
                startActivity(intent);
                dialogIsCrossSell.dismiss();
                break;
            case R.id.btnCancel:
                dialogIsCrossSell.dismiss();
                break;
        }

    }

    private boolean getValidation() {

        // Checks only required groups and stops at the first one that fails, showing the error on
        // that row. With no option adapter yet, validation passes.
        if (adapter != null) {
            for (int i = 0; i < adapter.dataList.size(); i++) {
                OptionListData data = adapter.dataList.get(i);
                if (data.isRequired()) {
                    // Example: a required group with MinAllowed 2 and MinSelected 1 fails here. A
                    // MaxAllowed of 0 skips the upper-bound check in the last branch.
                    if (data.getMinSelected() < data.getMinAllowed()) {
                        setError(i, "*Minimum number of selections allowed is " + data.getMinAllowed() + " in " + data.getOptionName());
                        return false;
                    } else if (!data.isAllowMultiple() && data.getMinSelected() == 0) {
                        setError(i, "*Minimum number of selections allowed is " + data.getMinAllowed() + " in " + data.getOptionName());
                        return false;
                    } else if (data.getMinAllowed() == 0 && data.getMinSelected() == 0) {
                        setError(i, "*Minimum number of selections allowed is " + data.getMinAllowed() + " in " + data.getOptionName());
                        return false;
                    } else if (data.getMinSelected() > data.getMaxAllowed() && data.getMaxAllowed() != 0) {
                        setError(i, "*Maximum number of selections allowed is " + data.getMaxAllowed() + " in " + data.getOptionName());
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void setError(int i, String s) {
        // Shows the message in the row's own error text and scrolls the list to that row.
        View view = Objects.requireNonNull(recyclerView.findViewHolderForAdapterPosition(i)).itemView;
        TextView txtError = view.findViewById(R.id.txtError);
        txtError.setVisibility(View.VISIBLE);
        recyclerView.scrollToPosition(i);
        txtError.setText(s);


    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    private void addToCartOfCrossSell(final String crossSellJson) {
        progressDialog.show();
        JSONObject jsonObject;
        int quantity = 1;
        try {
            // The stashed request is the cross-sell item's JSON. Here it is marked as a cross-sell
            // line that refers to this item's id, and its quantity is reused for the local record.
            // If parsing fails, an empty object is posted with quantity 1.
            jsonObject = new JSONObject(crossSellJson);
            jsonObject.put("IsCrossSellItem", true);
            jsonObject.put("RefDetailsId", id);
            quantity = jsonObject.getInt("Quantity");
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        Log.e("request cross sell", jsonObject.toString());
        final int finalQuantityCross = quantity;
        asyncWebServiceLoader.getJsonRequest(Request.Method.POST, "http://203.0.113.10:744/SimbaShoppeAPi/api/InsertOrderTempDetails?RestaurantId=1", jsonObject, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Log.e("result json atcocs", jsonObject.toString());
                    if (jsonObject.getBoolean("Success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        JSONObject object = jsonArray.getJSONObject(0);
                        edit.putInt("orderId", object.getInt("OrderId"));
                        edit.commit();
                        int orderPriparationTime = object.getInt("OrderPreparationTime");
                        dbHelper.addOrder(object.getInt("OrderId"));
                        // The local total comes from the amount the cross-sell screen stored, not
                        // from this screen's prices.
                        double totalAmount = Double.parseDouble(pref.getString("CrossSellAmount", ""));

                        dbHelper.addQuantity(finalQuantityCross, totalAmount, orderPriparationTime);
                        // Both stash keys are cleared on every outcome, so a later add-to-cart
                        // goes through addToCart directly.
                        pref.edit().remove("fromCrosssell").apply();
                        pref.edit().remove("CrossSellAmount").apply();
                        progressDialog.dismiss();
                        // Posts the current item only after the cross-sell item succeeded, so it
                        // joins the order id just saved. On failure the screen closes and the
                        // current item is not added.
                        addToCart();
                    } else {
                        Toast.displayMessage(getActivity(), "Try Again...!!!");
                        pref.edit().remove("fromCrosssell").apply();
                        pref.edit().remove("CrossSellAmount").apply();
                        progressDialog.dismiss();
                        Objects.requireNonNull(getActivity()).onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pref.edit().remove("fromCrosssell").apply();
                    pref.edit().remove("CrossSellAmount").apply();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String failureMessage) {
                Toast.displayMessage(getActivity(), "Try Again...!!!");
                pref.edit().remove("fromCrosssell").apply();
                pref.edit().remove("CrossSellAmount").apply();
                progressDialog.dismiss();
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });
    }

    private void showCrossSellDialog() {
        // The dialog cannot be dismissed by back or by tapping outside, and it stretches to full
        // width. It is only built here, and getDialogData shows it once the item data arrive.
        dialogIsCrossSell = new Dialog(Objects.requireNonNull(getActivity()));
        dialogIsCrossSell.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogIsCrossSell.setContentView(R.layout.dialog_is_cross_sell);
        Objects.requireNonNull(dialogIsCrossSell.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogIsCrossSell.setCancelable(false);
        dialogIsCrossSell.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapDialogWidget();
    }

    private void mapDialogWidget() {
        ImageView imgIsVeg = dialogIsCrossSell.findViewById(R.id.imgIsVeg);
        txtItemName = dialogIsCrossSell.findViewById(R.id.txtName);
        txtItemPrice = dialogIsCrossSell.findViewById(R.id.txtPrice);
        txtItemBasePrice = dialogIsCrossSell.findViewById(R.id.txtBasePrice);
        imgFood = dialogIsCrossSell.findViewById(R.id.imgFood);
        Button btnOk = dialogIsCrossSell.findViewById(R.id.btnOk);
        // The Add and Cancel buttons are routed to onClick through their ids btnOk and btnCancel.
        btnOk.setText("Add");
        Button btnCancel = dialogIsCrossSell.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        getDialogData();
    }

    private void getDialogData() {
        SharedPreferences preferences = Objects.requireNonNull(getActivity()).getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        long userId = preferences.getLong("FrontUserId", 0);
        progressDialog.show();
        // The user id is read again as a long from "SilverSpoon", not taken from frontUserId.
        final String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetItemByItemId?itemId=" + crossSellItemId + "&frontuserid=" + userId;
        Log.e("cross-sell", "Cross-sell URL " + url);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        String revisedPrice = "";
                        String itemPrice = "";
                        String imagePath = "";
                        for (int a = 0; a < jsonArray.length(); a++) {
                            // Every pass reads entry 0, so the values shown come from the first
                            // entry of Data.
                            JSONObject object = jsonArray.getJSONObject(0);
                            // With a revised price, both formatted prices are kept. Without one,
                            // only the item price is kept and revisedPrice stays empty.
                            if (!object.get("RevisedSellingPrice").toString().equalsIgnoreCase("null")) {
                                revisedPrice = Utils.amountFormator(object.getDouble("RevisedSellingPrice"));
                                itemPrice = Utils.amountFormator(object.getDouble("ItemPrice"));
                            } else {
                                itemPrice = Utils.amountFormator(object.getDouble("ItemPrice"));
                            }
                            if (!object.get("ImagePath").toString().equalsIgnoreCase("null")) {
                                ImagePath = object.getString("ImagePath");
                            }
                            itemName = object.getString("ItemName");
                            isVeg = object.getBoolean("IsVegItem");
                            imagePath = object.getString("ImagePath");
                            if (object.has("IsFavouriteItem") && !object.get("IsFavouriteItem").toString().equalsIgnoreCase("null")) {
                                IsFavouriteItemDialog = object.getBoolean("IsFavouriteItem");
                            }

                            if (object.has("ItemType") && !object.get("ItemType").toString().equalsIgnoreCase("null")) {
                                crossSellItemType = object.getInt("ItemType");
                            }
                        }
                        txtItemName.setText(itemName.equalsIgnoreCase("null") ? "" : itemName);
                        // An empty revised price hides the revised price view and shows the item
                        // price unstruck. Otherwise the revised price is shown and the item price
                        // is struck through.
                        if (revisedPrice.equalsIgnoreCase("null") || revisedPrice.equalsIgnoreCase("")) {
                            txtItemPrice.setVisibility(View.GONE);
                            txtItemBasePrice.setText(String.format("%s %s", CurrencyCode, itemPrice));
                        } else {
                            txtItemPrice.setText(String.format("%s %s", CurrencyCode, revisedPrice));
                            txtItemBasePrice.setPaintFlags(txtItemBasePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            txtItemBasePrice.setText(String.format("%s %s", CurrencyCode, itemPrice));
                        }
                        // Swaps "~" for the server base, as in the slider, and uses white as both
                        // the loading and error image.
                        Picasso.with(getActivity()).load(imagePath.replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/"))
                                .placeholder(R.color.white)
                                .error(R.color.white)
                                .into(imgFood);
                        if (isVeg) {

                        }
                        // Shown only when the response parsed and Success was true. Otherwise the
                        // dialog is built but never displayed.
                        dialogIsCrossSell.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String failureMessage) {
                progressDialog.dismiss();
            }
        });
    }

    private void setRecyclerView(int id) {
        // Rebuilds the visible groups for unit id and starts a new empty selection map. Every unit
        // change therefore discards earlier option picks.
        mapList = new HashMap<>();
        listDatas = new ArrayList<>();
        for (int i = 0; i < optionListDatas.size(); i++) {
            if (optionListDatas.get(i).isAllowMultiple()) {
                boolean isAdd = false;
                for (int j = 0; j < optionValueDatas.size(); j++) {
                    // A value counts for the unit if its unit id equals the chosen one or is -1,
                    // which matches every unit. Multi-select groups also have their selected count
                    // reset to 0 on the shared object, so validation starts fresh.
                    if (optionListDatas.get(i).getItemOptionsMasterId() == optionValueDatas.get(j).getItemOptionsMasterId() && (id == optionValueDatas.get(j).getItemUnitId() || optionValueDatas.get(j).getItemUnitId() == -1)) {
                        OptionListData data = optionListDatas.get(i);
                        data.setMinSelected(0);
                        optionListDatas.set(i, data);
                        isAdd = true;
                    }
                }
                // A group is kept if at least one of its values counts for the unit. Example: for
                // unit 7, a group with values on units 7 and 9 is kept, while a group with values
                // only on unit 9 is dropped.
                if (isAdd)
                    listDatas.add(optionListDatas.get(i));
            } else {
                boolean isAdd = false;
                for (int j = 0; j < optionValueDatas.size(); j++) {
                    if (optionListDatas.get(i).getItemOptionsMasterId() == optionValueDatas.get(j).getItemOptionsMasterId() && (id == optionValueDatas.get(j).getItemUnitId() || optionValueDatas.get(j).getItemUnitId() == -1)) {
                        isAdd = true;
                    }
                }
                if (isAdd)
                    listDatas.add(optionListDatas.get(i));
            }
        }
        // The customization labels are made visible when any group applies. This method does not
        // hide them again.
        if (listDatas.size() > 0) {
            lblCustomize.setVisibility(View.VISIBLE);
            lblTxt.setVisibility(View.VISIBLE);
        }
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets the filtered groups, the full value list, the unit id and the selection
        // listener. A new adapter replaces the old one on every unit change.
        adapter = new CustomizeOrderAdapter(getActivity(), listDatas, optionValueDatas, id, listener);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private CustomizationListener listener = new CustomizationListener() {
        @Override
        public void addToMap(List<Integer> mIntegerList, int pos) {
            // Positions index listDatas, and the entry is stored under that group's option name.
            // Groups sharing a name would therefore share one selection list.
            mapList.put(listDatas.get(pos).getOptionName(), mIntegerList);
        }

        @Override
        public List<Integer> getData(int pos) {
            return mapList.get(listDatas.get(pos).getOptionName());
        }

        @Override
        public void remove(int pos, int valueID) {
            // Removes each occurrence of valueID from the group's list and stores the list back
            // under the same name. Nothing changes if the group has no list yet.
            List<Integer> mIntegerList = mapList.get(listDatas.get(pos).getOptionName());
            if (mIntegerList != null) {
                for (int i = 0; i < mIntegerList.size(); i++) {
                    int data = mIntegerList.get(i);
                    if (data == valueID) {
                        mIntegerList.remove(i);
                        addToMap(mIntegerList, pos);
                    }
                }
            }
        }

        @Override
        public void delete(int pos) {
            // Empties the group's list in place. The key stays in the map with an empty list, so
            // getJsonArray adds nothing for it.
            if (mapList.get(listDatas.get(pos).getOptionName()) != null) {
                mapList.get(listDatas.get(pos).getOptionName()).clear();
            }
        }
    };

    @Override
    public void getItemUnitId(int id) {
        // Called by the unit radio adapter when a unit is picked. It stores the id for the cart
        // request and rebuilds the option groups for that unit.
        this.itemUnitId = id;
        setRecyclerView(id);
    }

    public void addToFav(final int itemId, final boolean isFav) {
        SharedPreferences silverSpoonPref = Objects.requireNonNull(getActivity()).getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        // Only users with "stayloggedin" set can toggle favourites. Others see a login prompt and
        // no request is made.
        if (silverSpoonPref.getBoolean("stayloggedin", false)) {
            long userId = silverSpoonPref.getLong("FrontUserId", 0);

            progressDialog.show();
            // flag carries the desired new state, and the icon and field change only after the
            // server reports Success. A false Success shows the server's message and leaves the
            // state unchanged.
            final String URL = "http://203.0.113.10:744/SimbaShoppeAPi/api/AddUpdateFavouriteItem?frontuserid=" + userId + "&itemid=" + itemId + "&flag=" + isFav;
            Log.e("addToFav: ", URL);
            asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, new HashMap<String, String>(), new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("response", "onResponse: " + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        String msg = object.getString("Message");
                        Log.e("response", msg);
                        if (object.getBoolean("Success")) {
                            IsFavouriteItem = isFav;
                            imgFavorite.setImageResource(IsFavouriteItem ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);
                            Toast.displayError(getActivity(), isFav ? "Item added to Favourite" : "Item removed from Favourite");
                        } else {
                            Toast.displayError(getActivity(), msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(String failureMessage) {
                    progressDialog.dismiss();
                }
            });
        } else {
            Toast.displayError(getActivity(), "Please login to add item in Favourite list");
        }
    }


}
