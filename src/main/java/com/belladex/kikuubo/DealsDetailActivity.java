/*
 * Shows DealsDetailFragment in the single-fragment host that MenuListContentActivity provides to
 * its screens.
 */
package com.belladex.kikuubo;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.DealsDetailFragment;

public class DealsDetailActivity extends MenuListContentActivity {

    @Override
    protected Fragment newFragment() {
        return new DealsDetailFragment();
    }
}
