/*
 * Supplies a ViewPager with one page per catalog image, each loaded by Picasso into an inflated
 * layout. When the stored path is not empty, its "~" is replaced by the image server's base path
 * before loading. An empty path loads the no-image drawable instead. Pages are added to the
 * container in instantiateItem and removed in destroyItem. The inflated view is itself the page
 * key, and isViewFromObject compares views by identity.
 */
package com.belladex.kikuubo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.CatalogImageData;
import com.belladex.kikuubo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CatalogImageAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<CatalogImageData> catalogImageDatas;

    public CatalogImageAdapter(Context context, ArrayList<CatalogImageData> catalogImageDatas) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.catalogImageDatas = catalogImageDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return catalogImageDatas != null ? catalogImageDatas.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so plain identity is enough to match a
        // view to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching, then added to the container once the image request is set
        // up.
        View itemView = layoutInflater.inflate(R.layout.image_viewpager_layout, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.viewPagerItem_image1);


        if (!Utils.isEmpty(catalogImageDatas.get(position).getCatalogImagePath())) {
            // "~" in the stored path stands for the image server root
            Picasso.with(context).
                    load(catalogImageDatas.get(position).getCatalogImagePath().replace("~", "http://203.0.113.10:744/ShopApp/")).
                            placeholder(R.drawable.ic_no_image)
                    .error(R.drawable.ic_no_image)
                    .into(imageView);
        } else {
            // Shows the no-image drawable directly when there is no path.
            Picasso.with(context).load(R.drawable.ic_no_image)
                    .placeholder(R.drawable.ic_no_image)
                    .error(R.drawable.ic_no_image)
                    .into(imageView);
        }

        container.addView(itemView);

        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page layout's root must be a LinearLayout, since the key is cast to one before
        // removal.
        container.removeView((LinearLayout) object);
    }
}
