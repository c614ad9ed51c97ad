/*
 * Callback for a tapped list row, with its unit and item ids.
 */
package com.belladex.kikuubo.listener;

public interface OnRecyclerItemClickListener {

    void ItemClick(int position, String item_unit_id, String item_id);
}
