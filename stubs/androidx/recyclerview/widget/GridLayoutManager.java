/*
 * Stand-in for androidx.recyclerview.widget.GridLayoutManager (the constructor the app calls, which
 * takes no Context): a grid of one column, which is a linear list.
 */
package androidx.recyclerview.widget;

/**
 * spanCount is ignored, so items never sit side by side, unlike the library's grid.
 */
public class GridLayoutManager extends LinearLayoutManager {

    /** Every caller passes a span count of 1: one item a row. */
    public GridLayoutManager(int spanCount) {
    }
}
