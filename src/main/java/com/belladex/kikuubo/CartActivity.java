/*
 * Shows CartFragment in the single-fragment host that MenuListContentActivity provides.
 */
package com.belladex.kikuubo;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.CartFragment;

public class CartActivity extends MenuListContentActivity {

    @Override
    protected Fragment newFragment() {
        return new CartFragment();
    }
}
