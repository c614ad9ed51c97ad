/*
 * Shows one orderable item with its image slider, description, price, attribute choices, unit
 * sizes, quantity and special instruction, and adds it to the server-side temporary order,
 * recording the result in the local DBHelper store. Loading runs as a chain: setData calls
 * getItemDetail, its success calls getCustomization, and that success calls getUnits, while
 * getSimilarItems and getBoughtTogetherItems run alongside. Choosing an attribute reruns the whole
 * set. Cross-sell spans two screens that share the DeliveryType preferences file. A screen opened
 * with fromCrosssell=1 stores its request and amount there instead of posting them, and the screen
 * that offered the cross-sell posts that stored request before its own when Add to cart is
 * pressed.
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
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
import com.belladex.kikuubo.adapters.CustomizeItemOrderAdapter;
import com.belladex.kikuubo.adapters.CustomizeOrderAdapter;
import com.belladex.kikuubo.adapters.SimilarItemsListAdapter;
import com.belladex.kikuubo.data.DBHelper;
import com.belladex.kikuubo.data.ItemAttributeData;
import com.belladex.kikuubo.data.OptionListData;
import com.belladex.kikuubo.data.OptionValueData;
import com.belladex.kikuubo.data.SimilarItemsData;
import com.belladex.kikuubo.data.UnitData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.ItemUnitIdListener;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click handler for its own buttons, the cart action view and the cross-sell
 * dialog's buttons, and as an ItemUnitIdListener so another component can set the selected unit.
 */
public class CustomiseItemOrderFragment extends Fragment implements View.OnClickListener, ItemUnitIdListener {
    private RecyclerView recyclerView;
    private RadioGroup radioGroup;
    private TextView txtBasePrice;
    private TextView txtRevisedPrice;
    private EditText txtQuantity;
    private SliderLayout imgItem;
    private TextView txtitemname;
    private RecyclerView radioGroupList;
    private RecyclerView recyclerViewSimilarItems;
    private RecyclerView recyclerViewBoughtTogether;
    private WebView webSpecification;
    private TextView txtSimilarItems, txtBoughtTogether, txtSpecification;

    private DBHelper dbHelper;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MyCustomProgressDialog progressDialog;

    private CustomizeOrderAdapter adapter;
    private ArrayList<UnitData> sizeDatas = new ArrayList<>();
    private ArrayList<OptionListData> optionListDatas;
    private ArrayList<OptionValueData> optionValueDatas;
    /**
     * Maps an option group name to the chosen option value ids; getJsonArray looks entries up by
     * each OptionListData's option name. Every load method replaces it with a new empty map.
     */
    private HashMap<String, List<Integer>> mapList;

    /**
     * Kept in step with txtQuantity by its TextWatcher: 0 while the field is empty, otherwise the
     * parsed number. The plus and minus buttons keep it between 1 and 25.
     */
    private int quantity = 1;
    /**
     * Starts as the "id" intent extra and is overwritten by the ItemId in the detail response. The
     * customization, units and add-to-cart requests that follow therefore use the id the server
     * returned.
     */
    public int id;
    private int orderId;
    private int frontUserId;
    private SharedPreferences preferences, pref;
    private String orderDate;
    /**
     * Equals 1 when this screen was opened from the cross-sell dialog. In that case addToCart
     * stores its request in preferences instead of posting it, and the cross-sell dialog is never
     * offered.
     */
    private int orderTypeId, fromCrosssell;
    private Menu cartMenu;
    private EditText edtSpecialInstruction;
    private NestedScrollView customiseScroll;
    private SharedPreferences.Editor edit;
    /**
     * crossSellItemId is the suggested item read from the detail or customization response, with 0
     * meaning none. crossSellItemType decides which screen btnOk opens and stays 3 unless the
     * dialog data supplies an ItemType.
     */
    private int crossSellItemId = 0, crossSellItemType = 3;
    /**
     * dialogCount must be 0 for both cross-sell checks, in getItemDetail and in getUnits, and each
     * check raises it before showing the dialog. The dialog is therefore requested at most once
     * per fragment instance, even though both checks run on each load.
     */
    private int dialogCount = 0, sizeID;
    private String basePrice = "", itemName = "", revisedSellingPrice = "", ImagePath = "",
            imagePath, CurrencyCode = "", attributeValue = "";
    private Boolean isCrossSell, isVeg = false;
    private TextView txtItemName, txtItemPrice, txtItemBasePrice;
    private ImageView imgFood;
    private Dialog dialogIsCrossSell;
    /**
     * Becomes false only when the DeliveryType preferences hold "later" under NowLater; it is sent
     * as IsOrderingForNow.
     */
    private boolean isOrderingForNow = true;
    private boolean isMoreUnits = false;
    /**
     * The unit sent with the order and used to look up its price. getUnits sets it to the first
     * unit in the list, and getItemUnitId replaces it when the listener reports another choice.
     */
    private int itemUnitId;
    private boolean IsFavouriteItem = false, IsFavouriteItemDialog = false;
    /**
     * Running sum of the prices of the chosen option values. getJsonArray adds to it through
     * getAmount, and it is added to the unit price before multiplying by quantity.
     */
    private Double orderOptionAmount = 0.0;
    private ImageView imgFavorite;

    /**
     * Stays 0 until an attribute is picked in the attribute list. It is sent together with
     * attributeValue so the detail request returns the matching variant.
     */
    private int attributeId = 0;

    /**
     * Called when the user picks an attribute row. It stores the choice and reloads the detail
     * chain plus both related-item lists for the same item id.
     */
    CustomizeItemOrderAdapter.CustomizeItemOrderListener listener = item -> {

        attributeId = item.getAttributeId();
        attributeValue = item.getAttributeValue();
        getItemDetail(id);
        getSimilarItems();
        getBoughtTogetherItems();
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public CustomiseItemOrderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customization_item, container, false);
        dbHelper = new DBHelper(getActivity());
        mappingWidgets(view);
        // setData starts network requests whose URLs use orderDate and frontUserId, and whose
        // callbacks touch widgets. Both are filled in mappingWidgets, so the mapping call has to
        // come first.
        setData();

        // The field is reassigned here: mappingWidgets pointed it at the user preferences file,
        // and from here on it refers to the Settings file. CurrencyCode stays null if Settings has
        // no entry.
        preferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        CurrencyCode = preferences.getString("CurrencyCode", null);

        return view;
    }

    private void mappingWidgets(View view) {
        progressDialog = new MyCustomProgressDialog(getActivity());
        // The loader gets the shared progress dialog, which the detail, customization, units,
        // cart, favourite and cross-sell requests also show and dismiss.
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);

        Button btnAddToCart = view.findViewById(R.id.btnAddToCart);
        recyclerView = view.findViewById(R.id.recyclerview);
        radioGroup = view.findViewById(R.id.radioGroup);

        TextView lblCustomize = view.findViewById(R.id.lblCustomize);
        TextView lblTxt = view.findViewById(R.id.lblTxt);
        txtBasePrice = view.findViewById(R.id.txtBasePrice);
        txtRevisedPrice = view.findViewById(R.id.txtRevisedPrice);
        txtQuantity = view.findViewById(R.id.txtQuantity);
        // Mirrors every edit into the quantity field. An empty field gives 0, and typed text is
        // parsed as an integer.
        txtQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(txtQuantity.getText().toString())) {
                    quantity = 0;
                } else {
                    quantity = Integer.parseInt(txtQuantity.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ImageView imgPlus = view.findViewById(R.id.imgPlus);
        ImageView imgMinus = view.findViewById(R.id.imgMinus);
        ImageView imgMore = view.findViewById(R.id.imgMore);
        txtitemname = view.findViewById(R.id.txtitemname);
        imgItem = view.findViewById(R.id.imgItem);
        radioGroupList = view.findViewById(R.id.radioGroupList);
        recyclerViewSimilarItems = view.findViewById(R.id.recyclerViewSimilarItems);
        txtBoughtTogether = view.findViewById(R.id.txtBoughtTogether);
        txtSimilarItems = view.findViewById(R.id.txtSimilarItems);
        recyclerViewBoughtTogether = view.findViewById(R.id.recyclerViewBoughtTogether);
        webSpecification = view.findViewById(R.id.webSpecification);
        txtSpecification = view.findViewById(R.id.txtSpecification);
        recyclerViewSimilarItems.setHasFixedSize(true);
        recyclerViewBoughtTogether.setHasFixedSize(true);
        imgFavorite = view.findViewById(R.id.imgFavorite);
        edtSpecialInstruction = view.findViewById(R.id.edtSpecialInstruction);
        // Caps the special instruction at 100 characters before it is sent as SpecialInstruction.
        InputFilter[] filters = {new InputFilter.LengthFilter(100)};
        edtSpecialInstruction.setFilters(filters);
        edtSpecialInstruction.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // On the Done key, focus is cleared and the soft keyboard is hidden. Returning false lets
        // the default editor handling run as well.
        edtSpecialInstruction.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                edtSpecialInstruction.clearFocus();
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mgr != null) {
                    mgr.hideSoftInputFromWindow(edtSpecialInstruction.getWindowToken(), 0);
                }
            }
            return false;
        });

        // All of these views share onClick, which switches on the view id.
        btnAddToCart.setOnClickListener(this);
        imgPlus.setOnClickListener(this);
        imgMinus.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        imgFavorite.setOnClickListener(this);
        customiseScroll = view.findViewById(R.id.customiseScroll);

        // The content stays hidden until the first load callback makes it visible, whether that
        // callback succeeds or fails.
        customiseScroll.setVisibility(View.GONE);
        // Two preferences files are read: one holds the user id and login flag, the other
        // (DeliveryType) holds the order date, delivery type, the now/later choice and the stored
        // cross-sell request.
        preferences = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        pref = getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE);
        edit = pref.edit();
        dbHelper = new DBHelper(getActivity());
        // Whatever DBHelper.getAllOrder returns is used as the current order id. addToCart treats
        // 0 as no existing order.
        orderId = dbHelper.getAllOrder();
        txtQuantity.setText(String.format("%d", quantity));
        orderDate = pref.getString("OrderDate", "");
        // The user id is stored as a long and narrowed to int for URLs and the CreatedBy field.
        frontUserId = (int) preferences.getLong("FrontUserId", 0);
        orderTypeId = pref.getInt("DeliveryType", 0);
        String isOrderingForLater = pref.getString("NowLater", "");

        if (isOrderingForLater.equalsIgnoreCase("later"))
            isOrderingForNow = false;

        // Nested scrolling is turned off on the three lists so they scroll together with the outer
        // NestedScrollView instead of on their own.
        radioGroupList.setNestedScrollingEnabled(false);
        recyclerViewSimilarItems.setNestedScrollingEnabled(false);
        recyclerViewBoughtTogether.setNestedScrollingEnabled(false);
    }


    @Override
    public void onResume() {
        // Refreshes the cart badge each time the screen returns. It has no effect until
        // onCreateOptionsMenu has stored the menu.
        super.onResume();
        setActionBar();
    }

    private void setData() {
        // The favourite heart is shown only when the launching intent carries IsFavouriteItem, and
        // its icon reflects that value. getExtras() must be non-null here.
        if (getActivity().getIntent().getExtras().containsKey("IsFavouriteItem")) {
            IsFavouriteItem = getActivity().getIntent().getExtras().getBoolean("IsFavouriteItem", false);
            imgFavorite.setImageResource(IsFavouriteItem ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);
        } else {
            imgFavorite.setVisibility(View.GONE);
        }

        basePrice = getActivity().getIntent().getExtras().getString("basePrice", "");
        revisedSellingPrice = getActivity().getIntent().getExtras().getString("revisedPrice", "");
        String itemDescription = getActivity().getIntent().getExtras().getString("ItemDescription", getString(R.string.nodescription));

        Log.e("ItemDescription", itemDescription);
        Log.e("basePrice", basePrice);
        Log.e("revisedSellingPrice", revisedSellingPrice);

        // A description equal to the text "null" is shown as blank. The server's own description
        // can replace it later in getItemDetail.
        txtitemname.setText(itemDescription.equalsIgnoreCase("null") ? "" : itemDescription);

        id = getActivity().getIntent().getIntExtra("id", 0);
        fromCrosssell = getActivity().getIntent().getIntExtra("fromCrosssell", 0);
        Log.e("fromCrosssell", String.valueOf(fromCrosssell));
        // Starts the detail chain and the two related-item loads for the id from the intent, which
        // defaults to 0.
        getItemDetail(id);

        getSimilarItems();
        getBoughtTogetherItems();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Stores the menu so setActionBar can find the cart item later.
        this.cartMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setActionBar() {
        // Puts the cart layout into the action_cart menu item and sends its clicks to onClick. The
        // count text is filled from DBHelper.getTotalQuantity only when that total is positive.
        if (cartMenu != null) {
            final MenuItem menuItem = cartMenu.findItem(R.id.action_cart);
            MenuItemCompat.setActionView(menuItem, R.layout.actionbar_cart_layout);
            RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuItem);
            notifCount.setOnClickListener(this);
            TextView itemCount = notifCount.findViewById(R.id.txtCartItemCount);
            if (dbHelper.getTotalQuantity() > 0) {
                itemCount.setText(String.format("%d", dbHelper.getTotalQuantity()));
                itemCount.setOnClickListener(this);
                notifCount.setVisibility(View.GONE);
            } else {
                itemCount.setVisibility(View.GONE);
                notifCount.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Second step of the load chain. It reads the cross-sell flags for the item, then always moves
     * on to getUnits unless the request fails.
     */
    private void getCustomization(int id) {
        progressDialog.show();
        // Clears the selection map and all lists so nothing from an earlier load remains.
        mapList = new HashMap<>();
        sizeDatas = new ArrayList<>();
        optionListDatas = new ArrayList<>();
        optionValueDatas = new ArrayList<>();
        // Spaces are stripped from the stored order date before it goes into the query string.
        final String URL = "http://203.0.113.10:744/StoreApi/api/GetItemCustomizationsByItemId?itemId="
                + id
                + "&date="
                + orderDate.replace(" ", "")
                + "&userId="
                + frontUserId;

        Log.e("customURL", "getCustomization: " + URL);

        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {

                Log.e("place order", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // org.json gives JSON null as JSONObject.NULL, whose toString is
                            // "null". Comparing with that text skips null fields, leaving the
                            // previous value in place.
                            if (!object.get("IsCrossSell").toString().equalsIgnoreCase("null")) {
                                isCrossSell = object.getBoolean("IsCrossSell");
                            }
                            if (!object.get("ItemCrossSellItemId").toString().equalsIgnoreCase("null")) {
                                crossSellItemId = object.getInt("ItemCrossSellItemId");
                            }
                            Log.e("corsssell", String.valueOf(isCrossSell));
                        }

                    }
                    // The content is shown and the progress dialog is dismissed even when Success
                    // is false.
                    customiseScroll.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    customiseScroll.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
                // Runs after both a good parse and a JSONException, so the unit list still loads
                // when the customization body is malformed.
                getUnits(id);
            }


            @Override
            public void onFailure(String error) {
                // On a network failure the chain stops here and getUnits is not called.
                customiseScroll.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }


    /**
     * First step of the load chain. It fetches the item with the current attribute, fills the
     * slider, title, description, price, specification and attribute list, and may offer the
     * cross-sell dialog. Its success then calls getCustomization.
     */
    private void getItemDetail(int id) {
        progressDialog.show();
        mapList = new HashMap<>();
        sizeDatas = new ArrayList<>();
        optionListDatas = new ArrayList<>();
        optionValueDatas = new ArrayList<>();
        String URL = "http://203.0.113.10:744/StoreApi/api/ItemDetail?ItemId="
                + id
                + "&userId=" + frontUserId
                + "&attributeId=" + attributeId
                + "&restaurantId=1";
        // The attribute value is URL-encoded. UTF-8 is a charset every Java platform must provide.
        try {
            URL = URL + "&attributeValue=" + URLEncoder.encode(attributeValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Escapes any spaces still left in the rest of the URL, because URLEncoder has already
        // turned spaces in the attribute value into "+".
        URL = URL.replace(" ", "%20");
        Log.e("customURL", "getCustomization: " + URL);

        asyncWebServiceLoader.getStringResult(Request.Method.POST, URL.replace(" ", "%20"), new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {

                Log.e("place order", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            // Collects this element's image paths only so their count can decide,
                            // below, whether the slider should cycle.
                            ArrayList<String> url_maps = new ArrayList<>();

                            if (object.has("ItemImage") && object.getJSONArray("ItemImage") != null && object.getJSONArray("ItemImage").length() > 0) {

                                JSONArray imageJsonArray = object.getJSONArray("ItemImage");

                                // Removes earlier slides so that reloading after an attribute
                                // change replaces the images instead of adding to them.
                                imgItem.removeAllSliders();
                                for (int j = 0; j < imageJsonArray.length(); j++) {

                                    JSONObject imgObj = imageJsonArray.getJSONObject(j);

                                    String imgFile = imgObj.getString("ImagePath");
                                    url_maps.add(imgFile);



                                    // A leading "~" in a stored path is replaced with the server's
                                    // app base address to build the image URL. The raw path is
                                    // kept in the slide's bundle under "extra".
                                    DefaultSliderView defaultSliderView = new DefaultSliderView(getActivity());
                                    defaultSliderView
                                            .image(imgFile.replace("~", "http://203.0.113.10:744/StoreApp/"))
                                            .setScaleType(BaseSliderView.ScaleType.CenterInside)
                                            .setOnSliderClickListener(slider -> {
                                                // A click opens ImageZoomActivity with the raw path
                                                // from the bundle. Empty paths are ignored.
                                                String image = slider.getBundle().getString("extra", "");
                                                if (image != null && !TextUtils.isEmpty(image)) {
                                                    startActivity(new Intent(getActivity(), ImageZoomActivity.class)
                                                            .putExtra("image", image));
                                                }
                                            });
                                    // The bundle must be attached before getBundle() is used on
                                    // the next line.
                                    defaultSliderView.bundle(new Bundle());
                                    defaultSliderView.getBundle().putString("extra", imgFile);
                                    imgItem.addSlider(defaultSliderView);
                                }

                                // Sets the accordion transition, a centred bottom indicator and
                                // 3000 ms per slide.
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

                                // With one image, auto-cycling stops and a no-op transformer is
                                // installed, so the single slide stays still.
                                if (url_maps.size() < 2) {
                                    imgItem.stopAutoCycle();
                                    imgItem.setPagerTransformer(false, new BaseTransformer() {
                                        @Override
                                        protected void onTransform(View view, float position) {
                                        }
                                    });
                                }
                            } else {
                                // If there are no images, the slider is hidden.
                                imgItem.setVisibility(View.GONE);
                            }
                            // The current item id is replaced with the server's ItemId.
                            // getCustomization below is then called with this updated id.
                            if (!object.get("ItemId").toString().equalsIgnoreCase("null")) {
                                CustomiseItemOrderFragment.this.id = object.getInt("ItemId");
                            }

                            if (!object.get("IsCrossSell").toString().equalsIgnoreCase("null")) {
                                isCrossSell = object.getBoolean("IsCrossSell");
                            }

                            if (!object.get("ItemCrossSellItemId").toString().equalsIgnoreCase("null")) {
                                crossSellItemId = object.getInt("ItemCrossSellItemId");
                            }
                            // The item name becomes the action bar title, not text inside the
                            // page.
                            if (!object.get("ItemName").toString().equalsIgnoreCase("null")) {
                                String title = object.getString("ItemName");
                                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
                            }
                            if (!object.get("ItemDescription").toString().equalsIgnoreCase("null")) {
                                txtitemname.setText(object.getString("ItemDescription"));
                            }

                            // The displayed price is the currency code, a space and the formatted
                            // ItemPrice. getUnits later writes revisedSellingPrice into the same
                            // view again.
                            if (!object.get("ItemPrice").toString().equalsIgnoreCase("null")) {
                                revisedSellingPrice = String.format("%s %s", CurrencyCode, Utils.amountFormator(object.getDouble("ItemPrice")));
                                txtRevisedPrice.setText(revisedSellingPrice);
                            }
                            // Specification HTML is rendered in the WebView. If it is null or
                            // empty, both the WebView and its heading are hidden.
                            if (!object.get("ItemPageSpecification").toString().equalsIgnoreCase("null") && !TextUtils.isEmpty(object.getString("ItemPageSpecification"))) {
                                String itemPageSpecification = object.getString("ItemPageSpecification");
                                webSpecification.loadData(itemPageSpecification,
                                        "text/html", "UTF-8");
                            } else {
                                webSpecification.setVisibility(View.GONE);
                                txtSpecification.setVisibility(View.GONE);
                            }

                            // The attribute array is parsed with Gson into ItemAttributeData and
                            // shown through CustomizeItemOrderAdapter, which reports picks to
                            // listener.
                            if (object.has("ItemAttribute") && object.optJSONArray("ItemAttribute") != null && object.optJSONArray("ItemAttribute").length() > 0) {

                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<ItemAttributeData>>() {
                                }.getType();
                                List<ItemAttributeData> itemAttribute = gson.fromJson(object.getJSONArray("ItemAttribute").toString(), type);
                                radioGroupList.setAdapter(new CustomizeItemOrderAdapter(getActivity(), itemAttribute, listener));
                            }
                        }
                    }
                    customiseScroll.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();

                    // The cross-sell dialog is offered only if all of these hold: a suggestion
                    // exists, this screen was not itself opened from cross-sell, no cross-sell
                    // request is already stored, and the dialog has not been requested before.
                    if (crossSellItemId != 0 && fromCrosssell != 1 &&
                            pref.getString("fromCrosssell", "").equalsIgnoreCase("") &&
                            dialogCount == 0) {
                        dialogCount = dialogCount + 1;
                        showCrossSellDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    customiseScroll.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
                // Runs after success and after a JSON error; only onFailure stops the chain.
                getCustomization(CustomiseItemOrderFragment.this.id);
            }

            @Override
            public void onFailure(String error) {
                customiseScroll.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Loads the "similar items" row for the current id. The heading and list are hidden on
     * failure, on Success=false, on a parse error and when the list is empty.
     */
    private void getSimilarItems() {
        // Uses its own progress dialog rather than the shared one, so it is dismissed separately
        // from the detail chain.
        Dialog dialog = new MyCustomProgressDialog(getActivity());
        final String URL = "http://203.0.113.10:744/StoreApi/api/PlaceOrderSimilarItemsListForMobile?itemId=" + id
                + "&restaurantId=1"
                + "&userId=" + frontUserId;

        Log.e("getSimilarItems: ", URL);

        dialog.show();

        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("getSimilarItems:", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<SimilarItemsData>>() {
                        }.getType();
                        // Gson maps each element of Data to SimilarItemsData. A null or empty
                        // result hides the section.
                        List<SimilarItemsData> similarItemsDataList = gson.fromJson(jsonObject.getJSONArray("Data").toString(), type);

                        if (similarItemsDataList != null && similarItemsDataList.size() > 0) {

                            recyclerViewSimilarItems.setAdapter(new SimilarItemsListAdapter(getActivity(), similarItemsDataList));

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
                dialog.dismiss();
            }

            @Override
            public void onFailure(String result) {
                Log.e("getSimilarItems: ", "result" + result);
                dialog.dismiss();
                txtSimilarItems.setVisibility(View.GONE);
                recyclerViewSimilarItems.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Same flow as getSimilarItems for the "bought together" endpoint. It reuses SimilarItemsData
     * and SimilarItemsListAdapter and hides its heading and list on any failure or empty result.
     */
    private void getBoughtTogetherItems() {
        Dialog dialog = new MyCustomProgressDialog(getActivity());
        final String URL = "http://203.0.113.10:744/StoreApi/api/PlaceOrderBoughtTogetherItemsForMobile?itemId=" + id
                + "&restaurantId=1"
                + "&userId=" + frontUserId;
        Log.e("BoughtTogetherItem", URL);
        dialog.show();

        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("BoughtTogetherItem", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<SimilarItemsData>>() {
                        }.getType();
                        List<SimilarItemsData> similarItemsDataList = gson.fromJson(jsonObject.getJSONArray("Data").toString(), type);

                        if (similarItemsDataList != null && similarItemsDataList.size() > 0) {

                            recyclerViewBoughtTogether.setAdapter(new SimilarItemsListAdapter(getActivity(), similarItemsDataList));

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
                dialog.dismiss();
            }


            @Override
            public void onFailure(String result) {
                Log.e("BoughtTogetherItem", "result" + result);
                dialog.dismiss();
                txtBoughtTogether.setVisibility(View.GONE);
                recyclerViewBoughtTogether.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Last step of the chain. It rebuilds sizeDatas from the unit list, selects the first unit,
     * may offer the cross-sell dialog, and writes both price texts.
     */
    private void getUnits(int id) {
        progressDialog.show();
        mapList = new HashMap<>();
        sizeDatas = new ArrayList<>();
        optionListDatas = new ArrayList<>();
        optionValueDatas = new ArrayList<>();
        final String URL = "http://203.0.113.10:744/StoreApi/api/GetUnitListByItem?itemId="
                + id;
        Log.e("UnitURL", "getUnits: " + URL);

        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {

                Log.e("Units", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("Success");

                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            UnitData sizeData = new UnitData();
                            JSONObject object = jsonArray.getJSONObject(j);
                            sizeData.setUnitName(object.getString("UnitName"));
                            sizeData.setUnitId(object.getInt("UnitId"));
                            sizeData.setUnitPrice(object.getDouble("UnitPrice"));
                            sizeData.setSellingPrice(object.getDouble("SellingPrice"));

                            // RevisedSellingPrice is set only when it is not JSON null. Its getter
                            // then returns null, which addToCart and the unit labels read as
                            // meaning no revised price, so the selling price is used instead.
                            if (!object.getString("RevisedSellingPrice").equalsIgnoreCase("null")) {
                                sizeData.setRevisedSellingPrice(object.getDouble("RevisedSellingPrice"));
                            }
                            sizeData.setUnitDescription(object.getString("UnitDescription"));
                            sizeDatas.add(sizeData);
                        }
                        // The first unit is selected by default. It matches the radio button
                        // checked first when the unit list is expanded.
                        if (sizeDatas.size() > 0) {
                            itemUnitId = sizeDatas.get(0).getUnitId();
                        }
                    }


                    customiseScroll.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                    // The same cross-sell condition as in getItemDetail. Because of dialogCount,
                    // only whichever check passes first shows the dialog.
                    if (crossSellItemId != 0 && fromCrosssell != 1 &&
                            pref.getString("fromCrosssell", "").equalsIgnoreCase("") &&
                            dialogCount == 0) {
                        dialogCount = dialogCount + 1;
                        showCrossSellDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    customiseScroll.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }

                // The base price is struck through, and both price texts are written after success
                // and after a parse error alike.
                txtBasePrice.setPaintFlags(txtBasePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);  // Used to strike out the text
                txtRevisedPrice.setText(revisedSellingPrice);
                txtBasePrice.setText(basePrice);
            }

            @Override
            public void onFailure(String error) {
                customiseScroll.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds the temporary-order request for this item. When the screen came from cross-sell, the
     * request is stored in preferences for the original screen. Otherwise it is posted, and on
     * success the order id, quantity, total and preparation time are recorded locally before the
     * screen closes.
     */
    private void addToCart() {
        // The order id, date and delivery type are read again here, so the request uses current
        // values rather than those read when the view was created.
        orderId = dbHelper.getAllOrder();
        orderDate = pref.getString("OrderDate", "");
        orderTypeId = pref.getInt("DeliveryType", 0);
        progressDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            // A local order id of 0 means no order exists yet, and OrderId is sent as null.
            if (orderId == 0) {
                jsonObject.put("OrderId", null);
            } else {
                jsonObject.put("OrderId", orderId);
            }

            jsonObject.put("OrderTypeId", orderTypeId);
            jsonObject.put("OrderDate", orderDate);
            jsonObject.put("ItemId", id);
            // Quantity is taken from the text field, not from the quantity field.
            jsonObject.put("Quantity", Integer.parseInt(txtQuantity.getText().toString()));
            jsonObject.put("ItemUnitId", itemUnitId);
            jsonObject.put("SpecialInstruction", edtSpecialInstruction.getText().toString());
            jsonObject.put("IsOrderingForNow", isOrderingForNow);
            String from_cross_Sell = pref.getString("fromCrosssell", "");
            // The item is flagged as cross-sell only when a suggestion exists and a stored
            // cross-sell request is present. In that case RefDetailsId is this item's id.
            if (crossSellItemId != 0 && !Utils.isEmpty(from_cross_Sell)) {
                jsonObject.put("IsCrossSellItem", true);
                jsonObject.put("RefDetailsId", id);
            } else {
                jsonObject.put("IsCrossSellItem", false);
                jsonObject.put("RefDetailsId", "");
            }
            jsonObject.put("CreatedBy", frontUserId);
            // getJsonArray adds the option prices to orderOptionAmount, so it must be called
            // before OrderOptionAmount is written on the next line.
            jsonObject.put("OrderItemOptionRecord", getJsonArray(mapList));
            jsonObject.put("OrderOptionAmount", orderOptionAmount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // From cross-sell, nothing is posted. The request JSON and the line amount are saved under
        // fromCrosssell and CrossSellAmount, and the user is sent back to the screen that offered
        // the item.
        if (fromCrosssell == 1) {
            pref.edit().putString("fromCrosssell", jsonObject.toString()).apply();
            double sellingPrice = 0.0;
            // Finds the selected unit's price, using the revised price if it exists and the
            // selling price otherwise. If no unit matches itemUnitId, the price stays 0.0.
            for (int i = 0; i < sizeDatas.size(); i++) {
                if (itemUnitId == sizeDatas.get(i).getUnitId()) {
                    if (sizeDatas.get(i).getRevisedSellingPrice() != null) {
                        sellingPrice = sizeDatas.get(i).getRevisedSellingPrice();
                    } else {
                        sellingPrice = sizeDatas.get(i).getSellingPrice();
                    }
                    break;
                }
            }
            // Stored as text, for example (4.5 + 0.5) × 3 gives "15.0". addToCartOfCrossSell later
            // parses it back with Double.parseDouble.
            pref.edit().putString("CrossSellAmount", (sellingPrice + orderOptionAmount) *
                    Integer.parseInt(txtQuantity.getText().toString()) + "").apply();
            getActivity().onBackPressed();
            progressDialog.dismiss();
        } else {

            Log.e("parameter of request", jsonObject.toString());

            asyncWebServiceLoader.getJsonRequest(Request.Method.POST, "http://203.0.113.10:744/StoreApi/api/InsertOrderTempDetails?RestaurantId=1", jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        Log.e("result json request atc", object.toString());
                        boolean success = object.getBoolean("Success");
                        if (success) {
                            JSONArray jsonArray = object.getJSONArray("Data");

                            // Reads only the first element of Data, which must contain OrderId and
                            // OrderPreparationTime.
                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                            // commit writes the order id to preferences synchronously, before the
                            // local database is updated.
                            edit.putInt("orderId", jsonObject1.getInt("OrderId"));
                            edit.commit();
                            int preparationTime = jsonObject1.getInt("OrderPreparationTime");

                            dbHelper.addOrder(jsonObject1.getInt("OrderId"));
                            double sellingPrice = 0.0;
                            for (int i = 0; i < sizeDatas.size(); i++) {
                                if (itemUnitId == sizeDatas.get(i).getUnitId()) {
                                    if (sizeDatas.get(i).getRevisedSellingPrice() != null) {
                                        sellingPrice = sizeDatas.get(i).getRevisedSellingPrice();
                                    } else {
                                        sellingPrice = sizeDatas.get(i).getSellingPrice();
                                    }
                                    break;
                                }
                            }
                            Log.e("sizssse", String.valueOf(sizeID));
                            // Line total is (unit price + option amount) × typed quantity. For
                            // example, a unit at 10.0 with 2.0 in options and quantity 2 gives
                            // 24.0.
                            double toalamount = (sellingPrice + orderOptionAmount) *
                                    Integer.parseInt(txtQuantity.getText().toString());
                            Log.e("toal", toalamount + "");
                            dbHelper.addQuantity(quantity, toalamount, preparationTime);
                            getActivity().onBackPressed();
                        } else {
                            // When Success is false, the user sees a retry message and the screen
                            // closes.
                            Toast.displayMessage(getActivity(), "Try Again...!!!");
                            getActivity().onBackPressed();
                        }
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("fail", e.toString());
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(String error) {
                    Toast.displayMessage(getActivity(), "Try Again...!!!");
                    getActivity().onBackPressed();
                    progressDialog.dismiss();
                }
            });

        }
    }

    /**
     * Turns the selected option value ids into objects of the form {"ItemOptionsValueId": id}.
     * Groups are visited in optionListDatas order, and a group with no entry in the map adds
     * nothing. Each value's price is added to orderOptionAmount along the way.
     */
    private JSONArray getJsonArray(HashMap<String, List<Integer>> mapList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < optionListDatas.size(); i++) {
            List<Integer> integerList = mapList.get(optionListDatas.get(i).getOptionName());
            if (integerList != null) {
                for (int optionValueId : integerList) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("ItemOptionsValueId", optionValueId);
                        orderOptionAmount += getAmount(optionValueId);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonArray;
    }

    /**
     * Looks up an option value's price by its id. The whole list is scanned and the last match
     * wins; an unknown id gives 0.
     */
    private double getAmount(int optionId) {
        double amount = 0;
        for (int i = 0; i < optionValueDatas.size(); i++) {
            if (optionId == optionValueDatas.get(i).getItemOptionValueId()) {
                amount = optionValueDatas.get(i).getPrice();
            }
        }
        return amount;
    }


    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddToCart:
                // Validation runs first and the quantity check second; both must pass. A stored
                // cross-sell request sends the flow through addToCartOfCrossSell, which then calls
                // addToCart itself.
                if (getValidation() && checkQuantity()) {
                    String from_cross_Sell = pref.getString("fromCrosssell", "");
                    if (crossSellItemId != 0 && !Utils.isEmpty(from_cross_Sell)) {
                        addToCartOfCrossSell(from_cross_Sell);
                    } else {
                        addToCart();
                    }

                }
                break;
            case R.id.imgPlus:
                // Increments the quantity up to 25. At 25, an error is shown instead.
                if (quantity < 25) {
                    progressDialog.show();
                    quantity = quantity + 1;
                    txtQuantity.setText(String.format("%d", quantity));
                    progressDialog.dismiss();
                } else {
                    Toast.displayError(getActivity(), "You Can not Add Quantity More than 25");
                }
                break;

            case R.id.imgMinus:
                // Decrements the quantity but never below 1.
                progressDialog.show();
                if (quantity > 1) {
                    quantity = quantity - 1;
                    txtQuantity.setText(String.format("%d", quantity));
                }
                progressDialog.dismiss();
                break;
            case R.id.imgFavorite:
                // Sends the opposite of the current favourite state. The icon changes only after
                // the server confirms.
                addToFav(id, !IsFavouriteItem);
                break;
            case R.id.imgMore:
                // Rebuilds the unit choices as radio buttons from sizeDatas, clearing earlier
                // buttons first.
                radioGroup.removeAllViews();

                isMoreUnits = true;

                for (int i = 0; i < sizeDatas.size(); i++) {
                    AppCompatRadioButton radioButton = new AppCompatRadioButton(getActivity());
                    radioButton.setTextSize(16);

                    // Picks one of two label formats based on the UnitDescription text. Each label
                    // shows the revised price when present and the selling price otherwise.
                    if (!sizeDatas.get(i).getUnitDescription().equalsIgnoreCase("null")) {
                        if (sizeDatas.get(i).getRevisedSellingPrice() == null) {
                            radioButton.setText(String.format("%s - %s", sizeDatas.get(i).getUnitName(),
                                    Utils.amountFormator(sizeDatas.get(i).getSellingPrice())));
                        } else {
                            radioButton.setText(String.format("%s - %s", sizeDatas.get(i).getUnitName(),
                                    Utils.amountFormator(sizeDatas.get(i).getRevisedSellingPrice())));
                        }
                    } else {
                        if (sizeDatas.get(i).getRevisedSellingPrice() == null) {
                            radioButton.setText(String.format("%s (%s) - %s",
                                    sizeDatas.get(i).getUnitName(),
                                    sizeDatas.get(i).getUnitDescription(),
                                    Utils.amountFormator(sizeDatas.get(i).getSellingPrice())));
                        } else {
                            radioButton.setText(String.format("%s (%s) - %s",
                                    sizeDatas.get(i).getUnitName(),
                                    sizeDatas.get(i).getUnitDescription(),
                                    Utils.amountFormator(sizeDatas.get(i).getRevisedSellingPrice())));
                        }
                    }
                    // The radio button id is the unit id, so the checked id identifies the unit
                    // directly.
                    radioButton.setId(sizeDatas.get(i).getUnitId());
                    if (i == 0) {
                        radioButton.setChecked(true);
                    }
                    radioGroup.addView(radioButton);
                }
                break;

            case R.id.imgItem:
                if (!imagePath.equals("null")) {
                    startActivity(new Intent(getActivity(), ImageZoomActivity.class)
                            .putExtra("image", imagePath));
                }
                break;
            // Opens the suggested item with fromCrosssell=1, so that screen stores its request
            // instead of posting it. The target screen depends on crossSellItemType.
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

                // A visible offer price means the dialog shows both prices, so offer and base are
                // passed as revised and base. Otherwise the single shown price is passed as
                // revisedPrice.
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
                // Closes the cross-sell dialog without storing anything.
                dialogIsCrossSell.dismiss();
                break;

            default:
                break;
        }

    }

    /**
     * Rejects an empty field, a negative number or more than 25. Values from 0 to 25 pass.
     */
    private boolean checkQuantity() {
        if (TextUtils.isEmpty(txtQuantity.getText().toString())) {
            Toast.displayError(getActivity(), "Please Enter Quantity");
            return false;
        } else if (Integer.parseInt(txtQuantity.getText().toString()) < 0) {
            Toast.displayError(getActivity(), "Please Enter Valid Quantity");
            return false;
        } else if (Integer.parseInt(txtQuantity.getText().toString()) > 25) {
            Toast.displayError(getActivity(), "You Can not Add Quantity More than 25");
            return false;
        } else
            return true;
    }

    /**
     * Checks the required option groups in order and stops at the first one that fails. For
     * example, minAllowed 2 with 1 selected fails the first test. If adapter is null, the check
     * passes.
     */
    private boolean getValidation() {
        if (adapter != null) {
            for (int i = 0; i < adapter.dataList.size(); i++) {
                OptionListData data = adapter.dataList.get(i);

                if (data.isRequired()) {
                    if (data.getMinSelected() < data.getMinAllowed()) {
                        setError(i, "*Minimum number of selections allowed is "
                                + data.getMinAllowed() + " in " + data.getOptionName());
                        return false;
                    } else if (!data.isAllowMultiple() && data.getMinSelected() == 0) {
                        setError(i, "*Minimum number of selections allowed is "
                                + data.getMinAllowed() + " in " + data.getOptionName());
                        return false;
                    } else if (data.getMinAllowed() == 0 && data.getMinSelected() == 0) {
                        setError(i, "*Minimum number of selections allowed is "
                                + data.getMinAllowed() + " in " + data.getOptionName());
                        return false;
                    } else if (data.getMinSelected() > data.getMaxAllowed() && data.getMaxAllowed() != 0) {
                        setError(i, "*Maximum number of selections allowed is "
                                + data.getMaxAllowed() + " in " + data.getOptionName());
                        return false;
                    }
                }

            }
        }
        return true;
    }

    /**
     * Shows the message on the row's error view and scrolls the list to that row. The row's view
     * holder is looked up by adapter position.
     */
    private void setError(int pos, String errmessage) {
        TextView txtError = recyclerView.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.txtError);
        txtError.setVisibility(View.VISIBLE);
        recyclerView.scrollToPosition(pos);
        txtError.setText(errmessage);
    }

    /**
     * Posts the cross-sell request stored by the other screen, with IsCrossSellItem forced to true
     * and RefDetailsId set to this item's id. On success it records that line locally and then
     * calls addToCart for this screen's own item.
     */
    private void addToCartOfCrossSell(String crossSellJson) {
        progressDialog.show();
        JSONObject jsonObject;
        int Quantity = 1;
        try {
            jsonObject = new JSONObject(crossSellJson);
            jsonObject.put("IsCrossSellItem", true);
            jsonObject.put("RefDetailsId", id);
            Quantity = jsonObject.getInt("Quantity");
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        Log.e("request cross sell", jsonObject.toString());

        // A final copy is needed because the anonymous callback can only capture effectively final
        // locals.
        int finalQuantityCross = Quantity;
        asyncWebServiceLoader.getJsonRequest(Request.Method.POST, "http://203.0.113.10:744/StoreApi/api/InsertOrderTempDetails?RestaurantId=1", jsonObject, new RequestCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    Log.e("result json atcocs", object.toString());
                    boolean success = object.getBoolean("Success");
                    if (success) {
                        JSONArray jsonArray = object.getJSONArray("Data");

                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                        edit.putInt("orderId", jsonObject1.getInt("OrderId"));
                        edit.commit();
                        int preparationTime = jsonObject1.getInt("OrderPreparationTime");

                        dbHelper.addOrder(jsonObject1.getInt("OrderId"));
                        // The total is the amount the cross-sell screen saved as text, not a new
                        // calculation.
                        double totalAmount = Double.parseDouble(pref.getString("CrossSellAmount", ""));
                        dbHelper.addQuantity(finalQuantityCross, totalAmount, preparationTime);
                        // Both keys are cleared on every outcome, so the next Add to cart takes
                        // the normal addToCart path.
                        pref.edit().remove("fromCrosssell").apply();
                        pref.edit().remove("CrossSellAmount").apply();
                        progressDialog.dismiss();
                        // This item's own request is sent only after the cross-sell line has been
                        // saved, so the two requests never overlap.
                        addToCart();
                    } else {
                        Toast.displayMessage(getActivity(), "Try Again...!!!");
                        pref.edit().remove("fromCrosssell").apply();
                        pref.edit().remove("CrossSellAmount").apply();
                        progressDialog.dismiss();
                        getActivity().onBackPressed();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    pref.edit().remove("fromCrosssell").apply();
                    pref.edit().remove("CrossSellAmount").apply();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String error) {
                Toast.displayMessage(getActivity(), "Try Again...!!!");
                pref.edit().remove("fromCrosssell").apply();
                pref.edit().remove("CrossSellAmount").apply();
                progressDialog.dismiss();
                getActivity().onBackPressed();
            }
        });
    }


    /**
     * Builds a full-width, non-cancelable dialog without a title. It is shown only after
     * getDialogData has loaded the suggested item.
     */
    private void showCrossSellDialog() {

        dialogIsCrossSell = new Dialog(getActivity());
        dialogIsCrossSell.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogIsCrossSell.setContentView(R.layout.dialog_is_cross_sell);
        Objects.requireNonNull(dialogIsCrossSell.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogIsCrossSell.setCancelable(false);
        dialogIsCrossSell.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mapDialogWidget();
    }

    /**
     * Binds the dialog views and routes both buttons to onClick. Then it starts the data load that
     * eventually shows the dialog.
     */
    private void mapDialogWidget() {
        txtItemName = dialogIsCrossSell.findViewById(R.id.txtName);
        txtItemPrice = dialogIsCrossSell.findViewById(R.id.txtPrice);
        txtItemBasePrice = dialogIsCrossSell.findViewById(R.id.txtBasePrice);
        imgFood = dialogIsCrossSell.findViewById(R.id.imgFood);
        Button btnOk = dialogIsCrossSell.findViewById(R.id.btnOk);
        btnOk.setText("Add");
        Button btnCancel = dialogIsCrossSell.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        getDialogData();
    }

    /**
     * Fetches the suggested item's name, prices, image, favourite flag and type, fills the dialog,
     * and shows it when Success is true.
     */
    private void getDialogData() {
        long userId = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE)
                .getLong("FrontUserId", 0);
        progressDialog.show();
        String url = "http://203.0.113.10:744/StoreApi/api/GetItemByItemId?itemId="
                + crossSellItemId
                + "&frontuserid="
                + userId;
        Log.e("cross-sell", "Cross-sell URL " + url);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        String offerPrice = "", sellingPrice = "", imgPath = "";

                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        // All values come from the first element of Data, and later fields
                        // overwrite earlier ones.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(0);

                            // With a revised price, the offer is the revised price and the base is
                            // ItemPrice. Without one, only ItemPrice is set and the offer stays
                            // empty.
                            if (!object.get("RevisedSellingPrice").toString().equalsIgnoreCase("null")) {
                                offerPrice = Utils.amountFormator(object.getDouble("RevisedSellingPrice"));
                                sellingPrice = Utils.amountFormator(object.getDouble("ItemPrice"));
                            } else {
                                sellingPrice = Utils.amountFormator(object.getDouble("ItemPrice"));
                            }
                            // ImagePath is kept for the btnOk intent only when it is not null.
                            // imgPath, read without that check, is used for the dialog image.
                            if (!object.get("ImagePath").toString().equalsIgnoreCase("null")) {
                                ImagePath = object.getString("ImagePath");
                            }
                            itemName = object.getString("ItemName");
                            isVeg = object.getBoolean("IsVegItem");
                            imgPath = object.getString("ImagePath");

                            if (object.has("IsFavouriteItem") && !object.get("IsFavouriteItem").toString().equalsIgnoreCase("null")) {
                                IsFavouriteItemDialog = object.getBoolean("IsFavouriteItem");
                            }

                            if (object.has("ItemType") && !object.get("ItemType").toString().equalsIgnoreCase("null")) {
                                crossSellItemType = object.getInt("ItemType");
                            }
                        }
                        txtItemName.setText(itemName.equalsIgnoreCase("null") ? "" : itemName);
                        // An empty offer hides the offer view and shows the plain price. Otherwise
                        // the offer is shown and the base price is struck through.
                        if (offerPrice.equalsIgnoreCase("null") || offerPrice.equalsIgnoreCase("")) {
                            txtItemPrice.setVisibility(View.GONE);
                            txtItemBasePrice.setText(String.format("%s %s", CurrencyCode, sellingPrice));
                        } else {
                            txtItemPrice.setText(String.format("%s %s", CurrencyCode, offerPrice));
                            txtItemBasePrice.setPaintFlags(txtItemBasePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);  // Used to strike out the text
                            txtItemBasePrice.setText(String.format("%s %s", CurrencyCode, sellingPrice));
                        }

                        // Picasso loads the image after the "~" prefix is expanded, showing white
                        // while loading and on error.
                        Picasso.with(getActivity())
                                .load(imgPath.replace("~", "http://203.0.113.10:744/StoreApp/"))
                                .placeholder(R.color.white)
                                .error(R.color.white)
                                .into(imgFood);


                        if (isVeg) {
                        }

                        dialogIsCrossSell.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }

                // The progress dialog is dismissed on every successful response, including after a
                // JSON error has already dismissed it.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String result) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void getItemUnitId(int unitId) {
        this.itemUnitId = unitId;
    }


    /**
     * Adds or removes a favourite only for a user who stayed logged in. flag is the desired new
     * state, and the icon and IsFavouriteItem change only when the server reports Success.
     */
    private void addToFav(int itemId, boolean flag) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("stayloggedin", false)) {
            Toast.displayError(getActivity(), "Please login to add item in Favourite list");
            return;
        }
        long userId = sharedPreferences.getLong("FrontUserId", 0);
        progressDialog.show();
        String URL = "http://203.0.113.10:744/StoreApi/api/AddUpdateFavouriteItem?frontuserid=" + userId
                + "&itemid=" + itemId
                + "&flag=" + flag;
        Log.e("addToFav: ", URL);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("Message");
                    Log.e("response", message);
                    boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        IsFavouriteItem = flag;
                        imgFavorite.setImageResource(IsFavouriteItem ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);
                        // The confirmation is shown through displayError with text that matches
                        // the new state. When Success is false, the server's Message is shown
                        // instead.
                        Toast.displayError(getActivity(), flag ? "Item added to Favourite" : "Item removed from Favourite");
                    } else {
                        Toast.displayError(getActivity(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
            }
        });
    }

}
