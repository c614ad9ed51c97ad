/*
 * Shows OfferListFragment in the single-fragment host that MenuListContentActivity provides.
 */
package com.belladex.kikuubo;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.OfferListFragment;

public class OfferListActivity extends MenuListContentActivity {

    @Override
    protected Fragment newFragment() {
        return new OfferListFragment();
    }
}
