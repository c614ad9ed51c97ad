/*
 * Hosts a new TrackOrderFragment as the content that MenuListContentActivity obtains through
 * newFragment.
 */
package com.belladex.kikuubo;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.TrackOrderFragment;

public class TrackOrderActivity extends MenuListContentActivity {

    @Override
    protected Fragment newFragment() {
        return new TrackOrderFragment();
    }
}
