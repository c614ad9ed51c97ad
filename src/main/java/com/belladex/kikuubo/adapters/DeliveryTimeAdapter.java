/*
 * Shows delivery-time strings as rows of which one is marked selected at a time. Each bind marks a
 * row selected when its position equals selectedPosition. A click stores that position, reports it
 * to the listener through its onDelete callback, then rebinds every row so the earlier highlight
 * clears. Callers read the current choice back with getSelectedPosition.
 */
package com.belladex.kikuubo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.R;
import com.belladex.kikuubo.listener.OnCartItemClickListener;

import java.util.List;

public class DeliveryTimeAdapter extends RecyclerView.Adapter<DeliveryTimeAdapter.TimeRowHolder> {

    private List<String> dataList;
    private OnCartItemClickListener listener;
    /**
     * Starts at 0, so the first row shows as selected before any click; with an empty list it
     * matches no row.
     */
    private int selectedPosition = 0;

    public DeliveryTimeAdapter(List<String> dataList, OnCartItemClickListener listener) {
        this.dataList = dataList;
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public TimeRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_time_row, parent, false);
        TimeRowHolder mh = new TimeRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(TimeRowHolder holder, final int position) {

        holder.txtTime.setSelected(position == selectedPosition);
        holder.txtTime.setText(dataList.get(position));

        holder.itemView.setOnClickListener(view -> {
            // The lambda captures the bind-time position, so the stored index is the one this row
            // had when last bound.
            selectedPosition = position;
            listener.onDelete(position);
            // A full refresh is needed because the previously selected row must be rebound to drop
            // its selected state, not just the clicked one.
            notifyDataSetChanged();
        });
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }


    class TimeRowHolder extends RecyclerView.ViewHolder {

        TextView txtTime;

        TimeRowHolder(View view) {
            super(view);
            this.txtTime = (TextView) view.findViewById(R.id.txtTime);
        }
    }


}
