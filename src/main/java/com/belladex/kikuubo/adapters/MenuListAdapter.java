/*
 * Binds a mixed list of menu entries to a RecyclerView, where each MenuData's getItem flag makes
 * it either a product row or a category row. getItemViewType and onCreateViewHolder use that flag
 * to build the matching holder, and onBindViewHolder casts the holder back and fills in text,
 * images, prices and badges. On a product row, a tap goes to onClick. That either opens an
 * order-customisation screen, passing values read back from the bound price views, or calls
 * getNotifyItem to post a notify-me request. Favourite taps and category taps go to the
 * MainCategoryItemClickListener, and the currency code and login state are read from
 * SharedPreferences each time they are needed.
 */
package com.belladex.kikuubo.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.belladex.kikuubo.CustomiseItemOrderActivity;
import com.belladex.kikuubo.CustomiseOrderActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.MenuData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.MainCategoryItemClickListener;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuListAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Kept by reference from the constructor, so binding, item count and the click lambdas all
     * index into the caller's current list contents.
     */
    private ArrayList<MenuData> datas;
    /**
     * ITEM and Category are the view-type codes that getItemViewType returns for product rows and
     * category rows.
     */
    private final int ITEM=0, Category=1;
    public final int MainCategory=2;
    /**
     * Passed unchanged to listener.sendCategoryID whenever a category row is tapped, together with
     * that row's own category id.
     */
    private int MainCategoryID;
    /**
     * Receives favourite taps through getItem and category taps through sendCategoryID; the
     * adapter does no further work for either.
     */
    private MainCategoryItemClickListener listener;

    public MenuListAdapter(Context context, ArrayList<MenuData> datas, MainCategoryItemClickListener listener, int maincategoryID) {
        this.context = context;
        this.datas = datas;
        this.listener = listener;
        MainCategoryID = maincategoryID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list_row, parent, false);
                holder = new MenuListAdapter.MenuListViewHolder(view);
                return holder;
            case Category:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offers_category_row, parent, false);
                holder = new MenuListAdapter.CategoryViewHolder(view);
                return holder;
            case MainCategory:

                break;


        }
        return  null;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SharedPreferences settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // If the key is missing, getString returns null and the %s formats below print it as the
        // text "null" in front of each price.
        String currencyCode = settings.getString("CurrencyCode", null);
        boolean item;
        // This is the same flag getItemViewType used, so the holder passed in is already the type
        // each branch casts to.
        item = datas.get(position).getItem();

        if (item) {
            if (item) {
                MenuListAdapter.MenuListViewHolder menuListViewHolder = (MenuListAdapter.MenuListViewHolder) holder;

                // Image paths come relative to the server root, marked with a leading "~"
                if (!Utils.isEmpty(this.datas.get(position).getImgPath().replace("~", "http://203.0.113.10:744/ShopApp/"))  && datas.get(position).getImgPath().replace("~", "http://203.0.113.10:744/ShopApp/") !=" "  && !datas.get(position).getImgPath().replace("~","http://203.0.113.10:744/ShopApp/").equalsIgnoreCase(" "))
                {
                    // White placeholder and error images mean that a slow or failed load shows a
                    // blank tile instead of another row's picture.
                    Picasso.with(context).load(datas.get(position).getImgPath().replace("~", "http://203.0.113.10:744/ShopApp/"))
                            .placeholder(R.color.white).error(R.color.white).into(menuListViewHolder.imgItem);
                }
                else
                    {
                        // Even with no path, an image is loaded into the view, so a recycled row
                        // does not keep the previous item's photo.
                        Picasso.with(context).load(R.color.white)
                                .placeholder(R.color.white).error(R.color.white).into(menuListViewHolder.imgItem);
                    }

                // The literal text "null" in any letter case counts as a missing description and
                // is replaced by the nodescription string.
                if (datas.get(position).getDesc() != null && !datas.get(position).getDesc().equalsIgnoreCase("null")) {
                    menuListViewHolder.txtDescription.setText(datas.get(position).getDesc());

                } else {
                    menuListViewHolder.txtDescription.setText(R.string.nodescription);
                    Log.e("null", "print");
                }

                // The promotion value gets a "%Off" suffix, so "20" is shown as "20%Off"; a null
                // value or the text "null" hides the label.
                if (datas.get(position).getPromotionDescription() != null && !datas.get(position).getPromotionDescription().equalsIgnoreCase("null")) {
                    menuListViewHolder.txtOfferDescription.setVisibility(View.VISIBLE);
                    menuListViewHolder.txtOfferDescription.setText(datas.get(position).getPromotionDescription() + "%Off");

                } else {
                    menuListViewHolder.txtOfferDescription.setVisibility(View.GONE);
                }
                menuListViewHolder.txtName.setText(datas.get(position).getName());

                int spicyness = datas.get(position).getSpicyness();
                Boolean isRecommended = datas.get(position).getRecommended();
                Boolean isNew = datas.get(position).getNew();

                // Two independent price sets are shown: the plain getters feed txtBasePrice,
                // txtRevisedPrice and txtUnitDesc, and the getters ending in 1 feed the views
                // ending in 1.
                Double revisedSellingPrice = datas.get(position).getRevisedSellingPrice();
                Double itemPrice1 = datas.get(position).getItemPrice1();
                Double revisedSellingPrice1 = datas.get(position).getRevisedSellingPrice1();
                Double itemPrice = datas.get(position).getItemPrice();

                // There are four cases: with neither price, the price and unit views are hidden; a
                // base price alone is shown as the main price; a revised price is the main price;
                // and a base price beside a revised one is shown struck through. For example, with
                // base 250 and revised 200, txtRevisedPrice shows the currency with 200 and
                // txtBasePrice shows it with 250 struck through, both formatted by
                // Utils.amountFormator.
                if ((revisedSellingPrice == null)) {
                    // Rows are recycled, so this clears any strike-through left by an earlier
                    // discounted item before the base price is reused.
                    menuListViewHolder.txtBasePrice.setPaintFlags(0);
                    if (itemPrice == null) {
                        menuListViewHolder.txtBasePrice.setVisibility(View.GONE);
                        menuListViewHolder.txtRevisedPrice.setVisibility(View.GONE);
                        menuListViewHolder.txtUnitDesc.setVisibility(View.GONE);
                    } else {
                        menuListViewHolder.txtBasePrice.setText("");
                        // INVISIBLE rather than GONE keeps the base-price slot's space, so the
                        // main price stays in the same place on every row.
                        menuListViewHolder.txtBasePrice.setVisibility(View.INVISIBLE);
                        menuListViewHolder.txtRevisedPrice.setVisibility(View.VISIBLE);
                        menuListViewHolder.txtRevisedPrice.setText(String.format("%s %s", currencyCode, Utils.amountFormator(itemPrice)));
                        menuListViewHolder.txtUnitDesc.setText(datas.get(position).getUnitDescription());
                        menuListViewHolder.txtUnitDesc.setVisibility(TextUtils.isEmpty(datas.get(position).getUnitDescription()) ? View.GONE : View.VISIBLE);
                    }
                } else {
                    menuListViewHolder.txtUnitDesc.setText(datas.get(position).getUnitDescription());
                    menuListViewHolder.txtUnitDesc.setVisibility(TextUtils.isEmpty(datas.get(position).getUnitDescription()) ? View.GONE : View.VISIBLE);
                    menuListViewHolder.txtRevisedPrice.setVisibility(View.VISIBLE);
                    menuListViewHolder.txtRevisedPrice.setText(String.format("%s %s", currencyCode, Utils.amountFormator(revisedSellingPrice)));
                    if (itemPrice == null) {
                        menuListViewHolder.txtBasePrice.setVisibility(View.INVISIBLE);
                        menuListViewHolder.txtBasePrice.setText("");
                        menuListViewHolder.txtBasePrice.setPaintFlags(0);
                    }
                    else {
                        // OR-ing adds strike-through while keeping the flags the view already has.
                        menuListViewHolder.txtBasePrice.setPaintFlags(menuListViewHolder.txtBasePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        menuListViewHolder.txtBasePrice.setVisibility(View.VISIBLE);
                        menuListViewHolder.txtBasePrice.setText(String.format("%s %s", currencyCode, Utils.amountFormator(itemPrice)));
                    }
                }

                // The second price set goes through the same four cases, using the fields and
                // views ending in 1.
                if ((revisedSellingPrice1 == null)) {
                    menuListViewHolder.txtBasePrice1.setPaintFlags(0);
                    if (itemPrice1 == null) {
                        menuListViewHolder.txtBasePrice1.setVisibility(View.GONE);
                        menuListViewHolder.txtRevisedPrice1.setVisibility(View.GONE);
                        menuListViewHolder.txtUnitDesc1.setVisibility(View.GONE);
                    } else {
                        menuListViewHolder.txtBasePrice1.setText("");
                        menuListViewHolder.txtBasePrice1.setVisibility(View.INVISIBLE);
                        menuListViewHolder.txtRevisedPrice1.setVisibility(View.VISIBLE);
                        menuListViewHolder.txtRevisedPrice1.setText(String.format("%s %s", currencyCode, Utils.amountFormator(itemPrice1)));
                        menuListViewHolder.txtUnitDesc1.setText(datas.get(position).getUnitDescription1());
                        menuListViewHolder.txtUnitDesc1.setVisibility(TextUtils.isEmpty(datas.get(position).getUnitDescription1()) ? View.GONE : View.VISIBLE);
                    }
                } else {
                    menuListViewHolder.txtUnitDesc1.setText(datas.get(position).getUnitDescription1());
                    menuListViewHolder.txtUnitDesc1.setVisibility(TextUtils.isEmpty(datas.get(position).getUnitDescription1()) ? View.GONE : View.VISIBLE);
                    menuListViewHolder.txtRevisedPrice1.setVisibility(View.VISIBLE);
                    menuListViewHolder.txtRevisedPrice1.setText(String.format("%s %s", currencyCode, Utils.amountFormator(revisedSellingPrice1)));
                    if (itemPrice1 == null) {
                        menuListViewHolder.txtBasePrice1.setVisibility(View.INVISIBLE);
                        menuListViewHolder.txtBasePrice1.setText("");
                        menuListViewHolder.txtBasePrice1.setPaintFlags(0);
                    }
                    else {
                        menuListViewHolder.txtBasePrice1.setPaintFlags(menuListViewHolder.txtBasePrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        menuListViewHolder.txtBasePrice1.setVisibility(View.VISIBLE);
                        menuListViewHolder.txtBasePrice1.setText(String.format("%s %s", currencyCode, Utils.amountFormator(itemPrice1)));
                    }
                }
                // This runs after both branches, so the second unit description is shown whenever
                // it is non-empty, whichever price case applied.
                menuListViewHolder.txtUnitDesc1.setText(datas.get(position).getUnitDescription1());
                menuListViewHolder.txtUnitDesc1.setVisibility(TextUtils.isEmpty(datas.get(position).getUnitDescription1()) ? View.GONE : View.VISIBLE);
                Log.e("Unit","Unit: "+datas.get(position).getUnitDescription());

                // The recommended and new badges are independent, and the four branches cover
                // every combination; both values are Boolean objects unboxed here, so a null from
                // MenuData would throw a NullPointerException.
                if (isRecommended && !isNew) {
                    menuListViewHolder.imgRec.setVisibility(View.VISIBLE);
                    menuListViewHolder.imgNewTag.setVisibility(View.GONE);

                } else if (isNew && !isRecommended) {
                    menuListViewHolder.imgRec.setVisibility(View.GONE);
                    menuListViewHolder.imgNewTag.setVisibility(View.VISIBLE);

                } else if (isNew && isRecommended) {
                    menuListViewHolder.imgNewTag.setVisibility(View.VISIBLE);
                    menuListViewHolder.imgRec.setVisibility(View.VISIBLE);

                } else {
                    menuListViewHolder.imgRec.setVisibility(View.GONE);
                    menuListViewHolder.imgNewTag.setVisibility(View.GONE);
                }
                // The combo badge follows isComboItem alone and is set on every bind, so recycled
                // rows never keep a stale badge.
                menuListViewHolder.imgCombo.setVisibility(datas.get(position).isComboItem() ? View.VISIBLE : View.GONE);

                // An out-of-stock item swaps Add for Notify. Add is made INVISIBLE rather than
                // GONE, so the row layout does not shift.
                if (datas.get(position).getOutOfStock()) {
                    menuListViewHolder.btnNotify.setVisibility(View.VISIBLE);
                    menuListViewHolder.btnAdd.setVisibility(View.INVISIBLE);
                    menuListViewHolder.txtOutOfStock.setVisibility(View.VISIBLE);
                } else {
                    menuListViewHolder.btnNotify.setVisibility(View.GONE);
                    menuListViewHolder.btnAdd.setVisibility(View.VISIBLE);
                    menuListViewHolder.txtOutOfStock.setVisibility(View.GONE);
                }
                // A spiciness of 1 shows the spicy drawable and 2 shows the extraspicy drawable;
                // 0, negative or larger values hide the icon.
                if (spicyness == 1) {
                    menuListViewHolder.imgSpicyOne.setVisibility(View.VISIBLE);

                    menuListViewHolder.imgSpicyOne.setBackgroundResource(R.drawable.spicy);

                } else if (spicyness == 2) {
                    menuListViewHolder.imgSpicyOne.setVisibility(View.VISIBLE);

                    menuListViewHolder.imgSpicyOne.setBackgroundResource(R.drawable.extraspicy);
                } else {
                    menuListViewHolder.imgSpicyOne.setVisibility(View.GONE);
                }
                Log.e("getVegNonVegSpecific", "onBindViewHolder: " + datas.get(position).getVegNonVegSpecific());
                if (datas.get(position).getVegNonVegSpecific()) {
                    if (datas.get(position).getVeg()) {
                        Log.e("IsVeg Adapter", "true");
                    } else {
                        Log.e("IsVeg Adapter", "false");
                    }
                } else {
                    // When the item has no veg or non-veg marking, the veg icon is hidden.
                    menuListViewHolder.imgVeg.setVisibility(View.GONE);
                }
                // Chooses a filled or outlined heart from isFavorite; toggling the state is left
                // to the listener.
                menuListViewHolder.imgFavorite.setImageResource(datas.get(position).isFavorite() ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);
                // Handlers are set again on every bind and capture that bind's position. onClick
                // tells the buttons apart by view id, not by which lambda called it.
                menuListViewHolder.btnNotify.setOnClickListener(v -> onClick(position, v, menuListViewHolder));
                menuListViewHolder.btnAdd.setOnClickListener(v -> onClick(position, v, menuListViewHolder));
                // Tapping the image opens the item only while it is in stock, and the stock state
                // is checked again at tap time from the list.
                menuListViewHolder.imgItem.setOnClickListener(view -> {
                    if (!datas.get(position).getOutOfStock()) {
                        onClick(position, view, menuListViewHolder);
                    }
                });
                // The favourite tap sends only the position, with 0 and an empty string in the
                // other arguments.
                menuListViewHolder.imgFavorite.setOnClickListener(view -> listener.getItem(position, 0, ""));
            }

        } else {
            if (!item) {
                // This is the category row, built by onCreateViewHolder for rows whose getItem
                // flag is false.
                MenuListAdapter.CategoryViewHolder mainCategoryViewHolder = (MenuListAdapter.CategoryViewHolder) holder;
                mainCategoryViewHolder.txtMainCategoryName.setText(datas.get(position).getName());

                // As with product rows, a null description or the text "null" falls back to the
                // nodescription string.
                if( datas.get(position).getDesc()!= null && !datas.get(position).getDesc().equalsIgnoreCase("null") && datas.get(position).getDesc()!="null" ) {
                    mainCategoryViewHolder.txtMainCategoryDesc.setText(datas.get(position).getDesc());
                }
                else
                {
                    mainCategoryViewHolder.txtMainCategoryDesc.setText(R.string.nodescription);
                }
                // The tap reports the row position, this category's id and the MainCategoryID
                // given to the constructor.
                mainCategoryViewHolder.itemView.setOnClickListener(v -> {
                    Log.e("getCategoryId",""+datas.get(position).getCategoryId());

                    listener.sendCategoryID(position, datas.get(position).getCategoryId(),MainCategoryID, "");
                });

                // The image path is resolved the same way as for product rows; fit() scales the
                // picture to the size the category image view has been laid out at.
                if (!Utils.isEmpty(this.datas.get(position).getImgPath().replace("~", "http://203.0.113.10:744/ShopApp/"))  && datas.get(position).getImgPath().replace("~", "http://203.0.113.10:744/ShopApp/") !=" "  && !datas.get(position).getImgPath().replace("~", "http://203.0.113.10:744/ShopApp/").equalsIgnoreCase(" ")) {
                    Picasso.with(context).load(datas.get(position).getImgPath().replace("~","http://203.0.113.10:744/ShopApp/"))
                            .placeholder(R.color.white).error(R.color.white).fit().into(mainCategoryViewHolder.imgCategory);
                } else{
                    // With no path, the request still runs with the white placeholder and error
                    // images, which resets a recycled category image.
                    Picasso.with(context).load("notimageavailable")
                            .placeholder(R.color.white).error(R.color.white).fit().into(mainCategoryViewHolder.imgCategory);
                }
                // Unlike product rows, the category promotion text is shown as given, with no
                // "%Off" suffix added.
                if (datas.get(position).getPromotionDescription() != null && !datas.get(position).getPromotionDescription().equalsIgnoreCase("null") && datas.get(position).getPromotionDescription() != "null") {
                    mainCategoryViewHolder.txtOfferDescription.setVisibility(View.VISIBLE);
                    mainCategoryViewHolder.txtOfferDescription.setText(datas.get(position).getPromotionDescription());
                }
                else
                {
                    mainCategoryViewHolder.txtOfferDescription.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A true getItem value gives ITEM and false gives Category; onCreateViewHolder and
        // onBindViewHolder depend on this mapping.
        return datas.get(position).getItem() ? ITEM : Category;
    }


    /**
     * Looks up the product-row views once when the holder is created. The fields are private but
     * visible to the enclosing adapter, which reads and writes them directly.
     */
    public class MenuListViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgVeg, imgItem, imgSpicyOne, imgNewTag, imgCombo, imgRec, imgFavorite;
        private Button btnAdd,btnNotify;
        private TextView txtName, txtRevisedPrice,txtRevisedPrice1, txtOfferDescription, txtDescription, txtBasePrice,txtBasePrice1,txtUnitDesc,txtUnitDesc1,txtOutOfStock;

        MenuListViewHolder(View itemView) {
            super(itemView);
            imgVeg = (ImageView) itemView.findViewById(R.id.imgVeg);
            imgItem = (ImageView) itemView.findViewById(R.id.imgItem);
            imgSpicyOne = (ImageView) itemView.findViewById(R.id.imgSpicyOne);
            imgNewTag = (ImageView) itemView.findViewById(R.id.imgNewTag);
            imgCombo = (ImageView) itemView.findViewById(R.id.imgCombo);
            imgRec = (ImageView) itemView.findViewById(R.id.imgRec);
            imgFavorite = (ImageView) itemView.findViewById(R.id.imgFavorite);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtRevisedPrice = (TextView) itemView.findViewById(R.id.txtRevisedPrice);
            txtRevisedPrice1 = (TextView) itemView.findViewById(R.id.txtRevisedPrice1);
            txtOfferDescription = (TextView) itemView.findViewById(R.id.txtOfferDescription);
            txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
            txtBasePrice = (TextView) itemView.findViewById(R.id.txtBasePrice);
            txtBasePrice1 = (TextView) itemView.findViewById(R.id.txtBasePrice1);
            txtUnitDesc = (TextView) itemView.findViewById(R.id.txtUnitDesc);
            txtUnitDesc1 = (TextView) itemView.findViewById(R.id.txtUnitDesc1);
            txtOutOfStock = (TextView) itemView.findViewById(R.id.txtOutOfStock);
            btnAdd = (Button) itemView.findViewById(R.id.btnAdd);
            btnNotify = (Button) itemView.findViewById(R.id.btnNotify);
        }
    }

    /**
     * Holds the views of a category row, which onBindViewHolder fills in and makes clickable as a
     * whole.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView txtMainCategoryName, txtMainCategoryDesc, txtOfferDescription;
        private ImageView imgCategory;

        CategoryViewHolder(View itemView) {
            super(itemView);
            txtMainCategoryName = itemView.findViewById(R.id.txtMainCategoryName);
            txtMainCategoryDesc = itemView.findViewById(R.id.txtMainCategoryDesc);
            imgCategory = itemView.findViewById(R.id.imgCategory);
            txtOfferDescription = itemView.findViewById(R.id.txtOfferDescription);
        }
    }

    /**
     * Handles product-row taps, telling the views apart by id: image and Add open the
     * customisation screen, and Notify sends a notify-me request.
     */
    private void onClick(final int position, View view, final MenuListAdapter.MenuListViewHolder holder) {
        switch (view.getId()) {
            case R.id.imgItem:
            case R.id.btnAdd:
                // The screen opens only while the device is online; otherwise an error toast is
                // shown and nothing else happens.
                if (Utils.isOnline(context)) {
                    Intent intent;
                    // An item type of 3 opens CustomiseOrderActivity and every other value opens
                    // CustomiseItemOrderActivity, with the same extras for both.
                    if (datas.get(position).getItemType() == 3) {
                        intent = new Intent(context, CustomiseOrderActivity.class);
                    } else {
                        intent = new Intent(context, CustomiseItemOrderActivity.class);
                    }
                    intent.putExtra("id", datas.get(position).getItemId());
                    intent.putExtra("name", datas.get(position).getName());
                    intent.putExtra("ItemDescription", datas.get(position).getDesc());
                    intent.putExtra("imagepath", datas.get(position).getImgPath());
                    // The prices are passed as the text the row is showing, with the currency code
                    // and formatting, not as numbers, so the receiving screen gets strings such as
                    // the currency followed by the formatted amount.
                    intent.putExtra("revisedPrice", holder.txtRevisedPrice.getText().toString());
                    intent.putExtra("basePrice", holder.txtBasePrice.getText().toString());
                    intent.putExtra("IsFavouriteItem", datas.get(position).isFavorite());

                    Log.e("base price", holder.txtBasePrice.getText().toString());
                    Log.e("txtRevisedPrice price", holder.txtRevisedPrice.getText().toString());
                    context.startActivity(intent);
                }
                else
                {
                    Toast.displayError(context, "No Network Available...!Try Later");
                }
                break;
            case R.id.btnNotify:
                // Only the item id is passed; the user id and login check come from preferences
                // inside getNotifyItem.
                getNotifyItem(datas.get(position).getItemId());
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list at call time, so the caller must call a notify
        // method after changing the list.
        return datas.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Sends a notify-me request for one item. The request only goes out if the stayloggedin flag
     * is set; otherwise a toast is shown and the method returns before the dialog appears.
     */
    private void getNotifyItem(int itemid) {
        MyCustomProgressDialog dialog = new MyCustomProgressDialog(context);
        AsyncWebServiceLoader loader = new AsyncWebServiceLoader(context, dialog);
        SharedPreferences preferences = context.getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        boolean StayLoggedIn = preferences.getBoolean("stayloggedin",false);
        // If no user id is stored, 0 is used and goes into the request as UserId=0.
        long frontuserID = preferences.getLong("FrontUserId", 0);

        if(!StayLoggedIn)
        {
            Toast.displayError(context,"Please login for notify me");
            return;
        }
        // Both ids travel in the query string, which is why the POST below sends an empty
        // parameter map.
        String url = "http://203.0.113.10:744/ShopApi/api/AddNotifytoMe?ItemId=" + itemid + "&UserId="+frontuserID;

        // The dialog is shown only after the login check passes, and each of the three outcomes
        // below (success, JSON error and failure) dismisses it.
        dialog.show();

        loader.getStringResult(Request.Method.POST, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("PlaceOrder", result + "");
                    JSONObject resObj = new JSONObject(result);
                    // getJSONArray throws a JSONException if "Message" is missing or is not an
                    // array. The catch below then dismisses the dialog without showing any toast.
                    JSONArray messageArray = resObj.getJSONArray("Message");
                    // The last message in the response is the one shown
                    String message = "Try Again";
                    // With an empty array the default "Try Again" is shown; with ["Saved", "Done"]
                    // the loop finishes on "Done".
                    for (int i = 0; i < messageArray.length(); i++) {
                        message = messageArray.getString(i);

                    }
                    // Whatever the server's message says, it is shown through displayError.
                    Toast.displayError(context,message);
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(String result) {
                dialog.dismiss();
                // The failure text from the loader is ignored, and a fixed network-error message
                // is shown.
                Toast.displayMessage(context, "Network Error Try Again...!!!");

            }
        });
    }
}
