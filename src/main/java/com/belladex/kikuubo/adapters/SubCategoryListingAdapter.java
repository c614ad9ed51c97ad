/*
 * Shows a list of SubCategoryData entries in a RecyclerView, one row per entry with the entry's
 * name and an image loaded by Picasso. onCreateViewHolder inflates a row and OrderRowHolder caches
 * its two views. onBindViewHolder fills those views and attaches a click handler that calls
 * setClick, which starts ProductListActivity with the row's ids. dataList and MaincategoryId are
 * read by both binding and clicks. updateAdapter replaces both together and then redraws every
 * row.
 */
package com.belladex.kikuubo.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.ProductListActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.SubCategoryData;
import com.belladex.kikuubo.listener.MainCategoryItemClickListener;
import com.belladex.kikuubo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryListingAdapter extends RecyclerView.Adapter<SubCategoryListingAdapter.OrderRowHolder> {

    private String MainCategoryName;
    /**
     * Kept by reference as passed in; the constructor and updateAdapter assign it without copying.
     */
    private List<SubCategoryData> dataList;
    private Context context;
    private MainCategoryItemClickListener mainCategoryItemClickListener;
    boolean isUp = false;
    /**
     * One value for the whole list, so every row's click sends this same main category id.
     */
    private int MaincategoryId;

    public SubCategoryListingAdapter(Context mContext, ArrayList<SubCategoryData> dataList, int MaincategoryId) {
        this.context = mContext;
        this.dataList = dataList;
        this.MaincategoryId = MaincategoryId;
    }

    @Override
    public SubCategoryListingAdapter.OrderRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mainGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_category_list, parent, false);
        return new SubCategoryListingAdapter.OrderRowHolder(mainGroup);
    }

    @Override
    public void onBindViewHolder(OrderRowHolder holder, final int position) {

        // Nothing is bound when the list is null or empty. getItemCount calls dataList.size()
        // directly, so the list must be non-null before the RecyclerView asks for a count.
        if (dataList != null && dataList.size() > 0) {
            holder.txtSubCategoryName.setText(dataList.get(position).getCategoryName());

            // The handler looks up dataList when the click happens, using the position fixed at
            // bind time. A list swapped in by updateAdapter is therefore seen once the rows are
            // rebound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setClick(dataList.get(position).getCategoryName(), dataList.get(position).getCategoryId(), position, MaincategoryId);
                }
            });

            // With a null path no load is started, so the image view keeps whatever the recycled
            // holder last showed.
            if (dataList.get(position).getImagePath() != null) {
                // Each '~' in the stored path becomes a fixed base address, so a path such as
                // '~images/a.png' turns into that base followed by 'images/a.png'. A path that is
                // empty or a single space goes to the else branch.
                if (!Utils.isEmpty(dataList.get(position).getImagePath().replace("~", "http://203.0.113.10:744/app/")) && !dataList.get(position).getImagePath().replace("~", "http://203.0.113.10:744/app/").equalsIgnoreCase(" ") && !dataList.get(position).getImagePath().replace("~", "http://203.0.113.10:744/app/").equals(" ")) {
                    Picasso.with(context)
                            .load(dataList.get(position).getImagePath().replace("~", "http://203.0.113.10:744/app/"))
                            .placeholder(R.color.white)
                            .error(R.color.white)
                            .fit()
                            .into(holder.imgCategory);
                } else {
                    // With no usable path, a fixed non-URL name is loaded, so Picasso falls back
                    // to the white error colour in the image view.
                    Picasso.with(context)
                            .load("notimageavailable")
                            .placeholder(R.color.white)
                            .error(R.color.white)
                            .fit()
                            .into(holder.imgCategory);
                }
            }
        }
    }

    /**
     * Packs the subcategory id, its adapter position and the main category id as int extras, then
     * starts the product list screen from the context given to the constructor.
     */
    private void setClick(String categoryName, int categoryId, int position, int MaincategoryId) {

        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("id", categoryId);
        intent.putExtra("index", position);
        intent.putExtra("MainCategoryID", MaincategoryId);
        intent.putExtra("MainCategoryID", MaincategoryId);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Swaps in a new list and main category id and rebinds every row, so the click handlers pick
     * up both new values.
     */
    public void updateAdapter(ArrayList<SubCategoryData> dataList, int MaincategoryId) {
        this.dataList = dataList;
        this.MaincategoryId = MaincategoryId;
        this.notifyDataSetChanged();
    }

    /**
     * Looks up the name and image views once per inflated row, so binding does not search the
     * layout again.
     */
    class OrderRowHolder extends RecyclerView.ViewHolder {

        private TextView txtSubCategoryName;
        private ImageView imgCategory;

        OrderRowHolder(View view) {
            super(view);
            txtSubCategoryName = view.findViewById(R.id.txtSubCategoryName);
            imgCategory = view.findViewById(R.id.imgSubCategory);
        }
    }
}
