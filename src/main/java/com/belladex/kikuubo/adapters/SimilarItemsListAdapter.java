/*
 * Shows a list of similar items, each row with an image, a name and a selling price prefixed by
 * the currency code, and opens a customisation screen when a row is tapped. The currency code is
 * read once from the Settings preferences in the constructor. onBindViewHolder fills each row and
 * sets its click handler, and onClickListener builds the Intent from the item data plus the price
 * text shown on the row.
 */
package com.belladex.kikuubo.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.CustomiseItemOrderActivity;
import com.belladex.kikuubo.CustomiseOrderActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.SimilarItemsData;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SimilarItemsListAdapter extends RecyclerView.Adapter<SimilarItemsListAdapter.ItemsRowHolder> {

    private List<SimilarItemsData> dataList;
    private Context context;
    private String currencyCode;

    /**
     * The currency code is read only here, so a later change in Settings appears only after a new
     * adapter is built.
     */
    public SimilarItemsListAdapter(Context context, List<SimilarItemsData> dataList) {
        this.dataList = dataList;
        this.context = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        currencyCode = sharedPreferences.getString("CurrencyCode", null);
    }

    @Override
    public ItemsRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.similar_item_list_row, parent, false);
        return new ItemsRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemsRowHolder itemRowHolder, int position) {

        //Load image if not empty
        if (!Utils.isEmpty(dataList.get(position).getImagePath())) {
            Picasso.with(context)
                    .load(dataList.get(position).getImagePath().replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/"))
                    .placeholder(R.drawable.ic_no_image)
                    .error(R.drawable.ic_no_image)
                    .into(itemRowHolder.imgItem);
        } else {
            Picasso.with(context)
                    .load(R.drawable.ic_no_image)
                    .placeholder(R.drawable.ic_no_image)
                    .error(R.drawable.ic_no_image)
                    .into(itemRowHolder.imgItem);
        }

        //set name
        itemRowHolder.txtName.setText(dataList.get(position).getItemName());

        //set text price
        if (!Utils.isEmpty(dataList.get(position).getSellingPrice())){
            // The selling price arrives as a string and is parsed with Double.parseDouble, so a
            // non-numeric value throws NumberFormatException. An empty price shows the currency
            // code followed by 0.
            itemRowHolder.txtRevisedPrice.setText(String.format("%s %s",currencyCode, Utils.amountFormator(Double.parseDouble(dataList.get(position).getSellingPrice()))));
        }
        else itemRowHolder.txtRevisedPrice.setText(String.format("%s %s",currencyCode, 0));

        itemRowHolder.itemView.setOnClickListener(v -> onClickListener(position, itemRowHolder));
    }

    /**
     * Out-of-stock items only show an error toast. Other items open CustomiseOrderActivity when
     * the item type is 3, and CustomiseItemOrderActivity for any other type.
     */
    private void onClickListener(int position, ItemsRowHolder itemHolder){
        if (dataList.get(position).isOutOfStock()) {
            Toast.displayError(context, "This item is out of stock");
            return;
        }
        Intent intent;
        if (dataList.get(position).getItemType() == 3) {
            intent = new Intent(context, CustomiseOrderActivity.class);
        }else {
            intent = new Intent(context, CustomiseItemOrderActivity.class);
        }

        intent.putExtra("id", dataList.get(position).getItemId());
        intent.putExtra("name", dataList.get(position).getItemName());
        intent.putExtra("ItemDescription",dataList.get(position).getItemDescription());
        intent.putExtra("imagepath", dataList.get(position).getImagePath());
        // The revised price is copied from the row's displayed text, so it already holds the
        // currency code and the formatted amount. The basePrice extra is always sent empty.
        intent.putExtra("revisedPrice", itemHolder.txtRevisedPrice.getText().toString());
        intent.putExtra("basePrice", "");
        intent.putExtra("IsFavouriteItem", dataList.get(position).isFavouriteItem());
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ItemsRowHolder extends RecyclerView.ViewHolder {
        ImageView imgItem;
        TextView txtName, txtRevisedPrice, txtBasePrice, txtUnitDesc, txtDescription,txtOutOfStock;
        Button btnAdd;

        ItemsRowHolder(View view) {
            super(view);
            imgItem = (ImageView) view.findViewById(R.id.imgItem);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtRevisedPrice = (TextView) view.findViewById(R.id.txtRevisedPrice);
            txtBasePrice = (TextView) view.findViewById(R.id.txtBasePrice);
            txtUnitDesc = (TextView) view.findViewById(R.id.txtUnitDesc);
            txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            btnAdd = (Button) view.findViewById(R.id.btnAdd);
            txtOutOfStock = (TextView) view.findViewById(R.id.txtOutOfStock);
        }
    }
}
