/*
 * Hosts a new SetForgotpwdFragment as the content that MenuListContentActivity obtains through
 * newFragment.
 */
package com.belladex.kikuubo;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.SetForgotpwdFragment;

public class SetForgotPasswordActivity extends MenuListContentActivity {

    @Override
    protected Fragment newFragment() {
        return new SetForgotpwdFragment();
    }
}
