/*
 * Draws a three-day calendar card: the month name across the top, then three peaked panels for
 * yesterday, today and tomorrow. Each panel shows a day number with a short weekday beneath it.
 * All geometry is recomputed on every onDraw from the view size, using an inset rectangle as the
 * card area. Preview instances show fixed sample dates and register no touch listener. Live
 * instances start with empty strings, fill them through updateDates when onDateChanged is called,
 * and invalidate only while attached. Outside edit mode, a tap that starts inside the card opens
 * the calendar.
 */
package app.widget2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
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

import app.widget.WidgetFormatUtils;

import tasks.DelayedAction;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import core.WidgetConfig;
import core.WidgetUtils;

import base.WidgetType;
import base.BaseWidgetView;

import callbacks.CalendarWidgetCallbacks;

public final class CalendarWidget extends BaseWidgetView implements CalendarWidgetCallbacks {
    public final RectF bounds;
    public final boolean preview;
    public final TextPaint textPaint;
    public final Paint linePaint;
    public final Typeface boldTypeface;
    public final Typeface monthTypeface;
    public final Path path;
    public float touchDownX;
    public float touchDownY;
    /**
     * Display strings read by onDraw: empty on a live instance until updateDates runs, and fixed
     * sample values in preview.
     */
    public String month = "";
    public String dayNumber = "";
    public String prevDayNumber = "";
    public String nextDayNumber = "";
    public String weekday = "";
    /**
     * Set only while a live instance is attached; onDateChanged invalidates only when this is
     * true.
     */
    public boolean refreshing = false;
    public String nextWeekday = "";
    public String prevWeekday = "";

    public CalendarWidget(Context context, WidgetConfig widgetConfig, boolean isEditMode, boolean isPreview) {
        super(context, widgetConfig);
        this.preview = isPreview;
        this.bounds = new RectF();
        this.textPaint = new TextPaint(1);
        this.linePaint = new Paint(1);
        this.boldTypeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/" + "tp6.ttf"), Typeface.BOLD);
        this.monthTypeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/tp19.ttf"), Typeface.BOLD);
        this.path = new Path();
        // Preview gets fixed sample values and returns before setOnTouchListener, so it never
        // reacts to touches.
        if (isPreview) {
            dayNumber = "15";
            weekday = "Fri";
            month = "April";
            nextDayNumber = "16";
            prevDayNumber = "14";
            nextWeekday = "Sat";
            prevWeekday = "Thu";
            return;
        }
        setOnTouchListener(this);
    }

    @Override
    public final void applyWidgetType() {
        // Identifies this view to BaseWidgetView as the calendar widget type.
        widgetType = WidgetType.CALENDER;
    }

    @Override
    public final void onTextChanged(String str) {
    }

    @Override
    public final void onTypefaceChanged(Typeface typeface) {
    }

    /**
     * Refreshes all seven display strings from the current time. Each neighbouring day uses its
     * own Calendar, so month and year roll over: on 1 March, prevDayNumber is 28 or 29.
     */
    public final void updateDates() {
        month = WidgetUtils.formatDate("MMMM");
        weekday = WidgetUtils.formatDate("EEE");
        dayNumber = WidgetUtils.formatDate("dd");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Neighbouring days are formatted with Locale.ENGLISH; today's values come from formatDate.
        prevDayNumber = new SimpleDateFormat("dd", Locale.ENGLISH).format(yesterday.getTime());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        nextDayNumber = new SimpleDateFormat("dd", Locale.ENGLISH).format(tomorrow.getTime());

        Calendar yesterdayForWeekday = Calendar.getInstance();
        yesterdayForWeekday.add(Calendar.DATE, -1);
        // Pattern "EE", like any count under four in SimpleDateFormat, gives the abbreviated
        // weekday name, such as Thu.
        prevWeekday = new SimpleDateFormat("EE", Locale.ENGLISH).format(yesterdayForWeekday.getTime());

        Calendar tomorrowForWeekday = Calendar.getInstance();
        tomorrowForWeekday.add(Calendar.DATE, 1);
        nextWeekday = new SimpleDateFormat("EE", Locale.ENGLISH).format(tomorrowForWeekday.getTime());
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!preview) {
            refreshing = true;
            // Posts a DelayedAction for this widget after 350 ms on the current thread's looper;
            // previews neither post it nor set refreshing.
            new Handler().postDelayed(new DelayedAction(this, 2), 350L);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cleared before super, so date changes after detach still update the strings but no
        // longer invalidate.
        refreshing = false;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDateChanged() {
        // The strings are updated before the invalidate, so the redraw reads the new date.
        updateDates();
        if (refreshing) {
            invalidate();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // super.bounds is reset to the full view on every frame, so a size change needs no extra
        // handling.
        super.bounds.set(0.0f, 0.0f, getWidth(), getHeight());
        // Horizontal insets below are 38ths of the super.bounds width, not of bounds. Text sizes and
        // vertical offsets are 40ths of the bounds height.
        bounds.left = super.bounds.width() * 0.025f;
        bounds.top = super.bounds.height() * 0.025f;
        bounds.right = DrawHelpers.addWidthFraction(super.bounds, 0.95f, bounds.left);
        // The card's left and top are 2.5% of the view's width and height; its right and bottom
        // come from those edges through the helpers with a 0.95 factor. For a 400 px tall view,
        // bounds.top is 10.
        bounds.bottom = WidgetFormatUtils.heightScaled(super.bounds, 0.95f, bounds.top);
        textPaint.setStyle(Paint.Style.FILL);
        // The month text is 13/80 of the card height: a 400 px card gives 400 / 40 * 13 / 2 = 65
        // px.
        textPaint.setTextSize((bounds.height() / 40.0f) * 13.0f / 2.0f);
        textPaint.setTypeface(monthTypeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        path.reset();
        // With center alignment, the month sits midway along this path. The path's right end is
        // one 38th of the super.bounds width in from bounds.right.
        path.moveTo(DrawHelpers.addWidthPart(super.bounds, 38.0f, bounds.left), WidgetFormatUtils.heightOffsetScaled(bounds, 40.0f, 8.0f, bounds.top));
        path.lineTo(bounds.right - (super.bounds.width() / 38.0f), WidgetFormatUtils.heightOffsetScaled(bounds, 40.0f, 8.0f, bounds.top));
        // With zero offsets, the month's baseline lies on the path.
        canvas.drawTextOnPath(month, path, 0.0f, 0.0f, textPaint);
        textPaint.setTypeface(boldTypeface);
        textPaint.setTextSize((bounds.height() / 40.0f) * 5.0f);
        textPaint.setColor(Color.parseColor("#2b2822"));
        linePaint.setColor(Color.parseColor("#39352d"));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth((super.bounds.width() / 38.0f) / 4.0f);
        // CornerPathEffect rounds every vertex of the filled panels with a radius of 2/40 of the
        // card height, which is 20 px for a 400 px card.
        linePaint.setPathEffect(new CornerPathEffect((bounds.height() / 40.0f) * 2.0f));
        path.reset();
        // Left panel: six vertices form a column between the 1/38 and 11/38 horizontal positions.
        // Its top and bottom edges each meet in a point at 6/38, so both ends look like shallow
        // peaks.
        path.moveTo(DrawHelpers.addWidthPart(super.bounds, 38.0f, bounds.left), WidgetFormatUtils.heightOffsetScaled(bounds, 40.0f, 13.0f, bounds.top));
        path.lineTo(WidgetFormatUtils.widthScaled(super.bounds, 38.0f, 6.0f, bounds.left), WidgetFormatUtils.heightOffsetScaled(bounds, 40.0f, 10.0f, bounds.top));
        path.lineTo(WidgetFormatUtils.widthScaled(super.bounds, 38.0f, 11.0f, bounds.left), WidgetFormatUtils.heightOffsetScaled(bounds, 40.0f, 13.0f, bounds.top));
        path.lineTo(WidgetFormatUtils.widthScaled(super.bounds, 38.0f, 11.0f, bounds.left), WidgetFormatUtils.heightFromBottomEdge(bounds, 40.0f, 5.0f, bounds.bottom));
        path.lineTo(WidgetFormatUtils.widthScaled(super.bounds, 38.0f, 6.0f, bounds.left), WidgetFormatUtils.heightFromBottomEdge(bounds, 40.0f, 2.0f, bounds.bottom));
        path.lineTo(DrawHelpers.addWidthPart(super.bounds, 38.0f, bounds.left), WidgetFormatUtils.heightFromBottomEdge(bounds, 40.0f, 5.0f, bounds.bottom));
        path.close();
        canvas.drawPath(path, linePaint);
        path.reset();
        // The middle panel mirrors that shape around bounds.centerX(), 5/38 of the width to each
        // side, and is filled with #907f76, the colour used for the side panels' text.
        path.moveTo(WidgetFormatUtils.widthFromRightEdge(super.bounds, 38.0f, 5.0f, bounds.centerX()), WidgetFormatUtils.heightOffsetScaled(bounds, 40.0f, 13.0f, bounds.top));
        path.lineTo(bounds.centerX(), WidgetFormatUtils.heightOffsetScaled(bounds, 40.0f, 10.0f, bounds.top));
        path.lineTo(WidgetFormatUtils.widthScaled(super.bounds, 38.0f, 5.0f, bounds.centerX()), WidgetFormatUtils.heightOffsetScaled(bounds, 40.0f, 13.0f, bounds.top));
        path.lineTo(WidgetFormatUtils.widthScaled(super.bounds, 38.0f, 5.0f, bounds.centerX()), WidgetFormatUtils.heightFromBottomEdge(bounds, 40.0f, 5.0f, bounds.bottom));
        path.lineTo(bounds.centerX(), WidgetFormatUtils.heightFromBottomEdge(bounds, 40.0f, 2.0f, bounds.bottom));
        path.lineTo(WidgetFormatUtils.widthFromRightEdge(super.bounds, 38.0f, 5.0f, bounds.centerX()), WidgetFormatUtils.heightFromBottomEdge(bounds, 40.0f, 5.0f, bounds.bottom));
        path.close();
        linePaint.setColor(Color.parseColor("#907f76"));
        canvas.drawPath(path, linePaint);
        path.reset();
        // The right panel mirrors the left one inward from bounds.right and is filled again with
        // #39352d.
        path.moveTo(bounds.right - (super.bounds.width() / 38.0f), WidgetFormatUtils.heightOffsetScaled(bounds, 40.0f, 13.0f, bounds.top));
        path.lineTo(WidgetFormatUtils.widthFromRightEdge(super.bounds, 38.0f, 6.0f, bounds.right), WidgetFormatUtils.heightOffsetScaled(bounds, 40.0f, 10.0f, bounds.top));
        path.lineTo(WidgetFormatUtils.widthFromRightEdge(super.bounds, 38.0f, 11.0f, bounds.right), WidgetFormatUtils.heightOffsetScaled(bounds, 40.0f, 13.0f, bounds.top));
        path.lineTo(WidgetFormatUtils.widthFromRightEdge(super.bounds, 38.0f, 11.0f, bounds.right), WidgetFormatUtils.heightFromBottomEdge(bounds, 40.0f, 5.0f, bounds.bottom));
        path.lineTo(WidgetFormatUtils.widthFromRightEdge(super.bounds, 38.0f, 6.0f, bounds.right), WidgetFormatUtils.heightFromBottomEdge(bounds, 40.0f, 2.0f, bounds.bottom));
        path.lineTo(bounds.right - (super.bounds.width() / 38.0f), WidgetFormatUtils.heightFromBottomEdge(bounds, 40.0f, 5.0f, bounds.bottom));
        path.close();
        linePaint.setColor(Color.parseColor("#39352d"));
        canvas.drawPath(path, linePaint);
        // Each day number is 4/40 of the card height, and its weekday is 3/40, drawn 4/40 lower on
        // the same path. For a 400 px card that is 40 px and 30 px text, with the weekday 40 px
        // below.
        textPaint.setTextSize((bounds.height() / 40.0f) * 4.0f);
        textPaint.setColor(Color.parseColor("#907f76"));
        path.reset();
        // This path runs across the left panel, offset 4/40 of the height from the card's vertical
        // centre; centre alignment puts yesterday's labels midway along it.
        path.moveTo(DrawHelpers.addWidthPart(super.bounds, 38.0f, bounds.left), WidgetFormatUtils.heightOffsetScaled(bounds, 40.0f, 4.0f, bounds.centerY()));
        path.lineTo(WidgetFormatUtils.widthScaled(super.bounds, 38.0f, 11.0f, bounds.left), WidgetFormatUtils.heightOffsetScaled(bounds, 40.0f, 4.0f, bounds.centerY()));
        canvas.drawTextOnPath(prevDayNumber, path, 0.0f, 0.0f, textPaint);
        textPaint.setTextSize((bounds.height() / 40.0f) * 3.0f);
        canvas.drawTextOnPath(prevWeekday, path, 0.0f, (bounds.height() / 40.0f) * 4.0f, textPaint);
        textPaint.setTextSize((bounds.height() / 40.0f) * 4.0f);
        // Today's labels use #2b2822 on the #907f76 middle panel, while the side panels pair
        // #907f76 text with a #39352d fill.
        textPaint.setColor(Color.parseColor("#2b2822"));
        path.reset();
        path.moveTo(WidgetFormatUtils.widthFromRightEdge(super.bounds, 38.0f, 5.0f, bounds.centerX()), WidgetFormatUtils.heightOffsetScaled(bounds, 40.0f, 4.0f, bounds.centerY()));
        path.lineTo(WidgetFormatUtils.widthScaled(super.bounds, 38.0f, 5.0f, bounds.centerX()), WidgetFormatUtils.heightOffsetScaled(bounds, 40.0f, 4.0f, bounds.centerY()));
        canvas.drawTextOnPath(dayNumber, path, 0.0f, 0.0f, textPaint);
        textPaint.setTextSize((bounds.height() / 40.0f) * 3.0f);
        canvas.drawTextOnPath(weekday, path, 0.0f, (bounds.height() / 40.0f) * 4.0f, textPaint);
        textPaint.setTextSize((bounds.height() / 40.0f) * 4.0f);
        textPaint.setColor(Color.parseColor("#907f76"));
        path.reset();
        // Tomorrow's path spans the right panel and ends 1/38 of the width in from bounds.right.
        path.moveTo(WidgetFormatUtils.widthFromRightEdge(super.bounds, 38.0f, 11.0f, bounds.right), WidgetFormatUtils.heightOffsetScaled(bounds, 40.0f, 4.0f, bounds.centerY()));
        path.lineTo(bounds.right - (super.bounds.width() / 38.0f), WidgetFormatUtils.heightOffsetScaled(bounds, 40.0f, 4.0f, bounds.centerY()));
        canvas.drawTextOnPath(nextDayNumber, path, 0.0f, 0.0f, textPaint);
        textPaint.setTextSize((bounds.height() / 40.0f) * 3.0f);
        canvas.drawTextOnPath(nextWeekday, path, 0.0f, (bounds.height() / 40.0f) * 4.0f, textPaint);
        // Resetting clears the corner path effect and every other setting between frames.
        // Anti-aliasing is turned back on because reset also drops the flag given in the
        // constructor.
        linePaint.reset();
        linePaint.setAntiAlias(true);
        // drawOverlay runs last, so its output lies over the card.
        drawOverlay(canvas);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean inEditMode = Launcher.instance.getWorkspace().getInEditMode();
        // In edit mode, every touch goes to BaseWidgetView's handler instead of the tap logic
        // below.
        if (inEditMode) {
            return super.onTouch(view, motionEvent);
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = motionEvent.getX();
                touchDownY = motionEvent.getY();
                // Only the down point is recorded here; the tap is decided on ACTION_UP.
                return false;
            case MotionEvent.ACTION_UP:
                boolean clicked = WidgetUtils.isTap(touchDownX, motionEvent.getX(), touchDownY, motionEvent.getY(), false, false);
                if (clicked) {
                    float downX = touchDownX;
                    // The down point must lie strictly inside the inset card, so a tap starting in
                    // the left or top 2.5% margin does nothing.
                    if (downX > bounds.left) {
                        if (downX < bounds.right) {
                            float downY = touchDownY;
                            if (downY > bounds.top) {
                                if (downY < bounds.bottom) {
                                    WidgetUtils.openCalendar();
                                    break;
                                }
                            }
                        }
                    }
                }
                // Outside edit mode, every path returns false, including after opening the
                // calendar; ACTION_MOVE and other actions fall through to the final return.
                return false;
        }
        return false;
    }
}
