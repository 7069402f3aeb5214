/*
 * Draws a small model of the home grid: a caption naming columns by rows, then one circle per
 * place, filled for the first items.size() places and outlined for the rest. setGrid replaces the
 * column count and the items and asks for a redraw. rowCount, bounds, paint and labelPaint are
 * fields set from outside and must be in place before the first draw.
 */
package app.settings;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import com.theme.florencialauncher.Launcher;

import core.WidgetConfig;

import java.util.List;

/**
 * Preview of the home grid for a column count: rowCount rows of columnCount icon places, the
 * places the home page's items take filled and the free ones outlined, under a "5 × 8" caption.
 */
public class ColumnPreview extends View {
    public Launcher launcher;
    public RectF bounds;
    public Paint paint;
    public int rowCount;
    public int columnCount;
    public TextPaint labelPaint;
    /** The home page's items, in grid order. */
    public List<WidgetConfig> items;

    public ColumnPreview(Launcher launcher) {
        super(launcher);
    }

    public void setGrid(int columns, List<WidgetConfig> homeItems) {
        columnCount = columns;
        items = homeItems;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float captionHeight = labelPaint.getTextSize() * 1.5f;
        float cellWidth = getWidth() / (float) columnCount;
        // Example: a 500 × 830 view with 20 px caption text gives captionHeight 30; with 5 columns
        // and 8 rows the cells are 100 × 100 and the circles have radius 30.
        float cellHeight = (getHeight() - captionHeight) / rowCount;
        float radius = Math.min(cellWidth, cellHeight) * 0.3f;
        canvas.drawText(columnCount + " \u00d7 " + rowCount, radius, labelPaint.getTextSize(), labelPaint);
        bounds.set(0, captionHeight, getWidth(), getHeight());
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2.0f);
        for (int place = 0; place < rowCount * columnCount; place++) {
            paint.setStyle(place < items.size() ? Paint.Style.FILL : Paint.Style.STROKE);
            float cx = bounds.left + (place % columnCount + 0.5f) * cellWidth;
            float cy = bounds.top + (place / columnCount + 0.5f) * cellHeight;
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
