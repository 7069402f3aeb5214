/*
 * Lays its children on a grid whose column count comes from the theme's HomeLayoutPage and whose
 * row count is found while measuring. onMeasure records the specs, calls reflow when columns has
 * been set below the theme's count, sizes the cells from the inner spans, sets each child's
 * decorInsets to half the spacing and measures the child exactly to its span. onLayout then places
 * each child at its cell, turning a negative row into one counted up from the bottom. reflow
 * rewrites x, y and xspan in the children's GridLayoutParams, so those params are the state the
 * two passes share.
 */
package app.home;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A home page: lays its views out on a grid of columns by rows cells, each view at the cell and
 * span of its GridLayoutParams; a negative y counts from the bottom row. The orientation helper is
 * a HomeLayoutPage of the theme's type: it gives the theme's columns, inset and spacing, and the
 * geometry along its axis; a second helper gives the other axis.
 */
public class GridLayoutManager2 extends ViewGroup {
    public final HomeLayoutPage orientation;
    private final HomeLayoutPage horizontal;
    private final HomeLayoutPage vertical;
    public int columns;
    private int rows;
    public int widthMode;
    public int heightMode;
    public int width;
    public int height;
    private int cellWidth;
    private int cellHeight;

    public GridLayoutManager2(Context context, int type) {
        super(context);
        // The helper of the theme's type becomes horizontal when type is 0 and vertical otherwise;
        // the other helper is built for the opposite type, so both axes are covered.
        orientation = new HomeLayoutPage(this, type);
        HomeLayoutPage otherAxis = new HomeLayoutPage(this, type == 0 ? 1 : 0);
        horizontal = type == 0 ? orientation : otherAxis;
        vertical = type == 0 ? otherAxis : orientation;
        // columns starts at the theme's count, so reflow does nothing until columns is set lower.
        columns = orientation.getPageSize();
        int inset = orientation.getInsetSize();
        setPadding(inset, inset, inset, inset);
    }

    /** The view's measured width plus its decoration insets. */
    public static int getDecoratedMeasuredWidth(View view) {
        // Both decorated sizes read decorInsets, which onMeasure fills; before the first measure
        // they are all zero.
        Rect insets = ((GridLayoutParams) view.getLayoutParams()).decorInsets;
        return view.getMeasuredWidth() + insets.left + insets.right;
    }

    /** The view's measured height plus its decoration insets. */
    public static int getDecoratedMeasuredHeight(View view) {
        Rect insets = ((GridLayoutParams) view.getLayoutParams()).decorInsets;
        return view.getMeasuredHeight() + insets.top + insets.bottom;
    }

    public void offsetChildrenHorizontal(int dx) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
    }

    public void offsetChildrenVertical(int dy) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(dy);
        }
    }

    /** Writes into out the view's bounds in this grid, decoration insets included, after its transform. */
    public void getBoundingBox(View view, Rect out) {
        Rect insets = ((GridLayoutParams) view.getLayoutParams()).decorInsets;
        // The box starts in the view's own coordinates, widened by the insets, so the view's
        // transform applies to the box as it does to the view.
        out.set(-insets.left, -insets.top, view.getWidth() + insets.right, view.getHeight() + insets.bottom);
        Matrix matrix = view.getMatrix();
        if (!matrix.isIdentity()) {
            RectF bounds = new RectF(out);
            matrix.mapRect(bounds);
            // Flooring the start and taking the ceiling of the end keeps the whole mapped area
            // inside the integer box; e.g. a mapped left of 10.4 and right of 50.2 give 10 and 51.
            out.set((int) Math.floor(bounds.left), (int) Math.floor(bounds.top), (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
        }
        // Offsetting last moves the box from the view's coordinates into this grid's.
        out.offset(view.getLeft(), view.getTop());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
        heightMode = MeasureSpec.getMode(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // The grid takes the full size offered, whatever the spec modes are.
        setMeasuredDimension(width, height);
        int reflowedRows = reflow();
        // Square cells as far as the height allows, and at least as many rows as the views reach.
        cellWidth = horizontal.getInnerSpan() / columns;
        // Math.max(1, cellWidth) keeps a zero width from dividing by zero. Example: inner spans
        // 1000 wide and 1700 tall with 5 columns give cellWidth 200 and 1700 / 200 = 8 rows.
        rows = Math.max(reflowedRows, Math.max(1, vertical.getInnerSpan() / Math.max(1, cellWidth)));
        for (int i = 0; i < getChildCount(); i++) {
            GridLayoutParams params = (GridLayoutParams) getChildAt(i).getLayoutParams();
            // A view at y = -3 needs 3 rows, and one at y = 6 with yspan 2 needs 8, so no view is
            // left beyond the last row.
            rows = Math.max(rows, params.y < 0 ? -params.y : params.y + params.yspan);
        }
        // Integer division can leave up to rows - 1 pixels unused; e.g. 1700 / 8 = 212 leaves 4.
        cellHeight = vertical.getInnerSpan() / rows;
        // Half the spacing goes on each side of a view, so two neighbours end up a full spacing
        // apart.
        int gap = orientation.getSpacing() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            GridLayoutParams params = (GridLayoutParams) child.getLayoutParams();
            params.decorInsets.set(gap, gap, gap, gap);
            // Example: cellWidth 200, xspan 1, gap 10 and no margins give 200 - 20 = 180; the
            // Math.max below turns a negative result into zero.
            int childWidth = params.xspan * cellWidth - 2 * gap - params.leftMargin - params.rightMargin;
            int childHeight = params.yspan * cellHeight - 2 * gap - params.topMargin - params.bottomMargin;
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY));
        }
    }

    /**
     * With fewer columns than the theme's, lays the views again in their order, each at the first
     * free cells, row by row, of the columns (a wider view spans them all): the views the theme
     * anchors to the bottom (negative y) as a block that ends at the bottom row, the others from
     * the top row. Returns the rows both blocks fill; 0 when the theme's own positions stay.
     */
    private int reflow() {
        // Nothing is rewritten while the theme's column count is in use, so the theme's positions
        // stay.
        if (columns >= orientation.getPageSize()) {
            return 0;
        }
        int filled = 0;
        // Pass 0 places the views with y of 0 or more, pass 1 the bottom-anchored ones, each pass
        // in its own table of taken cells.
        for (int anchored = 0; anchored < 2; anchored++) {
            List<boolean[]> taken = new ArrayList<>();
            List<GridLayoutParams> block = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                GridLayoutParams params = (GridLayoutParams) getChildAt(i).getLayoutParams();
                if ((params.y < 0) != (anchored == 1)) {
                    continue;
                }
                // Clamping keeps the scan below from looping forever on a view wider than the
                // grid; the clamped span stays in the params.
                params.xspan = Math.min(params.xspan, columns);
                // Places are scanned left to right, row by row; a row past the table's end is all
                // free, so the scan always stops, and y is never more than one past the last row.
                for (int place = 0; ; place++) {
                    params.x = place % columns;
                    params.y = place / columns;
                    if (params.x + params.xspan <= columns && isFree(taken, params)) {
                        break;
                    }
                }
                for (int y = params.y; y < params.y + params.yspan; y++) {
                    // Rows are added one at a time as a view first reaches them, which works
                    // because y never skips past the table's end.
                    if (y == taken.size()) {
                        taken.add(new boolean[columns]);
                    }
                    Arrays.fill(taken.get(y), params.x, params.x + params.xspan, true);
                }
                block.add(params);
            }
            for (GridLayoutParams params : block) {
                // Shifting the bottom block by its height turns rows 0..n-1 into -n..-1; e.g. a
                // 2-row block goes to -2 and -1, which onLayout puts on rows 6 and 7 of 8. The
                // negative y also keeps these views in the anchored pass on the next measure.
                params.y -= anchored * taken.size();
            }
            // The two blocks' heights are summed, so the rows returned leave room for both blocks
            // without overlap.
            filled += taken.size();
        }
        return filled;
    }

    /** Whether none of the cells of params is taken yet. */
    private static boolean isFree(List<boolean[]> taken, GridLayoutParams params) {
        // Rows beyond the table are not allocated yet and count as free.
        for (int y = params.y; y < Math.min(taken.size(), params.y + params.yspan); y++) {
            for (int x = params.x; x < params.x + params.xspan; x++) {
                if (taken.get(y)[x]) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            GridLayoutParams params = (GridLayoutParams) child.getLayoutParams();
            // Example: with 8 rows, y = -1 maps to row 7, the bottom row.
            int row = params.y < 0 ? rows + params.y : params.y;
            // Decor insets and margins are added to the cell's corner, the same amounts onMeasure
            // took off the child's size.
            int left = horizontal.getPositionStart() + params.x * cellWidth + params.decorInsets.left + params.leftMargin;
            int top = vertical.getPositionStart() + row * cellHeight + params.decorInsets.top + params.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
