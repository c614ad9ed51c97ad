package com.belladex.kikuubo;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.FBVerifyResendFragment;
import com.belladex.kikuubo.fragments.VerifyResendFragment;

/** The login OTP (LoginFragment); with FBReg, the phone check after a Facebook sign-up. */
public class VerifyResendActivity extends MenuListContentActivity {

    @Override
    protected Fragment newFragment() {
        // A missing FBReg extra counts as false and gives the plain VerifyResendFragment.
        return getIntent().getBooleanExtra("FBReg", false) ? new FBVerifyResendFragment() : new VerifyResendFragment();
    }
}
