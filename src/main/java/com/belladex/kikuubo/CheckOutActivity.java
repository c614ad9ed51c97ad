/*
 * Shows CheckOutFragment in the single-fragment host that MenuListContentActivity provides.
 */
package com.belladex.kikuubo;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.CheckOutFragment;

public class CheckOutActivity extends MenuListContentActivity {

    @Override
    protected Fragment newFragment() {
        return new CheckOutFragment();
    }
}
