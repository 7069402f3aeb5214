/*
 * Draws a home-screen clock widget as two stacked boxes: the upper one holds the day of month with
 * the weekday and month names turned sideways, and the lower one holds the hour and minute as
 * digits with sideways English words above them. The time and date callbacks call updateTexts to
 * refresh the string fields from the current clock. They invalidate the view only while ticking is
 * set, between attach and detach. onDraw recomputes both box rectangles from the view size on
 * every pass, and onTouch uses the rectangles from the latest draw to send a tap to the calendar
 * or clock app. A preview instance shows fixed sample text, registers no touch listener and never
 * sets ticking.
 */
package app.clock2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.theme.florencialauncher.Launcher;

import callbacks.CalendarWidgetCallbacks;
import callbacks.ClockWidgetCallbacks;

import core.WidgetConfig;
import core.WidgetUtils;

import base.BaseWidgetView;
import base.WidgetType;

public final class DigitalClockView extends BaseWidgetView implements ClockWidgetCallbacks,
        CalendarWidgetCallbacks {
    public final TextPaint textPaint;
    public final Paint linePaint;
    public final Typeface digitTypeface;
    public final Typeface labelTypeface;
    public final Path textPath;
    public final Rect textBounds;
    public final RectF dateBox;
    public final RectF timeBox;
    /**
     * Kept for the 12/24-hour check in updateTexts and for opening the clock app on a tap.
     */
    public final Context appContext;
    public final boolean preview;
    /**
     * These text fields start empty, so onDraw can upper-case and measure them before the first
     * update without a null check.
     */
    public String month;
    public String dayOfMonth;
    public String weekday;
    public String hourWords;
    public String minuteWords;
    public String hour;
    public String minute;
    /**
     * The position of the last ACTION_DOWN. The box hit test on ACTION_UP uses this position, not
     * the position where the finger is lifted.
     */
    public float downX;
    public float downY;
    /**
     * True only between attach and detach of a live view. While it is false, the callbacks still
     * refresh the text but request no redraw.
     */
    public boolean ticking;

    public DigitalClockView(final Context context, final WidgetConfig widgetConfig,
            final boolean launcherInitalizing,
            final boolean preview) {
        super(context, widgetConfig);
        this.month = "";
        this.dayOfMonth = "";
        this.weekday = "";
        this.hourWords = "";
        this.minuteWords = "";
        this.hour = "";
        this.minute = "";
        this.ticking = false;
        this.appContext = context;
        this.preview = preview;

        this.textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        this.textBounds = new Rect();

        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.dateBox = new RectF();

        this.timeBox = new RectF();

        // Both fonts are loaded from the app assets each time a view is built. Only the day of
        // month uses digitTypeface; everything drawn after step 3 keeps labelTypeface until the
        // next draw.
        this.digitTypeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/" + "tp11.ttf");
        this.labelTypeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/" + "tp9.ttf");

        this.textPath = new Path();
        
        if (preview) {
            
            // The sample values agree with one another: hour "04" reads as "four" and minute "27"
            // reads as "twenty seven".
            hourWords = "four";
            minuteWords = "twenty seven";
            hour = "04";
            minute = "27";
            dayOfMonth = "30";
            weekday = "saturday";
            month = "september";
        } else {
            // Only a live widget takes touches, so a preview cannot open the calendar or clock.
            setOnTouchListener(this);
        }
    }

    @Override
    public void onTypefaceChanged(final Typeface typeface) {

    }

    @Override
    public void onTextChanged(final String fontName) {

    }

    @Override
    public void applyWidgetType() {
        widgetType = WidgetType.DIGITAL_CLOCK;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(preview)
            return;
        ticking = true;
        // new Handler() binds to the looper of the thread that attaches the view. Until this
        // posted update runs 350 ms later, the text fields are still empty and the first draws
        // show no text.
        new Handler().postDelayed(() -> {
            onTimeTick();
            onDateChanged();
        }, 350L);
    }

    @Override
    public void onDetachedFromWindow() {
        // Cleared before the base detach, so callbacks that arrive afterwards no longer invalidate
        // a view that is off screen.
        ticking = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onTimeTick() {
        updateTexts();
        if (ticking) invalidate();
    }

    @Override
    public void onDateChanged() {
        updateTexts();
        if (ticking) invalidate();
    }

    @Override
    public void onDraw(@NonNull final Canvas canvas) {
        super.onDraw(canvas);

        final RectF bounds = this.bounds;
        // bounds comes from the base class and is reset to the current view size on every draw.
        bounds.set(0.0f, 0.0f, getWidth(), getHeight());

        // upper box: day of month, weekday and month
        dateBox.left = bounds.width() * 0.05f;
        // For a 400x300 view, dateBox spans x 20 to 280 and y 15 to 180, and timeBox spans y 186
        // to 291. This leaves a gap of 6 pixels between the two boxes.
        dateBox.top = bounds.height() * 0.05f;
        dateBox.right = dateBox.left + bounds.width() * 0.65f;
        dateBox.bottom = dateBox.top + bounds.height() * 0.55f;

        // lower box: hour and minute
        timeBox.left = bounds.width() * 0.05f;
        timeBox.top = bounds.height() * 0.62f;
        timeBox.right = timeBox.left + bounds.width() * 0.65f;
        timeBox.bottom = timeBox.top + bounds.height() * 0.35f;

        // 1. draw date box lines
        linePaint.setColor(Color.parseColor("#" + "000000"));
        linePaint.setStyle(Paint.Style.STROKE);
        // The stroke width is 0.8% of dateBox height. linePaint is not changed again, so the lower
        // dividers use the same width.
        linePaint.setStrokeWidth(dateBox.height() * 0.008f);
        // With dateBox 165 pixels tall, the two dividers sit at y 138.75 and 178.35, and the
        // stroke width is 1.32.
        canvas.drawLine(dateBox.left, dateBox.bottom - dateBox.height() * 0.25f,
                dateBox.right, dateBox.bottom - dateBox.height() * 0.25f, linePaint);
        canvas.drawLine(dateBox.left, dateBox.bottom - dateBox.height() * 0.01f,
                dateBox.right, dateBox.bottom - dateBox.height() * 0.01f, linePaint);

        // 2. draw dayofmonth text
        textPaint.setColor(Color.parseColor("#" + "000000"));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(dateBox.height() * 0.15f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(digitTypeface);
        textPath.reset();
        // The baseline at 8% of the height above the bottom puts the centred day of month between
        // the two dividers.
        textPath.moveTo(dateBox.left, dateBox.bottom - dateBox.height() * 0.08f);
        textPath.lineTo(dateBox.right, dateBox.bottom - dateBox.height() * 0.08f);
        canvas.drawTextOnPath(dayOfMonth, textPath, 0, 0, textPaint);

        // 3. draw weekday and month
        textPaint.setTypeface(labelTypeface);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(dateBox.height() * 0.11f);
        textPath.reset();
        // The path runs upward from 30% of the height above the bottom to the top, so the weekday
        // reads from bottom to top. The month uses the same path, shifted across it by 40% of the
        // dateBox width.
        textPath.moveTo(dateBox.left + dateBox.width() * 0.41f,
                dateBox.bottom - dateBox.height() * 0.3f);
        textPath.lineTo(dateBox.left + dateBox.width() * 0.41f, dateBox.top);
        canvas.drawTextOnPath(weekday.toUpperCase(), textPath, 0.0f, 0.0f, textPaint);
        canvas.drawTextOnPath(month.toUpperCase(), textPath,
                0.0f, dateBox.width() * 0.4f, textPaint);

        // 4. draw hourwords and minutewords lines
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(timeBox.height() * 0.11f);
        // The word is measured at the same size it is drawn. Its horizontal width is used as its
        // length down the screen because the word is drawn vertically.
        textPaint.getTextBounds(minuteWords.toUpperCase(), 0, minuteWords.toUpperCase().length(),
                textBounds);
        // Both dividers share timeBox.centerX and its top, so the visible line reaches as far as
        // the longer of the two word lengths.
        canvas.drawLine(timeBox.centerX(), timeBox.top,
                timeBox.centerX(), timeBox.top + timeBox.height() * 0.14f
                        + textBounds.width(), linePaint);
        textPaint.getTextBounds(hourWords.toUpperCase(), 0, hourWords.toUpperCase().length(),
                textBounds);
        canvas.drawLine(timeBox.centerX(), timeBox.top, timeBox.centerX(),
                timeBox.top + timeBox.height() * 0.14f +
                        textBounds.width(), linePaint);

        // 5. draw minutewords and hourwords
        textPath.reset();
        // This path runs downward, so the minute and hour words read from top to bottom. The hour
        // words are shifted across the path by 43% of the timeBox width.
        textPath.moveTo(timeBox.left + timeBox.width() * 0.2f, timeBox.top);
        textPath.lineTo(timeBox.left + timeBox.width() * 0.2f, timeBox.bottom);
        canvas.drawTextOnPath(minuteWords.toUpperCase(), textPath, 0.0f, 0.0f, textPaint);
        canvas.drawTextOnPath(hourWords.toUpperCase(), textPath, 0.0f,
                -timeBox.width() * 0.43f, textPaint);

        // 6. draw hour and minute
        textPaint.getTextBounds(minuteWords.toUpperCase(), 0, minuteWords.toUpperCase().length(),
                textBounds);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(timeBox.height() * 0.1f);
        textPath.reset();
        // The hour baseline is 13% of the timeBox height below the end of the minute words. The
        // hour is centred between 8% of the width from the left edge and the centre line.
        textPath.moveTo(timeBox.left + timeBox.width() * 0.08f,
                timeBox.top + textBounds.width() + timeBox.height() * 0.13f);
        textPath.lineTo(timeBox.centerX(),
                timeBox.top + textBounds.width() + timeBox.height() * 0.13f);
        canvas.drawTextOnPath(hour, textPath, 0.0f, 0.0f, textPaint);

        // The size goes back to 0.11 for measuring, so the hour-words width matches what was
        // drawn. It then returns to 0.1 for the minute digits, which are centred in the right
        // half.
        textPaint.setTextSize(timeBox.height() * 0.11f);
        textPaint.getTextBounds(hourWords.toUpperCase(), 0, hourWords.toUpperCase().length(),
                textBounds);
        textPaint.setTextSize(timeBox.height() * 0.1f);
        textPath.reset();
        textPath.moveTo(timeBox.centerX(),
                timeBox.top + textBounds.width() + timeBox.height() * 0.13f);
        textPath.lineTo(timeBox.right - timeBox.width() * 0.08f,
                timeBox.top + textBounds.width() + timeBox.height() * 0.13f);
        canvas.drawTextOnPath(minute, textPath, 0.0f, 0.0f, textPaint);

        // The overlay is drawn last so it sits above all of the clock content.
        drawOverlay(canvas);
    }

    /**
     * Builds English words from groups of three digits, from trillions down to units. Values below
     * 20 come straight from the table, and 0 returns "Zero". For example, 27 skips the four empty
     * upper groups, so i reaches 4 and no scale word is added. It then takes tens[1] "Twenty" and
     * smallNumbers[7] "Seven", which gives "Twenty Seven " with a trailing space.
     */
    public static String numberToWords(final long l) {
        if (l == 0) {
            return "Zero";
        }
        // The index in bigNumbers matches i after its increment in the loop: 1 is Trillion and 4
        // is Thousand, and no scale word is added for the units group.
        final String[] bigNumbers = new String[]{"", "Trillion", "Billion", "Million", "Thousand"};
        final String[] smallNumbers = new String[]{"", "One", "Two", "Three", "Four", "Five", "Six",
                "Seven", "Eight", "Nine",
                "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen",
                "Seventeen", "Eighteen", "Nineteen"};
        final String[] tens = new String[]{"", "Twenty", "Thirty", "Forty", "Fifty", "Sixty",
                "Seventy", "Eighty", "Ninety"};
        if (l < 20) {
            return smallNumbers[(int) l];
        }

        final StringBuilder name = new StringBuilder();
        // size is the place value of the current three-digit group. After each group it is divided
        // by 1000.
        long size = 1000000000000L;
        long rem = l;
        long i = 0;
        while (rem > 0) {
            long num = rem / size;
            // Skips groups that are all zeros. Each skipped group still advances i, so the scale
            // word stays in line with the group that is printed.
            while (num == 0) {
                rem = rem % size;
                size = size / 1000;
                num = rem / size;
                i++;
            }
            if (num > 99) {
                final long n = (int) (num) / 100;
                name.append(smallNumbers[(int) n]).append(" Hundred ");
            }
            // The tens table starts with an empty entry at index 0, so n / 10 - 1 maps 20 to
            // "Twenty" and 90 to "Ninety". Values from 1 to 19 use the small table instead.
            final long n = num % 100;
            if (n > 0 && n < 20) {
                name.append(smallNumbers[(int) n]).append(" ");
            } else if ((n % 10) == 0 && n != 0) {
                name.append(tens[(int) n / 10 - 1]).append(" ");
            } else if (n > 20) {
                final int x = (int) n / 10;
                name.append(tens[x - 1]).append(" ").append(smallNumbers[(int) n % 10]).append(" ");
            }
            // For 1500, the thousands group gives "One Thousand " and the units group adds "Five
            // Hundred ". The tail of 00 adds nothing.
            if (i < 4) {
                i++;
                name.append(bigNumbers[(int) i]).append(" ");
            }
            rem = rem % size;
            size = size / 1000;
        }

        return name.toString();
    }

    /**
     * Each field is read from the clock on its own. The hour field follows the device 12/24-hour
     * setting, and the minute field is always two digits.
     */
    public void updateTexts() {
        this.month = WidgetUtils.formatDate("MMMM");
        this.weekday = WidgetUtils.formatDate("EEEE");
        this.dayOfMonth = WidgetUtils.formatDate("dd");
        this.hourWords = WidgetUtils.formatDate(
                DateFormat.is24HourFormat(appContext) ? "HH" : "hh");
        // The digit strings are copied to hour and minute before the word fields are overwritten.
        // After that, hour and minute keep digits such as "09", and hourWords becomes "Nine".
        this.hour = hourWords;
        this.minuteWords = WidgetUtils.formatDate("mm");
        this.minute = minuteWords;

        // parseInt relies on the formatter returning plain digits. "00" at midnight in 24-hour
        // mode becomes "Zero".
        final int currentHour = Integer.parseInt(hourWords);
        hourWords = numberToWords(currentHour);
        final int currentMinute = Integer.parseInt(minuteWords);
        minuteWords = numberToWords(currentMinute);

    }

    @Override
    public boolean onTouch(final View widgetView,
            final MotionEvent ev) {
        // While the workspace is in edit mode, every touch goes to the base handler so the widget
        // can be arranged.
        if (Launcher.instance.getWorkspace().getInEditMode()) {
            return super.onTouch(widgetView, ev);
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = ev.getX();
            this.downY = ev.getY();
            return false;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            final float upX = ev.getX();
            final float upY = ev.getY();
            // Only a tap opens an app. The tap must start strictly inside a box from the latest
            // draw. Before the first draw both boxes are empty, so no tap matches. A tap between
            // the two boxes does nothing.
            if (WidgetUtils.isTap(
                    this.downX,
                    upX,
                    this.downY,
                    upY,
                    false,
                    false)) {
                // top box has been clicked
                if (downX > dateBox.left && downX < dateBox.right &&
                        downY > dateBox.top && downY < dateBox.bottom) {
                    WidgetUtils.openCalendar();
                } else if (downX > timeBox.left && downX < timeBox.right &&
                        downY > timeBox.top && downY < timeBox.bottom) {
                    WidgetUtils.openClock(appContext);
                }
            }
            // False is returned in every branch handled here, so the event is never marked as
            // consumed by this listener.
            return false;
        }
        return false;
    }

}
