/*
 * Presents a product's units as a single-choice list of radio buttons in a RecyclerView and
 * reports the chosen unit's id through ItemUnitIdListener. mSelectedItem is the only record of the
 * choice: each bind checks just the button at that position, and a tap updates it and rebinds
 * every row so the earlier button is cleared. Each label joins unit name, an optional description
 * and a price. When a revised price exists it goes on the button while the original selling price
 * appears struck through beside it.
 */
package com.belladex.kikuubo.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.UnitData;
import com.belladex.kikuubo.listener.ItemUnitIdListener;
import com.belladex.kikuubo.utils.Utils;

import java.util.ArrayList;

public class RadioGroupAdapter extends RecyclerView.Adapter<RadioGroupAdapter.RadioGroupHolder> {
    /**
     * Position of the checked row, public so callers can read or preset it; starting at 0 checks
     * the first unit before any tap, without calling the listener.
     */
    public int mSelectedItem = 0;
    /**
     * Held, not copied; its positions index both the labels and the unit ids reported on a tap.
     */
    private ArrayList<UnitData> sizeDatas;
    Context context;
    ItemUnitIdListener mListener;

    public RadioGroupAdapter(Context context, ArrayList<UnitData> sizeDatas, ItemUnitIdListener listener) {
        this.context=context;
        this.sizeDatas = sizeDatas;
        this.mListener = listener;
    }

    class RadioGroupHolder extends RecyclerView.ViewHolder {
        LinearLayout radioButtonLayout;
        RadioButton radioButton;
        TextView txtBasePrice;

        RadioGroupHolder(View itemView) {
            super(itemView);
            radioButtonLayout = (LinearLayout) itemView.findViewById(R.id.radioButtonLayout);
            txtBasePrice = (TextView) itemView.findViewById(R.id.txtBasePrice);
            radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
            // A tap on either the row or the button records the position, reports its unit and
            // rebinds every row. That rebind clears the other radio buttons.
            View.OnClickListener listener = v -> {
                mSelectedItem = getAdapterPosition();
                mListener.getItemUnitId(sizeDatas.get(mSelectedItem).getUnitId());
                notifyItemRangeChanged(0, sizeDatas.size());
            };
            itemView.setOnClickListener(listener);
            radioButton.setOnClickListener(listener);

        }
    }


    @Override
    public RadioGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.radio_button_item, parent, false);

        return new RadioGroupHolder(v);
    }

    @Override
    public void onBindViewHolder(final RadioGroupHolder holder, final int position) {
        // A reused row still has the listener of its earlier position, which must not hear this.
        holder.radioButton.setOnCheckedChangeListener(null);
        // The checked state comes only from mSelectedItem, never from the reused view.
        holder.radioButton.setChecked(position == mSelectedItem);
        // The unit id becomes the button's view id, so the checked-change listener can report it
        // straight from the button.
        holder.radioButton.setId(sizeDatas.get(position).getUnitId());

        // A description equal to the text null, in any case, counts as absent: a unit 1 kg then
        // reads "1 kg - " plus the formatted price, and with description pack it reads "1 kg
        // (pack) - " plus it.
        if (sizeDatas.get(position).getUnitDescription().equalsIgnoreCase("null")) {
            holder.radioButton.setText(String.format("%s - %s", sizeDatas.get(position).getUnitName() , Utils.amountFormator(sizeDatas.get(position).getSellingPrice())));


        } else {
            holder.radioButton.setText(String.format("%s (%s) - %s", sizeDatas.get(position).getUnitName(),sizeDatas.get(position).getUnitDescription(),Utils.amountFormator(sizeDatas.get(position).getSellingPrice())));
        }
        // These branches set the final label; with no revised price the base-price text is cleared
        // and the selling price goes on the button.
        if (sizeDatas.get(position).getRevisedSellingPrice() == null) {
            holder.txtBasePrice.setText("");
            if (sizeDatas.get(position).getUnitDescription().equalsIgnoreCase("null")) {
                holder.radioButton.setText(String.format("%s - %s", sizeDatas.get(position).getUnitName() , Utils.amountFormator(sizeDatas.get(position).getSellingPrice())));
            } else {
                holder.radioButton.setText(String.format("%s (%s) - %s", sizeDatas.get(position).getUnitName(),sizeDatas.get(position).getUnitDescription(),Utils.amountFormator(sizeDatas.get(position).getSellingPrice())));
            }
        } else {
            // The strike-through flag is only ever added; rows without a revised price clear the
            // base-price text instead.
            holder.txtBasePrice.setPaintFlags(holder.txtBasePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The revised price goes on the button and the selling price into the struck-through
            // text, so a selling price of 120 revised to 100 shows 100 on the button and a struck
            // 120 beside it, each through Utils.amountFormator.
            if (sizeDatas.get(position).getUnitDescription().equalsIgnoreCase("null")) {
                holder.radioButton.setText(String.format("%s - %s", sizeDatas.get(position).getUnitName() , Utils.amountFormator(sizeDatas.get(position).getRevisedSellingPrice())));
                holder.txtBasePrice.setText(Utils.amountFormator(sizeDatas.get(position).getSellingPrice()));
            } else {
                holder.radioButton.setText(String.format("%s (%s) - %s", sizeDatas.get(position).getUnitName(),sizeDatas.get(position).getUnitDescription(),Utils.amountFormator(sizeDatas.get(position).getRevisedSellingPrice())));
                holder.txtBasePrice.setText(Utils.amountFormator(sizeDatas.get(position).getSellingPrice()));
            }
        }
        // A direct toggle is forced back to match mSelectedItem, so only the selected row stays
        // checked; the event's isChecked value, not the forced state, decides whether the stored
        // unit id is reported.
        holder.radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            holder.radioButton.setChecked(position == mSelectedItem);
            if (isChecked) {
                mListener.getItemUnitId(holder.radioButton.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // One radio row per unit.
        return sizeDatas.size();
    }
}
