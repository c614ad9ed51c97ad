/*
 * Fills a ListView of drawer entries, each an icon and a name, and tints the entry whose index
 * equals selectItem with the accent colour. The highlighted index is fixed at construction, so
 * moving the highlight takes a new adapter. getView inflates a fresh row on every call instead of
 * reusing convertView, and it casts the context to Activity to reach the inflater, so the adapter
 * must be built with an Activity.
 */
package com.belladex.kikuubo.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.DrawerItem;

import java.util.ArrayList;

public class DrawerItemCustomAdapter extends BaseAdapter {
    Context mContext;
    int selectItem;

    ArrayList<DrawerItem> data = null;

    public DrawerItemCustomAdapter(Context mContext, ArrayList<DrawerItem> data, int selectItem) {
        this.mContext = mContext;
        this.data = data;
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are only stable while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // inflate the layout for each list row
        convertView = ((Activity) mContext).getLayoutInflater()
                .inflate(R.layout.listview_item_row, parent, false);

        // get the ImageView for the icon and the TextView for the item name
        ImageView img = convertView.findViewById(R.id.imageViewIcon);
        TextView textViewName = convertView
                .findViewById(R.id.textViewName);

        // get single item from position
        DrawerItem temp = data.get(position);

        // update the TextView and ImageView
        img.setImageResource(temp.icon);
        textViewName.setText(temp.name);
        // Because each row is freshly inflated, rows that don't match need no colour reset; they
        // keep the layout's default colours.
        if (selectItem == position) {
            img.setColorFilter(ContextCompat.getColor(mContext,R.color.colorAccent));
            textViewName.setTextColor(ContextCompat.getColor(mContext,R.color.colorAccent));

        }

        return convertView;
    }
}
