/*
 * Renders a mixed search-result list in a RecyclerView, where each SearchData's tag picks one of
 * three row layouts: an item row, a category row or a main-category row. getItemViewType maps the
 * tag to a view type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills that holder and wires taps to the MainCategoryItemClickListener. An
 * out-of-stock item row offers a notify button, which calls getNotifyItem to post a back-in-stock
 * request for the logged-in user. The list, listener, category flag and main category name are
 * supplied once through the constructor and shared by every bind.
 */
package com.belladex.kikuubo.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.SearchData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.MainCategoryItemClickListener;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the raw adapter type because it mixes three unrelated holder classes, so every bind casts
 * the holder according to the row's tag.
 */
public class SearchAdapter extends RecyclerView.Adapter {
    private Context context;
    private MainCategoryItemClickListener listener;
    private List<SearchData> searchDatas;
    /**
     * Chooses what a tap on a category row does: false reports it through getItem, true through
     * sendCategoryID like the other rows.
     */
    private Boolean categoryFlag;
    /**
     * Forwarded unchanged as the last argument of every sendCategoryID call this adapter makes.
     */
    private String MainCategoryName;

      /**
       * Keeps references to the caller's list and listener. The owner must pair any change to the
       * list with the matching notify call, because getItemCount and every bind read the list
       * directly.
       */
      public SearchAdapter(Context context, List<SearchData> searchDatas, MainCategoryItemClickListener listener, boolean categoryFlag, String MainCategoryName) {
        this.context = context;
        this.searchDatas = searchDatas;
        this.listener = listener;
        this.categoryFlag = categoryFlag;
        this.MainCategoryName = MainCategoryName;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // View types 0, 1 and 2 come from getItemViewType, which never returns any other value, so
        // the null return below is not reached.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_row, parent, false);
                return new SearchHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row, parent, false);
                return new SearchHolderOne(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_category_row, parent, false);
                return new SearchHolderTwo(view);
            default:
                break;
        }
        return null;
    }

    // Tag 0 = item, 1 = category, 2 = main category
    @Override
    public int getItemViewType(int position) {

        // Tags 0, 1 and 2 pass through as view types, and any other tag falls back to 0. For
        // example, tag 7 inflates search_result_row with a SearchHolder.
        switch (searchDatas.get(position).getTag()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {


        // The currency code is read from the Settings preferences on every bind, so a changed code
        // appears as rows are rebound. It is null if no code was ever saved.
        SharedPreferences sharedPreferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String code = sharedPreferences.getString("CurrencyCode", null);

        Log.e("sa1",String.valueOf(categoryFlag));
        SearchData searchData = searchDatas.get(position);
        if (searchData != null) {

            // Switches on the same tag that chose the view type, which is what keeps each case's
            // holder cast matched to the inflated layout.
            switch (searchDatas.get(position).getTag()) {

                case 0:

                    if (searchDatas.get(position).getTag() == 0) {
                        final SearchHolder itemHolder = (SearchHolder) holder;

                        // The label text and colour are set on every bind because a recycled
                        // holder keeps whatever it showed before.
                        itemHolder.txtTag.setText("Item");
                        itemHolder.txtTag.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));


                        // Each image path has '~' replaced by the server's base path, so a
                        // relative path such as '~/img/a.jpg' becomes the base path followed by
                        // '/img/a.jpg'.
                        Picasso.with(context).load(searchDatas.get(position).getImgPath().replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/")).placeholder(R.color.white).error(R.color.white).centerCrop().resize(80, 80).onlyScaleDown().into(itemHolder.imgItem);

                        Picasso.with(context)
                                .load(searchDatas.get((position)).getImgPath().replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/")).placeholder(R.color.white)
                                .error(R.color.white)
                                .fit()
                                .into(itemHolder.imgItem);

                        // Falls back to the nodescription string resource when the description is
                        // missing, and otherwise shows the text as is.
                        if (searchDatas.get(position).getDesc() == null || searchDatas.get(position).getDesc().equalsIgnoreCase(null) || searchDatas.get(position).getDesc() == "null") {
                            itemHolder.txtDescription.setText(R.string.nodescription);
                            Log.e("null","print");
                        } else {
                            itemHolder.txtDescription.setText(searchDatas.get(position).getDesc());
                        }
                        // The offer badge and its text are shown together only when a promotion
                        // description exists. Both are hidden otherwise, so a recycled row does
                        // not keep an earlier offer.
                        if (searchDatas.get(position).getPromotionDescription() == null || searchDatas.get(position).getPromotionDescription().equalsIgnoreCase(null) || searchDatas.get(position).getPromotionDescription().equalsIgnoreCase("null")) {
                            itemHolder.imgOfferTag.setVisibility(View.GONE);
                            itemHolder.txtOfferDescription.setVisibility(View.GONE);
                        } else {
                            itemHolder.imgOfferTag.setVisibility(View.VISIBLE);
                            itemHolder.txtOfferDescription.setVisibility(View.VISIBLE);
                            itemHolder.txtOfferDescription.setText(searchDatas.get(position).getPromotionDescription());
                        }

                        itemHolder.txtName.setText(searchDatas.get(position).getName());

                        int spicyness = searchDatas.get(position).getSpicyness();
                        Boolean recommended = searchDatas.get(position).getRecommended();
                        Boolean isNew = searchDatas.get(position).getNew();
                        Double revisedSellingPrice = searchDatas.get(position).getRevisedSellingPrice();
                        Double basePrice = searchDatas.get(position).getItemPrice();

                        // With no revised price, the base-price view is hidden and its
                        // strike-through flag is cleared, since a recycled row may still carry it.
                        // The base price, or 0.0 if that is also null, is shown as the only price.
                        if (searchDatas.get(position).getRevisedSellingPrice() == null) {
                            itemHolder.txtBasePrice.setPaintFlags(0);
                            itemHolder.txtBasePrice.setVisibility(View.GONE);
                            if (searchDatas.get(position).getItemPrice()!=null) {
                                itemHolder.txtRevisedPrice.setText(code + " " + Utils.amountFormator(basePrice));
                            }else {
                                itemHolder.txtRevisedPrice.setText(code + " " + Utils.amountFormator(0.0));
                            }
                        } else {
                            // With a revised price, both prices are shown. For example, base 12.5
                            // and revised 10.0 show the base struck through and the revised price
                            // beside it, each prefixed by the currency code and formatted by
                            // Utils.amountFormator.
                            itemHolder.txtBasePrice.setVisibility(View.VISIBLE);
                            itemHolder.txtBasePrice.setPaintFlags(itemHolder.txtBasePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            itemHolder.txtBasePrice.setText(String.format("%s %s", code, Utils.amountFormator(basePrice)));
                            itemHolder.txtRevisedPrice.setText(String.format("%s %s", code, Utils.amountFormator(revisedSellingPrice)));
                        }

                        if (searchDatas.get(position).isComboItem()) {
                            itemHolder.imgCombo.setVisibility(View.VISIBLE);
                        } else {
                            itemHolder.imgCombo.setVisibility(View.GONE);
                        }

                        // Each of the four combinations of recommended and new sets both badges
                        // explicitly. For example, recommended true and new false shows only the
                        // recommended badge, and both false hide both badges.
                        if (recommended == true && isNew == false) {
                            itemHolder.imgRec.setVisibility(View.VISIBLE);
                            itemHolder.imgNewTag.setVisibility(View.GONE);
                        } else if (isNew == true && recommended == false) {
                            itemHolder.imgRec.setVisibility(View.GONE);
                            itemHolder.imgNewTag.setVisibility(View.VISIBLE);
                        } else if (isNew == true && recommended == true) {
                            itemHolder.imgNewTag.setVisibility(View.VISIBLE);
                            itemHolder.imgRec.setVisibility(View.VISIBLE);
                        } else {
                            itemHolder.imgRec.setVisibility(View.GONE);
                            itemHolder.imgNewTag.setVisibility(View.GONE);
                        }

                        // Spiciness 1 uses the spicy drawable and 2 the extra-spicy one on the
                        // same view. Any other value, including 0, hides it.
                        if (spicyness == 1) {
                            itemHolder.imgSpicyOne.setVisibility(View.VISIBLE);
                            itemHolder.imgSpicyOne.setBackgroundResource(R.drawable.spicy);
                        } else if (spicyness == 2) {
                            itemHolder.imgSpicyOne.setVisibility(View.VISIBLE);
                            itemHolder.imgSpicyOne.setBackgroundResource(R.drawable.extraspicy);
                        } else {
                            itemHolder.imgSpicyOne.setVisibility(View.GONE);
                        }

                        Log.e("isVegNonVegSpec","onBindViewHolder: "+searchDatas.get(position).getVegNonVegSpecific());

                        if (searchDatas.get(position).getVegNonVegSpecific() == true){
                            if(searchDatas.get(position).getVeg() == true){
                                Log.e("IsVeg Adapter","true");
                            }
                            else {
                                Log.e("IsVeg Adapter","false");
                            }
                        }
                        else
                        {
                            itemHolder.imgVeg.setVisibility(View.GONE);
                        }


                        // Out-of-stock rows swap the add button for the notify button. Add becomes
                        // INVISIBLE rather than GONE, so it still holds its space in the layout.
                        if (searchDatas.get(position).getOutOfStock()) {
                            itemHolder.btnNotify.setVisibility(View.VISIBLE);
                            itemHolder.btnAdd.setVisibility(View.INVISIBLE);
                            itemHolder.txtOutOfStock.setVisibility(View.VISIBLE);
                        } else {
                            itemHolder.btnNotify.setVisibility(View.GONE);
                            itemHolder.btnAdd.setVisibility(View.VISIBLE);
                            itemHolder.txtOutOfStock.setVisibility(View.GONE);
                        }

                        itemHolder.imgFavorite.setImageResource(searchDatas.get(position).isFavouriteItem() ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);

                        // Listeners are replaced on every bind and capture this bind's position.
                        // The notify button posts a back-in-stock request for this row's item id.
                        itemHolder.btnNotify.setOnClickListener(v -> getNotifyItem(searchDatas.get(position).getItemId()));

                        // Adding reports position, tag, master category id and MainCategoryName
                        // through sendCategoryID. Main-category rows use the same call, and so do
                        // category rows when categoryFlag is true.
                        itemHolder.btnAdd.setOnClickListener(v -> listener.sendCategoryID(position,searchDatas.get(position).getTag(), searchDatas.get(position).getMasterCategoryId(),MainCategoryName));

                        // Tapping the image does the same as the add button, but only while the
                        // item is in stock.
                        itemHolder.imgItem.setOnClickListener(v -> {
                            if (!searchDatas.get(position).getOutOfStock()) {
                                listener.sendCategoryID(position,searchDatas.get(position).getTag(), searchDatas.get(position).getMasterCategoryId(),MainCategoryName);
                            }
                        });

                        // The favourite icon reports the row position, 0 and an empty string
                        // through getItem. Category rows use the same callback but pass a master
                        // category id as its first argument.
                        itemHolder.imgFavorite.setOnClickListener(v -> listener.getItem(position, 0, ""));

                    } else {
                        // Shown as a category entry inside the item row layout
                        RequestCreator requestCreator = Picasso.with(context).load(searchDatas.get(position).getImgPath().replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/")).placeholder(R.color.white).error(R.color.white).centerCrop().resize(80, 80).onlyScaleDown();
                        final SearchHolder categoryItemHolder = (SearchHolder) holder;
                        requestCreator.into(categoryItemHolder.imgItem);

                        Picasso.with(context)
                                .load(searchDatas.get(position).getImgPath().replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/")).placeholder(R.color.white)
                                .error(R.color.white)
                                .fit()
                                .into(categoryItemHolder.imgItem);

                        categoryItemHolder.txtName.setText(searchDatas.get(position).getName());

                        if (searchDatas.get(position).getOutOfStock()) {
                            categoryItemHolder.btnAdd.setVisibility(View.INVISIBLE);
                            categoryItemHolder.txtOutOfStock.setVisibility(View.VISIBLE);
                        } else {
                            categoryItemHolder.btnAdd.setVisibility(View.VISIBLE);
                            categoryItemHolder.txtOutOfStock.setVisibility(View.GONE);
                        }

                        categoryItemHolder.btnAdd.setOnClickListener(v -> listener.sendCategoryID(position,searchDatas.get(position).getTag(), searchDatas.get(position).getMasterCategoryId(),MainCategoryName));

                        categoryItemHolder.imgVeg.setVisibility(View.GONE);
                        categoryItemHolder.imgSpicyOne.setVisibility(View.GONE);
                        categoryItemHolder.imgNewTag.setVisibility(View.GONE);
                        categoryItemHolder.imgOfferTag.setVisibility(View.GONE);
                        categoryItemHolder.imgRec.setVisibility(View.GONE);
                        categoryItemHolder.txtDescription.setVisibility(View.GONE);
                        categoryItemHolder.txtBasePrice.setVisibility(View.GONE);
                        categoryItemHolder.txtOfferDescription.setVisibility(View.GONE);
                        categoryItemHolder.txtTag.setText("Category");
                        categoryItemHolder.txtTag.setTextColor(ContextCompat.getColor(context, R.color.colorBlueText));
                    }


                    break;
                case 1:
                    if (searchDatas.get(position).getTag() == 1) {
                        SearchHolderOne categoryHolder = (SearchHolderOne) holder;

                        categoryHolder.txtCategoryName.setText(searchDatas.get(position).getName());

                        if (searchDatas.get(position).getDesc() == null || searchDatas.get(position).getDesc().equalsIgnoreCase(null) || searchDatas.get(position).getDesc() == "null") {
                            categoryHolder.txtCategoryDesc.setText(R.string.nodescription);
                        } else {
                            categoryHolder.txtCategoryDesc.setText(searchDatas.get(position).getDesc());
                        }

                        Log.e("mastercategoryid==", String.valueOf(searchDatas.get(position).getMasterCategoryId()));

                        // A tap is routed by categoryFlag. When it is false, getItem receives the
                        // row's master category id, item id and master category name; when it is
                        // true, the tap goes through sendCategoryID like item and main-category
                        // rows.
                        categoryHolder.itemView.setOnClickListener(v -> {

                            Log.e("sa2",String.valueOf(categoryFlag));

                          if (!categoryFlag) {
                                listener.getItem(searchDatas.get(position).getMasterCategoryId(), searchDatas.get(position).getItemId(), searchDatas.get(position).getMasterCategoryName());
                            } else {
                                listener.sendCategoryID(position,searchDatas.get(position).getTag(), searchDatas.get(position).getMasterCategoryId(),MainCategoryName);

                            }


                        });
                    }
                    break;
                case 2:
                    if (searchDatas.get(position).getTag() == 2) {
                        SearchHolderTwo mainCategoryHolder = (SearchHolderTwo) holder;

                        mainCategoryHolder.txtMainCategoryName.setText(searchDatas.get(position).getName());

                        if (searchDatas.get(position).getDesc() == null || searchDatas.get(position).getDesc().equalsIgnoreCase(null) || searchDatas.get(position).getDesc() == "null") {
                            mainCategoryHolder.txtMainCategoryDesc.setText(R.string.nodescription);
                        } else {
                            mainCategoryHolder.txtMainCategoryDesc.setText(searchDatas.get(position).getDesc());
                        }

                        // The whole main-category row is clickable and always reports through
                        // sendCategoryID.
                        mainCategoryHolder.itemView.setOnClickListener(v -> listener.sendCategoryID(position,searchDatas.get(position).getTag(), searchDatas.get(position).getMasterCategoryId(),MainCategoryName));

                        // A path that Utils.isEmpty counts as empty, or a single space after the
                        // '~' substitution, loads a fixed non-image string instead. The view then
                        // still gets the white placeholder rather than a stale image from a
                        // recycled row.
                        if (Utils.isEmpty(searchDatas.get(position).getImgPath().replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/")) || searchDatas.get(position).getImgPath().replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/").equalsIgnoreCase(" ") || searchDatas.get(position).getImgPath().replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/") == " ") {
                            Picasso.with(context).load("notimageavailable").placeholder(R.color.white).error(R.color.white).fit().into(mainCategoryHolder.imgCategory);
                        } else {
                            Picasso.with(context).load(searchDatas.get(position).getImgPath().replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/")).placeholder(R.color.white).error(R.color.white).fit().into(mainCategoryHolder.imgCategory);
                        }

                    }
                    break;
            }

        }
    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list directly, so the count follows any change the owner
        // makes to it.
        return searchDatas.size();
    }

    // Registers the logged-in user for a back-in-stock notification
    private void getNotifyItem(int itemId) {
        // A new progress dialog and loader are created for each request, so every tap gets its own
        // dialog.
        MyCustomProgressDialog myCustomProgressDialog = new MyCustomProgressDialog(context);
        AsyncWebServiceLoader webServiceLoader = new AsyncWebServiceLoader(context, myCustomProgressDialog);
        // Login state and user id come from the SilverSpoon preferences, and a missing user id
        // reads as 0. A user who is not logged in gets an error toast, and no request is sent
        // before any dialog is shown.
        SharedPreferences pref = context.getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        boolean isLoggedIn = pref.getBoolean("stayloggedin", false);
        long userId = pref.getLong("FrontUserId",0);
        if (!isLoggedIn) {
            Toast.displayError(context, "Please login for notify me");
            return;
        }
        // The item and user ids travel as query parameters, so the POST below carries an empty
        // parameter map.
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/AddNotifytoMe?ItemId="+ itemId +"&UserId="+ userId;
        myCustomProgressDialog.show();
        HashMap<String, String> parameters = new HashMap();
        webServiceLoader.getStringResult(Request.Method.POST, url, parameters, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("PlaceOrder", "" + response);
                    JSONObject jobjNotifyMe = new JSONObject(response);
                    String message = "Try Again";
                    // Keeps the last entry of the response's Message array, or 'Try Again' when
                    // the array is empty. For example, {"Message":["Saved","Done"]} shows 'Done'.
                    for (int i = 0; i < jobjNotifyMe.getJSONArray("Message").length(); i++) {
                        message = jobjNotifyMe.getJSONArray("Message").getString(i);
                    }

                    Toast.displayError(context, message);
                    myCustomProgressDialog.dismiss();
                } catch (JSONException e) {
                    // A response that is not JSON or has no Message array ends here: the dialog is
                    // closed but nothing is shown to the user.
                    e.printStackTrace();
                    myCustomProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String response) {
                // Network failures close the dialog and show a generic retry message, so every
                // callback outcome dismisses the dialog.
                myCustomProgressDialog.dismiss();
                Toast.displayMessage(context, "Network Error Try Again...!!!");
            }
        });
    }

    /**
     * Holds the views of search_result_row. As a non-static inner class, it keeps a reference to
     * the adapter.
     */
    public class SearchHolder extends RecyclerView.ViewHolder {

        private ImageView imgVeg;
        private ImageView imgRec;
        private ImageView imgOfferTag;
        private ImageView imgSpicyOne;
        private ImageView imgItem;
        private TextView txtName;
        private TextView txtDescription;
        private TextView txtTag;
        private ImageView imgFavorite;
        private TextView txtBasePrice;
        private TextView txtRevisedPrice;
        private TextView txtOfferDescription;
        private ImageView imgCombo;
        private ImageView imgNewTag;
        private TextView txtOutOfStock;
        private Button btnAdd;
        private Button btnNotify;

        SearchHolder(View itemView) {
            super(itemView);

            imgVeg = itemView.findViewById(R.id.imgVeg);
            imgRec = itemView.findViewById(R.id.imgRec);
            imgItem = itemView.findViewById(R.id.imgItem);
            imgSpicyOne = itemView.findViewById(R.id.imgSpicyOne);
            txtName = itemView.findViewById(R.id.txtName);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtTag = itemView.findViewById(R.id.txtTag);
            imgOfferTag = itemView.findViewById(R.id.imgOfferTag);
            imgFavorite = itemView.findViewById(R.id.imgFavorite);
            txtBasePrice = itemView.findViewById(R.id.txtBasePrice);
            txtRevisedPrice = itemView.findViewById(R.id.txtRevisedPrice);
            txtOfferDescription = itemView.findViewById(R.id.txtOfferDescription);
            imgCombo = itemView.findViewById(R.id.imgCombo);
            imgNewTag = itemView.findViewById(R.id.imgNewTag);
            txtOutOfStock = itemView.findViewById(R.id.txtOutOfStock);
            btnAdd = itemView.findViewById(R.id.btnAdd);
            btnNotify = itemView.findViewById(R.id.btnNotify);
        }
    }

    /**
     * Views of category_row, of which only the name and description are bound.
     */
    public static class SearchHolderOne extends RecyclerView.ViewHolder {

        private TextView txtCategoryName;
        private TextView txtCategoryDesc;

        SearchHolderOne(View itemView) {
            super(itemView);

            txtCategoryName = itemView.findViewById(R.id.txtCategoryName);
            txtCategoryDesc = itemView.findViewById(R.id.txtCategoryDesc);
        }
    }

    /**
     * Views of main_category_row: name, description and image.
     */
    public static class SearchHolderTwo extends RecyclerView.ViewHolder {

        private ImageView imgCategory;
        private TextView txtMainCategoryName;
        private TextView txtMainCategoryDesc;

        SearchHolderTwo(View itemView) {
            super(itemView);

            txtMainCategoryName = itemView.findViewById(R.id.txtMainCategoryName);
            txtMainCategoryDesc = itemView.findViewById(R.id.txtMainCategoryDesc);
            imgCategory = itemView.findViewById(R.id.imgCategory);
        }
    }
}
