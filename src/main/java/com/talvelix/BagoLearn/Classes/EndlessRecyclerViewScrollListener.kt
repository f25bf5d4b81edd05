package com.talvelix.BagoLearn.Classes

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Calls onLoadMore when the list is scrolled to within visibleThreshold rows of its end.
abstract class EndlessRecyclerViewScrollListener(private val mLayoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {
    // The minimum amount of items to have below the current scroll position before loading more.
    private val visibleThreshold = 5
    // The current offset index of data loaded
    private var currentPage = 0
    // The total number of items in the dataset after the last load
    private var previousTotalItemCount = 0
    // True while waiting for the last set of data to load.
    private var loading = true
    // Sets the starting page index
    private val startingPageIndex = 0

    /**
     * Runs on every scroll step. At most one onLoadMore is pending, because loading stays true
     * until the item count grows.
     */
    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition()
        val totalItemCount = mLayoutManager.itemCount

        // If the total item count is zero and the previous isn't, assume the list was invalidated
        if (totalItemCount < previousTotalItemCount) {
            // A list that shrank restarts the page count. Only an empty list also waits again for
            // its first items.
            currentPage = startingPageIndex
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) {
                loading = true
            }
        }
        // If it's still loading, check whether the dataset count has changed: then loading has finished
        if (loading && totalItemCount > previousTotalItemCount) {
            // Any growth in the count ends the wait. A load that adds nothing leaves loading true,
            // so no further load fires.
            loading = false
            previousTotalItemCount = totalItemCount
        }
        // If it isn't loading and the threshold is breached, load the next page
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            // Example: with 20 items and last visible 16, 16 + 5 = 21 > 20, so page 1 loads; with
            // last visible 15 nothing happens.
            currentPage++
            onLoadMore(currentPage, totalItemCount, view)
            loading = true
        }
    }

    // Defines the process for actually loading more data based on page
    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)
}
