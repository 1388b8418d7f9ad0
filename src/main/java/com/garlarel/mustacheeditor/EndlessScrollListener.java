/*
 * Calls onLoadMore once each time the user scrolls to the last item after the item count has
 * grown, numbering pages from 1. previousTotal remembers the count at the last load, and loading
 * blocks new requests until the count rises above it. A shrinking count resets the page number to
 * 0 and moves the baseline down to the new count.
 */
package com.garlarel.mustacheeditor;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int previousTotal = 0;
    private boolean loading = true;
    private int currentPage = 0;

    private final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        // For example, if the count drops from 40 to 0, the page becomes 0, previousTotal becomes
        // 0 and loading becomes true, so the next count above 0 allows loads again.
        if (totalItemCount < previousTotal) {
            this.currentPage = 0;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // With 20 items and the last visible index at 19, 20 <= 20 holds, so the next page is
        // requested.
        if (!loading && (totalItemCount <= (lastVisibleItem + 1))) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    /**
     * page is the 1-based page number, and totalItemsCount is the item count at the moment of the
     * trigger.
     */
    public abstract void onLoadMore(int page, int totalItemsCount);
}
