/*
 * Lists promo codes in a RecyclerView, each row with its code shown twice, its detail text and a
 * coupon image fetched by Picasso. Every "~" in the image path from PromoCodeData is replaced by a
 * fixed base URL before loading. Tapping a row opens DealsDetailActivity with the coupon id under
 * the promocode extra.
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

import com.belladex.kikuubo.DealsDetailActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.PromoCodeData;
import com.belladex.kikuubo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PromoCodeAdapter extends RecyclerView.Adapter<PromoCodeAdapter.OrderRowHolder> {


    private Context context;
    private List<PromoCodeData> dataList;


    public PromoCodeAdapter(Context context, List<PromoCodeData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public OrderRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.promocode_row, parent, false);
        return new OrderRowHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final OrderRowHolder holder, final int position) {

        // txtPromoCode and txtCode both receive the same promo code.
        holder.txtPromoCode.setText(dataList.get(position).getPromoCode());
        holder.txtPromoDetail.setText(dataList.get(position).getCodeDetail());
        holder.txtCode.setText(dataList.get(position).getPromoCode());
        String Url="http://203.0.113.10:744/ShopApp/";
        // The image loads only when the rewritten path passes the negated Utils.isEmpty check and
        // is not a single space; String.replace swaps every "~" in the path, not just a leading
        // one.
        if (!Utils.isEmpty(dataList.get(position).getImgCouponPath().replace("~",Url))&&!dataList.get(position).getImgCouponPath().replace("~",Url).equalsIgnoreCase(" ")&&!(dataList.get(position).getImgCouponPath().replace("~",Url)==" ")) {
            // fit() scales the image to the ImageView's size, and a white colour resource fills it
            // while loading and on error.
            Picasso.with(context)
                    .load(dataList.get(position).getImgCouponPath().replace("~",Url))
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .fit()
                    .into(holder.imgDeal);
        }
        else {
            // The other path still issues a Picasso request with the same white placeholder and
            // error drawables, so a recycled row does not keep an earlier coupon's image.
            Picasso.with(context)
                    .load("notimageavailable")
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .fit()
                    .into(holder.imgDeal);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final value captured at bind time, so the tap reads the coupon
                // id at that index.
                context.startActivity(new Intent(context, DealsDetailActivity.class).putExtra("promocode",dataList.get(position).getCouponId()));
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per PromoCodeData in the held list.
        return dataList.size();
    }


    public class OrderRowHolder extends RecyclerView.ViewHolder {
        private TextView txtPromoCode;
        private TextView txtPromoDetail;
        private TextView txtCode;
        private ImageView imgDeal;

        public OrderRowHolder(View itemView) {
            super(itemView);
            txtPromoCode = (TextView) itemView.findViewById(R.id.txtPromoCode);
            txtPromoDetail = (TextView) itemView.findViewById(R.id.txtPromoDetail);
            txtCode = (TextView) itemView.findViewById(R.id.txtCode);
            imgDeal = (ImageView) itemView.findViewById(R.id.imgDeal);

        }

    }


}
