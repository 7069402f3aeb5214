/*
 * Draws a text card split into an upper date rectangle and a lower battery rectangle. The date
 * part shows a greeting and a line with the day name and date; the battery part shows the charging
 * status and the level as a percentage. Live widgets start a WidgetRefresher on attach.
 * onDateChanged rebuilds the date strings and invalidates while running. onBatteryChanged only
 * updates the battery fields, which then show on the next redraw. Previews use fixed sample values
 * and get no touch listener. Outside edit mode, the rectangle where a tap started decides whether
 * the calendar or the battery settings open.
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
import callbacks.CalendarWidgetCallbacks;
import listeners.ThemeListener;
import base.BaseWidgetView;
import base.WidgetType;

public final class DateBatteryWidget extends BaseWidgetView implements CalendarWidgetCallbacks, ThemeListener {
    /**
     * Created in onAttachedToWindow for live widgets only.
     */
    public WidgetRefresher refresher;
    public final boolean preview;
    public final TextPaint textPaint;
    public final Paint paint;
    public final Path textPath;
    /**
     * Both rectangles are recomputed in each onDraw and read by onTouch.
     */
    public final RectF dateRect;
    public final RectF batteryRect;
    public Handler handler;
    public SimpleDateFormat dateFormat;
    /**
     * Day-of-month text from the "d" pattern with an English locale, compared against a fresh
     * value in updateDateTime.
     */
    public String dayOfMonth;
    public String dayName;
    public String dateText;
    /**
     * Stays 0 for a live widget until the first onBatteryChanged, so the card reads 0% until then.
     */
    public int batteryLevel;
    public Calendar calendar;
    public String batteryStatus;
    public float touchDownX;
    public float touchDownY;
    public Date now;
    public final Typeface typeface;
    /**
     * Both status texts are read once from string resources in the constructor and kept in final
     * fields.
     */
    public final String chargingText;
    public final String dischargingText;
    public boolean detached;
    /**
     * Gates invalidation in onDateChanged and updateDateTime; true only between attach and detach
     * of a live widget.
     */
    public boolean running;

    @Override
    public final void onTextChanged(String id) {
    }

    @Override
    public final void onTypefaceChanged(Typeface value) {
    }

    public DateBatteryWidget(Context context, WidgetConfig config, boolean darkMode, boolean preview) {
        super(context, config);
        this.dayName = "";
        this.dateText = "";
        this.batteryStatus = "";
        this.detached = false;
        this.running = false;
        this.context = context;
        this.preview = preview;
        // Flag value 1 is Paint.ANTI_ALIAS_FLAG.
        this.textPaint = new TextPaint(1);
        this.paint = new Paint(1);
        this.textPath = new Path();
        this.dateRect = new RectF();
        this.batteryRect = new RectF();
        this.typeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/tp6.ttf");
        this.now = new Date();
        this.calendar = Calendar.getInstance();
        this.dateFormat = new SimpleDateFormat("d", Locale.ENGLISH);
        this.dayOfMonth = this.dateFormat.format(this.calendar.getTime());
        this.chargingText = context.getResources().getString(com.theme.florencialauncher.R.string.is_charging);
        this.dischargingText = context.getResources().getString(com.theme.florencialauncher.R.string.disCharging);
        // The preview shows fixed sample values and skips the touch listener; its dayName and
        // dateText never change here because updateDateTime is not reached from the constructor.
        if (preview) {
            this.dayOfMonth = "15";
            this.dayName = "Sunday";
            this.dateText = "22 Mar 2023";
            this.batteryLevel = 70;
            this.batteryStatus = "DisCharging";
        } else {
            this.setOnTouchListener(this);
        }

    }

    /**
     * Rebuilds every date string first, so the redraw shows the new values.
     */
    @Override
    public final void onDateChanged() {
        this.updateDateTime();
        if (this.running) {
            this.invalidate();
        }

    }

    /**
     * The level is cast to int, which drops any fraction for positive values, so 69.9 becomes 69.
     * No invalidate happens here.
     */
    @Override
    public final void onBatteryChanged() {
        this.batteryLevel = (int) WidgetUtils.getBatteryLevel(this.context);
        if (WidgetUtils.isCharging(this.context)) {
            this.batteryStatus = this.chargingText;
        } else {
            this.batteryStatus = this.dischargingText;
        }

    }

    @Override
    public final void applyWidgetType() {
        this.widgetType = WidgetType.CALENDER;
    }

    /**
     * Builds a fresh Date, Calendar and formatter on every call. It invalidates early only while
     * running and only when the two day-of-month strings differ. It always refreshes dayName from
     * the "EEEE" pattern and dateText from "dd MMM yyyy".
     */
    public final void updateDateTime() {
        this.now = new Date();
        this.calendar = Calendar.getInstance();
        this.dateFormat = new SimpleDateFormat("d", Locale.ENGLISH);
        this.dayOfMonth = this.dateFormat.format(this.calendar.getTime());
        this.calendar.setTime(this.now);
        String formattedDay = this.dateFormat.format(this.calendar.getTime());
        if (this.dayOfMonth != null && !this.dayOfMonth.trim().equals(formattedDay.trim()) && this.running) {
            this.invalidate();
        }

        this.dayName = WidgetUtils.formatDate("EEEE");
        this.dateText = WidgetUtils.formatDate("dd MMM yyyy");
    }

    /**
     * A new Handler and refresher, passed this widget and 23, are created on every attach of a
     * live widget.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.preview) {
            this.running = true;
            this.detached = false;
            this.handler = new Handler();
            this.refresher = new WidgetRefresher(this, 23);
            this.refresher.run();
        }

    }

    /**
     * Clearing `running` stops later onDateChanged calls from invalidating a detached view.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.detached = true;
        this.running = false;
    }

    /**
     * Paints a short rule line, the two date lines, the two battery lines and then the overlay,
     * using layout rectangles rebuilt from the current view size.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.bounds.set(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());

        // Vertical layout: the date rectangle runs from 0.025 of the height to that top plus 0.65
        // of the height. The battery rectangle starts at the same value and adds 0.25 of the
        // height. Example: a height of 400 gives a date rectangle from 10 to 270 and a battery
        // rectangle from 270 to 370.
        this.dateRect.left     = this.bounds.width() * 0.05F;
        this.dateRect.top      = this.bounds.height() * 0.025F;
        this.dateRect.right    = DrawHelpers.addWidthFraction(this.bounds, 0.95F, this.dateRect.left);
        this.dateRect.bottom   = WidgetFormatUtils.heightScaled(this.bounds, 0.65F, this.dateRect.top);

        this.batteryRect.left  = this.bounds.width() * 0.05F;
        this.batteryRect.top   = WidgetFormatUtils.heightScaled(this.bounds, 0.65F, this.dateRect.top);
        this.batteryRect.right = DrawHelpers.addWidthFraction(this.bounds, 0.95F, this.batteryRect.left);
        this.batteryRect.bottom= WidgetFormatUtils.heightScaled(this.bounds, 0.25F, this.batteryRect.top);

        this.paint.setStyle(Paint.Style.STROKE);
        // The rule thickness is the date rectangle's height divided by 40; a height of 260 gives
        // 6.5.
        this.paint.setStrokeWidth(this.dateRect.height() / 40.0F);
        this.paint.setColor(Color.parseColor("#000000"));
        canvas.drawLine(
                DrawHelpers.addWidthPart(this.dateRect, 40.0F, this.dateRect.left),
                DrawHelpers.addWidthPart(this.dateRect, 40.0F, this.dateRect.top),
                WidgetFormatUtils.widthScaled(this.dateRect, 40.0F, 11.0F, this.dateRect.left),
                DrawHelpers.addWidthPart(this.dateRect, 40.0F, this.dateRect.top),
                this.paint
        );
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setColor(Color.parseColor("#000000"));
        this.textPaint.setTypeface(this.typeface);
        // Text size is 2.2 units, where a unit is the date rectangle's width divided by 40.
        this.textPaint.setTextSize(this.dateRect.width() / 40.0F * 2.2F);
        this.textPath.reset();
        // The baseline y is 1.5 times the date rectangle's centerY in view coordinates, not an
        // offset inside the rectangle. Example: top 10 and bottom 270 give a centerY of 140 and a
        // baseline of 210. The second date line reuses this path, shifted down 2.5 units.
        this.textPath.moveTo(DrawHelpers.addWidthPart(this.dateRect, 40.0F, this.dateRect.left), this.dateRect.centerY() * 15.0F / 10.0F);
        this.textPath.lineTo(this.dateRect.right - this.dateRect.width() / 40.0F, this.dateRect.centerY() * 15.0F / 10.0F);
        canvas.drawTextOnPath("Have a Grateful day!", this.textPath, 0.0F, 0.0F, this.textPaint);
        canvas.drawTextOnPath("Today's " + this.dayName + " on " + this.dateText, this.textPath, 0.0F, this.dateRect.width() / 40.0F * 2.5F, this.textPaint);

        this.textPath.reset();
        // The battery lines sit at centerY minus and plus a tenth of the height. Example: 270 to
        // 370 gives 310 and 330. The second line also gets a vertical offset of a quarter of the
        // height, 25, which puts its baseline at 355.
        this.textPath.moveTo(DrawHelpers.addWidthPart(this.dateRect, 40.0F, this.batteryRect.left), this.batteryRect.centerY() - this.batteryRect.height() / 10.0F);
        this.textPath.lineTo(this.batteryRect.right - this.dateRect.width() / 40.0F, this.batteryRect.centerY() - this.batteryRect.height() / 10.0F);
        canvas.drawTextOnPath("Current Battery Status is " + this.batteryStatus, this.textPath, 0.0F, 0.0F, this.textPaint);

        this.textPath.reset();
        this.textPath.moveTo(DrawHelpers.addWidthPart(this.dateRect, 40.0F, this.batteryRect.left), this.batteryRect.centerY() + this.batteryRect.height() / 10.0F);
        this.textPath.lineTo(this.batteryRect.right - this.dateRect.width() / 40.0F, this.batteryRect.centerY() + this.batteryRect.height() / 10.0F);
        // With the preview level of 70 this line reads "and Current Battery Level is 70%".
        canvas.drawTextOnPath(WidgetFormatUtils.appendIntAndText(new StringBuilder("and Current Battery Level is "), this.batteryLevel, "%"), this.textPath, 0.0F, this.batteryRect.height() / 40.0F * 10.0F, this.textPaint);

        this.drawOverlay(canvas);
    }

    /**
     * In edit mode touches go to the base view; otherwise this returns false for every event.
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
                    if (WidgetUtils.isTap(this.touchDownX, x, this.touchDownY, y, false, false)) {
                        // The date rectangle is checked first, with strict comparisons. Because
                        // batteryRect.top equals dateRect.bottom, a down point exactly on that
                        // shared edge opens neither screen.
                        if (this.touchDownX > this.dateRect.left && this.touchDownX < this.dateRect.right && this.touchDownY > this.dateRect.top && this.touchDownY < this.dateRect.bottom) {
                            WidgetUtils.openCalendar();
                        } else if (this.touchDownX > this.batteryRect.left && this.touchDownX < this.batteryRect.right && this.touchDownY > this.batteryRect.top && this.touchDownY < this.batteryRect.bottom) {
                            WidgetUtils.openBatterySettings(this.context);
                        }
                    }
                // ACTION_UP falls through into here and returns false.
                default:
                    return false;
            }
        }
        return false;
    }
}
