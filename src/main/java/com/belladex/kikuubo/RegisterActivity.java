/*
 * Hosts a new RegisterFragment as the content that MenuListContentActivity obtains through
 * newFragment.
 */
package com.belladex.kikuubo;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.RegisterFragment;

public class RegisterActivity extends MenuListContentActivity {

    @Override
    protected Fragment newFragment() {
        return new RegisterFragment();
    }
}
