/*
 * Renders the values of one filter attribute, choosing the row kind from the attribute as a whole:
 * checkboxes, colour swatches, a price range slider, a discount range slider, a rating bar or
 * plain selectable text. getItemViewType and onBindViewHolder test the same conditions in the same
 * order, so the holder cast in the bind matches the layout inflated in onCreateViewHolder. Each
 * user change writes a string into the value's bean (its label, colour string, "min-max" range or
 * rating) and hands the bean to FilterListAttributeListener.setValue with whether it is now
 * chosen.
 */
package com.belladex.kikuubo.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.FilterList;
import com.belladex.kikuubo.views.CrystalRangeSeekbar;

public class FilterListAttributeInnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private FilterList filterLists;
    private FilterListAttributeListener listener;
    /**
     * Start thumbs for the slider rows, shared by every row of this adapter; they default to
     * 0..500000 and a saved "a-b" value overwrites them.
     */
    private float min = 0, max = 500000;

    FilterListAttributeInnerAdapter(FilterList filterLists, FilterListAttributeListener listener) {
        this.filterLists = filterLists;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type numbers: 1 checkbox, 2 colour, 3 price and 4 discount (both the range-slider
        // layout), 5 rating, anything else plain text.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter_list_attribute_inner_checkbox, parent, false);
            return new CheckBoxItemViewHolder(itemView);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter_list_attribute_inner_color, parent, false);
            return new ColorItemViewHolder(itemView);
        } else if (viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter_list_attribute_inner_price, parent, false);
            return new PriceItemViewHolder(itemView);
        } else if (viewType == 4) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter_list_attribute_inner_price, parent, false);
            return new PriceItemViewHolder(itemView);
        } else if (viewType == 5) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter_list_attribute_inner_rating, parent, false);
            return new RatingItemViewHolder(itemView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter_list_attribute_inner, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // This chain must stay in step with getItemViewType; a branch matched here but not there
        // casts the holder to the wrong class and throws ClassCastException.
        if ((filterLists.getAttributeType() == 3 || filterLists.getAttributeType() == 4) && filterLists.isAttributeFilter()) {
            final CheckBoxItemViewHolder myViewHolder = (CheckBoxItemViewHolder) holder;
            myViewHolder.txtCategoryName.setText(filterLists.getAttributeValueList().get(position).getAttributeValue());

            // A reused row still has the listener of its earlier position, which must not hear the
            // restored state.
            myViewHolder.txtCategoryName.setOnCheckedChangeListener(null);
            if (isValueSet(filterLists.getAttributeValueList().get(position).getValue())) {
                myViewHolder.txtCategoryName.setChecked(true);
            } else {
                myViewHolder.txtCategoryName.setChecked(false);
            }

            myViewHolder.txtCategoryName.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The label is stored as the value even when unchecking; the boolean given to the
                // listener tells the two cases apart.
                filterLists.getAttributeValueList().get(position).setValue(myViewHolder.txtCategoryName.getText().toString());
                listener.setValue(filterLists.getAttributeValueList().get(position), isChecked);
            });
        } else if (filterLists.getAttributeType() == 1 && filterLists.isAttributeFilter()) {
            final ColorItemViewHolder myViewHolder = (ColorItemViewHolder) holder;
            // Color.parseColor throws IllegalArgumentException if the attribute value is not a
            // colour string such as "#FF0000".
            myViewHolder.txtCategoryName.setBackgroundColor(Color.parseColor(filterLists.getAttributeValueList().get(position).getAttributeValue()));

            if (isValueSet(filterLists.getAttributeValueList().get(position).getValue())) {
                myViewHolder.mainLayout.setSelected(true);
            } else {
                myViewHolder.mainLayout.setSelected(false);
            }

            myViewHolder.mainLayout.setOnClickListener(view -> {
                filterLists.getAttributeValueList().get(position).setValue(filterLists.getAttributeValueList().get(position).getAttributeValue());
                // The chosen flag is the inverse of txtCategoryName's selected state as read
                // before the toggle below.
                listener.setValue(filterLists.getAttributeValueList().get(position),
                        !myViewHolder.txtCategoryName.isSelected());

                myViewHolder.mainLayout.setSelected(!myViewHolder.txtCategoryName.isSelected());
            });
        } else if (filterLists.getAttributeType() == 0 && !filterLists.isAttributeFilter() && filterLists.getAttributeName().equalsIgnoreCase("Price")) {
            PriceItemViewHolder myViewHolder = (PriceItemViewHolder) holder;
            // max returns to the full price range on each bind before any saved value is applied.
            max = 500000;
            myViewHolder.seekBarPrice.setMinValue(0).apply();
            myViewHolder.seekBarPrice.setMaxValue(500000).apply();
            if (isValueSet(filterLists.getAttributeValueList().get(position).getValue())) {
                String mainItem = filterLists.getAttributeValueList().get(position).getValue();
                // For "1000-25000" the split gives two parts, so min becomes 1000 and max 25000; a
                // value without exactly two parts leaves both unchanged, and a non-number part
                // throws NumberFormatException.
                String[] split = mainItem.split("-");
                if (split.length == 2) {
                    min = Float.parseFloat(split[0]);
                    max = Float.parseFloat(split[1]);
                }
            }
            myViewHolder.seekBarPrice.setMinStartValue(min);
            myViewHolder.seekBarPrice.setMaxStartValue(max);
            myViewHolder.seekBarPrice.apply();
            // Each drag shows both ends as text and stores them joined by "-"; the listener always
            // gets true, since a range counts as an active choice.
            myViewHolder.seekBarPrice.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
                myViewHolder.txtStartPrice.setText(String.format("%s", minValue.toString()));
                myViewHolder.txtEndPrice.setText(String.format("%s", maxValue.toString()));
                filterLists.getAttributeValueList().get(position).setValue(minValue.toString() + "-" + maxValue.toString());
                listener.setValue(filterLists.getAttributeValueList().get(position), true);
            });
        } else if (filterLists.getAttributeName().equalsIgnoreCase("Discount")) {
            PriceItemViewHolder myViewHolder = (PriceItemViewHolder) holder;
            // Same flow as price, on a 0..100 scale.
            max = 100;
            myViewHolder.seekBarPrice.setMaxValue(100).apply();
            myViewHolder.seekBarPrice.setMinValue(0).apply();
            if (isValueSet(filterLists.getAttributeValueList().get(position).getValue())) {
                String mainItem = filterLists.getAttributeValueList().get(position).getValue();
                String[] split = mainItem.split("-");
                if (split.length == 2) {
                    min = Float.parseFloat(split[0]);
                    max = Float.parseFloat(split[1]);
                }
            }
            myViewHolder.seekBarPrice.setMinStartValue(min);
            myViewHolder.seekBarPrice.setMaxStartValue(max);
            myViewHolder.seekBarPrice.apply();
            myViewHolder.seekBarPrice.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
                myViewHolder.txtStartPrice.setText(String.format("%s", minValue.toString()));
                myViewHolder.txtEndPrice.setText(String.format("%s", maxValue.toString()));
                filterLists.getAttributeValueList().get(position).setValue(minValue.toString() + "-" + maxValue.toString());
                listener.setValue(filterLists.getAttributeValueList().get(position), true);
            });
        } else if (filterLists.getAttributeName().equalsIgnoreCase("Rating")) {
            RatingItemViewHolder myViewHolder = (RatingItemViewHolder) holder;
            if (isValueSet(filterLists.getAttributeValueList().get(position).getValue())) {
                // A stored rating such as "3.5" is parsed back to 3.5 stars; a non-number throws
                // NumberFormatException.
                myViewHolder.ratingBar.setRating(Float.valueOf(filterLists.getAttributeValueList().get(position).getValue()));
            } else {
                myViewHolder.ratingBar.setRating(0);
            }
            myViewHolder.ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
                // The rating is stored as text, for example 4.0 becomes "4.0", and the listener is
                // always told true.
                filterLists.getAttributeValueList().get(position).setValue(String.valueOf(rating));
                listener.setValue(filterLists.getAttributeValueList().get(position), true);
            });

        } else {
            ItemViewHolder myViewHolder = (ItemViewHolder) holder;
            myViewHolder.txtCategoryName.setText(filterLists.getAttributeValueList().get(position).getAttributeValue());

            // Plain rows use the view's selected state as their on/off marker.
            if (isValueSet(filterLists.getAttributeValueList().get(position).getValue())) {
                myViewHolder.txtCategoryName.setSelected(true);
            } else {
                myViewHolder.txtCategoryName.setSelected(false);
            }

            myViewHolder.txtCategoryName.setOnClickListener(view -> {
                filterLists.getAttributeValueList().get(position).setValue(myViewHolder.txtCategoryName.getText().toString());
                // The chosen flag is read before the next line toggles it, so it is the inverse of
                // the state shown before the click.
                listener.setValue(filterLists.getAttributeValueList().get(position), !myViewHolder.txtCategoryName.isSelected());
                myViewHolder.txtCategoryName.setSelected(!myViewHolder.txtCategoryName.isSelected());
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Decided from the attribute, not the position, so every row of one adapter gets the same
        // type.
        if ((filterLists.getAttributeType() == 3 || filterLists.getAttributeType() == 4) && filterLists.isAttributeFilter()) {
            return 1;
        } else if (filterLists.getAttributeType() == 1 && filterLists.isAttributeFilter()) {
            return 2;
        } else if (filterLists.getAttributeType() == 0 && !filterLists.isAttributeFilter() && filterLists.getAttributeName().equalsIgnoreCase("Price")) {
            return 3;
        } else if (filterLists.getAttributeName().equalsIgnoreCase("Discount")) {
            return 4;
        } else if (filterLists.getAttributeName().equalsIgnoreCase("Rating")) {
            return 5;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return filterLists.getAttributeValueList().size();
    }

    /**
     * Null and "" both mean unset; a value made only of spaces counts as set.
     */
    private boolean isValueSet(String value) {
        return value != null && !value.equalsIgnoreCase("");
    }

    /**
     * Receives the bean after its value string is written, plus whether that value is now chosen.
     */
    public interface FilterListAttributeListener {
        void setValue(FilterList.AttributeValueListBean mainItem, boolean check);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtCategoryName;

        ItemViewHolder(View view) {
            super(view);
            this.txtCategoryName = view.findViewById(R.id.txtCategoryName);
        }
    }

    class CheckBoxItemViewHolder extends RecyclerView.ViewHolder {
        CheckBox txtCategoryName;

        CheckBoxItemViewHolder(View view) {
            super(view);
            this.txtCategoryName = view.findViewById(R.id.txtCategoryName);
        }
    }

    class ColorItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * txtCategoryName carries the swatch colour; mainLayout carries the selected state and the
         * click.
         */
        View txtCategoryName;
        View mainLayout;

        ColorItemViewHolder(View view) {
            super(view);
            this.txtCategoryName = view.findViewById(R.id.txtCategoryName);
            this.mainLayout = view.findViewById(R.id.mainLayout);
        }
    }

    /**
     * Shared by the price and discount rows; the two end texts are only filled once the range
     * changes.
     */
    class PriceItemViewHolder extends RecyclerView.ViewHolder {
        CrystalRangeSeekbar seekBarPrice;
        TextView txtStartPrice;
        TextView txtEndPrice;

        PriceItemViewHolder(View view) {
            super(view);
            this.seekBarPrice = view.findViewById(R.id.seekBarPrice);
            this.txtStartPrice = view.findViewById(R.id.txtStartPrice);
            this.txtEndPrice = view.findViewById(R.id.txtEndPrice);
        }
    }

    class RatingItemViewHolder extends RecyclerView.ViewHolder {
        RatingBar ratingBar;

        RatingItemViewHolder(View view) {
            super(view);
            this.ratingBar = view.findViewById(R.id.ratingBar);
        }
    }
}
