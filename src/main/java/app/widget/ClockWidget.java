/*
 * Draws a clock panel that pairs a digital time string on the right with an analog dial on the
 * left, which has hour, minute and second hands. For live widgets, onAttachedToWindow starts a
 * WidgetRefresher. onTimeTick rebuilds the format fields and the time text, then asks for a redraw
 * while the view is attached. Each onDraw then calls getSecondsInDegree, which reads the current
 * time and turns it into hand angles. Preview instances keep a fixed text and fixed angles and get
 * no touch listener. Outside edit mode, a tap inside the panel calls WidgetUtils.openClock; in
 * edit mode, touches go to the base view.
 */
package app.widget;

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
import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.Launcher;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import core.WidgetConfig;
import core.WidgetUtils;
import geometry.GeometryUtil;
import callbacks.ClockWidgetCallbacks;
import listeners.TimeListener;
import base.BaseWidgetView;
import base.WidgetType;

public final class ClockWidget extends BaseWidgetView implements ClockWidgetCallbacks, TimeListener {
    /**
     * Created in onAttachedToWindow for live widgets only, so it stays null for previews.
     */
    public WidgetRefresher tickTask;
    public final boolean preview;
    public final TextPaint textPaint;
    /**
     * Shared by the panel, the dial, the hands and the center cap. onDraw changes its style, color
     * and stroke width several times and resets it at the end of each frame.
     */
    public final Paint paint;
    /**
     * Holds the baseline for the time text and is reset both before and after that use.
     */
    public final Path textPath;
    public Handler handler;
    /**
     * This radius and the hand and tail lengths are final and computed once in the constructor
     * from bounds as they stood then, while onDraw recomputes bounds every frame, so a later size
     * change does not rescale them. Example: a bounds width of 360 gives a unit of 20, so the dial
     * radius is 48, the second hand 44, the minute hand 40, the hour hand 34 and the tail 20.
     */
    public final float dialRadius;
    public float centerY;
    public String timeText;
    public Calendar calendar;
    public Date currentTime;
    public double angleRad;
    public SimpleDateFormat secondFormat;
    public SimpleDateFormat minuteFormat;
    public SimpleDateFormat hourFormat;
    public final float secondHandLength;
    /**
     * Scratch coordinates for one hand's back end and tip, overwritten for each of the three hands
     * in onDraw.
     */
    public float tailX;
    public float tipX;
    public final float tailLength;
    public final float minuteHandLength;
    public final float hourHandLength;
    public float tailY;
    /**
     * Set on detach and cleared on attach; while it is true, onTimeTick still updates its fields
     * but skips invalidate.
     */
    public boolean detached;
    /**
     * Position recorded on ACTION_DOWN; the panel hit test on ACTION_UP uses this down point, not
     * the up point.
     */
    public float touchDownY;
    public float touchDownX;
    public float tipY;
    /**
     * Last values parsed in getSecondsInDegree; hours come from the 12-hour "hh" pattern, so they
     * range from 1 to 12.
     */
    public int seconds;
    public int minutes;
    public int hours;
    /**
     * Panel rectangle, recomputed in every onDraw and read by onTouch, so taps are tested against
     * the last drawn layout.
     */
    public final RectF clockRect;
    public final Typeface typeface;
    public String timeFormat;
    /**
     * Angles in degrees: index 0 is seconds, 1 is minutes, 2 is hours. getSecondsInDegree writes
     * into this array and returns it, so handDegrees ends up pointing at the same array.
     */
    public final float[] handAngles;
    public float[] handDegrees;

    /**
     * The text and typeface change callbacks are empty, so those events have no effect on this
     * widget.
     */
    @Override
    public final void onTextChanged(String id) {
    }

    @Override
    public final void onTypefaceChanged(Typeface value) {
    }

    /**
     * Rebuilds the formats and timeText before invalidating, so the next frame shows the new text.
     */
    @Override
    public final void onTimeTick() {
        this.updateFormats();
        if (!this.detached) {
            this.invalidate();
        }

    }

    /**
     * Sets the calendar to now and converts the time into hand angles. Seconds and minutes each
     * give 6 degrees per unit and hours give 30. The minute hand also moves 0.1 degree per second
     * and the hour hand 0.5 per minute. Example: 10:15:30 gives 180, 93 and 307.5. Until
     * updateFormats has created all three formats, the array is returned unchanged, keeping the
     * preview angles or zeros.
     */
    public float[] getSecondsInDegree() {
        // Recreated if null; the constructor already sets it.
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }

        this.calendar.setTimeInMillis(System.currentTimeMillis());
        this.currentTime = this.calendar.getTime();
        if (this.secondFormat != null && this.minuteFormat != null && this.hourFormat != null) {
            this.seconds = Integer.parseInt(this.secondFormat.format(this.currentTime));
            this.minutes = Integer.parseInt(this.minuteFormat.format(this.currentTime));
            this.hours = Integer.parseInt(this.hourFormat.format(this.currentTime));
            this.handAngles[0] = (float)(this.seconds * 6);
            this.handAngles[1] = (float)(this.minutes * 6) + (float)this.seconds * 0.1F;
            // At 12 o'clock "hh" yields 12, so the hour angle is 360 plus the minute part, which
            // points the same way as 0.
            this.handAngles[2] = (float)(this.hours * 30) + (float)this.minutes * 0.5F;
        }

        return this.handAngles;
    }

    @Override
    public final void applyWidgetType() {
        this.widgetType = WidgetType.DIGITAL_CLOCK;
    }

    /**
     * The displayed text follows the system 24-hour setting, but the hour hand always reads the
     * 12-hour "hh" pattern. New formatter objects are built on every call.
     */
    public final void updateFormats() {
        if (android.text.format.DateFormat.is24HourFormat(this.context)) {
            this.timeFormat = "HH";
        } else {
            this.timeFormat = "hh";
        }

        // The pattern passed to WidgetUtils.formatDate is either "HH:mm" or "hh:mm".
        this.timeText = WidgetUtils.formatDate(this.timeFormat + ":mm");
        this.secondFormat = new SimpleDateFormat("ss", Locale.getDefault());
        this.minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
        this.hourFormat = new SimpleDateFormat("hh", Locale.getDefault());
    }

    /**
     * timeText and timeFormat start as empty strings, so onDraw has a non-null text before the
     * first tick. Previews get fixed values; live widgets register this view as their touch
     * listener.
     */
    public ClockWidget(Context context, WidgetConfig config, boolean darkMode, boolean preview) {
        super(context, config);
        this.timeText = "";
        this.timeFormat = "";
        this.handAngles = new float[3];
        this.detached = false;
        this.context = context;
        this.preview = preview;
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPath = new Path();
        this.typeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/tp6.ttf");
        this.calendar = Calendar.getInstance();
        this.clockRect = new RectF();
        this.secondHandLength = this.bounds.width() / 18.0F * 2.2F;
        this.tailLength = this.bounds.width() / 18.0F;
        this.hourHandLength = this.bounds.width() / 18.0F * 1.7F;
        this.minuteHandLength = this.bounds.width() / 18.0F * 2.0F;
        this.dialRadius = this.bounds.width() / 18.0F * 2.4F;
        // Preview angles are fixed: second hand 120, minute hand 60 and hour hand 305 degrees.
        // These are what getSecondsInDegree returns as long as the formats stay null.
        if (preview) {
            this.timeText = "01:40";
            this.handAngles[0] = 120.0F;
            this.handAngles[1] = 60.0F;
            this.handAngles[2] = 305.0F;
        } else {
            this.setOnTouchListener(this);
        }

    }

    /**
     * Only live widgets start a refresher, which is passed this widget and 24. A new Handler and a
     * new refresher are created on every attach.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.preview) {
            this.detached = false;
            this.handler = new Handler();
            this.tickTask = new WidgetRefresher(this, 24);
            this.tickTask.run();
        }

    }

    /**
     * Only marks the widget as detached; the refresher and handler fields are left as they are.
     */
    @Override
    public final void onDetachedFromWindow() {
        this.detached = true;
        super.onDetachedFromWindow();
    }

    /**
     * Paints in this order: panel, time text, dial, then the hour, minute and second hands, then a
     * two-ring center cap, and finally the overlay. Each later item covers the earlier ones.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds follow the view's current size on every frame.
        this.bounds.set(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());

        // The panel spans from 0.1 of the width, and vertically from 0.3 of the height to that top
        // plus 0.6 of the height. Example: a height of 200 gives top 60, bottom 180 and centerY
        // 120.
        this.clockRect.left   = this.bounds.width() * 0.1F;
        this.clockRect.top    = this.bounds.height() * 0.3F;
        this.clockRect.right  = DrawHelpers.addWidthFraction(this.bounds, 0.875F, this.clockRect.left);
        this.clockRect.bottom = WidgetFormatUtils.heightScaled(this.bounds, 0.6F, this.clockRect.top);
        this.centerY = this.clockRect.centerY();

        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.parseColor("#ace6ff"));
        // The corner radius is 4/18 of the panel width; a width of 180 gives 40.
        canvas.drawRoundRect(
                this.clockRect,
                this.clockRect.width() / 18.0F * 4.0F,
                this.clockRect.width() / 18.0F * 4.0F,
                this.paint
        );

        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextAlign(Paint.Align.RIGHT);
        this.textPaint.setColor(Color.parseColor("#000000"));
        this.textPaint.setTypeface(this.typeface);
        // Text sizes and offsets use a unit of the panel width divided by 18, so the layout scales
        // with the panel. A width of 180 gives a unit of 10 and a text size of 29.
        this.textPaint.setTextSize(this.clockRect.width() / 18.0F * 2.9F);

        this.textPath.reset();
        // The baseline runs horizontally one unit below centerY. It starts 4 units left of the
        // panel center and ends 2.8 units left of the right edge, and with right alignment the
        // text ends near that end point. Example: left 20 and width 180 give x from 70 to 172.
        this.textPath.moveTo(
                WidgetFormatUtils.widthFromRightEdge(this.clockRect, 18.0F, 4.0F, this.clockRect.centerX()),
                this.centerY + this.clockRect.width() / 18.0F
        );
        this.textPath.lineTo(
                WidgetFormatUtils.widthFromRightEdge(this.clockRect, 18.0F, 2.8F, this.clockRect.right),
                this.centerY + this.clockRect.width() / 18.0F
        );
        canvas.drawTextOnPath(this.timeText, this.textPath, 0.0F, 0.0F, this.textPaint);

        // Either live angles or the preview's fixed ones, depending on whether the formats exist.
        this.handDegrees = this.getSecondsInDegree();

        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(this.clockRect.width() / 18.0F / 3.0F);
        this.paint.setColor(Color.parseColor("#3e3c38"));
        // The dial is centered 3 units right of the panel's left edge at centerY; every hand and
        // the center cap share this center.
        canvas.drawCircle(
                WidgetFormatUtils.widthScaled(this.clockRect, 18.0F, 3.0F, this.clockRect.left),
                this.centerY,
                this.dialRadius,
                this.paint
        );

        this.textPaint.setTextSize(this.clockRect.width() / 18.0F * 2.5F);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setColor(Color.parseColor("#ffffff"));

        // Hour hand
        this.angleRad = (double)(180.0F - this.handDegrees[2]) * Math.PI / 180.0;
        this.tipX = (float) DrawHelpers.sineCoordinate(
                this.angleRad,
                this.hourHandLength,
                WidgetFormatUtils.widthScaled(this.clockRect, 18.0F, 3.0F, this.clockRect.left)
        );
        this.tipY = (float) GeometryUtil.polarCoordinate(this.angleRad, this.hourHandLength, this.centerY);
        this.tailX = (float) (WidgetFormatUtils.widthScaled(this.clockRect, 18.0F, 3.0F, this.clockRect.left) - Math.sin(this.angleRad) * (double) this.tailLength);
        this.tailY = (float) (this.centerY - Math.cos(this.angleRad) * (double) this.tailLength);
        // Stroke widths are 9 for the hour hand, 5 for the minute hand and 3 for the second hand;
        // white is set once here for all three.
        this.paint.setStrokeWidth(9.0F);
        this.paint.setColor(Color.parseColor("#ffffff"));
        // Draws the full tail-to-tip line, then the center-to-tip line, which overlaps its front
        // part.
        canvas.drawLine(this.tailX, this.tailY, this.tipX, this.tipY, this.paint);
        canvas.drawLine(WidgetFormatUtils.widthScaled(this.clockRect, 18.0F, 3.0F, this.clockRect.left), this.centerY, this.tipX, this.tipY, this.paint);

        // Minute hand
        this.angleRad = (double)(180.0F - this.handDegrees[1]) * Math.PI / 180.0;
        this.tipX = (float) DrawHelpers.sineCoordinate(
                this.angleRad,
                this.minuteHandLength,
                WidgetFormatUtils.widthScaled(this.clockRect, 18.0F, 3.0F, this.clockRect.left)
        );
        this.tipY = (float) GeometryUtil.polarCoordinate(this.angleRad, this.minuteHandLength, this.centerY);
        this.tailX = (float) (WidgetFormatUtils.widthScaled(this.clockRect, 18.0F, 3.0F, this.clockRect.left) - Math.sin(this.angleRad) * (double) this.tailLength);
        this.tailY = (float) (this.centerY - Math.cos(this.angleRad) * (double) this.tailLength);
        this.paint.setStrokeWidth(5.0F);
        canvas.drawLine(this.tailX, this.tailY, this.tipX, this.tipY, this.paint);
        canvas.drawLine(WidgetFormatUtils.widthScaled(this.clockRect, 18.0F, 3.0F, this.clockRect.left), this.centerY, this.tipX, this.tipY, this.paint);

        // Second hand
        this.angleRad = (double)(180.0F - this.handDegrees[0]) * Math.PI / 180.0;
        this.tipX = (float) DrawHelpers.sineCoordinate(
                this.angleRad,
                this.secondHandLength,
                WidgetFormatUtils.widthScaled(this.clockRect, 18.0F, 3.0F, this.clockRect.left)
        );
        this.tipY = (float) GeometryUtil.polarCoordinate(this.angleRad, this.secondHandLength, this.centerY);
        this.tailX = (float) (WidgetFormatUtils.widthScaled(this.clockRect, 18.0F, 3.0F, this.clockRect.left) - Math.sin(this.angleRad) * (double) this.tailLength);
        this.tailY = (float) (this.centerY - Math.cos(this.angleRad) * (double) this.tailLength);
        this.paint.setStrokeWidth(3.0F);
        canvas.drawLine(this.tailX, this.tailY, this.tipX, this.tipY, this.paint);
        canvas.drawLine(WidgetFormatUtils.widthScaled(this.clockRect, 18.0F, 3.0F, this.clockRect.left), this.centerY, this.tipX, this.tipY, this.paint);

        // The white cap of 0.3 units and the black dot of 0.2 units are drawn after the hands, so
        // they sit on top of the hands' joins.
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(
                WidgetFormatUtils.widthScaled(this.clockRect, 18.0F, 3.0F, this.clockRect.left),
                this.centerY,
                this.clockRect.width() / 18.0F * 0.3F,
                this.paint
        );
        this.paint.setColor(Color.parseColor("#000000"));
        canvas.drawCircle(
                WidgetFormatUtils.widthScaled(this.clockRect, 18.0F, 3.0F, this.clockRect.left),
                this.centerY,
                this.clockRect.width() / 18.0F * 0.2F,
                this.paint
        );
        // Resetting drops the style, color and stroke width set above before the next frame.
        // Anti-aliasing is switched back on explicitly afterwards.
        this.paint.reset();
        this.paint.setAntiAlias(true);
        this.textPath.reset();

        // Drawn last, so the overlay covers every part of the clock.
        this.drawOverlay(canvas);
    }

    /**
     * Outside edit mode this returns false for every event.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (Launcher.instance.getWorkspace().getInEditMode()) {
            return super.onTouch(view, event);
        } else {
            int action = event.getAction();
            switch(action) {
                case MotionEvent.ACTION_DOWN:
                    this.touchDownX = event.getX();
                    this.touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float x = event.getX();
                    float y = event.getY();
                    // Requires WidgetUtils.isTap on the down and up points, and the down point
                    // strictly inside the panel; a down point exactly on an edge does nothing.
                    if (WidgetUtils.isTap(this.touchDownX, x, this.touchDownY, y, false, false) && this.touchDownX > this.clockRect.left && this.touchDownX < this.clockRect.right && this.touchDownY > this.clockRect.top && this.touchDownY < this.clockRect.bottom) {
                        WidgetUtils.openClock(this.context);
                    }
                // ACTION_UP falls through into here and returns false, like any other action.
                default:
                    return false;
            }
        }
        return false;
    }

}
