/*
 * Draws a clock widget with a large greeting word, a time-of-day greeting chosen from the current
 * hour, and a pill holding the time, and opens the clock on a tap over the pill or the greeting
 * area. onTimeTick calls updateTime to refresh the hour, minute and AM/PM strings plus the numeric
 * hour, then redraws only while attached, a flag set in onAttachedToWindow and cleared in
 * onDetachedFromWindow. onDraw rebuilds timeBounds and greetingBounds from the current view size
 * each pass, and onTouch hit-tests against those rectangles. Preview instances show fixed sample
 * values and take no touches.
 */
package app.musicplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.WidgetRefresher;
import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.Launcher;

import java.util.Locale;

import callbacks.ClockWidgetCallbacks;

import core.WidgetConfig;
import core.WidgetUtils;

import base.BaseWidgetView;
import base.WidgetType;

import geometry.GeometryUtil;

import app.widget.WidgetFormatUtils;

import measure.GeometryUtils;

public final class DigitalClockWidget extends BaseWidgetView implements ClockWidgetCallbacks {
    /**
     * Written by onDraw and read by onTouch; both stay zero-sized until the first draw, so no tap
     * matches before then.
     */
    public final RectF timeBounds, greetingBounds;
    public final TextPaint textPaint;
    public final Paint fillPaint;
    /**
     * boldFont applies the bold style to its asset font and draws the large word; regularFont
     * draws the greeting and the time.
     */
    public final Typeface boldFont, regularFont;
    public final Path textPath;
    /**
     * Hex colours without '#': index 0 for the large word, 1 for the small bar and the time text,
     * 2 for the greeting word and the time pill.
     */
    public final String[] colors;
    public final boolean preview;
    /**
     * hourText and ampmText follow the device's 12/24-hour setting; ampmText stays empty in
     * 24-hour mode.
     */
    public String hourText, minuteText, ampmText;
    public boolean attached;
    public float touchDownX;
    public float touchDownY;
    /**
     * Hour of day from the "HH" pattern, which picks the greeting; the preview sets 12, which
     * falls in the Afternoon range.
     */
    public int hour;

    public DigitalClockWidget(Context context, WidgetConfig widgetConfig, boolean isEdit, boolean isPreview) {
        super(context, widgetConfig);
        this.hourText = "";
        this.minuteText = "";
        this.ampmText = "";
        this.attached = false;
        this.context = context;
        this.preview = isPreview;
        this.timeBounds = new RectF();
        this.greetingBounds = new RectF();
        this.fillPaint = new Paint(1);
        this.textPaint = new TextPaint(1);
        this.textPath = new Path();
        this.boldFont = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/tp11.ttf"), Typeface.BOLD);
        this.regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/tp4.ttf");
        this.colors = new String[] { "eea99a", "FFFFFF", "6b9c98" };
        if (isPreview) {
            hourText = "12";
            minuteText = "10";
            hour = 12;
            ampmText = "PM";
        } else {
            this.setOnTouchListener(this);
        }
    }

    @Override
    public final void onTextChanged(String sampleText) { }

    @Override
    public final void onTimeTick() {
        // Strings are refreshed even while detached, so a reattached view shows the current time
        // on its next draw.
        updateTime();
        if (attached) invalidate();
    }

    @Override
    public final void applyWidgetType() {
        this.widgetType = WidgetType.DIGITAL_CLOCK;
    }

    @Override
    public final void onTypefaceChanged(Typeface font) { }

    public final void updateTime() {
        // The device setting picks between the "HH" hour with no marker and the 12-hour "hh" hour
        // with the "aa" marker.
        if (android.text.format.DateFormat.is24HourFormat(this.context)) {
            this.hourText = WidgetUtils.formatDate("HH");
            this.ampmText = "";
        } else {
            this.hourText = WidgetUtils.formatDate("hh");
            this.ampmText = WidgetUtils.formatDate("aa");
        }
        this.minuteText = WidgetUtils.formatDate("mm");
        // Parsed from "HH" whatever the setting, so the greeting uses the same hour in both modes:
        // "21" gives 21 and selects Night. Integer.parseInt throws NumberFormatException if the
        // formatted text is not plain digits.
        this.hour = Integer.parseInt(WidgetUtils.formatDate("HH"));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.preview) {
            // Set here and cleared on detach, this flag gates invalidate() in onTimeTick.
            this.attached = true;
            // Posts a WidgetRefresher for this view to the current thread's looper 350 ms after
            // each attach.
            new android.os.Handler().postDelayed(new WidgetRefresher(this, 18), 350L);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        this.attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF bounds = this.bounds;
        // Layout is recomputed from getWidth and getHeight each pass, so a resize is picked up on
        // the next draw.
        bounds.set(0.0F, 0.0F, this.getWidth(), this.getHeight());

        RectF greetingBounds = this.greetingBounds;
        // Right and bottom take the just computed left and top as their base, so these helper
        // calls must run in this order.
        greetingBounds.left = GeometryUtil.percentOf(bounds, 9.0F, 100.0F);
        greetingBounds.top = WidgetFormatUtils.heightRatio(bounds, 5.0F, 100.0F);
        greetingBounds.right = GeometryUtil.widthProportion(bounds, 82.0F, 100.0F, greetingBounds.left);
        greetingBounds.bottom = WidgetFormatUtils.heightProportion(bounds, 60.0F, 100.0F, greetingBounds.top);

        RectF timeBounds = this.timeBounds;
        timeBounds.left = GeometryUtil.percentOf(bounds, 30.0F, 100.0F);
        timeBounds.top = WidgetFormatUtils.heightRatio(bounds, 80.0F, 100.0F);
        timeBounds.right = GeometryUtil.widthProportion(bounds, 40.0F, 100.0F, timeBounds.left);
        timeBounds.bottom = WidgetFormatUtils.heightProportion(bounds, 20.0F, 100.0F, timeBounds.top);

        TextPaint textPaint = this.textPaint;
        textPaint.setTextAlign(Paint.Align.CENTER);
        // colors[0] is reapplied every pass because the shared textPaint ends the previous draw
        // with the time colour.
        WidgetFormatUtils.setPaintColorFromText(new StringBuilder("#"), this.colors[0], textPaint);
        textPaint.setTypeface(this.boldFont);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setLetterSpacing(0.03F);
        // The word is larger than its band: a 50 px tall greetingBounds gives 68 px text.
        textPaint.setTextSize(greetingBounds.height() * 136.0F / 100.0F);
        Path textPath = this.textPath;
        textPath.reset();
        // The path runs along the band's bottom edge, starting one hundredth of the band width to
        // its left, e.g. 2 px for a 200 px wide band; the zero offsets keep the baseline on that
        // edge.
        textPath.moveTo(greetingBounds.left - (greetingBounds.width() / 100.0F), greetingBounds.bottom);
        textPath.lineTo(greetingBounds.right, greetingBounds.bottom);
        String greeting = "GOOD";
        canvas.drawTextOnPath(greeting, textPath, 0.0F, 0.0F, textPaint);
        Paint fillPaint = this.fillPaint;
        StringBuilder fillColorStr = new StringBuilder("#");
        fillColorStr.append(this.colors[1]);
        // fillPaint gets colors[1] for the small bar; the pill below resets it to colors[2] before
        // drawing.
        fillPaint.setColor(Color.parseColor(fillColorStr.toString()));
        fillPaint.setStyle(Paint.Style.FILL);
        // Left edge sits one fifth of the band width left of its centre, and the corner radii are
        // a twentieth of the band height, e.g. 2.5 px for a 50 px band.
        canvas.drawRoundRect(
                greetingBounds.centerX() - (greetingBounds.width() / 5.0F), GeometryUtils.subtractHeightProportion(greetingBounds, 12.0F, 100.0F, greetingBounds.centerY()),
                DrawHelpers.addWidthPart(greetingBounds, 5.0F, bounds.centerX()),
                WidgetFormatUtils.heightProportion(greetingBounds, 12.0F, 100.0F, greetingBounds.centerY()),
                greetingBounds.height() / 20.0F, greetingBounds.height() / 20.0F, fillPaint
        );
        // Letter spacing set for the large word would otherwise carry over to the greeting and the
        // time, since textPaint is shared.
        textPaint.setLetterSpacing(0.0F);
        WidgetFormatUtils.setPaintColorFromText(new StringBuilder("#"), this.colors[2], textPaint);
        textPaint.setTypeface(this.regularFont);
        // Greeting text is small next to the word: a 50 px band gives 6 px text.
        textPaint.setTextSize(greetingBounds.height() * 12.0F / 100.0F);
        textPath.reset();
        textPath.reset();
        textPath.moveTo(greetingBounds.left, greetingBounds.centerY());
        textPath.lineTo(greetingBounds.right, greetingBounds.centerY());
        // Ranges cover every hour once: 5 to 11 Morning, 12 to 16 Afternoon, 17 to 19 Evening, and
        // any other value, such as 20 to 23 and 0 to 4, Night; 17 gives Evening.
        if (this.hour >= 5 && this.hour < 12) {
            String morning = "Morning";
            canvas.drawTextOnPath(morning, textPath, 0.0F, WidgetFormatUtils.heightRatio(greetingBounds, 4.0F, 100.0F), textPaint);
        } else if (this.hour >= 12 && this.hour < 17) {
            String afternoon = "Afternoon";
            canvas.drawTextOnPath(afternoon, textPath, 0.0F, WidgetFormatUtils.heightRatio(greetingBounds, 4.0F, 100.0F), textPaint);
        } else if (this.hour >= 17 && this.hour < 20) {
            String evening = "Evening";
            canvas.drawTextOnPath(evening, textPath, 0.0F, WidgetFormatUtils.heightRatio(greetingBounds, 4.0F, 100.0F), textPaint);
        } else {
            String night = "Night";
            canvas.drawTextOnPath(night, textPath, 0.0F, WidgetFormatUtils.heightRatio(greetingBounds, 4.0F, 100.0F), textPaint);
        }
        DrawHelpers.setPaintColorFromText(new StringBuilder("#"), this.colors[2], fillPaint);
        // Radii of half the height make the pill ends semicircles: a 40 px tall timeBounds gets 20
        // px radii.
        canvas.drawRoundRect(timeBounds.left, timeBounds.top, timeBounds.right, timeBounds.bottom, timeBounds.height() / 2.0F, timeBounds.height() / 2.0F, fillPaint);
        textPaint.setTextSize(timeBounds.height() * 51.0F / 100.0F);
        StringBuilder timeColorStr = new StringBuilder("#");
        timeColorStr.append(this.colors[1]);
        textPaint.setColor(Color.parseColor(timeColorStr.toString()));
        textPath.reset();
        textPath.reset();
        textPath.moveTo(timeBounds.left, timeBounds.centerY());
        textPath.lineTo(timeBounds.right, timeBounds.centerY());
        // Joins hour, minute and the upper-cased marker, e.g. "12:10 PM" in preview; Locale.ROOT
        // keeps the upper-casing independent of the device locale.
        canvas.drawTextOnPath(this.hourText + ":" + this.minuteText + " " + this.ampmText.toUpperCase(Locale.ROOT), textPath, 0.0F, WidgetFormatUtils.heightRatio(timeBounds, 17.0F, 100.0F), textPaint);
        this.drawOverlay(canvas);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // In edit mode, touches go to the base class handling instead of opening the clock.
        if (Launcher.instance.getWorkspace().getInEditMode())
            return super.onTouch(view, event);
        int action = event.getAction();
        // Only ACTION_DOWN records a position and only ACTION_UP acts; other actions return false
        // untouched.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                float touchUpX = event.getX();
                float touchUpY = event.getY();

                // A tap on either the time pill or the greeting opens the clock
                if (WidgetUtils.isTap(touchDownX, touchUpX, touchDownY, touchUpY, false, false)) {
                    // Only the down position is hit-tested, with strict bounds, so a press exactly
                    // on an edge misses.
                    float touchDownX = this.touchDownX;
                    if (touchDownX > this.timeBounds.left && touchDownX < this.timeBounds.right) {
                        float touchDownY = this.touchDownY;
                        if (touchDownY > this.timeBounds.top && touchDownY < this.timeBounds.bottom) {
                            WidgetUtils.openClock(this.context);
                            // Returning after opening keeps the greeting check below from firing
                            // again for the same tap.
                            return false;
                        }
                    }
                }

                if (WidgetUtils.isTap(touchDownX, touchUpX, touchDownY, touchUpY, false, false)) {
                    float touchDownX = this.touchDownX;
                    if (touchDownX > this.greetingBounds.left && touchDownX < this.greetingBounds.right) {
                        float touchDownY = this.touchDownY;
                        if (touchDownY > this.greetingBounds.top && touchDownY < this.greetingBounds.bottom) {
                            WidgetUtils.openClock(this.context);
                            return false;
                        }
                    }
                }
            }
        } else {
            touchDownX = event.getX();
            touchDownY = event.getY();
        }
        // The listener never consumes the event, so the view's own touch handling still runs.
        return false;
    }
}
