/*
 * Shows CategoryFragment in the single-fragment host that MenuListContentActivity provides.
 */
package com.belladex.kikuubo;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.CategoryFragment;

public class CategoryActivity extends MenuListContentActivity {

    @Override
    protected Fragment newFragment() {
        return new CategoryFragment();
    }
}
