/*
 * Lists the checkout lines, each shown as "quantity x name" with its subtotal after the currency
 * code. The code is read once in the constructor from the "Settings" shared preferences and is
 * null when no "CurrencyCode" key is stored. Rows with an option name show it in an option block.
 * Rows that are not veg-specific have their type image hidden.
 */
package com.belladex.kikuubo.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.CheckoutData;

import java.util.List;

public class CheckoutAdapter extends RecyclerView.Adapter<CheckoutAdapter.CheckoutRowHolder> implements View.OnClickListener {

    private List<CheckoutData> dataList;
    private String CurrencyCode;

    public CheckoutAdapter(Context context, List<CheckoutData> dataList) {
        this.dataList = dataList;
        SharedPreferences sharedPreferences =context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Read only once, so a currency change made later appears only in a newly built adapter.
        CurrencyCode = sharedPreferences.getString("CurrencyCode", null);

    }

    @Override
    public CheckoutRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chekout_row, parent, false);

        return new CheckoutRowHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CheckoutRowHolder holder, final int position) {

        // Example: quantity 2 and food name Samosa give "2 x Samosa".
        holder.txtFoodName.setText(dataList.get(position).getQuantity() + " x "+dataList.get(position).getFoodName());
        // Formatted as code, a space, then the subtotal; with code UGX and subtotal 5000 the text
        // is "UGX 5000".
        holder.txtSubTotal.setText(String.format("%s %s", CurrencyCode, dataList.get(position).getSubTotal()));

        // Requires a non-null option name. The option block is hidden for rows that have no
        // options, so a recycled holder does not keep it visible.
        if (dataList.get(position).getOptionName().length() > 0) {

            holder.txtOptionRecord.setText(dataList.get(position).getOptionName());
            holder.LinearOptionRecord.setVisibility(View.VISIBLE);

        } else {
            holder.LinearOptionRecord.setVisibility(View.GONE);
        }

        // Only rows that are not veg-specific set the type image's visibility here; veg-specific
        // rows leave it as it is.
        if (dataList.get(position).getVegSpecific()) {
            boolean isVeg = dataList.get(position).getVegItem();
        } else {
            holder.imgType.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Looks up the chekout_row views once, when the holder is created.
     */
    class CheckoutRowHolder extends RecyclerView.ViewHolder {
        TextView txtSubTotal, txtFoodName, txtUnitName, txtItemQuantity, txtOptionRecord;
        ImageView imgType;
        LinearLayout LinearOptionRecord;

        CheckoutRowHolder(View view) {
            super(view);
            this.txtSubTotal = view.findViewById(R.id.txtSubTotal);
            this.txtFoodName = view.findViewById(R.id.txtFoodName);
            this.txtItemQuantity = view.findViewById(R.id.txtItemQuantity);
            this.imgType = view.findViewById(R.id.imgType);
            this.LinearOptionRecord = view.findViewById(R.id.LinearOptionRecord);
            this.txtOptionRecord = view.findViewById(R.id.txtOptionRecord);

        }

    }
}
