/*
 * Hosts a new RegisterFragmentSecond as the content that MenuListContentActivity obtains through
 * newFragment.
 */
package com.belladex.kikuubo;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.RegisterFragmentSecond;

public class RegisterSecondActivity extends MenuListContentActivity {

    @Override
    protected Fragment newFragment() {
        return new RegisterFragmentSecond();
    }
}
