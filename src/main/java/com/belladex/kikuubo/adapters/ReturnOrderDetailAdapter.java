/*
 * Lists the items picked for return with name, quantity and line total, and lets the user lower
 * quantities. Each tap on the decrease icon either takes one off the quantity and recomputes the
 * total as unit price times the new quantity, or removes a row whose quantity is 1. The last
 * remaining row is never removed. All edits change the constructor's list in place, and getData
 * hands back that same list so the caller can read the final quantities. Quantity and price are
 * strings, parsed again on each use.
 */
package com.belladex.kikuubo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.ReturnOrderDetailData;
import com.belladex.kikuubo.utils.Toast;

import java.util.List;

public class ReturnOrderDetailAdapter extends RecyclerView.Adapter<ReturnOrderDetailAdapter.ViewHolder> {


    /**
     * Shared with the caller and may be null, which getItemCount reports as zero rows.
     */
    private List<ReturnOrderDetailData> mData;
    private Context context;


    public ReturnOrderDetailAdapter(Context context, List<ReturnOrderDetailData> mData) {
        this.context = context;
        this.mData = mData;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_return_order_details, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.tvItemName.setText(mData.get(holder.getAdapterPosition()).getItemName());
        holder.tvQuantity.setText(String.valueOf(mData.get(holder.getAdapterPosition()).getQuantity()));
        holder.tvAmount.setText(String.valueOf(mData.get(holder.getAdapterPosition()).getItemTotalPrice()));
        // The icon is hidden when the quantity is 0 or less, so such a row cannot be lowered.
        holder.ivDecreaseQuantity.setVisibility(Integer.parseInt(mData.get(holder.getAdapterPosition()).getQuantity()) > 0 ? View.VISIBLE : View.GONE);
        holder.ivDecreaseQuantity.setOnClickListener(view -> {
            // After a removal the rows have no position until the list is laid out again; a tap
            // in between is ignored.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // For example, quantity "3" at price "2.5" becomes quantity "2" with a total of 5.0;
            // the total uses the already lowered quantity.
            if (Integer.parseInt(mData.get(holder.getAdapterPosition()).getQuantity()) > 1) {
                mData.get(holder.getAdapterPosition()).setQuantity(String.valueOf(Integer.parseInt(mData.get(holder.getAdapterPosition()).getQuantity()) - 1));
                mData.get(holder.getAdapterPosition()).setItemTotalPrice(Double.parseDouble(mData.get(holder.getAdapterPosition()).getPrice()) * Integer.parseInt(mData.get(holder.getAdapterPosition()).getQuantity()));
                notifyItemChanged(holder.getAdapterPosition());
            } else if (Integer.parseInt(mData.get(holder.getAdapterPosition()).getQuantity()) == 1 && mData.size() > 1) {
                mData.remove(position);
                notifyDataSetChanged();
            } else {
                // Reached when the row is the only one left at quantity 1, or when its quantity is
                // 0 or less.
                Toast.displayError(context, "Please keep one item to return");
            }
        });

    }

    @Override
    public int getItemCount() {
        if (mData != null && mData.size() > 0)
            return mData.size();
        else
            return 0;
    }

    /**
     * Returns the live, edited list, not a copy.
     */
    public List<ReturnOrderDetailData> getData() {
        return this.mData;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView tvItemName;
        AppCompatTextView tvQuantity;
        AppCompatTextView tvAmount;
        AppCompatImageView ivDecreaseQuantity;

        ViewHolder(View itemView) {
            super(itemView);

            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            ivDecreaseQuantity = itemView.findViewById(R.id.ivDecreaseQuantity);

        }
    }

}
