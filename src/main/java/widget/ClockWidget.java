/*
 * Draws a widget with a battery gauge, the time with an am/pm marker and the date, all laid out as
 * fractions of the view's size. Taps on the battery, date or time open battery settings, the
 * calendar or the clock. Time, date and battery callbacks all go through updateTime, which
 * refreshes the string and battery fields, and they redraw only while attached is true. onDraw
 * recomputes batteryRect, timeRect and dateRect from the current size on every frame, and onTouch
 * hit-tests against those same rectangles, so no area responds until the view has been drawn once.
 * A preview instance shows fixed sample values and registers no touch listener.
 */
package widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.WidgetRefresher;
import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.Launcher;
import com.theme.florencialauncher.R;

import callbacks.CalendarWidgetCallbacks;
import callbacks.ClockWidgetCallbacks;
import listeners.ThemeListener;

import core.WidgetConfig;
import core.AppServices;
import core.WidgetUtils;

import res.DrawableLoader;
import res.ResourceCache;

import geometry.GeometryUtil;

import app.widget.WidgetFormatUtils;

import base.BaseWidgetView;
import base.WidgetType;

public final class ClockWidget extends BaseWidgetView implements CalendarWidgetCallbacks, ThemeListener, ClockWidgetCallbacks {
    /**
     * Set only for non-preview views, between attach and detach. The tick, date and battery
     * callbacks check it before invalidate, so a preview or detached view updates its fields
     * without redrawing.
     */
    public boolean attached;
    /**
     * Stays empty in 24-hour mode, so the right-aligned marker drawn in onDraw shows nothing.
     */
    public String amPm = "";
    public String hour = "";
    public String minute = "";
    public String day = "";
    public String weekday = "";
    public String month = "";
    public int batteryLevel = 0;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG. One paint is shared by every shape in onDraw, so each shape
     * sets style, colour and path effect again instead of relying on what the previous shape left
     * behind.
     */
    public final Paint paint = new Paint(1);
    /**
     * Both radii are computed once, from bounds as it stands when the fields initialize, and do
     * not follow later size changes. The outer effect rounds the translucent background and the
     * inner one rounds the battery fill.
     */
    public final CornerPathEffect outerCornerEffect = new CornerPathEffect(WidgetFormatUtils.heightRatio(this.bounds, 15.0f, 100.0f));
    public final CornerPathEffect innerCornerEffect = new CornerPathEffect(WidgetFormatUtils.heightRatio(this.bounds, 2.0f, 100.0f));
    /**
     * Filled in on each onDraw and read by onTouch, so hit areas always match the last drawn
     * layout.
     */
    public final RectF batteryRect = new RectF();
    public final RectF timeRect = new RectF();
    public final RectF dateRect = new RectF();
    public final Path path = new Path();
    public final TextPaint textPaint = new TextPaint(1);
    public final Typeface typeface;
    public final Typeface boldTypeface;
    public final boolean preview;
    /**
     * Position of the last ACTION_DOWN. onTouch compares it with the ACTION_UP position and uses
     * it for every hit test.
     */
    public float touchX;
    public float touchY;
    /**
     * A preview gets fixed sample strings, a battery level of 70 and no touch listener. A live
     * view starts with empty strings until the first callback runs updateTime. The regular and
     * bold typefaces are both built from the bundled font asset.
     */
    public ClockWidget(Context context, WidgetConfig config, boolean minimal, boolean preview) {
        super(context, config);
        this.preview = preview;
        this.context = context;
        if (preview) {
            this.day = "4";
            this.month = "Dec";
            this.weekday = "Monday";
            this.hour = "9";
            this.minute = "15";
            this.amPm = "am";
            this.batteryLevel = 70;
        } else {
            setOnTouchListener(this);
        }
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/tp6.ttf");
        this.boldTypeface = Typeface.create(this.typeface, Typeface.BOLD);
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ThreadLocal threadLocal = ResourceCache.cache;
        DrawableLoader.getDrawable(resources, R.drawable.play, theme);
        DrawableLoader.getDrawable(context.getResources(), R.drawable.pause, context.getTheme());
        DrawableLoader.getDrawable(context.getResources(), R.drawable.next, context.getTheme());
        DrawableLoader.getDrawable(context.getResources(), R.drawable.previous, context.getTheme());
        int volume = AppServices.getInstance().player.progress;
    }

    @Override
    public void onTextChanged(String str) {
    }

    @Override
    public void onTypefaceChanged(Typeface typeface) {
    }

    @Override
    public void onTimeTick() {
        // Recomputes every displayed field, not just the time, so a single tick also picks up
        // battery and date changes.
        updateTime();
        if (this.attached) {
            invalidate();
        }
    }

    @Override
    public void onDateChanged() {
        updateTime();
        if (this.attached) {
            invalidate();
        }
    }

    @Override
    public void onBatteryChanged() {
        updateTime();
        if (this.attached) {
            invalidate();
        }
    }

    @Override
    public void applyWidgetType() {
        this.widgetType = WidgetType.BATTERY;
    }

    /**
     * Reads the battery level and the 12/24-hour setting on every call. In 24-hour mode the hour
     * uses the "HH" pattern and amPm is cleared. Otherwise the hour uses "hh" and amPm is filled
     * from "aa", so onDraw keeps the same layout and only the marker appears or disappears.
     */
    public void updateTime() {
        this.batteryLevel = (int) WidgetUtils.getBatteryLevel(this.context);
        boolean use24Hour = DateFormat.is24HourFormat(this.context);
        if (use24Hour) {
            this.amPm = "";
            this.hour = WidgetUtils.formatDate("HH");
        } else {
            this.amPm = WidgetUtils.formatDate("aa");
            this.hour = WidgetUtils.formatDate("hh");
        }
        this.minute = WidgetUtils.formatDate("mm");
        this.day = WidgetUtils.formatDate("dd");
        this.weekday = WidgetUtils.formatDate("EEEE");
        this.month = WidgetUtils.formatDate("MMM");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.preview) {
            this.attached = true;
            // Posts a WidgetRefresher built with this view and 22, to run 350 ms later on the
            // looper of the thread that attaches the view.
            new Handler().postDelayed(new WidgetRefresher(this, 22), 350L);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Cleared before the superclass detaches, so a callback arriving afterwards still changes
        // fields but no longer invalidates.
        this.attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rectF = this.bounds;
        // bounds is reset to the full view size each frame and every rectangle below is derived
        // from it, so a resize takes effect on the next draw.
        rectF.set(0.0f, 0.0f, getWidth(), getHeight());
        this.batteryRect.left = GeometryUtil.percentOf(rectF, 8.0f, 100.0f);
        this.batteryRect.top = WidgetFormatUtils.heightRatio(rectF, 27.0f, 100.0f);
        this.batteryRect.right = GeometryUtil.widthProportion(rectF, 10.0f, 100.0f, this.batteryRect.left);
        this.batteryRect.bottom = GeometryUtil.widthProportion(rectF, 10.0f, 100.0f, this.batteryRect.top);
        this.timeRect.left = GeometryUtil.percentOf(rectF, 45.0f, 100.0f);
        this.timeRect.top = WidgetFormatUtils.heightRatio(rectF, 40.0f, 100.0f);
        this.timeRect.right = GeometryUtil.widthProportion(rectF, 47.0f, 100.0f, this.timeRect.left);
        this.timeRect.bottom = WidgetFormatUtils.heightProportion(rectF, 26.0f, 100.0f, this.timeRect.top);
        this.dateRect.left = GeometryUtil.percentOf(rectF, 45.0f, 100.0f);
        this.dateRect.top = WidgetFormatUtils.heightRatio(rectF, 72.0f, 100.0f);
        this.dateRect.right = GeometryUtil.widthProportion(rectF, 46.0f, 100.0f, this.dateRect.left);
        this.dateRect.bottom = WidgetFormatUtils.heightProportion(rectF, 10.0f, 100.0f, this.dateRect.top);
        this.paint.setStyle(Paint.Style.FILL);
        // The translucent background path runs from 3% to 97% of the width and from 20% of the
        // height down to 2% above the bottom. For a 400 × 200 view that is x 12 to 388 and y 40 to
        // 196. The path is left open, and FILL closes it back to its start.
        this.paint.setColor(Color.parseColor("#80FFFFFF"));
        this.paint.setPathEffect(this.outerCornerEffect);
        this.path.reset();
        this.path.moveTo(rectF.width() * 3.0f / 100.0f, rectF.bottom - (rectF.height() * 0.02f));
        this.path.lineTo(rectF.width() * 3.0f / 100.0f, rectF.bottom - (rectF.height() * 0.02f));
        this.path.lineTo(rectF.width() * 3.0f / 100.0f, rectF.height() * 0.2f);
        this.path.lineTo(rectF.width() * 97.0f / 100.0f, 0.2f * rectF.height());
        this.path.lineTo(rectF.width() * 97.0f / 100.0f, rectF.bottom - (rectF.height() * 0.02f));
        this.path.lineTo(rectF.width() * 97.0f / 100.0f, rectF.bottom - (rectF.height() * 0.02f));
        canvas.drawPath(this.path, this.paint);
        // reset drops the outer corner effect, so the battery body below gets only its own radius
        // of one tenth of the battery height.
        this.paint.reset();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.parseColor("#d18e82"));
        // The battery body spans the upper half of batteryRect, from its top to centerY, with its
        // right edge pulled in from batteryRect.right.
        canvas.drawRoundRect(this.batteryRect.left, this.batteryRect.top, GeometryUtil.subtractFraction(this.batteryRect, 8.0f, 100.0f, this.batteryRect.right), this.batteryRect.centerY(), this.batteryRect.height() / 10.0f, this.batteryRect.height() / 10.0f, this.paint);
        this.paint.setStyle(Paint.Style.STROKE);
        // Stroke width is 8% of the battery width, e.g. 3.2 px for a 40 px wide rectangle. It is
        // used for a vertical stroke just right of the body.
        this.paint.setStrokeWidth((this.batteryRect.width() * 8.0f) / 100.0f);
        canvas.drawLine(GeometryUtil.subtractFraction(this.batteryRect, 4.5f, 100.0f, this.batteryRect.right), DrawHelpers.addHeightPart(this.batteryRect, 10.0f, this.batteryRect.top), GeometryUtil.subtractFraction(this.batteryRect, 4.5f, 100.0f, this.batteryRect.right), this.batteryRect.centerY() - (this.batteryRect.height() / 10.0f), this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.parseColor("#f6ded6"));
        this.paint.setPathEffect(this.innerCornerEffect);
        this.path.reset();
        // Battery fill: its width follows the current battery level
        this.path.moveTo(WidgetFormatUtils.proportionalOffset(GeometryUtil.percentOf(this.batteryRect, 82.0f, 100.0f), this.batteryLevel, 100.0f, this.batteryRect.left), GeometryUtil.widthProportion(this.batteryRect, 5.0f, 100.0f, this.batteryRect.top));
        this.path.lineTo(GeometryUtil.widthProportion(this.batteryRect, 5.0f, 100.0f, this.batteryRect.left), GeometryUtil.widthProportion(this.batteryRect, 5.0f, 100.0f, this.batteryRect.top));
        this.path.lineTo(GeometryUtil.widthProportion(this.batteryRect, 5.0f, 100.0f, this.batteryRect.left), GeometryUtil.subtractFraction(this.batteryRect, 5.0f, 100.0f, this.batteryRect.centerY()));
        this.path.lineTo(WidgetFormatUtils.proportionalOffset(GeometryUtil.percentOf(this.batteryRect, 82.0f, 100.0f), this.batteryLevel, 100.0f, this.batteryRect.left), GeometryUtil.subtractFraction(this.batteryRect, 5.0f, 100.0f, this.batteryRect.centerY()));
        GeometryUtil.drawShape(canvas, this.path, this.paint, true);
        // The level label is drawn centred on a path along the bottom edge of batteryRect, in
        // bold, at 48% of batteryRect's height.
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize((this.batteryRect.height() * 48.0f) / 100.0f);
        this.textPaint.setTypeface(this.boldTypeface);
        this.textPaint.setColor(Color.parseColor("#e59f8f"));
        this.path.reset();
        this.path.moveTo(this.batteryRect.left, this.batteryRect.bottom);
        this.path.lineTo(this.batteryRect.right, this.batteryRect.bottom);
        canvas.drawTextOnPath(WidgetFormatUtils.appendIntAndText(new StringBuilder(), this.batteryLevel, "%"), this.path, 0.0f, 0.0f, this.textPaint);
        this.textPaint.setColor(Color.parseColor("#e59f8f"));
        // amPm and the time share one path, placed 1/20 of timeRect's height above its bottom.
        // amPm is right-aligned, so it ends at timeRect.right, while the time is left-aligned from
        // timeRect.left.
        this.textPaint.setTextSize((this.timeRect.height() * 40.0f) / 100.0f);
        this.textPaint.setTextAlign(Paint.Align.RIGHT);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.path.reset();
        this.path.moveTo(this.timeRect.left, this.timeRect.bottom - (this.timeRect.height() / 20.0f));
        this.path.lineTo(this.timeRect.right, this.timeRect.bottom - (this.timeRect.height() / 20.0f));
        canvas.drawTextOnPath(this.amPm, this.path, 0.0f, 0.0f, this.textPaint);
        // The time is drawn outlined (STROKE) in the regular typeface. Its text size is 123% of
        // timeRect's height, larger than the rectangle itself, and its stroke is 3% of that
        // height.
        this.textPaint.setStyle(Paint.Style.STROKE);
        this.textPaint.setStrokeWidth((this.timeRect.height() * 3.0f) / 100.0f);
        this.textPaint.setColor(Color.parseColor("#a78379"));
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setTypeface(this.typeface);
        this.textPaint.setTextSize((this.timeRect.height() * 123.0f) / 100.0f);
        canvas.drawTextOnPath(this.hour + ":" + this.minute, this.path, 0.0f, 0.0f, this.textPaint);
        // With the preview values the date reads "Monday, Dec 4". It is centred on dateRect's
        // middle line and shifted down by a vertical offset derived from 33% of dateRect.
        this.textPaint.setColor(Color.parseColor("#e59f8f"));
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextSize((this.dateRect.height() * 101.0f) / 100.0f);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTypeface(Typeface.create(this.typeface, Typeface.BOLD));
        this.path.reset();
        this.path.moveTo(this.dateRect.left, this.dateRect.centerY());
        this.path.lineTo(this.dateRect.right, this.dateRect.centerY());
        canvas.drawTextOnPath(this.weekday + ", " + this.month + " " + this.day, this.path, 0.0f, WidgetFormatUtils.heightRatio(this.dateRect, 33.0f, 100.0f), this.textPaint);
        // Drawn last, so whatever drawOverlay paints lands on top of all the widget content above.
        drawOverlay(canvas);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // In edit mode the event goes to the superclass handler, so the widget's own tap actions
        // do not fire.
        if (Launcher.instance.getWorkspace().getInEditMode()) {
            return super.onTouch(view, event);
        }
        // ACTION_DOWN only records the position. ACTION_UP tests it against battery, date and time
        // in that order, so where rectangles overlap the earlier one wins. Every branch returns
        // false, which leaves the event to the view's own onTouchEvent.
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                float x = event.getX();
                float y = event.getY();
                // Every hit test uses the ACTION_DOWN position, while isTap compares it with the
                // ACTION_UP position. A press that starts on the battery and lifts elsewhere opens
                // the battery only if isTap accepts the distance.
                if (WidgetUtils.isTap(this.touchX, x, this.touchY, y, false, false) && this.touchX > this.batteryRect.left && this.touchX < this.batteryRect.right && this.touchY > this.batteryRect.top && this.touchY < this.batteryRect.bottom) {
                    WidgetUtils.openBatterySettings(this.context);
                    return false;
                } else if (WidgetUtils.isTap(this.touchX, x, this.touchY, y, false, false) && this.touchX > this.dateRect.left && this.touchX < this.dateRect.right && this.touchY > this.dateRect.top && this.touchY < this.dateRect.bottom) {
                    WidgetUtils.openCalendar();
                    return false;
                } else if (WidgetUtils.isTap(this.touchX, x, this.touchY, y, false, false) && this.touchX > this.timeRect.left && this.touchX < this.timeRect.right && this.touchY > this.timeRect.top && this.touchY < this.timeRect.bottom) {
                    WidgetUtils.openClock(this.context);
                    return false;
                } else if (WidgetUtils.isTap(this.touchX, x, this.touchY, y, false, false)) {
                    if (this.touchX > this.playRect.left && this.touchX < this.playRect.right && this.touchY > this.playRect.top && this.touchY < this.playRect.bottom) {
                        AppServices.getInstance().player.togglePlaybackWithPermission();
                        return false;
                    }
                    if (this.touchX > this.previousRect.left && this.touchX < this.previousRect.right && this.touchY > this.previousRect.top && this.touchY < this.previousRect.bottom) {
                        AppServices.getInstance().player.previousWithPermission();
                        return false;
                    }
                    if (this.touchX > this.nextRect.left && this.touchX < this.nextRect.right && this.touchY > this.nextRect.top && this.touchY < this.nextRect.bottom) {
                        AppServices.getInstance().player.nextWithPermission();
                        return false;
                    }
                    return false;
                }
            }
        } else {
            this.touchX = event.getX();
            this.touchY = event.getY();
        }
        return false;
    }

    public final RectF playRect = new RectF();
    public final RectF nextRect = new RectF();
    public final RectF previousRect = new RectF();
    public final RectF volumeRect = new RectF();
}
