/*
 * Shows FeedbackFragment in the single-fragment host that MenuListContentActivity provides.
 */
package com.belladex.kikuubo;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.FeedbackFragment;

public class FeedbackActivity extends MenuListContentActivity {

    @Override
    protected Fragment newFragment() {
        return new FeedbackFragment();
    }
}
