/*
 * Shows one row per filter attribute: its name as a heading above a nested vertical list of that
 * attribute's values. Each bind gives the nested RecyclerView a new LinearLayoutManager and a new
 * FilterListAttributeInnerAdapter built from that attribute, handing down the same listener. Value
 * changes in every nested list therefore reach one callback with the changed value bean.
 */
package com.belladex.kikuubo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.FilterList;

import java.util.List;

public class FilterListAttributeAdapter extends RecyclerView.Adapter<FilterListAttributeAdapter.ItemViewHolder> {

    private List<FilterList> filterLists;
    private Context mContext;
    /**
     * Not used here; it is passed unchanged to every inner adapter.
     */
    FilterListAttributeInnerAdapter.FilterListAttributeListener listener;

    public FilterListAttributeAdapter(Context mContext, List<FilterList> filterLists, FilterListAttributeInnerAdapter.FilterListAttributeListener listener) {
        this.mContext = mContext;
        this.filterLists = filterLists;
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter_list_attribute, parent, false);
        ItemViewHolder mh = new ItemViewHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        holder.txtCategoryName.setText(filterLists.get(position).getAttributeName());

        // Creating the layout manager and inner adapter on every bind means a recycled row drops
        // the nested list of its earlier attribute, and the inner adapter's slider fields start
        // over each time.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        holder.recyclerView.setAdapter(new FilterListAttributeInnerAdapter(filterLists.get(position), listener));
    }


    @Override
    public int getItemCount() {
        return filterLists.size();
    }

   class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtCategoryName;
        RecyclerView recyclerView;

       ItemViewHolder(View view) {
            super(view);
            this.txtCategoryName = (TextView) view.findViewById(R.id.txtCategoryName);
            this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        }
    }


}
