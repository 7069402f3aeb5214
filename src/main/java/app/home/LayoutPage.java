/*
 * Base for page types that either hand out home items and folders or describe one axis of a grid.
 * nextItem and nextFolder cast primary and secondary to lists of WidgetConfig and walk them with
 * separate cursors, so each item and each folder is returned once; the casts throw
 * ClassCastException when these fields hold a layout manager instead. GridLayoutManager2 reads
 * getPageSize as the theme's column count, getInsetSize as its padding, getSpacing as the gap
 * between views, and getInnerSpan and getPositionStart as the usable length and start of its axis.
 */
package app.home;

import android.view.View;

import core.WidgetConfig;

import java.util.List;

/**
 * A home page type: its default layout SQL, colors and sizes, and the geometry of a grid along
 * one axis. primary and secondary hold what the subclass's constructor put there: the home items
 * and folders that nextItem() and nextFolder() hand out, or a layout manager and a scratch Rect.
 */
public abstract class LayoutPage {
    public Object primary;
    public Object secondary;
    public int lastTotalSpace;
    private int itemIndex;
    private int folderIndex;

    /** The next item of primary in order; an empty place (kind 0) once all are handed out. */
    public WidgetConfig nextItem() {
        List<WidgetConfig> items = (List<WidgetConfig>) primary;
        // The cursor stops advancing at the list's size, so every later call makes a new empty
        // WidgetConfig rather than throwing.
        return itemIndex < items.size() ? items.get(itemIndex++) : new WidgetConfig();
    }

    /** The next folder of secondary in order; an empty place (kind 0) once all are handed out. */
    public WidgetConfig nextFolder() {
        List<WidgetConfig> folders = (List<WidgetConfig>) secondary;
        return folderIndex < folders.size() ? folders.get(folderIndex++) : new WidgetConfig();
    }

    public abstract boolean isReorderable();

    public abstract void reset();

    public abstract int getContainerStart();

    public abstract int getRowCount();

    public abstract int getContainerWidth();

    public abstract int getAvailableSpace();

    public abstract int getPositionStart();

    public abstract void onInit();

    public abstract int getInnerSpan();

    public abstract void setScrollOffset(int offset);

    public abstract void onDetach();

    public abstract int getStartOffset(View view);

    public abstract void onRelease();

    public abstract int getMinSpan();

    public abstract String getLayoutSql();

    public abstract String getTextColor();

    public abstract void onStart();

    public abstract void onScrollStart();

    public abstract int getCellSize();

    public abstract void onStop();

    public abstract void onScrollEnd();

    public abstract int getPageSize();

    public abstract String getBackgroundColor();

    public abstract String getWidgetSql();

    public abstract int getInsetSize();

    public abstract void onDragEnd();

    public abstract void onPause();

    public abstract int getSpacing();

    public abstract int getLabelResId();

    public abstract int getMarginBoxOtherSize(View view);

    public abstract int getEndPosition(View view);

    public abstract void onDataChanged();

    public abstract float getScaleFactor();

    public abstract int getViewEnd(View view);

    public abstract int getViewStart(View view);
}
