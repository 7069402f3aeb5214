/*
 * Draws a date-and-weather home-screen widget: a weather icon, an "IT'S <MONTH> <DAY>" line and a
 * "HAVE A <GREETING>" line chosen from the hour. onDateChanged refreshes the day, month and hour
 * fields, and repaints only while the view is attached. onDraw rebuilds three hit rectangles from
 * the current view size on every pass. onTouch then reuses those rectangles to send a tap to the
 * calendar, clock or weather action. Preview instances keep fixed sample values, get no touch
 * listener and are never marked attached, so date changes never repaint them.
 */
package app.home.widget;

import geometry.GeometryUtil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.Launcher;
import com.theme.florencialauncher.R;

import app.widget.WidgetFormatUtils;
import core.WidgetConfig;
import core.WidgetUtils;

import base.BaseWidgetView;
import base.WidgetType;

import callbacks.CalendarWidgetCallbacks;

import app.ui.search.RefreshTask;

import res.DrawableLoader;

/**
 * Widget that shows the current date, a greeting and a weather icon.
 */
public final class DateWeatherWidget extends BaseWidgetView implements CalendarWidgetCallbacks {
    public final RectF iconRect = new RectF();
    public final RectF monthRect = new RectF();
    public final RectF greetingRect = new RectF();
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Path textPath = new Path();
    public final Context context;
    /**
     * When true, the constructor fills in sample text and skips touch handling, and
     * onAttachedToWindow skips the attached flag and the refresh post.
     */
    public final boolean isPreview;
    public final Drawable weatherIcon;
    public final Typeface typeface;

    /**
     * Position of the last ACTION_DOWN. Hit tests on ACTION_UP use this point, not the lift point.
     */
    public float downX;
    public float downY;

    public String dayText = "15";
    public String monthText = "";
    public String greetingText = "";

    public final String morningText = "Good morning";
    public final String afternoonText = "Good afternoon";
    public final String eveningText = "Good evening";
    public final String nightText = "Good night";

    public boolean attached = false;
    /**
     * Hour of day as parsed from the "H" pattern. onDraw maps it to a greeting, so the greeting
     * only changes when this field changes.
     */
    public int hour;

    public DateWeatherWidget(Context context, WidgetConfig config, boolean isEditMode, boolean isPreview) {
        super(context, config);
        this.context = context;
        this.isPreview = isPreview;

        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        weatherIcon = DrawableLoader.getDrawable(resources, R.drawable.weather_black, theme);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/tp9.ttf");

        // Preview gets a fixed date and hour 9, which onDraw maps to the morning greeting, so the
        // preview matches the preset greetingText.
        if (isPreview) {
            greetingText = "Good morning";
            dayText = "05";
            monthText = "September";
            hour = 9;
        } else {
            setOnTouchListener(this);
        }
    }

    @Override
    public void onDateChanged() {
        dayText = WidgetUtils.formatDate("dd");
        monthText = WidgetUtils.formatDate("MMMM");
        // Integer.parseInt throws on any non-numeric text, so formatDate must return bare digits
        // for the "H" pattern.
        hour = Integer.parseInt(WidgetUtils.formatDate("H"));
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
            // The delayed RefreshTask is built with this widget and posted 350 ms after attach.
            // The Handler binds to the looper of the attaching thread.
            new Handler().postDelayed(new RefreshTask(this, 5), 350);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag stops onDateChanged from invalidating a view that is no longer shown.
        attached = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The shared bounds is reset to the current view size on every draw, so all rects below
        // follow resizes.
        bounds.set(0f, 0f, getWidth(), getHeight());

        // Layout geometry
        iconRect.left   = GeometryUtil.percentOf(bounds, 5f, 100f);
        // The three rectangles share the same 5% left edge. Their tops sit at 28%, 55% and 70% of
        // the bounds, so the icon, month line and greeting stack from top to bottom.
        iconRect.top    = WidgetFormatUtils.heightRatio(bounds, 28f, 100f);
        iconRect.right  = WidgetFormatUtils.heightProportion(bounds, 20f, 100f, iconRect.left);
        iconRect.bottom = WidgetFormatUtils.heightProportion(bounds, 20f, 100f, iconRect.top);

        monthRect.left     = GeometryUtil.percentOf(bounds, 5f, 100f);
        monthRect.top      = WidgetFormatUtils.heightRatio(bounds, 55f, 100f);
        monthRect.right    = GeometryUtil.widthProportion(bounds, 65f, 100f, monthRect.left);
        monthRect.bottom   = WidgetFormatUtils.heightProportion(bounds, 13f, 100f, monthRect.top);

        greetingRect.left   = GeometryUtil.percentOf(bounds, 5f, 100f);
        greetingRect.top    = WidgetFormatUtils.heightRatio(bounds, 70f, 100f);
        greetingRect.right  = GeometryUtil.widthProportion(bounds, 95f, 100f, greetingRect.left);
        greetingRect.bottom = WidgetFormatUtils.heightProportion(bounds, 13f, 100f, greetingRect.top);

        // Draw weather icon tinted orange
        if (weatherIcon != null) {
            // The icon is drawn one tenth of the rect height beyond its left and top edges, so it
            // overhangs iconRect. Taps are still tested against iconRect alone.
            weatherIcon.setBounds(
                    (int) (iconRect.left   - iconRect.height() / 10f),
                    (int) (iconRect.top    - iconRect.height() / 10f),
                    (int) DrawHelpers.addHeightPart(iconRect, 10f, iconRect.right),
                    (int) DrawHelpers.addHeightPart(iconRect, 10f, iconRect.bottom));
            Drawable tinted = WidgetUtils.tint(weatherIcon, Color.parseColor("#ff711d"));
            tinted.draw(canvas);
        }

        // Choose greeting based on current hour
        if (hour >= 5 && hour < 12) {
            greetingText = morningText;
        } else if (hour >= 12 && hour < 17) {
            greetingText = afternoonText;
        } else if (hour >= 17 && hour < 20) {
            greetingText = eveningText;
        } else {
            greetingText = nightText;
        }

        // Shared text paint configuration
        textPaint.setColor(Color.parseColor("#ffffff"));
        // A single size, 102% of the month rect height, serves both text lines. The greeting rect
        // is built with the same 13 height proportion.
        textPaint.setTextSize(monthRect.height() * 102f / 100f);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(typeface);

        // Draw month text along its centre line
        textPath.reset();
        textPath.moveTo(monthRect.left, monthRect.centerY());
        textPath.lineTo(monthRect.right, monthRect.centerY());
        // The text runs along the horizontal centre line, and the vertical offset of a third of
        // the rect height lowers the baseline below it. The preview values render as "IT'S
        // SEPTEMBER 05".
        canvas.drawTextOnPath("IT'S " + monthText.toUpperCase() + " " + dayText.toUpperCase(), textPath, 0f, monthRect.height() / 3f, textPaint);

        // Draw greeting text along its centre line
        textPath.reset();
        textPath.moveTo(greetingRect.left, greetingRect.centerY());
        textPath.lineTo(greetingRect.right, greetingRect.centerY());
        canvas.drawTextOnPath("HAVE A " + greetingText.toUpperCase(), textPath, 0f, greetingRect.height() / 3f, textPaint);

        drawOverlay(canvas);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // In edit mode every event goes to the base class handling, and none of the tap actions
        // below run.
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

                // Open calendar when the month text area is tapped
                if (WidgetUtils.isTap(downX, upX, downY, upY, false, false)
                        && downX > monthRect.left && downX < monthRect.right
                        && downY > monthRect.top  && downY < monthRect.bottom) {
                    WidgetUtils.openCalendar();
                    return false;
                }

                // Open clock when the greeting area is tapped
                if (WidgetUtils.isTap(downX, upX, downY, upY, false, false)
                        && downX > greetingRect.left && downX < greetingRect.right
                        && downY > greetingRect.top  && downY < greetingRect.bottom) {
                    WidgetUtils.openClock(context);
                    return false;
                }

                // Open weather app when the icon area is tapped
                if (WidgetUtils.isTap(downX, upX, downY, upY, false, false)
                        && downX > iconRect.left && downX < iconRect.right
                        && downY > iconRect.top  && downY < iconRect.bottom) {
                    WidgetUtils.openWeather();
                    return false;
                }
                break;
        }
        // Every event that reaches this point returns false, including a matched tap.
        return false;
    }
}
