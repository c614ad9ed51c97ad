/*
 * Shows cart lines in a RecyclerView with name, price, quantity, an optional options line and a
 * currency-prefixed subtotal. Delete and quantity taps go to OnCartItemClickListener with the row
 * position. The currency code is read once from the "Settings" shared preferences when the adapter
 * is built, so a later change shows only in a new adapter. A tapped button is disabled until its
 * row is bound again, so taps made before the list is refreshed send no further calls. For rows
 * that are not veg-specific the type icon is hidden, and veg-specific rows only log.
 */
package com.belladex.kikuubo.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.CartData;
import com.belladex.kikuubo.listener.OnCartItemClickListener;
import com.belladex.kikuubo.utils.Utils;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartRowHolder> {

    private List<CartData> dataList;
    private OnCartItemClickListener listener;
    /**
     * Null when "Settings" has no CurrencyCode entry; String.format then prints the word "null"
     * before the amount.
     */
    private String CurrencyCode;

    public CartAdapter(Context context, List<CartData> dataList, OnCartItemClickListener listener) {

        this.dataList = dataList;
        this.listener = listener;
        CurrencyCode = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("CurrencyCode", null);
    }

    /**
     * Looks up each child view once per inflated row.
     */
    class CartRowHolder extends RecyclerView.ViewHolder {

        TextView txtSubTotal, txtFoodName, txtPrice, txtItemQuantity, txtOptionRecord;
        ImageView imgType, imgDeleteSingleItem, imgMinusQuantity, imgAddQuantity;
        LinearLayout LinearOptionRecord;

        CartRowHolder(View view) {
            super(view);
            txtSubTotal = (TextView) view.findViewById(R.id.txtSubTotal);
            txtFoodName = (TextView) view.findViewById(R.id.txtFoodName);
            txtPrice = (TextView) view.findViewById(R.id.txtPrice);
            txtItemQuantity = (TextView) view.findViewById(R.id.txtItemQuantity);
            imgType = (ImageView) view.findViewById(R.id.imgType);
            imgDeleteSingleItem = (ImageView) view.findViewById(R.id.imgDeleteSingleItem);
            imgMinusQuantity = (ImageView) view.findViewById(R.id.imgMinusQuantity);
            imgAddQuantity = (ImageView) view.findViewById(R.id.imgAddQuantity);
            LinearOptionRecord = (LinearLayout) view.findViewById(R.id.LinearOptionRecord);
            txtOptionRecord = (TextView) view.findViewById(R.id.txtOptionRecord);
        }
    }

    @Override
    public CartRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e("CartAdapter", "onCreateViewHolder of CartAdapter Called");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_row, parent, false);
        return new CartRowHolder(view);
    }

    @Override
    public void onBindViewHolder(final CartRowHolder holder, final int position) {

        holder.txtFoodName.setText(dataList.get(position).getFoodName());
        // With currency code C and formatted amount A, the text reads "C A", for example "C 12.00"
        // if the formatter yields that string.
        holder.txtSubTotal.setText(String.format("%s %s", CurrencyCode, Utils.amountFormator(dataList.get(position).getSubTotal().doubleValue())));
        holder.txtItemQuantity.setText(dataList.get(position).getQuantity());

        // The options row is hidden for an item without options, so a recycled row does not keep
        // showing another item's option text.
        if (dataList.get(position).getOptionName().length() > 0) {
            holder.txtOptionRecord.setText(dataList.get(position).getOptionName());
            holder.LinearOptionRecord.setVisibility(View.VISIBLE);
        } else {
            holder.LinearOptionRecord.setVisibility(View.GONE);
        }
        if (dataList.get(position).getVegSpecific()) {
            if (dataList.get(position).getVegItem()) {
                Log.e("IsVeg Adapter", "true");
            } else {
                Log.e("IsVeg Adapter", "false");
            }
        } else {
            // INVISIBLE keeps the icon's space, so names line up with rows that do show it.
            holder.imgType.setVisibility(View.INVISIBLE);
        }
        holder.txtPrice.setText(dataList.get(position).getPrice());
        // A bound row takes taps again, whatever its holder was last tapped for.
        holder.imgMinusQuantity.setEnabled(true);
        holder.imgAddQuantity.setEnabled(true);

        // Delete disables the minus button and passes the bound position to onDelete.
        holder.imgDeleteSingleItem.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                holder.imgMinusQuantity.setEnabled(false);
                listener.onDelete(position);
            }
        });


        // Disabled first so further taps send no calls before the row is bound again; false means
        // decrease.
        holder.imgMinusQuantity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.imgMinusQuantity.setEnabled(false);
                listener.onPlusMinus(false, position);
            }
        });


        // Same guard for the plus button; true means increase.
        holder.imgAddQuantity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.imgAddQuantity.setEnabled(false);
                listener.onPlusMinus(true, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the shared list as it is now.
        return dataList.size();

    }

}
