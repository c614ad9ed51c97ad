package com.belladex.kikuubo.utils;

/**
 * Told by a pager host when its page is left or shown again.
 */
public interface FragmentLifecycle {

    void onPauseFragment();

    /**
     * value is whatever the host passes along when the page comes back.
     */
    void onResumeFragment(String value);
}
