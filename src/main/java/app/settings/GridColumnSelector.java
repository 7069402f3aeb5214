/*
 * Draws a label above the column counts 3 to 7 side by side, frames the chosen one, and reports
 * choices to a ChangeListener. setGridColumnNumber only moves the frame, while chooseColumn also
 * tells the listener, so setting a count from code does not come back as a change. The paints and
 * frameRect are fields set from outside and must be in place before the first draw.
 */
package app.settings;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import com.theme.florencialauncher.Launcher;
import com.theme.florencialauncher.R;

import listeners.ChangeListener;

/**
 * Picker of the home grid's column count: a "Columns" label over a row of the counts
 * MIN_COLUMNS..MAX_COLUMNS, the chosen one framed. TouchListener (mode 6) maps touches onto it.
 */
public class GridColumnSelector extends View {
    public static final int MIN_COLUMNS = 3;
    public static final int MAX_COLUMNS = 7;

    /** Index of the chosen count in the row (0 is MIN_COLUMNS). */
    public int touchedColumn;
    public Launcher launcher;
    public Paint framePaint;
    public RectF frameRect;
    public TextPaint labelPaint;
    public TextPaint numberPaint;
    public ChangeListener changeListener;

    public GridColumnSelector(Launcher launcher) {
        super(launcher);
    }

    public void setGridColumnNumber(int columns) {
        touchedColumn = columns - MIN_COLUMNS;
        invalidate();
    }

    public void setOnGridColsNumberChange(ChangeListener listener) {
        changeListener = listener;
    }

    /** The count shown at the touched place, told to the listener when it changes. */
    public void chooseColumn(int index) {
        // A touch on the count already framed is ignored, so moving across one count reports it
        // only once; e.g. index 2 sets and reports 5 columns. changeListener must be set before
        // the first change.
        if (index != touchedColumn) {
            setGridColumnNumber(MIN_COLUMNS + index);
            changeListener.onGridColsNumberChange(MIN_COLUMNS + index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(getResources().getString(R.string.columns), 0, labelPaint.getTextSize(), labelPaint);
        int count = MAX_COLUMNS - MIN_COLUMNS + 1;
        float cellWidth = getWidth() / (float) count;
        float top = labelPaint.getTextSize() * 1.5f;
        float cy = (top + getHeight()) / 2.0f;
        for (int i = 0; i < count; i++) {
            float cx = (i + 0.5f) * cellWidth;
            canvas.drawText(String.valueOf(MIN_COLUMNS + i), cx, cy + numberPaint.getTextSize() / 2.0f, numberPaint);
        }
        // Example: a 500 px wide view has five 100 px cells, so touchedColumn 2 frames x from 203
        // to 297, 3 px inside its cell on each side.
        frameRect.set(touchedColumn * cellWidth + 3.0f, top, (touchedColumn + 1) * cellWidth - 3.0f, getHeight() - 3.0f);
        canvas.drawRect(frameRect, framePaint);
    }
}
