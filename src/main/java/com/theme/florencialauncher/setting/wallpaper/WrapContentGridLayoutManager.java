/*
 * Lays out a RecyclerView in a grid of spanCount columns, handing the count straight to
 * GridLayoutManager.
 */
package com.theme.florencialauncher.setting.wallpaper;

import androidx.recyclerview.widget.GridLayoutManager;

/** The grid layout manager of lists whose height follows their rows. */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(int spanCount) {
        super(spanCount);
    }
}
