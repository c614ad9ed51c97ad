/*
 * Keeps CustomiseItemOrderActivity's title and cart menu but shows CustomiseOrderFragment in place
 * of its fragment.
 */
package com.belladex.kikuubo;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.CustomiseOrderFragment;

public class CustomiseOrderActivity extends CustomiseItemOrderActivity {

    @Override
    protected Fragment newFragment() {
        return new CustomiseOrderFragment();
    }
}
