/*
 * Shows MyOrderDetailFragment in the single-fragment host that MenuListContentActivity provides to
 * its screens.
 */
package com.belladex.kikuubo;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.MyOrderDetailFragment;

public class MyOrderDetailActivity extends MenuListContentActivity {

    @Override
    protected Fragment newFragment() {
        return new MyOrderDetailFragment();
    }
}
