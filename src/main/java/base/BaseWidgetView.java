/*
 * Base for home-screen widgets: it sizes each widget from its config's cell spans and wires its
 * edit-mode behaviour. The constructor reads the screen width and grid column count through
 * Launcher.instance, so the Launcher must exist before any widget is built; it then calls
 * applyWidgetType. A long press turns on the workspace's edit mode. While edit mode is on, onTouch
 * consumes touches and drawOverlay covers the widget.
 */
package base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.theme.florencialauncher.Launcher;

import core.WidgetConfig;

/**
 * A home-screen widget: a View that takes its own touches. A long press enters the workspace's
 * edit mode; in edit mode the base takes every touch and {@link #drawOverlay} marks the widget.
 */
public abstract class BaseWidgetView extends View implements View.OnTouchListener {

    public Context context;
    /** The widget's rectangle, sized from the config's cell spans on the home grid before the subclass runs. */
    public final RectF bounds = new RectF();
    public WidgetType widgetType;
    /** A drawing unit a widget sets from its own size in onDraw. */
    public float strokeSize;
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseWidgetView(Context context, WidgetConfig config) {
        super(context);
        this.context = context;
        // One cell is the screen width divided by the column count: 1080 px over 4 columns gives
        // 270 px.
        float cell = context.getResources().getDisplayMetrics().widthPixels / (float) Launcher.instance.getGridColumnCount();
        // Spans multiply the cell size, so xspan 2 and yspan 1 at 270 px give a 540 by 270
        // rectangle.
        bounds.set(0.0f, 0.0f, config.xspan * cell, config.yspan * cell);
        setOnLongClickListener(view -> {
            Launcher.instance.getWorkspace().setInEditMode(true);
            // Returning true marks the long press as consumed, so no click follows it.
            return true;
        });
        // This runs inside the base constructor, before the subclass's field initialisers and
        // constructor body. An override should therefore only set widgetType and read nothing the
        // subclass sets.
        applyWidgetType();
    }

    /** Sets {@link #widgetType}. */
    public abstract void applyWidgetType();

    /** The launcher's text for the widget changed. */
    public void onTextChanged(String text) {
    }

    /** The launcher's font changed. */
    public void onTypefaceChanged(Typeface typeface) {
    }

    /** In edit mode the base takes the touch, so the widget's own tap actions do not run. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A true result consumes the event; outside edit mode, false lets it go on to the widget's
        // normal handling.
        return Launcher.instance.getWorkspace().getInEditMode();
    }

    /** Drawn last by every widget: in edit mode a translucent cover with a frame. */
    public void drawOverlay(Canvas canvas) {
        if (!Launcher.instance.getWorkspace().getInEditMode()) {
            return;
        }
        // One paint is reused on every frame, so its style and colour are set again on each call
        // rather than assumed.
        Paint p = overlayPaint;
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.parseColor("#40FFFFFF"));
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), p);
        p.setStyle(Paint.Style.STROKE);
        // The frame is two density-independent pixels wide: at density 3 it is 6 px.
        p.setStrokeWidth(getResources().getDisplayMetrics().density * 2.0f);
        p.setColor(Color.WHITE);
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), p);
    }
}
