/*
 * Shows MasterCategoryFragment in the MenuListContentActivity host and adds the cart action, which
 * opens CartActivity, to the toolbar.
 */
package com.belladex.kikuubo;

import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.MasterCategoryFragment;

public class MasterCategoryActivity extends MenuListContentActivity {

    @Override
    protected Fragment newFragment() {
        return new MasterCategoryFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return cartMenu(this, menu);
    }
}
