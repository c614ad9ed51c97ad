/*
 * Shows the attributes an item can be customised by, one row per attribute, each holding a nested
 * list of that attribute's values. Each bind gives the row's RecyclerView a new inner adapter over
 * those values. The inner adapter draws attribute type 1 as a colour swatch and every other type
 * as a text chip, marks the active value as selected, and hands a tapped value to
 * CustomizeItemOrderListener. The inner adapter is a non-static inner class, so it shares the
 * outer context and listener. Selection state lives in the data items and is changed only by
 * whatever handles the callback.
 */
package com.belladex.kikuubo.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.ItemAttributeData;

import java.util.List;

public class CustomizeItemOrderAdapter extends RecyclerView.Adapter<CustomizeItemOrderAdapter.OrderRowHolder> {

    private List<ItemAttributeData> dataList;
    private Context context;
    private CustomizeItemOrderListener listener;

    public CustomizeItemOrderAdapter(Context context, List<ItemAttributeData> dataList, CustomizeItemOrderListener listener) {
        this.context = context;
        this.listener = listener;
        this.dataList = dataList;
    }

    @Override
    public OrderRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customization_item_row, parent, false);

        return new CustomizeItemOrderAdapter.OrderRowHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final OrderRowHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.txtItemName.setText(dataList.get(position).getAttributeName());

        // A fresh inner adapter is set on each bind, so a reused row never keeps the values of the
        // attribute it showed before.
        CustomizeItemOrderInnerAdapter innerAdapter = new CustomizeItemOrderInnerAdapter(dataList.get(position).getAttributeValueList());
        holder.recyclerView.setAdapter(innerAdapter);

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class OrderRowHolder extends RecyclerView.ViewHolder {

        private TextView txtItemName;
        private RecyclerView recyclerView;

        public OrderRowHolder(View view) {

            super(view);

            txtItemName = (TextView) view.findViewById(R.id.txtName);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        }


    }

    /**
     * Lists one attribute's values. getItemViewType and onBindViewHolder test the same
     * getAttributeType() == 1 condition, which keeps each holder's cast matching the layout
     * created for it.
     */
    private class CustomizeItemOrderInnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ItemAttributeData.ItemAttributeDataItem> innerDataList;

        private CustomizeItemOrderInnerAdapter(List<ItemAttributeData.ItemAttributeDataItem> innerDataList) {
            this.innerDataList = innerDataList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 comes from getItemViewType for colour attributes; any other value gets
            // the text layout.
            if (viewType == 1) {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.customize_item_inner_color, parent, false);
                return new ColorItemViewHolder(view);
            } else {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.customize_item_inner_item, parent, false);
                return new ItemViewHolder(view);

            }

        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView txtCategoryName;

            ItemViewHolder(View view) {
                super(view);
                txtCategoryName = (TextView) view.findViewById(R.id.txtCategoryName);
            }
        }

        class ColorItemViewHolder extends RecyclerView.ViewHolder {
            /**
             * In the colour layout this view is only painted, so it is kept as a plain View.
             */
            View txtCategoryName;
            View mainLayout;

            ColorItemViewHolder(View view) {
                super(view);
                txtCategoryName = (View) view.findViewById(R.id.txtCategoryName);
                mainLayout = (View) view.findViewById(R.id.mainLayout);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            if (innerDataList.get(position).getAttributeType() == 1) {
                final ColorItemViewHolder viewHolder = (ColorItemViewHolder) holder;
                // A null value falls back to "#000000", so a colour entry without a value shows
                // black; any other value must be a string Color.parseColor accepts, such as
                // "#FF0000", or that call throws IllegalArgumentException.
                viewHolder.txtCategoryName.setBackgroundColor(Color.parseColor(null == innerDataList.get(position).getAttributeValue() ? "#000000" : innerDataList.get(position).getAttributeValue()));
                // The swatch layout's selected state mirrors the item's active flag on every bind.
                viewHolder.mainLayout.setSelected(innerDataList.get(position).isActiveAttribute());
                // The click only hands back the data item; nothing here changes the active flag,
                // so a new selection shows only after the data changes and the list is bound
                // again.
                viewHolder.mainLayout.setOnClickListener(view -> listener.onSelectOption(innerDataList.get(position)));
            } else {
                final ItemViewHolder viewHolder = (ItemViewHolder) holder;
                viewHolder.txtCategoryName.setText(innerDataList.get(position).getAttributeValue());
                viewHolder.txtCategoryName.setSelected(innerDataList.get(position).isActiveAttribute());
                viewHolder.txtCategoryName.setOnClickListener(view -> listener.onSelectOption(innerDataList.get(position)));
            }
        }

        @Override
        public int getItemCount() {
            return innerDataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Maps every type other than 1 to 0, so only two layouts are ever created.
            return innerDataList.get(position).getAttributeType() == 1 ? 1 : 0;
        }
    }

    /**
     * Receives the value the user tapped in any attribute row.
     */
    public interface CustomizeItemOrderListener {
        void onSelectOption(ItemAttributeData.ItemAttributeDataItem dataItem);
    }
}
