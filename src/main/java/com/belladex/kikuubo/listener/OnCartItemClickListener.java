package com.belladex.kikuubo.listener;

/**
 * plus tells plus (true) from minus (false); being a Boolean, it may also arrive null.
 */
public interface OnCartItemClickListener {
    void onPlusMinus(Boolean plus, int position);

    void onDelete(int position);
}
