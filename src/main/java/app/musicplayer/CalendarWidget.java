/*
 * Draws a calendar widget showing the weekday name above a rounded pill holding the day and month,
 * and opens the calendar on a tap over either. Outside preview mode, onDateChanged refreshes both
 * strings and redraws only while the view is attached, a flag that onAttachedToWindow sets and
 * onDetachedFromWindow clears. onDraw recomputes the dayBounds and dateBounds rectangles from the
 * view's current size on every pass, and onTouch hit-tests against those same rectangles, so touch
 * areas follow the last drawn layout. Preview instances show fixed sample text and take no
 * touches.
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

import callbacks.CalendarWidgetCallbacks;

import core.WidgetConfig;
import core.WidgetUtils;

import base.BaseWidgetView;
import base.WidgetType;

import geometry.GeometryUtil;

import app.widget.WidgetFormatUtils;

public final class CalendarWidget extends BaseWidgetView implements CalendarWidgetCallbacks {
    /**
     * Filled in by onDraw and read by onTouch; until the first draw they are empty at zero, so the
     * strict bounds checks in onTouch reject every point.
     */
    public final RectF dateBounds, dayBounds;
    public final TextPaint textPaint;
    /**
     * Hex colours without the leading '#', which is prefixed at each use: index 0 colours the
     * weekday text, 1 the date text and 2 the pill fill.
     */
    public final String[] colors;
    public final Path textPath;
    public final Paint fillPaint;
    public final Typeface customFont;
    public final boolean preview;
    public String dateText, dayName;
    public boolean attached;
    /**
     * Position of the last ACTION_DOWN, compared with the ACTION_UP position to tell a tap apart
     * and used alone for hit-testing.
     */
    public float touchDownX, touchDownY;

    public CalendarWidget(Context context, WidgetConfig widgetConfig, boolean isEdit, boolean isPreview) {
        super(context, widgetConfig);
        this.dayName = "";
        this.dateText = "";
        this.attached = false;
        this.context = context;
        this.preview = isPreview;
        this.dateBounds = new RectF();
        this.dayBounds = new RectF();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, smoothing the pill edges and the text.
        this.fillPaint = new Paint(1);
        this.textPaint = new TextPaint(1);
        this.textPath = new Path();
        this.customFont = Typeface.createFromAsset(context.getAssets(), "fonts/tp4.ttf");
        this.colors = new String[] { "eea99a", "FFFFFF", "6b9c98" };
        // A preview never registers the touch listener and never sets attached, so onDateChanged
        // never invalidates it.
        if (isPreview) {
            dayName = "Thursday";
            dateText = "21 April";
        } else {
            this.setOnTouchListener(this);
        }
    }

    @Override
    public final void onTextChanged(String sampleText) { }

    @Override
    public final void onDateChanged() {
        // Both strings are refreshed even while detached, so the first draw after reattaching
        // shows the current date.
        this.dayName = WidgetUtils.formatDate("EEEE");
        this.dateText = WidgetUtils.formatDate("dd MMMM");
        if (this.attached) invalidate();
    }

    @Override
    public final void onTypefaceChanged(Typeface font) { }

    @Override
    public final void applyWidgetType() {
        this.widgetType = WidgetType.CALENDER;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.preview) {
            // Set here and cleared on detach, this flag gates invalidate() in onDateChanged.
            this.attached = true;
            // Posts a WidgetRefresher for this view to the current thread's looper 350 ms after
            // each attach.
            new android.os.Handler().postDelayed(new WidgetRefresher(this, 17), 350L);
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
        // The layout is rebuilt from getWidth and getHeight on each pass, so a resize is picked up
        // on the next draw.
        bounds.set(0.0F, 0.0F, this.getWidth(), this.getHeight());

        RectF dayBounds = this.dayBounds;
        // Edges come from percentages of bounds; right and bottom take the just computed left and
        // top as their base, so these lines must run in this order.
        dayBounds.left = GeometryUtil.percentOf(bounds, 2.0F, 100.0F);
        dayBounds.top = WidgetFormatUtils.heightRatio(bounds, 20.0F, 100.0F);
        dayBounds.right = GeometryUtil.widthProportion(bounds, 96.0F, 100.0F, dayBounds.left);
        dayBounds.bottom = WidgetFormatUtils.heightProportion(bounds, 34.0F, 100.0F, dayBounds.top);

        RectF dateBounds = this.dateBounds;
        dateBounds.left = GeometryUtil.percentOf(bounds, 30.0F, 100.0F);
        dateBounds.top = WidgetFormatUtils.heightRatio(bounds, 74.0F, 100.0F);
        dateBounds.right = GeometryUtil.widthProportion(bounds, 40.0F, 100.0F, dateBounds.left);
        dateBounds.bottom = WidgetFormatUtils.heightProportion(bounds, 20.0F, 100.0F, dateBounds.top);

        TextPaint textPaint = this.textPaint;
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The shared textPaint ends each draw with the date colour, so the weekday colour must be
        // reapplied at the start of every pass.
        WidgetFormatUtils.setPaintColorFromText(new StringBuilder("#"), this.colors[0], textPaint);
        textPaint.setTypeface(this.customFont);
        textPaint.setStyle(Paint.Style.FILL);
        // Text height slightly exceeds the band: a 100 px tall dayBounds gives a 101 px text size.
        textPaint.setTextSize(dayBounds.height() * 101.0F / 100.0F);
        Path path = this.textPath;
        path.reset();
        // A horizontal path through the band's vertical centre; with CENTER alignment the text is
        // centred along it, and the positive vertical offset passed to drawTextOnPath moves the
        // baseline below the path.
        path.moveTo(dayBounds.left, dayBounds.centerY());
        path.lineTo(dayBounds.right, dayBounds.centerY());
        canvas.drawTextOnPath(this.dayName, path, 0.0F, WidgetFormatUtils.heightRatio(dayBounds, 27.0F, 100.0F), textPaint);
        Paint fillPaint = this.fillPaint;
        DrawHelpers.setPaintColorFromText(DrawHelpers.applyStyle(fillPaint, Paint.Style.FILL, "#"), this.colors[2], fillPaint);
        // Corner radii of half the height turn the rectangle into a pill: a 40 px tall dateBounds
        // gets 20 px radii, so its ends are semicircles.
        canvas.drawRoundRect(dateBounds.left, dateBounds.top, dateBounds.right, dateBounds.bottom, dateBounds.height() / 2.0F, dateBounds.height() / 2.0F, fillPaint);
        // Date text is about half the pill height, e.g. 40 px gives 20.4 px.
        textPaint.setTextSize(dateBounds.height() * 51.0F / 100.0F);
        StringBuilder colorStr = new StringBuilder("#");
        colorStr.append(this.colors[1]);
        textPaint.setColor(Color.parseColor(colorStr.toString()));
        path.reset();
        path.reset();
        path.moveTo(dateBounds.left, dateBounds.centerY());
        path.lineTo(dateBounds.right, dateBounds.centerY());
        canvas.drawTextOnPath(this.dateText, path, 0.0F, WidgetFormatUtils.heightRatio(dateBounds, 17.0F, 100.0F), textPaint);
        this.drawOverlay(canvas);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // While the workspace is in edit mode, touches go to the base class handling instead of
        // opening the calendar.
        if (Launcher.instance.getWorkspace().getInEditMode())
            return super.onTouch(view, event);
        int action = event.getAction();
        // Only ACTION_DOWN and ACTION_UP matter; moves and cancels fall through to return false.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                float touchUpX = event.getX();
                float touchUpY = event.getY();
                // A tap on either the date pill or the day name opens the calendar
                if (WidgetUtils.isTap(this.touchDownX, touchUpX, this.touchDownY, touchUpY, false, false)) {
                    float touchDownX = this.touchDownX;
                    // Bounds tests are strict, so a press exactly on an edge misses; only the down
                    // position is hit-tested, the up position only counts toward isTap.
                    if (touchDownX > this.dateBounds.left && touchDownX < this.dateBounds.right) {
                        float touchDownY = this.touchDownY;
                        if (touchDownY > this.dateBounds.top && touchDownY < this.dateBounds.bottom) {
                            WidgetUtils.openCalendar();
                            // Returning here keeps the day-name check below from also running for
                            // the same tap.
                            return false;
                        }
                    }
                }
                if (WidgetUtils.isTap(this.touchDownX, touchUpX, this.touchDownY, touchUpY, false, false)) {
                    float touchDownX2 = this.touchDownX;
                    if (touchDownX2 > this.dayBounds.left && touchDownX2 < this.dayBounds.right) {
                        float touchDownY2 = this.touchDownY;
                        if (touchDownY2 > this.dayBounds.top && touchDownY2 < this.dayBounds.bottom)
                            WidgetUtils.openCalendar();
                    }
                }
            }
        } else {
            this.touchDownX = event.getX();
            this.touchDownY = event.getY();
        }
        // The listener never consumes the event, so the view's own touch handling still runs.
        return false;
    }
}
