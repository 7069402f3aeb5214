/*
 * Shows the current weekday, month and year as two white text lines and opens the calendar when
 * that text area is tapped. onDateChanged fills the strings from date patterns and redraws only
 * while the view is attached; onDraw derives the text area from the view size, and onTouch
 * hit-tests against the area from the last draw. The preview instance uses fixed sample strings
 * and registers no touch listener.
 */
package app.widget4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.Launcher;

import app.ui.search.RefreshTask;
import app.widget.WidgetFormatUtils;

import callbacks.CalendarWidgetCallbacks;

import core.WidgetConfig;
import core.WidgetUtils;

import base.BaseWidgetView;
import base.WidgetType;

public final class CalendarWidget extends BaseWidgetView implements CalendarWidgetCallbacks {
    public final Typeface typeface;
    public final TextPaint textPaint;
    public final boolean preview;

    public final Path textPath;
    public final RectF bounds;

    /**
     * Start empty so a draw that happens before the first date update prints only the separators.
     */
    public String dayName = "";
    public String monthName = "";
    public String yearText = "";

    /**
     * True only for the live widget while it is in a window; date updates that arrive while it is
     * false are stored and shown on the next draw.
     */
    public boolean attached = false;

    public CalendarWidget(Context context, WidgetConfig widgetConfig, boolean isEditMode, boolean isPreview) {
        super(context, widgetConfig);

        this.context = context;
        this.preview = isPreview;
        bounds = new RectF();
        
        // Loaded once from the app assets and applied on every draw; font change callbacks do not
        // replace it.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/tp9.ttf");
        
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        textPath = new Path();

        // Sample values for the preview; only the live widget reacts to touches
        if (isPreview) {
            this.monthName = "SEP";
            this.dayName = "SAT";
            this.yearText = "2002";
        } else {
            setOnTouchListener(this);
        }
    }

    @Override
    public final void applyWidgetType() {
        widgetType = WidgetType.CALENDER;
    }

    @Override
    public final void onTextChanged(String fontName) {
    }

    @Override
    public final void onDateChanged() {
        // Full-name patterns are used here, so the live widget shows full names such as a complete
        // month name, where the preview shows three-letter sample text.
        monthName = WidgetUtils.formatDate("MMMM");
        dayName = WidgetUtils.formatDate("EEEE");
        yearText = WidgetUtils.formatDate("yyyy");
        if (attached) {
            invalidate();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        // The base attach logic runs first; the live widget then posts a RefreshTask with this
        // view and the code 2 to run 350 ms later.
        super.onAttachedToWindow();
        if (!preview) {
            attached = true;
            new Handler().postDelayed(new RefreshTask(this, 2), 350);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cleared before the base detach so later date callbacks skip the invalidate.
        attached = false;
        super.onDetachedFromWindow();
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        super.bounds.set(0, 0, getWidth(), getHeight());

        // The text area starts at 15% of the view width and at the top edge, with its right and
        // bottom edges derived from the full view rectangle.
        bounds.left = super.bounds.width() * 0.15f;
        bounds.top = 0;
        bounds.right = DrawHelpers.addWidthFraction(super.bounds, 0.85f, bounds.left);
        bounds.bottom = WidgetFormatUtils.heightScaled(super.bounds,0.7f,bounds.top);

        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setStyle(Paint.Style.FILL);
        // Text size is 40% of the area height, for example 40 px in a 100 px tall area.
        textPaint.setTextSize(bounds.height() * 0.40f);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(typeface);
        textPath.reset();
        // Both lines are drawn along this one horizontal path; the first baseline sits 35% of the
        // way down the area, for example at y = 35 in a 100 px area.
        textPath.moveTo(bounds.left, bounds.top + bounds.height() * 0.35f);
        textPath.lineTo(bounds.right, bounds.top + bounds.height() * 0.35f);
        // The day name is uppercased and followed by an ampersand, for example "SATURDAY &".
        canvas.drawTextOnPath(dayName.toUpperCase() + " &", textPath, 0, 0, textPaint);
        canvas.drawTextOnPath(monthName.toUpperCase()+"  "+yearText, textPath, 0, bounds.height() * 0.58f, textPaint);

        drawOverlay(canvas);
    }

    /**
     * The down position is stored so ACTION_UP can check both the tap and where the gesture
     * started.
     */
    public float touchDownX, touchDownY;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // In edit mode the base class receives the touch instead.
        if (Launcher.instance.getWorkspace().getInEditMode()) {
            return super.onTouch(v,event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();

                boolean detectedClick = WidgetUtils.isTap(touchDownX, upX, touchDownY, upY, false, false);

                // React only to taps that started inside the text area
                if (detectedClick) {
                    // Only the down position is tested, with strict bounds, against the area
                    // computed in the last onDraw.
                    if (touchDownX > bounds.left && touchDownX < bounds.right) {
                        if (touchDownY > bounds.top && touchDownY < bounds.bottom) {
                            WidgetUtils.openCalendar();
                        }
                    }
                }
                break;
        }

        // Returns false outside edit mode, leaving the event to the view's own handling.
        return false;
    }

    @Override
    public final void onTypefaceChanged(Typeface typeface) {
        
    }
}
