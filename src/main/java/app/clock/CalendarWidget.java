/*
 * Draws a two-box home-screen widget, with the weekday in one rounded box and the day, month and
 * year in the other, and opens the calendar when either box is tapped. In preview mode the
 * constructor fills fixed sample strings and registers no touch listener. Otherwise refreshDate
 * fills the strings from WidgetUtils.formatDate, and onDateChanged re-runs it and redraws while
 * the view is attached. onDraw recomputes both boxes from the view size on every frame, and
 * onTouch hit-tests against whatever onDraw last computed.
 */
package app.clock;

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

import androidx.activity.WidgetRefresher;

import com.theme.florencialauncher.Launcher;

import java.util.Objects;

import geometry.GeometryUtil;
import app.widget.WidgetFormatUtils;
import callbacks.CalendarWidgetCallbacks;
import core.WidgetConfig;
import core.WidgetUtils;
import base.BaseWidgetView;
import base.WidgetType;

public final class CalendarWidget extends BaseWidgetView implements CalendarWidgetCallbacks {

    /**
     * Both rects are rebuilt in every onDraw and read by onTouch. Before the first draw they are
     * all zeros, so no tap can fall strictly inside them.
     */
    public final RectF dateRect;
    public final RectF weekdayRect;
    public final Paint shapePaint;
    public final TextPaint textPaint;
    public final Path textPath;
    public final Typeface lightTypeface;
    public final Typeface boldTypeface;
    /**
     * These start empty and are filled either by the preview samples or by refreshDate; onDraw
     * only reads them.
     */
    public String dayOfMonth;
    public String weekdayName;
    public String monthName;
    public String yearText;
    /**
     * True only between onAttachedToWindow and onDetachedFromWindow outside preview mode, and it
     * gates the invalidate in onDateChanged.
     */
    public boolean refreshPending;
    public final boolean previewMode;
    /**
     * Pointer position from the last ACTION_DOWN. ACTION_UP reads it both for the tap test and for
     * the hit test.
     */
    public float touchDownX;
    public float touchDownY;

    public CalendarWidget(Context context, WidgetConfig config, boolean isEditMode, boolean previewMode) {
        super(context, config);
        this.dayOfMonth = "";
        this.weekdayName = "";
        this.monthName = "";
        this.yearText = "";
        this.refreshPending = false;
        this.context = context;
        this.previewMode = previewMode;
        this.dateRect = new RectF();
        this.weekdayRect = new RectF();
        this.shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.textPath = new Path();
        // Both fonts are loaded from assets once per instance: the light one for the weekday and
        // the bold one, with BOLD style added, for the date line.
        this.lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/tp26.ttf");
        this.boldTypeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/tp6.ttf"), Typeface.BOLD);

        // Static sample values; no live updates or touch handling in this mode.
        if (previewMode) {
            this.weekdayName = "Wednesday";
            this.dayOfMonth = "25";
            this.monthName = "August";
            this.yearText = "2023";
        } else {
            setOnTouchListener(this);
        }
    }

    @Override
    public void onTextChanged(String time) {
    }

    @Override
    public void onTypefaceChanged(Typeface typeface) {
    }

    @Override
    public void onDateChanged() {
        // The fields are refreshed even while detached, so the next draw shows the current date; a
        // redraw is only requested while attached.
        refreshDate();
        if (refreshPending) {
            invalidate();
        }
    }

    @Override
    public void applyWidgetType() {
        this.widgetType = WidgetType.CALENDER;
    }

    public void refreshDate() {
        // Each field comes from its own formatDate pattern. "dd" gives a zero-padded day, which is
        // why the checks below compare two-digit strings.
        weekdayName = WidgetUtils.formatDate("EEEE");
        monthName = WidgetUtils.formatDate("MMMM");
        dayOfMonth = WidgetUtils.formatDate("dd");
        yearText = WidgetUtils.formatDate("yyyy");
        // Append the English ordinal suffix to the day of month.
        if (Objects.equals(dayOfMonth, "01") || Objects.equals(dayOfMonth, "21") || Objects.equals(dayOfMonth, "31")) {
            // The padded day is passed through unchanged, so the first of the month keeps its
            // leading zero, e.g. "01" with "st".
            dayOfMonth = WidgetFormatUtils.appendTwoTexts(new StringBuilder(), dayOfMonth, "st");
        } else if (Objects.equals(dayOfMonth, "02") || Objects.equals(dayOfMonth, "22")) {
            dayOfMonth = WidgetFormatUtils.appendTwoTexts(new StringBuilder(), dayOfMonth, "nd");
        } else if (Objects.equals(dayOfMonth, "03") || Objects.equals(dayOfMonth, "23")) {
            dayOfMonth = WidgetFormatUtils.appendTwoTexts(new StringBuilder(), dayOfMonth, "rd");
        } else {
            // Every other day takes "th", including "11", "12" and "13", because only exact
            // strings are matched; e.g. "12" gets "th" and "22" gets "nd".
            dayOfMonth = WidgetFormatUtils.appendTwoTexts(new StringBuilder(), dayOfMonth, "th");
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Preview widgets keep their sample strings and never schedule a refresh.
        if (!previewMode) {
            refreshPending = true;
            // The no-argument Handler binds to the calling thread's looper, so the refresher runs
            // on that thread about 350 ms after attach.
            new Handler().postDelayed(new WidgetRefresher(this, 20), 350L);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The flag is cleared first, so a date change that arrives during teardown no longer calls
        // invalidate.
        refreshPending = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // bounds is reset to the current view size on every frame, so all the positions below
        // scale with the widget.
        bounds.set(0.0f, 0.0f, getWidth(), getHeight());

        // Each edge comes from helper calls on bounds with fixed ratios over 100. The right and
        // bottom edges also take the matching left or top edge already set.
        weekdayRect.left = GeometryUtil.percentOf(bounds, 10.0f, 100.0f);
        weekdayRect.top = WidgetFormatUtils.heightRatio(bounds, 20.0f, 100.0f);
        weekdayRect.right = GeometryUtil.widthProportion(bounds, 60.0f, 100.0f, weekdayRect.left);
        weekdayRect.bottom = WidgetFormatUtils.heightProportion(bounds, 30.0f, 100.0f, weekdayRect.top);
        dateRect.left = GeometryUtil.percentOf(bounds, 5.0f, 100.0f);
        dateRect.top = WidgetFormatUtils.heightRatio(bounds, 65.0f, 100.0f);
        dateRect.right = GeometryUtil.widthProportion(bounds, 70.0f, 100.0f, dateRect.left);
        dateRect.bottom = WidgetFormatUtils.heightProportion(bounds, 25.0f, 100.0f, dateRect.top);

        textPath.reset();
        // The same rounded box is drawn twice, first with a white shadow offset up-left and then
        // with a black one offset down-right. The second pass is drawn over the first.
        shapePaint.setShadowLayer(4.0f, -1.0f, -3.0f, Color.parseColor("#ffffff"));
        shapePaint.setColor(Color.parseColor("#be5445"));
        shapePaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(weekdayRect.left, weekdayRect.top, weekdayRect.right, weekdayRect.bottom, WidgetFormatUtils.heightRatio(weekdayRect, 25.0f, 100.0f), WidgetFormatUtils.heightRatio(weekdayRect, 25.0f, 100.0f), shapePaint);
        shapePaint.setShadowLayer(4.0f, 1.0f, 3.0f, Color.parseColor("#000000"));
        shapePaint.setColor(Color.parseColor("#be5445"));
        shapePaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(weekdayRect.left, weekdayRect.top, weekdayRect.right, weekdayRect.bottom, WidgetFormatUtils.heightRatio(weekdayRect, 25.0f, 100.0f), WidgetFormatUtils.heightRatio(weekdayRect, 25.0f, 100.0f), shapePaint);

        // reset clears the shadow layer, colour and flags left by the box passes. Anti-aliasing
        // has to be switched back on afterwards.
        shapePaint.reset();
        shapePaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#fadcc7"));
        // Text height is 66% of the box height, e.g. a 60 px tall box gives 39.6 px text.
        textPaint.setTextSize((weekdayRect.height() * 66.0f) / 100.0f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(lightTypeface);
        // textPaint is never reset, so this letter spacing also applies to the date line drawn
        // later and carries into later frames.
        textPaint.setLetterSpacing(-0.02f);
        textPath.reset();
        // The text runs along a path on the box's horizontal centre line. CENTER alignment centres
        // it along that path, and the vertical offset moves the baseline down by a share of the
        // box height.
        textPath.moveTo(weekdayRect.left, weekdayRect.centerY());
        textPath.lineTo(weekdayRect.right, weekdayRect.centerY());
        canvas.drawTextOnPath(weekdayName, textPath, 0.0f, WidgetFormatUtils.heightRatio(weekdayRect, 10.0f, 100.0f), textPaint);

        shapePaint.setShadowLayer(4.0f, -1.0f, -3.0f, Color.parseColor("#ffffff"));
        shapePaint.setColor(Color.parseColor("#e4dbcf"));
        shapePaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(dateRect.left, dateRect.top, dateRect.right, dateRect.bottom, WidgetFormatUtils.heightRatio(dateRect, 25.0f, 100.0f), WidgetFormatUtils.heightRatio(dateRect, 25.0f, 100.0f), shapePaint);
        shapePaint.setShadowLayer(4.0f, 1.0f, 3.0f, Color.parseColor("#000000"));
        canvas.drawRoundRect(dateRect.left, dateRect.top, dateRect.right, dateRect.bottom, WidgetFormatUtils.heightRatio(dateRect, 25.0f, 100.0f), WidgetFormatUtils.heightRatio(dateRect, 25.0f, 100.0f), shapePaint);

        shapePaint.reset();
        shapePaint.setAntiAlias(true);
        textPaint.setTypeface(boldTypeface);
        textPaint.setColor(Color.parseColor("#c29368"));
        // The date line uses 48% of its box height, e.g. a 50 px box gives 24 px text.
        textPaint.setTextSize((dateRect.height() * 48.0f) / 100.0f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPath.reset();
        textPath.moveTo(dateRect.left, dateRect.centerY());
        textPath.lineTo(dateRect.right, dateRect.centerY());
        canvas.drawTextOnPath(dayOfMonth + " " + monthName + " " + yearText, textPath, 0.0f, WidgetFormatUtils.heightRatio(dateRect, 16.0f, 100.0f), textPaint);
        // drawOverlay runs after all widget content, so the overlay is drawn on top.
        drawOverlay(canvas);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // In edit mode every event goes to BaseWidgetView's handling, and none of the tap logic
        // below runs.
        if (Launcher.instance.getWorkspace().getInEditMode()) {
            return super.onTouch(view, motionEvent);
        }
        int action = motionEvent.getAction();
        // Every action other than ACTION_DOWN and ACTION_UP is ignored. Outside edit
        // mode the listener always returns false.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                return false;
            }
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // A tap needs both the isTap test on the down and up positions and a down point
            // strictly inside the box. A down x exactly equal to dateRect.left does not count.
            if (WidgetUtils.isTap(touchDownX, x, touchDownY, y, false, false)) {
                float f = touchDownX;
                if (f > dateRect.left && f < dateRect.right) {
                    float f2 = touchDownY;
                    if (f2 > dateRect.top && f2 < dateRect.bottom) {
                        WidgetUtils.openCalendar();
                        return false;
                    }
                }
            }
            // The weekday box is checked only when the date box did not match; both boxes open the
            // same calendar.
            if (WidgetUtils.isTap(touchDownX, x, touchDownY, y, false, false)) {
                float f3 = touchDownX;
                if (f3 > weekdayRect.left && f3 < weekdayRect.right) {
                    float f4 = touchDownY;
                    if (f4 > weekdayRect.top && f4 < weekdayRect.bottom) {
                        WidgetUtils.openCalendar();
                        return false;
                    }
                }
            }
        } else {
            // Only the down position is stored, and the hit tests on ACTION_UP use it rather than
            // the up position.
            touchDownX = motionEvent.getX();
            touchDownY = motionEvent.getY();
        }
        return false;
    }
}
