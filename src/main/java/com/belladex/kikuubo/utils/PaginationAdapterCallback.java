package com.belladex.kikuubo.utils;

/**
 * Called from a list's error footer to load the failed page again.
 */
public interface PaginationAdapterCallback {

    /**
     * Implemented by the screen that owns the list and its paging state.
     */
    void retryPageLoad();
}
