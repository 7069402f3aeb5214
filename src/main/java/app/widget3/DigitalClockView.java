/*
 * Draws a clock card with a "Today is" label, the day number, the month name and a "Now hh:mm"
 * line, and calls WidgetUtils.openCalendar or openClock when those regions are tapped. updateDate
 * fills the text fields. onTimeTick and onDateChanged refill them, while onTextChanged and
 * onTypefaceChanged change style, and each of these repaints only while attached is set. onDraw
 * rebuilds the three layout rectangles from the current view size on every pass, and onTouch reads
 * them back, so hit testing follows the last drawn layout. A preview instance keeps fixed sample
 * strings and takes no touch input.
 */
package app.widget3;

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

import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.Launcher;

import tasks.DelayedAction;

import callbacks.ClockWidgetCallbacks;

import core.WidgetConfig;
import core.WidgetUtils;

import app.widget.WidgetFormatUtils;

import base.WidgetType;
import base.BaseWidgetView;

import callbacks.CalendarWidgetCallbacks;

public final class DigitalClockView extends BaseWidgetView implements CalendarWidgetCallbacks, ClockWidgetCallbacks {

    /**
     * When true the view shows sample text, registers no touch listener and never sets attached,
     * so no callback ever invalidates it.
     */
    public final boolean preview;

    /**
     * Recomputed on each onDraw; onTouch hit-tests whatever the last draw left here, so before the
     * first draw all three are empty and no tap matches.
     */
    public final RectF dayRect;
    public final RectF timeRect;
    public final RectF monthRect;

    public String monthText = "";
    public String dayText = "";
    public String minuteText = "";
    public String hourText = "";

    public String accentColor;
    /**
     * onDraw picks entries by index: 0 for the label and month text, 4 for the day outline and the
     * time bar, and 2 for the time text.
     */
    public final String[] colors;
    public final Typeface titleTypeface;
    public final Typeface monthTypeface;
    public final Typeface numberTypeface;

    public final TextPaint textPaint;
    public final Paint paint;
    public final Path path;

    public Typeface defaultTypeface;

    /**
     * Position of the last ACTION_DOWN; onTouch uses it both for the tap test and to choose which
     * region was hit.
     */
    public float touchDownX;
    public float touchDownY;

    public final Context context;
    /**
     * Set only for non-preview views while they are in a window; it guards every invalidate issued
     * by the callbacks.
     */
    public boolean attached = false;

    public DigitalClockView(Context context, WidgetConfig config, boolean isEditMode, boolean preview) {
        super(context, config);
        this.context = context;
        this.preview = preview;

        // Launcher.instance must already exist when this view is built, because the accent colour
        // is read from it here.
        this.accentColor = Launcher.instance.getThemeColor();
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.path = new Path();

        this.colors = new String[]{"08a905", accentColor + "", "FFFFFF", "26" + accentColor, "000000"};

        // this view starts with the default typeface; the launcher's stays as it is
        this.defaultTypeface = Typeface.DEFAULT;

        // Each view loads its own copies of the asset fonts once, at construction.
        this.numberTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/tp4.ttf");
        this.monthTypeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/tp8.ttf"), Typeface.BOLD);

        this.titleTypeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/tp11.ttf"), Typeface.BOLD);

        this.monthRect = new RectF();
        this.timeRect = new RectF();
        this.dayRect = new RectF();

        // Sample values let a preview render without a clock; updateDate is never called for it,
        // since it never attaches as live.
        if (preview) {
            this.dayText = "15";
            this.monthText = "December";
            this.hourText = "12";
            this.minuteText = "10";
        } else {
            setOnTouchListener(this);
        }
    }

    @Override
    public final void applyWidgetType() {
        this.widgetType = WidgetType.DIGITAL_CLOCK;
    }

    @Override
    public final void onDateChanged() {
        updateDate();
        if (attached) invalidate();
    }

    @Override
    public final void onTextChanged(String color) {
        this.accentColor = color;
        if (attached) invalidate();
    }

    @Override
    public final void onTypefaceChanged(Typeface typeface) {
        this.defaultTypeface = typeface;
        if (attached) invalidate();
    }

    @Override
    public final void onTimeTick() {
        updateDate();
        if (attached) invalidate();
    }

    /**
     * Refreshes all four strings through WidgetUtils.formatDate. The 24-hour system setting is
     * read on every call, so changing it takes effect on the next tick.
     */
    public final void updateDate() {
        monthText = WidgetUtils.formatDate("MMMM");
        dayText = WidgetUtils.formatDate("dd");
        if (DateFormat.is24HourFormat(context)) {
            hourText = WidgetUtils.formatDate("HH");
        } else {
            hourText = WidgetUtils.formatDate("hh");
        }
        minuteText = WidgetUtils.formatDate("mm");
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!preview) {
            attached = true;
            // Only live views schedule DelayedAction with code 4, 350 ms later, on a Handler tied
            // to the current thread's looper.
            new Handler().postDelayed(new DelayedAction(this, 4), 350);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cleared before the super call so callbacks arriving during or after detach stop
        // invalidating.
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // bounds is reset to the full view size on every draw so the layout follows resizes; a
        // 400x200 view gives monthRect.left 12 and top 20, and dayRect.top is also 20.
        RectF frame = this.bounds;
        frame.set(0.0F, 0.0F, getWidth(), getHeight());

        monthRect.left = frame.width() * 0.03F;
        monthRect.top = frame.height() * 0.1F;
        monthRect.right = DrawHelpers.addWidthFraction(frame, 0.55F, monthRect.left);
        monthRect.bottom = WidgetFormatUtils.heightScaled(frame, 0.4F, monthRect.top);

        timeRect.left = frame.width() * 0.03F;
        timeRect.top = WidgetFormatUtils.heightScaled(frame, 0.4F, monthRect.top);
        timeRect.right = DrawHelpers.addWidthFraction(frame, 0.55F, timeRect.left);
        timeRect.bottom = WidgetFormatUtils.heightScaled(frame, 0.4F, timeRect.top);

        dayRect.left = DrawHelpers.addWidthFraction(frame, 0.02F, timeRect.right);
        dayRect.top = frame.height() * 0.1F;
        dayRect.right = DrawHelpers.addWidthFraction(frame, 0.37F, dayRect.left);
        dayRect.bottom = WidgetFormatUtils.heightScaled(frame, 0.8F, monthRect.top);

        //"Today is" label and day number

        textPaint.setColor(Color.parseColor("#" + colors[0]));
        textPaint.setStyle(Paint.Style.FILL);
        // Sizes scale with the rect width: a 220-wide monthRect gives 220/40*8.75 = 48.125 px
        // text.
        textPaint.setTextSize((monthRect.width() / 40F) * 8.75F);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setLetterSpacing(0.1F);
        textPaint.setTypeface(titleTypeface);

        path.reset();
        // The label path is inset by 3/80 of the width on each side at 1.2 times centerY, and the
        // vertical offset of width/15 drops the baseline below it.
        path.moveTo(monthRect.left + ((monthRect.width() / 40F) * 3F) / 2F, monthRect.centerY() * 12.0F / 10);
        path.lineTo(monthRect.right - ((monthRect.width() / 40F) * 3F) / 2F, monthRect.centerY() * 12.0F / 10);
        canvas.drawTextOnPath("Today is", path, 0F, ((monthRect.width() / 40F) * 8F) / 3F, textPaint);

        // textPaint is shared by every section, so each one sets all the attributes it needs; this
        // block switches to an outlined, right-aligned style that the month block must undo.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setStrokeWidth((dayRect.width() / 20F) / 4F);
        textPaint.setColor(Color.parseColor("#" + colors[4]));
        textPaint.setTypeface(numberTypeface);
        textPaint.setLetterSpacing(-0.1F);
        textPaint.setTextSize((dayRect.width() / 20F) * 17F);
        textPaint.setLetterSpacing(0.005F);

        path.reset();
        // With right alignment and zero offset, the last digit ends at dayRect.right.
        path.moveTo(dayRect.left, dayRect.centerY());
        path.lineTo(dayRect.right, dayRect.centerY());
        canvas.drawTextOnPath(dayText, path, 0F, ((dayRect.width() / 20F) * 18F) / 3F, textPaint);

        //month name

        textPaint.setLetterSpacing(0F);
        // Resets spacing, alignment, colour and fill left over from the outlined day number.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#" + colors[0]));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize((dayRect.width() / 40F) * 12F);
        textPaint.setTypeface(monthTypeface);

        path.reset();
        path.moveTo(DrawHelpers.addWidthPart(dayRect, 40F, dayRect.left), WidgetFormatUtils.widthScaled(dayRect, 40F, 8F, dayRect.centerY()));
        path.lineTo(dayRect.right, WidgetFormatUtils.widthFromRightEdge(dayRect, 40F, 8F, dayRect.centerY()));
        canvas.drawTextOnPath(monthText, path, 0F, (dayRect.width() / 40F) / 2F, textPaint);

        //clock Circles

        paint.setColor(Color.parseColor("#" + colors[4]));
        // The same paint colour is used for both circles and the rectangle, so they draw as one
        // shape.
        paint.setStyle(Paint.Style.FILL);

        // Circle centres sit at the left and right ends of the rectangle drawn next, all using the
        // same 6/40 inset and a radius of height*15/40, so the three shapes merge into one filled
        // bar.
        canvas.drawCircle(WidgetFormatUtils.widthScaled(timeRect, 40F, 6F, timeRect.left), timeRect.centerY(), (timeRect.height() / 40F) * 15F, paint);
        canvas.drawCircle(WidgetFormatUtils.widthFromRightEdge(timeRect, 40F, 6F, timeRect.right), timeRect.centerY(), (timeRect.height() / 40F) * 15F, paint);
        canvas.drawRect(WidgetFormatUtils.widthScaled(timeRect, 40F, 6F, timeRect.left), WidgetFormatUtils.heightFromBottomEdge(timeRect, 40F, 15F, timeRect.centerY()), WidgetFormatUtils.widthFromRightEdge(timeRect, 40F, 6F, timeRect.right), WidgetFormatUtils.heightOffsetScaled(timeRect, 40F, 15F, timeRect.centerY()), paint);

        //now Text
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#" + colors[2]));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize((timeRect.width() / 40F) * 3F);
        // Uses the typeface from the last onTypefaceChanged call, or Typeface.DEFAULT until one
        // arrives.
        textPaint.setTypeface(defaultTypeface);

        path.reset();
        path.moveTo(WidgetFormatUtils.widthScaled(timeRect, 40F, 6F, timeRect.left), timeRect.centerY());
        path.lineTo(WidgetFormatUtils.widthFromRightEdge(timeRect, 40F, 6F, timeRect.right), timeRect.centerY());
        // A 220-wide timeRect gives 16.5 px text with the baseline 5.5 px below the bar's centre
        // line.
        canvas.drawTextOnPath("Now " + hourText + ":" + minuteText, path, 0F, ((timeRect.width() / 40F) * 3F) / 3F, textPaint);

        // Drawn last so the overlay lies on top of everything above.
        drawOverlay(canvas);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // In edit mode every event goes to BaseWidgetView, so widget moves and edits are not
        // treated as taps.
        if (Launcher.instance.getWorkspace().getInEditMode()) {
            return super.onTouch(view, event);
        }

        // Events other than down and up are ignored, and false is returned in both cases.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float touchEndX = event.getX();
                float touchEndY = event.getY();
                // the region is picked by where the tap started
                if (WidgetUtils.isTap(touchDownX, touchEndX, touchDownY, touchEndY, false, false)) {
                    // Regions are tested month, time, day with strict bounds, so a point on an
                    // edge or outside all three does nothing; monthRect and dayRect both lead to
                    // openCalendar.
                    if ((touchDownX > monthRect.left && touchDownX < monthRect.right && touchDownY > monthRect.top && touchDownY < monthRect.bottom)) {
                        WidgetUtils.openCalendar();
                    } else if (touchDownX > timeRect.left && touchDownX < timeRect.right && touchDownY > timeRect.top && touchDownY < timeRect.bottom) {
                        WidgetUtils.openClock(context);
                    } else if ((touchDownX > dayRect.left && touchDownX < dayRect.right && touchDownY > dayRect.top && touchDownY < dayRect.bottom)) {
                        WidgetUtils.openCalendar();
                    }
                }
                break;
        }
        return false;
    }
}
