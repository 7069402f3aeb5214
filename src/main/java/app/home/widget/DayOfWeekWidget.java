/*
 * Draws the abbreviated weekday as large outlined text running up the widget and opens the
 * calendar when that text area is tapped. onDateChanged refreshes the weekday and repaints only
 * while attached. onDraw recomputes textRect from the current size, and onTouch hit-tests against
 * it. Preview instances show fixed sample text and take no touches.
 */
package app.home.widget;

import geometry.GeometryUtil;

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

import com.theme.florencialauncher.Launcher;

import app.widget.WidgetFormatUtils;
import core.WidgetConfig;
import core.WidgetUtils;

import base.BaseWidgetView;
import base.WidgetType;

import callbacks.CalendarWidgetCallbacks;

import app.ui.search.RefreshTask;

/**
 * Widget that shows the current day of the week as large vertical text.
 * Tapping it opens the calendar app.
 */
public final class DayOfWeekWidget extends BaseWidgetView implements CalendarWidgetCallbacks {
    public final RectF textRect = new RectF();
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Path textPath = new Path();
    public final boolean isPreview;
    public final Typeface typeface;

    public float downX;
    public float downY;

    /**
     * Filled from the "EEE" date pattern. It stays empty for non-preview widgets until
     * onDateChanged first runs.
     */
    public String dayText = "";
    public boolean attached = false;

    public DayOfWeekWidget(Context context, WidgetConfig config, boolean isEditMode, boolean isPreview) {
        super(context, config);
        this.isPreview = isPreview;

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/tp9.ttf");

        if (isPreview) {
            // Preview shows a fixed weekday, and because attached is never set for previews,
            // onDateChanged does not repaint them.
            dayText = "FRI";
        } else {
            setOnTouchListener(this);
        }
    }

    @Override
    public void onDateChanged() {
        dayText = WidgetUtils.formatDate("EEE");
        if (attached) invalidate();
    }

    @Override
    public void applyWidgetType() {
        widgetType = WidgetType.CALENDER;
    }

    @Override
    public void onTextChanged(String text) {
    }

    @Override
    public void onTypefaceChanged(Typeface typeface) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isPreview) {
            attached = true;
            // The same delayed refresh as the date widget, built here with 6 instead of 5.
            new Handler().postDelayed(new RefreshTask(this, 6), 350);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag stops onDateChanged from invalidating a detached view.
        attached = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        bounds.set(0f, 0f, getWidth(), getHeight());

        textRect.left   = GeometryUtil.percentOf(bounds, 5f, 100f);
        textRect.top    = WidgetFormatUtils.heightRatio(bounds, 15f, 100f);
        textRect.right  = GeometryUtil.widthProportion(bounds, 84f, 100f, textRect.left);
        // The rect spans from 15% of the height with an 85 height proportion, giving a tall strip.
        // Its width sets the text size below.
        textRect.bottom = WidgetFormatUtils.heightProportion(bounds, 85f, 100f, textRect.top);

        // Outlined white text
        textPaint.setStyle(Paint.Style.STROKE);
        // STROKE style draws only outlines. The stroke width scales with the rect height, so a
        // taller widget gets thicker outlines.
        textPaint.setStrokeWidth(textRect.height() / 120f);
        textPaint.setColor(Color.parseColor("#ffffff"));
        // The size follows the rect width rather than its height, because the text runs vertically
        // and its glyph height lies across the strip's width.
        textPaint.setTextSize(textRect.width() * 132f / 100f);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(typeface);

        // Draw text vertically along the centre line of the rect (bottom to top)
        textPath.reset();
        // The path runs from the bottom to the top at the horizontal centre, so the text reads
        // upward. The vertical offset, taken from textRect through GeometryUtil, shifts the glyphs
        // sideways away from the centre line.
        textPath.moveTo(textRect.centerX(), textRect.bottom);
        textPath.lineTo(textRect.centerX(), textRect.top);
        canvas.drawTextOnPath(dayText.toUpperCase(), textPath, 0f, GeometryUtil.percentOf(textRect, 45f, 100f), textPaint);

        drawOverlay(canvas);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Edit mode hands events to the base class, and the tap check below is skipped.
        if (Launcher.instance.getWorkspace().getInEditMode()) {
            return super.onTouch(view, motionEvent);
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                break;

            case MotionEvent.ACTION_UP:
                float upX = motionEvent.getX();
                float upY = motionEvent.getY();

                // Only the down point is hit-tested, with strict comparisons. Until the first draw
                // sets textRect, its zero bounds match no touch.
                if (WidgetUtils.isTap(downX, upX, downY, upY, false, false)
                        && downX > textRect.left && downX < textRect.right
                        && downY > textRect.top  && downY < textRect.bottom) {
                    WidgetUtils.openCalendar();
                    return false;
                }
                break;
        }
        // Every event that reaches this point returns false, even after a tap opens the calendar.
        return false;
    }
}
