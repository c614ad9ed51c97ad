/*
 * Shows the line items of one order in a RecyclerView, each row with quantity, item name with its
 * unit in parentheses, option and price. The price is prefixed with the currency code stored under
 * CurrencyCode in the Settings preferences, read again on every bind.
 */
package com.belladex.kikuubo.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.MyOrderData;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.OrderRowHolder> {

    private Context context;
    private List<MyOrderData> dataList;
    DecimalFormat formater= new DecimalFormat("0.00");


    public OrderDetailAdapter(Context context, List<MyOrderData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public OrderRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_detail_row, parent, false);
        return new OrderRowHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final OrderRowHolder holder, int position) {
        String CurrencyCode;
        SharedPreferences preferences;
        String BasicSettings = "Settings";
        // Read per row, so a changed currency code appears on the next bind without recreating the
        // adapter.
        preferences = context.getSharedPreferences(
                BasicSettings, Context.MODE_PRIVATE);
        // With no stored code the default is null, and string concatenation then prints the word
        // null before the price.
        CurrencyCode=preferences.getString("CurrencyCode",null);
        holder.txtQuantity.setText(dataList.get(position).getQuantiy());
        // For example, the name Rice with the unit kg gives Rice( kg ).
        holder.txtItemName.setText(dataList.get(position).getName() + "( " + dataList.get(position).getItemUnitName() + " )");
        holder.txtOption.setText(dataList.get(position).getOption());
        holder.txtPrice.setText(CurrencyCode+" "+dataList.get(position).getPrice());

    }

    @Override
    public int getItemCount() {
        // One row per element of the held list; the list is not copied, so the caller must notify
        // after changing it.
        return dataList.size();
    }

    /**
     * Main list's content ViewHolder
     */
    public class OrderRowHolder extends RecyclerView.ViewHolder {
        private TextView txtQuantity;
        private TextView txtPrice;
        private TextView txtItemName;
        private TextView txtOption;

        public OrderRowHolder(View itemView) {
            super(itemView);

            txtQuantity = (TextView) itemView.findViewById(R.id.txtQuantity);
            txtItemName = (TextView) itemView.findViewById(R.id.txtItemName);
            txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
            txtOption = (TextView) itemView.findViewById(R.id.txtOption);
        }

    }
}
