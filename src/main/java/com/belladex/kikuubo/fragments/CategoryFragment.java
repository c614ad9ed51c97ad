/*
 * Shows the list of item categories fetched from a web service, with a footer that sums up the
 * cart from the local database. onAttach captures the context and activity. onCreateView reads
 * delivery settings and category ids from the host activity's intent and preferences, binds the
 * widgets, then calls addItem. On success, addItem either shows a closed-store dialog or fills the
 * list, along with cIdList, which maps each row position to its category id. Tapping a row opens
 * ProductListActivity; onResume refreshes the cart footer from DBHelper.
 */
package com.belladex.kikuubo.fragments;

import android.app.Activity;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.belladex.kikuubo.CartActivity;
import com.belladex.kikuubo.ProductListActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.SearchProductsActivity;
import com.belladex.kikuubo.data.DBHelper;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared with AsyncWebServiceLoader; addItem shows it before the request, and the success and
     * failure callbacks dismiss it.
     */
    public Dialog progressDialog;
    public Dialog dialogRestAlert;
    /**
     * Comes from the intent extra "MastercategoryId" only when IsAllowMasterCategory is true;
     * otherwise it is 0.
     */
    private int MainCategoryID;
    private int CategoryID;
    private Boolean IsAllowMasterCategory;
    private String CurrencyCode = "";
    private Context mContext;
    private Activity mActivity;
    /**
     * preferences first points to the "Settings" file, and mappingWidgets later repoints it to
     * another file, so CurrencyCode and IsAllowMasterCategory must be read before mappingWidgets
     * runs.
     */
    private SharedPreferences preferences, dateTimePreference;
    private TextView txtSubTotal, txtTotalQuantity;
    private RelativeLayout footerLayout;
    private ListView listView;
    /**
     * Reassigned in addItem to the editor of dateTimePreference, so later writes through it go to
     * the "DeliveryType" file.
     */
    private SharedPreferences.Editor editor;
    private DBHelper dbHelper;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private String CategoryName;
    /**
     * Holds the id of the category most recently parsed in addItem's loop; after a load it is the
     * last entry of the Data array.
     */
    private int CategoryId;
    private TextView txtCategory;
    private Boolean isFromMainCategory;
    DecimalFormat formater = new DecimalFormat("0.00");
    private int DeliveryFor;
    private int DeliveryTypeint;
    private String DeliveryDateTime;
    /**
     * Parallel to the adapter's rows: index i holds the id of the category name shown at row i,
     * which is how row clicks find their id.
     */
    private List<Integer> cIdList;
    private String AdvanceOrderDateTime;
    private String DeliveryAvailableMessage;
    private String MasterCategoryName;
    RelativeLayout relativeToolbar;

    TextView txtEstTime;

    public CategoryFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        // mContext is set in onAttach, which the fragment lifecycle runs before onCreateView, so
        // it is non-null here.
        preferences = mContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        dateTimePreference = mContext.getSharedPreferences("DeliveryType", Context.MODE_PRIVATE);
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);

        CurrencyCode = preferences.getString("CurrencyCode", null);

        // Each extra is read only when present, so DeliveryFor and DeliveryTypeint keep 0 and
        // DeliveryDateTime stays null when the intent lacks them; DeliveryFor 0 sends addItem down
        // its no-date branch.
        if (mActivity.getIntent().hasExtra("DeliveryFor")) {
            DeliveryFor = mActivity.getIntent().getIntExtra("DeliveryFor", 0);
        }
        if (mActivity.getIntent().hasExtra("DeliveryType")) {
            DeliveryTypeint = mActivity.getIntent().getIntExtra("DeliveryType", 0);
        }
        if (mActivity.getIntent().hasExtra("DeliveryDateTime")) {
            DeliveryDateTime = mActivity.getIntent().getStringExtra("DeliveryDateTime");
        }

        IsAllowMasterCategory = preferences.getBoolean("IsAllowMasterCategory", false);
        CategoryID = mActivity.getIntent().getIntExtra("CategoryID", 0);
        isFromMainCategory = mActivity.getIntent().getBooleanExtra("isFromMainCategory", false);
        if (IsAllowMasterCategory){
            MainCategoryID = mActivity.getIntent().getIntExtra("MastercategoryId", 0);
        }else {
            MainCategoryID=0;
        }
        Log.e("MainCategID", "Main CategoryID in Menu List" + MainCategoryID);
        Log.e("CategoryID", "CategoryID" + CategoryID);

        // Must run before addItem, because addItem's success callback writes into cIdList and
        // listView, which are created here.
        mappingWidgets(view);
        addItem(DeliveryFor, DeliveryDateTime, MainCategoryID, CategoryID);

        return view;
    }

    /**
     * Only updates the header text with the master category name, e.g. "Drinks" becomes "( Drinks
     * )"; the two ids are logged and not stored.
     */
    public void setMyData(int categoryId, int masterCategoryId, String masterCategoryName) {
        Log.e("11", "" + masterCategoryId);
        txtCategory.setText(String.format("( %s )", masterCategoryName));
        Log.e("Nameme", "" + masterCategoryName);
    }

    /**
     * Logs the requested id and the loaded cIdList; it changes no field or view.
     */
    private void setMyDataNext(int categoryId, int masterCategoryId) {
        Log.e("12", "" + masterCategoryId);
        Log.e("category222", "" + categoryId);
        Log.e("listofcid222", "" + cIdList);
        for (int i = 0; i < cIdList.size(); i++) {
            if (categoryId == cIdList.get(i)) {
            }
        }
        Log.e("category11111", "" + categoryId);
        Log.e("listofcid", "" + cIdList);
        Log.e("Data", "Set");
    }

    /**
     * Binds the cart footer, toolbar and list views and registers this fragment as their click
     * listener. It also creates cIdList, so a reload that calls this again starts from an empty
     * list.
     */
    private void mappingWidgets(View view) {
        cIdList = new ArrayList<>();
        footerLayout = view.findViewById(R.id.footerLayout);
        RelativeLayout relLayoutCart = view.findViewById(R.id.relLayoutCart);
        ImageView img_Cart = view.findViewById(R.id.img_Cart);
        txtSubTotal = (TextView) view.findViewById(R.id.txtSubTotal);
        txtTotalQuantity = view.findViewById(R.id.txtTotalQuantity);
        listView = view.findViewById(R.id.listView);

        img_Cart.setOnClickListener(this);

        relLayoutCart.setOnClickListener(this);
        preferences = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        editor = preferences.edit();
        preferences.getInt("TotalQuantity", 0);

        dbHelper = new DBHelper(getActivity());
        // The footer is filled once here from DBHelper and refreshed in onResume; with a quantity
        // of 0 or 1 the label reads "Item", e.g. "1 Item In Cart".
        txtSubTotal.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(dbHelper.getSubTotal())));
        txtTotalQuantity.setText(String.format("%d%s In Cart", dbHelper.getTotalQuantity(), dbHelper.getTotalQuantity() <= 1 ? " Item" : " Items"));


        ImageView imgSearch = view.findViewById(R.id.imgSearch);
        ImageView imgBackActivity = view.findViewById(R.id.imgBackActivity);
        relativeToolbar = view.findViewById(R.id.relativeToolbar);


        imgBackActivity.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        txtCategory = view.findViewById(R.id.txtCategory);
        TextView txt = view.findViewById(R.id.txtSubTitle);
        SharedPreferences pref = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        txt.setText(pref.getString("RestaurantName", ""));
        // The header shows the intent's "CategoryName" in parentheses only when master categories
        // are allowed; otherwise it is blank.
        if (IsAllowMasterCategory){
            txtCategory.setText(String.format("(%s)", getActivity().getIntent().getStringExtra("CategoryName")));
        }else {
            txtCategory.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 60 dp bottom padding keeps the last list rows from sitting under the visible footer;
        // with an empty cart the padding is removed and the footer hidden.
        if (dbHelper.getTotalQuantity() > 0) {
            listView.setPadding(0, 0, 0, Utils.dpToPx(60)); //left, top, right, bottom
            footerLayout.setVisibility(View.VISIBLE);
            slideInView(footerLayout);
            txtSubTotal.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(dbHelper.getSubTotal())));
            txtTotalQuantity.setText(String.format("%d%s In Cart", dbHelper.getTotalQuantity(), dbHelper.getTotalQuantity() > 1 ? " Items" : " Item"));
        } else {
            listView.setPadding(0, 0, 0, 0); //left, top, right, bottom
            footerLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBackActivity:
                mActivity.onBackPressed();
                break;
            case R.id.imgSearch:
                if (Utils.isOnline(mActivity)) {
                    Intent intent = new Intent(getActivity(), SearchProductsActivity.class);
                    // The search is launched on the host activity with request code 100, the same
                    // code onActivityResult checks.
                    getActivity().startActivityForResult(intent, 100);
                } else {
                    Toast.displayError(getActivity(), "No Network Available...!Try Later");
                }
                break;
            case R.id.img_Cart:
            case R.id.relLayoutCart:
            case R.id.txtTotalQuantity:
                // Opening the cart requires a network connection; offline, only an error toast is
                // shown.
                if (Utils.isOnline(mContext)) {

                    mContext.startActivity(new Intent(getActivity(), CartActivity.class));
                    mActivity.overridePendingTransition(R.anim.enter, R.anim.no_anim);
                } else {
                    Toast.displayError(getActivity(), "No Network Available...!Try Later");
                }
                break;
        }
    }

    /**
     * Loads the categories for one master category. Only deliveryFor 2 sends the chosen date and
     * time and stores it in the "DeliveryType" preferences; any other value sends an empty
     * dateTime and stores a single space. The order type sent is the "DeliveryType" int from those
     * same preferences, defaulting to 0.
     */
    private void addItem(final int deliveryFor, String deliveryDateTimenew, final int mainCategoryId, int categoryId) {
        progressDialog.show();
        editor = dateTimePreference.edit();
        Log.e("Menulist for & date", " For: " + deliveryFor + "  time:" + deliveryDateTimenew + "MasterId" + mainCategoryId);
        String urlforCategory;
        String fullURL = "";
        if (deliveryFor == 2) {
            urlforCategory = "http://203.0.113.10:744/StoreApi/api/GetAllItemCategoriesForMobile?restaurantid=1&MasterCategoryId=" + mainCategoryId + "&dateTime=" + deliveryDateTimenew + "&ordertypeid=" + dateTimePreference.getInt("DeliveryType", 0);
            Log.e("URL Item", urlforCategory);
            // apply writes asynchronously, while the other branch uses commit, which writes
            // synchronously before returning.
            editor.putString("DeliveryDateTime", deliveryDateTimenew);
            editor.apply();
            // Spaces in the date and time are percent-encoded for the query string, so "a b"
            // becomes "a%20b"; the other branch has no value to encode.
            fullURL = urlforCategory.replaceAll(" ", "%20");
        } else {
            urlforCategory = "http://203.0.113.10:744/StoreApi/api/GetAllItemCategoriesForMobile?restaurantid=1&MasterCategoryId=" + mainCategoryId + "&dateTime=" + "" + "&ordertypeid=" + dateTimePreference.getInt("DeliveryType", 0);
            fullURL = urlforCategory;
            Log.e("URL Item", fullURL);
            editor.putString("DeliveryDateTime", " ");
            editor.commit();
        }
        // The map is empty because a GET request carries its values in the URL.
        HashMap<String, String> params = new HashMap<>();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, fullURL, params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {

                Log.e("response", "onResponse: " + response);
                String[] categoryNames;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    // Both fields are read from the first element only, so an empty Data array
                    // throws a JSONException, which the catch below handles by dismissing the
                    // progress dialog.
                    AdvanceOrderDateTime = jsonArray.getJSONObject(0).getString("AdvanceOrderDateTime");
                    DeliveryAvailableMessage = jsonArray.getJSONObject(0).getString("DeliveryAvailableMessage");
                    // A non-empty AdvanceOrderDateTime means the store is closed, so only the
                    // dialog is shown and the list is left unfilled.
                    if (!Utils.isEmpty(AdvanceOrderDateTime)) {
                        showDialog("Restaurant Closed", "Our restaurant is closed at these time. We will accept your order from " + AdvanceOrderDateTime);
                    } else {
                        categoryNames = new String[jsonArray.length()];
                        // Names and ids are appended in array order, so categoryNames[i] and
                        // cIdList at the same index describe the same category.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject categoryObject = jsonArray.getJSONObject(i);
                            CategoryId = categoryObject.getInt("CategoryId");
                            CategoryFragment.this.CategoryName = categoryObject.getString("CategoryName");
                            Log.e("cate1", String.valueOf(CategoryId));
                            cIdList.add(CategoryId);
                            categoryNames[i] = CategoryFragment.this.CategoryName;
                        }
                        setAdapterData(categoryNames, mainCategoryId);
                        setMyDataNext(categoryId, mainCategoryId);
                        // The delivery-closed notice appears only when a message came back and the
                        // delivery type from the intent is 1; the list is still shown beneath it.
                        if (!Utils.isEmpty(DeliveryAvailableMessage)) {
                            if (DeliveryTypeint == 1) {
                                showDialog("Delivery Closed", "Delivery is closed for your selected date & time. Please select another date and time");
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                // Runs after the try block, so the dialog is dismissed on both the parsed path and
                // the JSONException path.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
            }
        });
    }


    /**
     * The dialog is not cancelable, so it can only be closed with its OK button, which also backs
     * out of the host activity.
     */
    private void showDialog(String title, String message) {
        dialogRestAlert = new Dialog(mActivity);
        dialogRestAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRestAlert.setContentView(R.layout.dialog_restopen);
        dialogRestAlert.setCancelable(false);
        // The window animation is set before show() so that it applies when the dialog opens.
        dialogRestAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogRestAlert.show();
        // The width is set after show(), once the window is attached, making the dialog span the
        // screen width.
        dialogRestAlert.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapErrorDialogWidget(title, message);
    }


    private void mapErrorDialogWidget(String Title, String message) {
        TextView txtMessage = dialogRestAlert.findViewById(R.id.txtDialogMessage);
        TextView txtTitle = dialogRestAlert.findViewById(R.id.txtDialogTitle);
        Button btnOkNet = dialogRestAlert.findViewById(R.id.btnOkNet);
        btnOkNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRestAlert.dismiss();
                mActivity.onBackPressed();
            }
        });
        txtTitle.setText(Title);
        txtMessage.setText(message);

    }

    /**
     * Starts ProductListActivity with the extras "id" (the tapped category id), "index" (the row
     * position) and "MainCategoryID". Because the last putExtra call replaces the earlier one,
     * "MainCategoryID" always ends up holding the mainCategoryId argument.
     */
    private void setClick(String name, int selectedCategoryId, int pos, int mainCategoryId) {
        Intent intent = new Intent(getActivity(), ProductListActivity.class);
        Log.e("cate2", String.valueOf(CategoryID));

        if (!isFromMainCategory) {
            Log.e("cate3", String.valueOf(CategoryID));
            intent.putExtra("id", selectedCategoryId);
        } else {
            Log.e("cate4", String.valueOf(selectedCategoryId));
            intent.putExtra("id", selectedCategoryId);
        }
        intent.putExtra("index", pos);

        if (isFromMainCategory) {
            Log.e("MainCategoryIDmenu", String.valueOf(mainCategoryId));
            intent.putExtra("MainCategoryID", mainCategoryId);
        } else {
            Log.e("MainCategoryIDmenu1", String.valueOf(MainCategoryID));
            intent.putExtra("MainCategoryID", MainCategoryID);
        }
        intent.putExtra("MainCategoryID", mainCategoryId);
        startActivity(intent);
    }


    /**
     * Uses the framework's default text view inside item_category_list, so each row shows only the
     * name; the id is looked up through cIdList.
     */
    private void setAdapterData(String[] categoryNames, int mainCategoryId) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_category_list, android.R.id.text1, categoryNames);
        listView.setAdapter(adapter);
        // OnCLick Listener For List Items
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // ListView Clicked item value
                String itemValue = (String) listView.getItemAtPosition(position);

                // The clicked position indexes cIdList directly, which depends on the list and the
                // adapter being filled in the same order.
                setClick(itemValue, cIdList.get(position), position, mainCategoryId);

            }

        });

    }


    /**
     * Plays slide_in_up on the footer and sets it visible again when the animation ends; onResume
     * has already made it visible before starting the animation.
     */
    private void slideInView(final View view) {
        Animation bottomUp = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in_up);

        bottomUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        view.startAnimation(bottomUp);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Both references are stored here and used later for intents, preferences and dialogs
        // throughout the fragment.
        mActivity = getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 matches the search launch; a result with the "Tag" extra equal to 1 updates the
        // header through setMyData, and any other tag is only logged.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Log.e("TagfromMenu", String.valueOf(data.getIntExtra("Tag", 0)));
                if (data.getIntExtra("Tag", 0) == 1) {
                    setMyData(data.getIntExtra("categoryId", 0), data.getIntExtra("MasterCategoryId", 0), data.getStringExtra("MasterCategoryName"));
                }
            }
        }
    }
}
