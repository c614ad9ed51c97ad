/*
 * Shows LoginFragment in the single-fragment host that MenuListContentActivity provides.
 */
package com.belladex.kikuubo;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.LoginFragment;

public class LoginActivity extends MenuListContentActivity {

    @Override
    protected Fragment newFragment() {
        return new LoginFragment();
    }
}
