/*
 * Shows offer items as recommended-item cards with a banner image, a name and a price prefixed by
 * a currency code, and opens an order screen when a card is tapped. onCreateViewHolder inflates
 * the card and its holder caches the three views, and onBindViewHolder fills them from the list
 * entry at that position and attaches the tap listener. The constructor stores the context, list
 * and currency code without copying, so the item count follows the caller's list. A tap passes the
 * item's id, name, banner path, description, favourite flag and price strings to one of two
 * activities, chosen by item type.
 */
package com.belladex.kikuubo.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.CustomiseItemOrderActivity;
import com.belladex.kikuubo.CustomiseOrderActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.OfferImageData;
import com.belladex.kikuubo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecommendedAdapter
        extends RecyclerView.Adapter<RecommendedAdapter.DashboardRowHolder> {
    /**
     * Put in front of every shown or passed price, with a single space between them.
     */
    private String CurrencyCode;
    private Context context;
    private ArrayList<OfferImageData> dataList;

    public RecommendedAdapter(Context context, ArrayList<OfferImageData> dataList, String currencyCode) {
        this.dataList = dataList;
        this.context = context;
        this.CurrencyCode = currencyCode;
    }

    /**
     * Caches the card's views once per inflated row, so rebinding a recycled row skips the view
     * lookups.
     */
    class DashboardRowHolder extends RecyclerView.ViewHolder {
        private ImageView imgItem;
        private TextView txtName;
        private TextView txtPrice;

        DashboardRowHolder(View view) {
            super(view);
            this.imgItem = (ImageView) view.findViewById(R.id.imgItem);
            this.txtPrice = (TextView) view.findViewById(R.id.txtPrice);
            this.txtName = (TextView) view.findViewById(R.id.txtName);
        }
    }

    @Override
    public DashboardRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DashboardRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommended, parent, false));
    }

    @Override
    public void onBindViewHolder(DashboardRowHolder holder, int position) {
        // There are three image cases: a null path sets the placeholder directly, a path that is
        // empty or a single space after the replacement loads the placeholder through Picasso, and
        // any other path loads the remote image, with the placeholder shown while loading and on
        // error.
        if (this.dataList.get(position).getBannerPath() != null) {
            // "~" in the banner path stands for the image server root
            if (!Utils.isEmpty(this.dataList.get(position).getBannerPath().replace("~", "http://203.0.113.10:744/ShopApp/"))
                    && !this.dataList.get(position).getBannerPath().replace("~", "http://203.0.113.10:744/ShopApp/").equalsIgnoreCase(" ")
                    && this.dataList.get(position).getBannerPath().replace("~", "http://203.0.113.10:744/ShopApp/") != " ") {
                // fit() scales the image to the ImageView's measured size.
                Picasso.with(this.context).load(this.dataList.get(position).getBannerPath().replace("~", "http://203.0.113.10:744/ShopApp/")).fit().placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).into(holder.imgItem);
            } else {
                Picasso.with(this.context).load(R.drawable.ic_no_image).fit().placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).into(holder.imgItem);
            }
        } else {
            holder.imgItem.setImageResource(R.drawable.ic_no_image);
        }
        holder.txtName.setText(this.dataList.get(position).getItemName());
        // The price is a string parsed with Double.parseDouble, so non-numeric text throws; for
        // example "12.5" shows the currency code, a space, then amountFormator(12.5), while a null
        // or empty price shows the formatted 0.0.
        if (this.dataList.get(position).getPrice() != null && !Utils.isEmpty(this.dataList.get(position).getPrice())) {
            holder.txtPrice.setText(String.format("%s %s", this.CurrencyCode, Utils.amountFormator(Double.parseDouble(this.dataList.get(position).getPrice()))));
        } else {
            holder.txtPrice.setText(String.format("%s %s", this.CurrencyCode, Utils.amountFormator(0.0d)));
        }
        // The listener reads dataList at the bind position when clicked, so it assumes the list
        // has not shifted since binding.
        holder.itemView.setOnClickListener(view -> {
            // Items with id 0 do nothing when tapped.
            if (this.dataList.get(position).getItemId() != 0) {
                Intent intent;
                // Type 3 opens CustomiseOrderActivity, and every other type opens
                // CustomiseItemOrderActivity.
                if (this.dataList.get(position).getItemType() == 3) {
                    intent = new Intent(this.context, CustomiseOrderActivity.class);
                } else {
                    intent = new Intent(this.context, CustomiseItemOrderActivity.class);
                }
                intent.putExtra("id", this.dataList.get(position).getItemId());
                intent.putExtra("name", this.dataList.get(position).getItemName());
                intent.putExtra("imagepath", this.dataList.get(position).getBannerPath());
                intent.putExtra("ItemDescription", this.dataList.get(position).getItemDescription());
                intent.putExtra("IsFavouriteItem", this.dataList.get(position).isFavouriteItem());
                // If a revised price is set and is not "0", revisedPrice carries it and basePrice
                // carries the original; for example revised "8" and price "10" give "C 8" and "C
                // 10" for code "C". Otherwise only revisedPrice is sent, holding the original
                // price. These strings are raw and not passed through amountFormator.
                if (!TextUtils.isEmpty(this.dataList.get(position).getRevisedSellingPrice())
                        && !this.dataList.get(position).getRevisedSellingPrice().equalsIgnoreCase("0")) {
                    intent.putExtra("revisedPrice", this.CurrencyCode + " " + this.dataList.get(position).getRevisedSellingPrice());
                    intent.putExtra("basePrice", this.CurrencyCode + " " + this.dataList.get(position).getPrice());
                } else {
                    intent.putExtra("revisedPrice", this.CurrencyCode + " " + this.dataList.get(position).getPrice());
                }
                // The stored context must be an Activity, or Android rejects starting an activity
                // from it without FLAG_ACTIVITY_NEW_TASK.
                this.context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }
}
