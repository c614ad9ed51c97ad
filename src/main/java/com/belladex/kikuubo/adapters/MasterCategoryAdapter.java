/*
 * Shows a list of master categories whose rows expand in place to show a three-column grid of
 * subcategories. Binding fills each row's name, description and image and attaches a click
 * handler. On expand, a row shows subcategories already stored on its data item, or else calls
 * addItem to fetch them from the web service. addItem stores the delivery date-time in
 * preferences, builds the request URL, and on success either shows a closed-restaurant dialog or
 * caches the list on the data item and shows it. Only one row stays expanded at a time, tracked by
 * lastClickHolder together with the adapter-wide isUp flag.
 */
package com.belladex.kikuubo.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.MasterCategoryData;
import com.belladex.kikuubo.data.SubCategoryData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.MainCategoryItemClickListener;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * class is used to display the list of the Main Categories
 */
public class MasterCategoryAdapter extends RecyclerView.Adapter<MasterCategoryAdapter.OrderRowHolder> {

    public Dialog progressDialog;
    private Context context;
    private List<MasterCategoryData> dataList;
    private MainCategoryItemClickListener mainCategoryItemClickListener;
    /**
     * True while the row in lastClickHolder is expanded; one flag serves every row, so a click on
     * another row first collapses the previous one and resets it.
     */
    boolean isUp = false;

    private AsyncWebServiceLoader asyncWebServiceLoader;
    private SharedPreferences preferences;
    private SharedPreferences dateTimePreference;
    private int MaincategoryId;
    private String MainCategoryName;
    private int DeliveryFor;
    private String DeliveryDateTime;
    private int DeliveryTypeint;
    public Dialog dialogRestAlert;
    /**
     * Holder of the most recently clicked row, used to collapse it when a different row is
     * clicked.
     */
    private OrderRowHolder lastClickHolder;
    private String AdvanceOrderDateTime;
    private String DeliveryAvailableMessage;
    private int CategoryId;
    private String CategoryName;
    private SharedPreferences.Editor editor;
    private String MasterCategoryName;

    /**
     * constructor of the class
     *
     * @param context                        activity in which Adapter class have to be initalized
     * @param dataList                       Array list of the Main Category Data
     * @param mainCategoryItemClickListener  to know what item is click by user
     * @param maincategoryId                 id of the selected category
     * @param mainCategoryName               name of the selected category
     * @param deliveryFor                    which type of the order is selected by the user
     * @param DeliveryTypeint                which type of the order is selected by the user_pass through preference
     * @param deliveryDateTime               delivery date & time of the order
     */
    public MasterCategoryAdapter(final Context context, List<MasterCategoryData> dataList, MainCategoryItemClickListener mainCategoryItemClickListener, int maincategoryId, String mainCategoryName, int deliveryFor, int DeliveryTypeint, String deliveryDateTime) {
        // The preferences, progress dialog and web loader are not created here but in
        // onCreateViewHolder, so addItem depends on at least one holder having been created.
        this.context = context;
        this.dataList = dataList;
        this.DeliveryFor = deliveryFor;
        this.DeliveryDateTime = deliveryDateTime;
        this.DeliveryTypeint = DeliveryTypeint;
        this.mainCategoryItemClickListener = mainCategoryItemClickListener;
        this.MaincategoryId = maincategoryId;
        this.MainCategoryName = mainCategoryName;
    }

    @Override
    public OrderRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main_category_list, parent, false);
        // Each holder creation replaces these adapter-wide fields, so addItem uses the dialog and
        // loader made for the most recently created holder.
        preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        dateTimePreference = context.getSharedPreferences("DeliveryType", Context.MODE_PRIVATE);
        // initializing global variables
        progressDialog = new MyCustomProgressDialog(context);
        asyncWebServiceLoader = new AsyncWebServiceLoader(context, progressDialog);
        return new OrderRowHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MasterCategoryAdapter.OrderRowHolder holder, final int position) {
        // Every bind resets the row to collapsed (down arrow, hidden grid) because a recycled
        // holder may still show another row's expanded state.
        holder.txtMainCategoryName.setText(dataList.get(position).getCategoryname());
        holder.imgExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down_sign_to_navigate));
        holder.recyclerSubCategory.setVisibility(View.GONE);
        //displaying description
        if (dataList.get(position).getCategoryDescription() == null || dataList.get(position).getCategoryDescription().equals("null")) {
            holder.txtMainCategoryDesc.setText("");
        } else {
            holder.txtMainCategoryDesc.setText(dataList.get(position).getCategoryDescription());
        }

        //allowing the user to expand and collapse the list item by simply clicking on it
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: row A is open and row B is clicked; A collapses, isUp becomes false,
                // and B then expands below. A second click on B finds isUp true and collapses it.
                if (lastClickHolder != null && lastClickHolder != holder) {
                    collapse(lastClickHolder);
                    isUp = false;
                }

                if (!isUp) {
                    isUp = true;
                    holder.imgExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up_arrow));
                    // Subcategories already attached to this item are shown again in this holder,
                    // which may have been reused from another row; only an empty or null list
                    // triggers a request through addItem.
                    if (dataList.get(position).getSubCategoryData() != null && dataList.get(position).getSubCategoryData().size() > 0) {
                        holder.recyclerSubCategory.setAdapter(new SubCategoryListingAdapter(context, dataList.get(position).getSubCategoryData(), dataList.get(position).getCategoryID()));
                        holder.recyclerSubCategory.setVisibility(View.VISIBLE);
                        holder.view.setVisibility(View.GONE);
                    } else {
                        holder.view.setVisibility(View.GONE);
                        holder.recyclerSubCategory.setVisibility(View.VISIBLE);
                        // The category id is passed for both the master id and category id
                        // parameters; addItem puts the first into the URL and uses it for the
                        // subcategory adapter.
                        addItem(position, holder.recyclerSubCategory, DeliveryFor, DeliveryDateTime, dataList.get(position).getCategoryID(),dataList.get(position).getCategoryID());
                    }

                } else {
                    isUp = false;
                    holder.recyclerSubCategory.setVisibility(View.GONE);
                    holder.view.setVisibility(View.VISIBLE);
                    holder.imgExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down_sign_to_navigate));
                }
                lastClickHolder = holder;
            }
        });

        // displaying image with Picasso
        if (!Utils.isEmpty(dataList.get(position).getImgPathCategory().replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/")) && !dataList.get(position).getImgPathCategory().replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/").equalsIgnoreCase(" ") && !dataList.get(position).getImgPathCategory().replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/").equals(" ")) {
            Picasso.with(context).load(dataList.get(position).getImgPathCategory().replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/")).placeholder(R.color.white).error(R.color.white).fit().into(holder.imgCategory);

        } else {
            // Loading a name that cannot resolve leaves the white error colour in the image view,
            // so a recycled holder does not keep another row's image.
            Picasso.with(context).load("notimageavailable").placeholder(R.color.white).error(R.color.white).fit().into(holder.imgCategory);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Caches the row's views and gives the nested subcategory RecyclerView a three-column grid,
     * set once per holder rather than on every bind.
     */
    class OrderRowHolder extends RecyclerView.ViewHolder {
        private TextView txtMainCategoryName, txtMainCategoryDesc;
        private ImageView imgCategory;
        private RecyclerView recyclerSubCategory;
        private ImageView imgExpand;
        private View view;

        OrderRowHolder(View itemView) {
            super(itemView);
            txtMainCategoryName = itemView.findViewById(R.id.txtMainCategoryName);
            txtMainCategoryDesc = itemView.findViewById(R.id.txtMainCategoryDesc);
            imgCategory = itemView.findViewById(R.id.imgCategory);
            imgExpand = itemView.findViewById(R.id.img_expand);
            view = itemView.findViewById(R.id.view);
            recyclerSubCategory = itemView.findViewById(R.id.recyclerSubCategory);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            recyclerSubCategory.setHasFixedSize(true);

            recyclerSubCategory.setLayoutManager(gridLayoutManager);
        }

        public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

            private int spanCount;
            private int spacing;

            private GridSpacingItemDecoration(int spanCount, int spacing) {
                this.spanCount = spanCount;
                this.spacing = spacing;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view); // item position
                // Example with spanCount 3 and spacing 12: position 4 is column 1, so left is
                // 1*12/3 = 4 and right is 12 - 2*12/3 = 4; integer division keeps the split whole.
                int column = position % spanCount; // item column

                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)

                // Only rows after the first get top spacing; with three columns, positions 0 to 2
                // have top 0.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }

    }

    /**
     * Returns a row to its collapsed look without touching isUp; the caller resets that flag.
     */
    private void collapse(MasterCategoryAdapter.OrderRowHolder holder) {
        holder.recyclerSubCategory.setVisibility(View.GONE);
        holder.view.setVisibility(View.VISIBLE);
        holder.imgExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down_sign_to_navigate));
    }


    private void expand(MasterCategoryAdapter.OrderRowHolder holder) {
        holder.recyclerSubCategory.setVisibility(View.VISIBLE);

        holder.imgExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up_arrow));

    }

    /**
     * @param position            the selected item which holds the Sub category details with the master category
     * @param recyclerSubCategory recyclerview object which holds the recycler view id initialize
     *                            the new
     * @param DeliveryFor         whethee Advance order or Just order
     * @param DeliveryDateTime    delivery date & time of the order
     * @param MaincategoryId      holds the main category id
     * @param categoryId          holds the category id
     */
    private void addItem(final int position, final RecyclerView recyclerSubCategory, int DeliveryFor, String DeliveryDateTime, final int MaincategoryId, int categoryId) {
        // Shows the progress dialog before the request; onSuccess and onFailure each dismiss it.
        String url;
        progressDialog .show();
        editor=dateTimePreference.edit();
        Log.e("Menulist for & date"," For: "+DeliveryFor +"  time:"+DeliveryDateTime+ "MasterId"+ MaincategoryId);
        // Only when DeliveryFor is 2 does the chosen date-time go into the URL and preferences;
        // any other value sends an empty dateTime and stores a single space.
        if (DeliveryFor == 2) {
            // The ordertypeid parameter is read from the "DeliveryType" preferences, defaulting to
            // 0 when no value has been saved.
            url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetAllItemCategoriesForMobile?restaurantid=1" + "&MasterCategoryId=" + MaincategoryId + "&dateTime=" +DeliveryDateTime + "&ordertypeid=" + dateTimePreference.getInt("DeliveryType",0);
            Log.e("URL Item",url);

            // apply writes asynchronously, while the other branch uses commit, which writes
            // synchronously before returning.
            editor.putString("DeliveryDateTime",DeliveryDateTime);
            editor.apply();
            // Spaces are encoded only in this branch, where a date-time can contain them; for
            // example "10:30 AM" becomes "10:30%20AM".
            url = url.replaceAll(" ", "%20");
        } else {
            url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetAllItemCategoriesForMobile?restaurantid=1" + "&MasterCategoryId=" + MaincategoryId + "&dateTime=" + "" + "&ordertypeid=" + dateTimePreference.getInt("DeliveryType",0);
            Log.e("URL Item",url );
            editor.putString("DeliveryDateTime"," ");
            editor.commit();
        }



        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", "onResponse: " + response);
                try {
                    // Expects a JSON object with a "Data" array; a missing key or a malformed body
                    // throws JSONException, which is caught below and only dismisses the dialog.
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("Data");

                        // Gson maps the same array into SubCategoryData objects, while jsonArray
                        // gives raw access to fields read by name below.
                        ArrayList<SubCategoryData> subCategoryDatalist = new Gson().fromJson(object.getJSONArray("Data").toString(), new TypeToken<ArrayList<SubCategoryData>>() {
                        }.getType());
                        // An empty list leaves the row expanded with no grid content and caches
                        // nothing, so the next expand sends the request again.
                        if ( (subCategoryDatalist != null && subCategoryDatalist.size()>0)) {

                             // getString throws if the first element lacks either key, which sends
                             // control to the catch block before anything is displayed.
                             AdvanceOrderDateTime = jsonArray.getJSONObject(0).getString("AdvanceOrderDateTime");
                             DeliveryAvailableMessage = jsonArray.getJSONObject(0).getString("DeliveryAvailableMessage");

                        // A non-empty advance order time on the first element counts as closed:
                        // the dialog is shown and the list is neither cached nor attached.
                        if (!Utils.isEmpty(subCategoryDatalist.get(0).getAdvanceOrderDateTime())) {
                            showDialog("Restaurant Closed", "Our restaurant is closed at these time. We will accept your order from " + AdvanceOrderDateTime);

                        } else {

                            // Caching the list on the data item lets the click handler show it on
                            // later expands without a new request.
                            dataList.get(position).setSubCategoryData(subCategoryDatalist);
                            SubCategoryListingAdapter subCategoryListingAdapter = new SubCategoryListingAdapter(context, subCategoryDatalist, MaincategoryId);
                            recyclerSubCategory.setAdapter(subCategoryListingAdapter);
                            recyclerSubCategory.setVisibility(View.VISIBLE);
                            String[] categoryNames = new String[jsonArray.length()];
                            // After the loop, CategoryId and CategoryName hold the values of the
                            // last element; categoryNames stays local to this call.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject categoryObject = jsonArray.getJSONObject(i);

                                CategoryId = categoryObject.getInt("CategoryId");
                                CategoryName = categoryObject.getString("CategoryName");
                                Log.e("cate1", String.valueOf(CategoryId));
                                categoryNames[i] = CategoryName;
                            }
                            // The delivery-closed notice is shown in addition to the already
                            // displayed grid, and only when DeliveryTypeint is 1.
                            if (!Utils.isEmpty(subCategoryDatalist.get(0).getDeliveryAvailableMessage()) && DeliveryTypeint == 1) {
                                showDialog("Delivery Closed", "Delivery is closed for your selected date & time. Please select another date and time");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                // Runs after both the normal path and the catch block, so the progress dialog is
                // dismissed in every success callback.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String responseMsg) {
                // On failure nothing is cached and the row stays expanded with an empty grid; the
                // next expand retries the request.
                progressDialog.dismiss();
            }
        });
    }

    private void setSubCategoryAdapter() {

    }

    /**
     * Each call creates a new dialog and overwrites dialogRestAlert, so the OK handler dismisses
     * only the most recent one.
     */
    private void showDialog(String title, String msg) {
        dialogRestAlert = new Dialog(context);
        dialogRestAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRestAlert.setContentView(R.layout.dialog_restopen);
        // The dialog cannot be dismissed by back press or an outside touch; only the OK button in
        // mapErrorDialogWidget closes it.
        dialogRestAlert.setCancelable(false);
        dialogRestAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogRestAlert.show();
        // Width and height are set after show so that the window size applies to the window that
        // is now displayed.
        dialogRestAlert.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapErrorDialogWidget(title, msg);
    }


    /**
     * Must run after setContentView, since findViewById searches the dialog's content and the
     * views would not be found otherwise.
     */
    private void mapErrorDialogWidget(String title, String msg) {
        TextView txtDialogMessage;
        TextView txtDialogTitle;
        txtDialogMessage = dialogRestAlert.findViewById(R.id.txtDialogMessage);
        txtDialogTitle = dialogRestAlert.findViewById(R.id.txtDialogTitle);
        Button mBtnOk;
        mBtnOk = dialogRestAlert.findViewById(R.id.btnOkNet);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRestAlert.dismiss();
            }
        });
        txtDialogTitle.setText(title);
        txtDialogMessage.setText(msg);
    }
}
