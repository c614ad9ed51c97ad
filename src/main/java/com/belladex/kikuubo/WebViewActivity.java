/*
 * Hosts a WebViewFragment built from the loadUrl extra. A back press goes to the fragment's
 * myOnKeyDown first, and the screen closes only when that call returns false.
 */
package com.belladex.kikuubo;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.WebViewFragment;

public class WebViewActivity extends MenuListContentActivity {

    @Override
    protected Fragment newFragment() {
        return WebViewFragment.newInstance(getIntent().getStringExtra("loadUrl"));
    }

    // Back steps through the page history first.
    @Override
    public void onBackPressed() {
        if (!((WebViewFragment) getCurrentFragment()).myOnKeyDown()) {
            super.onBackPressed();
        }
    }
}
