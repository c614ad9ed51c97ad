/*
 * On each scroll callback, checks whether the last visible row is within THRESHOLD rows of the
 * end. If the subclass reports neither a load in progress nor the last page, it calls
 * loadMoreItems. Subclasses keep the loading and last-page state; this class only reads it.
 */
package com.belladex.kikuubo.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled near its end and no page is loading.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private static final int THRESHOLD = 5;
    private final LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visible = layoutManager.getChildCount();
        int total = layoutManager.getItemCount();
        int first = layoutManager.findFirstVisibleItemPosition();
        // first is -1 when nothing is laid out, and then no page is asked for. Example: 10 rows
        // visible from position 30 with 45 items gives 10 + 30 + 5 = 45 ≥ 45, so the next page is
        // requested.
        if (!isLoading() && !isLastPage() && first >= 0 && visible + first + THRESHOLD >= total) {
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();

    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
