package com.belladex.kikuubo;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.VerifyResendFragment;

public class VerifyResendActivity extends MenuListContentActivity {

    @Override
    protected Fragment newFragment() {
        return new VerifyResendFragment();
    }
}
