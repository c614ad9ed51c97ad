/*
 * Lists main categories, each with a name, an optional description and an image. A row click
 * passes its position and category id, together with a parent id and name fixed at construction,
 * to MainCategoryItemClickListener.sendCategoryID. The image path has its "~" replaced by a fixed
 * server base address and is loaded with Picasso using white as placeholder and error image. An
 * empty or single-space path loads a fixed placeholder name instead.
 */
package com.belladex.kikuubo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.MainCategoryData;
import com.belladex.kikuubo.listener.MainCategoryItemClickListener;
import com.belladex.kikuubo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainCategoryAdapter extends RecyclerView.Adapter<MainCategoryAdapter.OrderRowHolder> {

    private List<MainCategoryData> dataList;
    private Context context;
    /**
     * These two values are the same for every row and are only forwarded on click.
     */
    private int MaincategoryId;
    private String MainCategoryName;
    private MainCategoryItemClickListener mainCategoryItemClickListener;

    public MainCategoryAdapter(Context context, List<MainCategoryData> dataList, MainCategoryItemClickListener mainCategoryItemClickListener,int MaincategoryId, String MainCategoryName) {
        this.context = context;
        this.dataList = dataList;
        this.mainCategoryItemClickListener = mainCategoryItemClickListener;
        this.MaincategoryId = MaincategoryId;
        this.MainCategoryName = MainCategoryName;
    }

    @Override
    public OrderRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_category_row, parent, false);
        OrderRowHolder mh = new OrderRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(OrderRowHolder holder, final int position) {
        holder.txtMainCategoryName.setText(dataList.get(position).getMainCategoryName());
        // A description that is null or the literal text "null" is shown as empty; setting it
        // explicitly also clears text left by a reused holder.
        if (dataList.get(position).getMainCategoryDescription()!=null && !dataList.get(position).getMainCategoryDescription().equals("null")) {
            holder.txtMainCategoryDesc.setText(dataList.get(position).getMainCategoryDescription());
        } else {
            holder.txtMainCategoryDesc.setText("");

        }


        holder.itemView.setOnClickListener(view -> {
            // The position passed is the one captured at bind time.
            mainCategoryItemClickListener.sendCategoryID(position, dataList.get(position).getMainCategoryId(),MaincategoryId,MainCategoryName);
        });

        // getImagePath must not return null, since replace is called on it directly; the tests run
        // on the path after "~" becomes the server base, so a path like "~Images/a.jpg" turns into
        // a full address under that base.
        if (!Utils.isEmpty(dataList.get(position).getImagePath().replace("~", "http://203.0.113.10:744/ShopApp/")) &&
                !dataList.get(position).getImagePath().replace("~", "http://203.0.113.10:744/ShopApp/").equalsIgnoreCase(" ") &&
                !dataList.get(position).getImagePath().replace("~", "http://203.0.113.10:744/ShopApp/").equals(" ")) {

            Picasso.with(context).load(dataList.get(position).getImagePath().replace("~", "http://203.0.113.10:744/ShopApp/")).placeholder(R.color.white).error(R.color.white).into(holder.imgCategory);
        } else {
            // With no usable path a fixed name is requested and fitted to the view; placeholder
            // and error are both white.
            Picasso.with(context).load("notimageavailable").placeholder(R.color.white).error(R.color.white).fit().into(holder.imgCategory);
        }
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }


    class OrderRowHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder so binds skip repeated findViewById calls.
         */
        private TextView txtMainCategoryName, txtMainCategoryDesc;
        private ImageView imgCategory;

        OrderRowHolder(View view) {
            super(view);
            this.txtMainCategoryName = view.findViewById(R.id.txtMainCategoryName);
            this.txtMainCategoryDesc = view.findViewById(R.id.txtMainCategoryDesc);
            this.imgCategory = view.findViewById(R.id.imgCategory);

        }
    }
}
