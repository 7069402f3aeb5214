/*
 * Draws a digital date-and-time widget: a stroked frame with filled ornaments in its top-right
 * corner, the weekday and month/day in a central band, and the time below them. The text lives in
 * string fields that updateTime fills from WidgetUtils.formatDate. The clock and date callbacks
 * call it, and so does a one-off refresh posted on attach; the ticking flag decides whether those
 * refreshes also redraw. onDraw recomputes the layout rectangles on each pass, and onTouch
 * hit-tests taps against those same rectangles to open the calendar or the clock app. In preview
 * mode fixed sample text is shown and no touch listener or refresh is set up.
 */
package app.ui.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;

import callbacks.CalendarWidgetCallbacks;
import callbacks.ClockWidgetCallbacks;

import com.theme.florencialauncher.Launcher;

import base.BaseWidgetView;
import base.WidgetType;

import core.WidgetConfig;
import core.WidgetUtils;

public final class DateTimeView extends BaseWidgetView implements CalendarWidgetCallbacks, ClockWidgetCallbacks {

    /**
     * Shared by the stroked frame and the filled ornaments; onDraw switches its style between
     * them, so each pass sets color, style and stroke width again before drawing.
     */
    public final Paint paint;
    public final TextPaint textPaint;
    /**
     * Layout rectangles are filled in by onDraw from the view's size; onTouch reads dateRect and
     * timeRect, so they stay all zero and match no tap until the first draw.
     */
    public final RectF bodyRect;
    public final RectF dateRect;
    public final RectF timeRect;
    public final Path path;

    /**
     * Empty until updateTime or the preview branch fills them, so a live view draws blank text
     * before its first refresh.
     */
    public String month = "", day = "", weekday = "", amPm = "", hour = "", minute = "";

    /**
     * Position of the last ACTION_DOWN, kept so ACTION_UP can test for a tap and pick the target
     * area by where the finger went down.
     */
    public float downX;
    public float downY;

    public final Typeface dateTypeface;
    public final Typeface timeTypeface;

    /**
     * Set only between attach and detach of a non-preview view; while it is false, refreshes still
     * update the strings but skip invalidate.
     */
    public boolean ticking = false;

    public final Context context;
    public final boolean preview;

    public DateTimeView(Context context, WidgetConfig widgetConfig, boolean demoMode, boolean preview) {
        super(context, widgetConfig);

        this.context = context;
        this.preview = preview;

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        dateTypeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/tp6.ttf"), Typeface.BOLD);
        timeTypeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/tp8.ttf"), Typeface.BOLD);

        bodyRect = new RectF();
        dateRect = new RectF();
        timeRect = new RectF();
        path = new Path();

        // Preview shows fixed sample values and registers no touch listener, so it never ticks and
        // never opens an app.
        if(preview) {
            hour = "10";
            minute = "10";
            amPm = "AM";
            month = "JUL";
            day = "30";
            weekday = "sat";
        } else {
            setOnTouchListener(this);
        }
    }

    @Override
    public void onTextChanged(String text) {

    }

    @Override
    public void onTypefaceChanged(Typeface typeface) {

    }

    @Override
    public void applyWidgetType() {
        widgetType = WidgetType.DIGITAL_CLOCK;
    }

    @Override
    public void onTimeTick() {
        // The strings update unconditionally; only the redraw depends on ticking.
        updateTime();
        if (ticking)
            invalidate();
    }

    @Override
    public void onDateChanged() {
        updateTime();
        if (ticking)
            invalidate();
    }

    /**
     * Reformats every field from the current time. In 24-hour mode amPm is cleared and hours use
     * HH, so the clock shows 22:05. Otherwise hh plus the aa marker gives 10:05PM, since onDraw
     * appends amPm with no space.
     */
    public void updateTime() {
        weekday = WidgetUtils.formatDate("EEE");
        month = WidgetUtils.formatDate("MMM");
        day = WidgetUtils.formatDate("dd");

        String hourFormat;
        if (DateFormat.is24HourFormat(context)) {
            amPm = "";
            hourFormat = "HH";
        } else {
            amPm = WidgetUtils.formatDate("aa");
            hourFormat = "hh";
        }
        hour = WidgetUtils.formatDate(hourFormat);
        minute = WidgetUtils.formatDate("mm");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!preview) {
            ticking = true;
            // One-off refresh 350 ms after attach. It rechecks ticking, so a detach in that window
            // leaves the view untouched; later updates come only from the clock and date
            // callbacks.
            new Handler().postDelayed(() -> {
                if (ticking) {
                    updateTime();
                    invalidate();
                }
            }, 350);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Cleared before the base detach so the pending refresh and any later callbacks stop
        // invalidating.
        ticking = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // All rectangles scale with the view. For 400x200, bodyRect is 32,20 to 368,180 (height
        // 160, strokeSize 8), dateRect is 112,60 to 288,120 and timeRect is 120,130 to 280,144, so
        // the two tap areas never overlap.
        bounds.set(0, 0, getWidth(), getHeight());

        bodyRect.left = bounds.width() * 0.08f;
        bodyRect.top = bounds.height() * 0.1f;
        bodyRect.right = bounds.width() * 0.84f + bodyRect.left;
        bodyRect.bottom = bounds.height() * 0.80f + bodyRect.top;

        dateRect.left = bounds.width() * 0.28f;
        dateRect.top = bounds.height() * 0.3f;
        dateRect.right = bounds.width() * 0.44f + dateRect.left;
        dateRect.bottom = bounds.height() * 0.30f + dateRect.top;

        timeRect.left = bounds.width() * 0.3f;
        timeRect.top = bounds.height() * 0.65f;
        timeRect.right = bounds.width() * 0.4f + timeRect.left;
        timeRect.bottom = bounds.height() * 0.07f + timeRect.top;

        // strokeSize is a twentieth of the body height and is the unit for every frame and
        // ornament coordinate below; the visible line is a third of it.
        strokeSize = bodyRect.height()/20;

        paint.setColor(Color.parseColor("#98f727"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeSize / 3f);

        // Frame outline, left open near the top-right corner
        path.reset();
        // Starts five units left of the right edge on the top line, then runs along the top, down
        // the left side, across the bottom and up the right side, stopping eight units below the
        // top.
        path.moveTo(bodyRect.right - strokeSize * 5f, bodyRect.top + strokeSize);
        path.lineTo(bodyRect.left + strokeSize, bodyRect.top + strokeSize);
        path.lineTo(bodyRect.left + strokeSize, bodyRect.bottom - strokeSize);
        path.lineTo(bodyRect.right - strokeSize, bodyRect.bottom - strokeSize);
        path.lineTo(bodyRect.right - strokeSize, bodyRect.top + 8f * strokeSize);
        canvas.drawPath(path, paint);

        path.reset();
        // Open stroked curve inside the corner gap, from seven units down, bending toward the
        // right edge and rising to just below the topmost filled shape.
        path.moveTo(bodyRect.right - strokeSize * 5f, bodyRect.top + 7f * strokeSize);
        path.quadTo(
                bodyRect.right - strokeSize,
                bodyRect.top + 7f * strokeSize,
                bodyRect.right - strokeSize * 2.1f,
                bodyRect.top + strokeSize * 2.3f
        );
        canvas.drawPath(path, paint);

        // Filled shapes in the top-right corner
        paint.setStyle(Paint.Style.FILL);

        // Each filled shape is two quadratic curves, the second ending at the start point, so FILL
        // paints a closed lens; neighbouring shapes meet at shared points such as right-2s,top+5s
        // and right-2s,top+3.5s.
        path.reset();
        path.moveTo(bodyRect.right - strokeSize * 2f, bodyRect.top + 2.6f * strokeSize);
        path.quadTo(
                bodyRect.right - 3f * strokeSize,
                bodyRect.top + 2.1f * strokeSize,
                bodyRect.right - strokeSize * 2f,
                bodyRect.top + 0.8f * strokeSize
        );
        path.quadTo(
                bodyRect.right - strokeSize,
                bodyRect.top + 2.1f * strokeSize,
                bodyRect.right - strokeSize * 2f,
                bodyRect.top + 2.6f * strokeSize
        );
        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(bodyRect.right - 3.5f * strokeSize, bodyRect.top + 4f * strokeSize);
        path.quadTo(
                bodyRect.right - 3.25f * strokeSize,
                bodyRect.top + 5.5f * strokeSize,
                bodyRect.right - strokeSize * 2,
                bodyRect.top + 5f * strokeSize
        );
        path.quadTo(
                bodyRect.right - 2.75f * strokeSize,
                bodyRect.top + 3.5f * strokeSize,
                bodyRect.right - 3.5f * strokeSize,
                bodyRect.top + 4f * strokeSize
        );
        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(bodyRect.right - strokeSize * 2f, bodyRect.top + 5f * strokeSize);
        path.quadTo(
                bodyRect.right - strokeSize / 2f,
                bodyRect.top + 5.5f * strokeSize,
                bodyRect.right - strokeSize / 2f,
                bodyRect.top + 4f * strokeSize
        );
        path.quadTo(
                bodyRect.right - strokeSize,
                bodyRect.top + 3.5f * strokeSize,
                bodyRect.right - strokeSize * 2f,
                bodyRect.top + 5f * strokeSize
        );
        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(bodyRect.right - 3.5f * strokeSize, bodyRect.top + 2.5f * strokeSize);
        path.quadTo(
                bodyRect.right - 3.25f * strokeSize,
                bodyRect.top + 4f * strokeSize,
                bodyRect.right - strokeSize * 2,
                bodyRect.top + 3.5f * strokeSize
        );
        path.quadTo(
                bodyRect.right - 2.75f * strokeSize,
                bodyRect.top + 2f * strokeSize,
                bodyRect.right - 3.5f * strokeSize,
                bodyRect.top + 2.5f * strokeSize
        );
        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(bodyRect.right - strokeSize * 2f, bodyRect.top + 3.5f * strokeSize);
        path.quadTo(
                bodyRect.right - strokeSize / 2f,
                bodyRect.top + 4f * strokeSize,
                bodyRect.right - strokeSize / 2f,
                bodyRect.top + 2.5f * strokeSize
        );
        path.quadTo(
                bodyRect.right - strokeSize,
                bodyRect.top + 2f * strokeSize,
                bodyRect.right - strokeSize * 2f,
                bodyRect.top + 3.5f * strokeSize
        );
        canvas.drawPath(path, paint);

        // With center alignment each string is centered along its path's width, so an hOffset of 0
        // puts it in the middle of the rectangle.
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(timeTypeface);
        textPaint.setLetterSpacing(0.05f);
        // The weekday size is 52% of dateRect height, 31.2 px in the 400x200 example.
        textPaint.setTextSize(dateRect.height() * 0.52f);
        textPaint.setTextAlign(Paint.Align.CENTER);

        path.reset();
        path.moveTo(dateRect.left, dateRect.top + dateRect.height() * 0.4f);
        path.lineTo(dateRect.right, dateRect.top + dateRect.height() * 0.4f);
        canvas.drawTextOnPath(weekday.toUpperCase(), path, 0f, 0f, textPaint);

        // From here on the date typeface stays on textPaint, so the time line below is also drawn
        // with it and timeTypeface is used only for the weekday.
        textPaint.setTypeface(dateTypeface);
        textPaint.setTextSize(dateRect.height() * .20f);
        // Reuses the weekday baseline path, pushed down by 55% of dateRect height (33 px in the
        // example), with text at 20% of that height.
        canvas.drawTextOnPath(month.toUpperCase() + " " + day, path, 0f, dateRect.height() * 0.55f, textPaint);

        path.reset();
        // The time baseline sits at 90% of timeRect height, and the text size equals that height,
        // 14 px in the example.
        path.moveTo(timeRect.left, timeRect.top + timeRect.height() * 0.9f);
        path.lineTo(timeRect.right, timeRect.top + timeRect.height() * 0.9f);

        textPaint.setTextSize(timeRect.height());
        canvas.drawTextOnPath(hour + ":" + minute + amPm, path, 0f, 0f, textPaint);

        drawOverlay(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // In workspace edit mode the base class handles the touch, and none of the widget's own
        // tap actions run.
        if (Launcher.instance.getWorkspace().getInEditMode())
            return super.onTouch(v, event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                final float upX = event.getX();
                final float upY = event.getY();

                // Only a gesture that WidgetUtils.isTap accepts counts. The down point alone picks
                // the target, checking the date area first, and each break leaves the switch, so
                // at most one app opens.
                if(WidgetUtils.isTap(downX, upX, downY, upY, false, false))
                {
                    if(downX > dateRect.left && downX < dateRect.right &&
                            downY > dateRect.top && downY < dateRect.bottom) {
                        WidgetUtils.openCalendar();
                        break;
                    }

                    if(downX > timeRect.left && downX < timeRect.right &&
                            downY > timeRect.top && downY < timeRect.bottom){
                        WidgetUtils.openClock(context);
                        break;
                    }
                }
                break;
        }
        // The widget's own handling never consumes the event.
        return false;
    }
}
