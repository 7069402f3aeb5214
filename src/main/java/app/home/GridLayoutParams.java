/*
 * Carries a view's place on the grid; x, y and xspan may be rewritten by the grid's reflow, and
 * decorInsets is set by its onMeasure.
 */
package app.home;

import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * Where a view sits on a GridLayoutManager2: its cell (x, y; a negative y counts from the bottom
 * row) and span in cells. decorInsets is the space the grid keeps around the view inside its cells.
 */
public class GridLayoutParams extends ViewGroup.MarginLayoutParams {
    public final Rect decorInsets = new Rect();
    public int x;
    public int y;
    public int xspan;
    public int yspan;

    public GridLayoutParams(int x, int y, int xspan, int yspan) {
        super(MATCH_PARENT, MATCH_PARENT);
        this.x = x;
        this.y = y;
        this.xspan = xspan;
        this.yspan = yspan;
    }
}
