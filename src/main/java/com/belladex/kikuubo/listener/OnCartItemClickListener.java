package com.belladex.kikuubo.listener;

/**
 * clicks tells plus (true) from minus (false); being a Boolean, it may also arrive null.
 */
public interface OnCartItemClickListener {
    void onPlusMinus(Boolean clicks, int position);

    void onDelete(int position);
}
