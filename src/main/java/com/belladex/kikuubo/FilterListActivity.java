/*
 * Shows FilterListFragment in the single-fragment host that MenuListContentActivity provides to
 * its screens.
 */
package com.belladex.kikuubo;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.FilterListFragment;

public class FilterListActivity extends MenuListContentActivity {

    @Override
    protected Fragment newFragment() {
        return new FilterListFragment();
    }
}
