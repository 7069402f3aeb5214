/*
 * Draws the current time as a single line of white text inside an inner rectangle of the widget,
 * in one of two layouts picked by mode. The constructor sets the font, and for previews the fixed
 * sample text. While the view is attached, onTimeTick refreshes the hour and minute strings
 * through updateTime and redraws, and scheduleRefresh posts a delayed task. onDraw recomputes the
 * inner rectangle from the view size and passes it to drawTime. onTouch opens the clock when a tap
 * starts inside that rectangle, and hands touches to the base class while the workspace is in edit
 * mode.
 */
package app.widget2;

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

import androidx.activity.WidgetRefresher;
import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.Launcher;

import base.BaseWidgetView;
import base.WidgetType;
import callbacks.ClockWidgetCallbacks;
import app.widget.WidgetFormatUtils;
import app.ui.search.RefreshTask;
import core.WidgetConfig;
import core.WidgetUtils;

public final class ClockView extends BaseWidgetView implements ClockWidgetCallbacks {
    public final int mode;             // 0 = plain clock, 1 = clock with AM/PM suffix
    public final Context context;
    public final boolean preview;
    /**
     * Inner text rectangle, rebuilt on every onDraw. Until the first draw it is all zero, so the
     * strict comparisons in onTouch cannot pass and no tap opens the clock.
     */
    public final RectF bounds;

    public final TextPaint textPaint;
    /**
     * Reused on each draw. It is reset and then holds one horizontal segment that serves as the
     * text baseline.
     */
    public final Path textPath;
    public final Typeface typeface;
    /**
     * Empty until updateTime runs or the preview constructor fills it. With both strings empty,
     * mode 0 draws only ":".
     */
    public String hourText = "";
    public String minuteText = "";
    // Mode 0 keeps the hour pattern here, mode 1 the AM/PM marker
    public String amPmText = "";
    /**
     * Set only for non-preview views once they are attached. It gates both scheduleRefresh and the
     * invalidate in onTimeTick.
     */
    public boolean attached = false;

    /**
     * Stored on ACTION_DOWN and read on ACTION_UP, so the hit test uses the point where the finger
     * went down, not where it lifted.
     */
    public float downX;
    public float downY;

    public ClockView(int mode, Context context, WidgetConfig config, boolean isEditMode, boolean isPreview) {
        super(context, config);
        this.mode = mode;
        this.context = context;
        this.preview = isPreview;

        this.bounds = new RectF();
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.textPath = new Path();

        // Mode 1 gets the regular tp9 font and mode 0 a bold tp19 font. Preview views show a fixed
        // 09:15 and register no touch listener, so they never react to taps.
        if (mode == 1) {
            this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/tp9.ttf");
            if (isPreview) {
                this.hourText = "09";
                this.minuteText = "15";
                this.amPmText = "AM";
            } else {
                this.setOnTouchListener(this);
            }
        } else {
            this.typeface = Typeface.create(
                    Typeface.createFromAsset(context.getAssets(), "fonts/tp19.ttf"), Typeface.BOLD);
            if (isPreview) {
                this.hourText = "09";
                this.minuteText = "15";
            } else {
                this.setOnTouchListener(this);
            }
        }
    }

    @Override
    public final void onTextChanged(String timePattern) {}

    @Override
    public final void onTypefaceChanged(Typeface typeface) {}

    /**
     * updateTime runs whether or not the view is attached, so the strings stay current. A redraw
     * is only requested while attached.
     */
    @Override
    public final void onTimeTick() {
        if (mode == 0) {
            this.updateTime();
            if (attached) {
                this.invalidate();
            }
        } else {
            this.updateTime();
            if (attached) {
                this.invalidate();
            }
        }
    }

    @Override
    public final void applyWidgetType() {
        // Both modes report the same widget type.
        if (mode == 0) {
            widgetType = WidgetType.DIGITAL_CLOCK;
        } else {
            widgetType = WidgetType.DIGITAL_CLOCK;
        }
    }

    @Override
    public final void onAttachedToWindow() {
        // The base class is attached first. A preview never sets attached, so it never schedules a
        // refresh and onTimeTick never redraws it.
        if (mode == 0) {
            super.onAttachedToWindow();
            if (!preview) {
                attached = true;
                // Must follow setting attached, because scheduleRefresh returns immediately while
                // the flag is false.
                this.scheduleRefresh();
            }
        } else {
            super.onAttachedToWindow();
            if (!preview) {
                attached = true;
                this.scheduleRefresh();
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (mode == 0) {
            super.onDetachedFromWindow();
            // With the flag cleared, scheduleRefresh posts nothing and onTimeTick no longer
            // invalidates.
            attached = false;
        } else {
            super.onDetachedFromWindow();
            attached = false;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // parentBounds is the same object as super.bounds, so the helper calls below see the size set
        // on the next lines.
        RectF parentBounds = super.bounds;
        if (mode == 0) {
            super.onDraw(canvas);
            // The outer rectangle is reset to the full current view size on every draw, so the
            // layout follows resizes. Example, mode 0 on a 1000 by 400 view: left is 100 and top
            // is 120.
            super.bounds.set(0.0F, 0.0F, getWidth(), getHeight());
            this.bounds.left = super.bounds.width() * 0.1f;
            this.bounds.top = super.bounds.height() * 0.3f;
            this.bounds.right = DrawHelpers.addWidthFraction(parentBounds, 0.875f, this.bounds.left);
            this.bounds.bottom = WidgetFormatUtils.heightScaled(parentBounds, 0.6f, this.bounds.top);

            // The overlay is drawn after the time text, so it sits on top of it.
            this.drawTime(canvas);
            drawOverlay(canvas); // from BaseWidgetView
        } else {
            super.onDraw(canvas);
            super.bounds.set(0.0F, 0.0F, getWidth(), getHeight());
            // Mode 1 puts the text lower and narrower. On a 1000 by 400 view, left is 225 and top
            // is 280.
            this.bounds.left = super.bounds.width() * 0.225f;
            this.bounds.top = super.bounds.height() * 0.7f;
            this.bounds.right = DrawHelpers.addWidthFraction(parentBounds, 0.55f, this.bounds.left);
            this.bounds.bottom = WidgetFormatUtils.heightScaled(parentBounds, 0.2f, this.bounds.top);

            this.drawTime(canvas);
            drawOverlay(canvas); // from BaseWidgetView
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (mode == 0) {
            // In edit mode the base class decides, and this view's tap handling is skipped.
            if (Launcher.instance.getWorkspace().getInEditMode()) {
                return super.onTouch(view, event);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = event.getX();
                    this.downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // The clock opens only when the press counts as a tap and its down point lies
                    // strictly inside the inner rectangle.
                    if (WidgetUtils.isTap(this.downX, event.getX(), this.downY, event.getY(), false, false)
                            && this.downX > this.bounds.left && this.downX < this.bounds.right
                            && this.downY > this.bounds.top  && this.downY < this.bounds.bottom) {
                        WidgetUtils.openClock(this.context);
                    }
                    break;
            }
        } else {
            if (Launcher.instance.getWorkspace().getInEditMode()) {
                return super.onTouch(view, event);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = event.getX();
                    this.downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (WidgetUtils.isTap(this.downX, event.getX(), this.downY, event.getY(), false, false)
                            && this.downX > this.bounds.left && this.downX < this.bounds.right
                            && this.downY > this.bounds.top  && this.downY < this.bounds.bottom) {
                        WidgetUtils.openClock(this.context);
                    }
                    break;
            }
        }
        // Outside edit mode every event ends here unconsumed.
        return false;
    }

    public final void drawTime(Canvas canvas) {
        if (mode == 0) {
            this.textPaint.setStyle(Paint.Style.FILL);
            // In mode 0 the text is nine tenths of the rectangle height. A height of 80 gives a
            // text size of 72, centred along the baseline segment.
            this.textPaint.setTextSize(this.bounds.height() / 10.0F * 9.0F);
            this.textPaint.setTypeface(this.typeface);
            this.textPaint.setColor(Color.parseColor("#FFFFFF"));
            this.textPaint.setTextAlign(Paint.Align.CENTER);

            this.textPath.reset();
            this.textPath.moveTo(
                    WidgetFormatUtils.widthScaled(this.bounds, 45.0f, 2.0f, this.bounds.left),
                    WidgetFormatUtils.heightFromBottomEdge(this.bounds, 10.0f, 2.5f, this.bounds.bottom));
            this.textPath.lineTo(
                    WidgetFormatUtils.widthFromRightEdge(this.bounds, 45.0f, 2.0f, this.bounds.right),
                    WidgetFormatUtils.heightFromBottomEdge(this.bounds, 10.0f, 2.5f, this.bounds.bottom));
            // Mode 0 draws hour and minute joined by a colon, with no AM/PM suffix.
            canvas.drawTextOnPath(this.hourText + ":" + this.minuteText, this.textPath, 0.0F, 0.0F, this.textPaint);
        } else {
            this.textPaint.setColor(Color.parseColor("#ffffff"));
            // Mode 1 uses the full rectangle height as the text size and starts the text at the
            // left end of the baseline.
            this.textPaint.setTextSize(this.bounds.height());
            this.textPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            this.textPaint.setTypeface(this.typeface);
            this.textPath.reset();
            // The baseline lies 0.3 of the height below the centre. For top 280 and height 80:
            // centre 320, plus 24, gives y 344.
            this.textPath.moveTo(this.bounds.left, this.bounds.height() * 0.3f + this.bounds.centerY());
            this.textPath.lineTo(this.bounds.right, this.bounds.height() * 0.3f + this.bounds.centerY());

            // The prefix "hour:minute " goes to WidgetFormatUtils.appendTwoTexts together with
            // amPmText and " |", and the result is drawn. In 24-hour mode amPmText is empty.
            String fullTime = WidgetFormatUtils.appendTwoTexts(
                    new StringBuilder().append(this.hourText).append(":").append(this.minuteText).append(" "),
                    this.amPmText,
                    " |");
            canvas.drawTextOnPath(fullTime, this.textPath, 0.0F, 0.0F, this.textPaint);
        }
    }

    public final void updateTime() {
        if (mode == 0) {
            // The device's 24-hour setting decides between "HH" and "hh". The chosen pattern is
            // then passed to WidgetUtils.formatDate to produce the hour.
            if (DateFormat.is24HourFormat(this.context)) {
                this.amPmText = "HH";
            } else {
                this.amPmText = "hh";
            }
            this.hourText   = WidgetUtils.formatDate(this.amPmText);
            this.minuteText = WidgetUtils.formatDate("mm");
        } else {
            String dynamicHourFormat = "hh";
            if (DateFormat.is24HourFormat(this.context)) {
                dynamicHourFormat = "HH";
                this.amPmText = "";
            } else {
                // In 12-hour mode the marker comes from the "aa" pattern and is upper-cased. In
                // 24-hour mode it is cleared, so no stale AM/PM remains after the setting changes.
                this.amPmText = WidgetUtils.formatDate("aa").toUpperCase();
            }
            this.hourText   = WidgetUtils.formatDate(dynamicHourFormat);
            this.minuteText = WidgetUtils.formatDate("mm");
        }
    }

    /**
     * Does nothing once the view is detached or is a preview. Otherwise it creates a Handler on
     * the calling thread's looper and posts a task built from this view, 350 ms later. Mode 0 uses
     * WidgetRefresher with 26 and mode 1 uses RefreshTask with 3.
     */
    public final void scheduleRefresh() {
        if (mode == 0) {
            if (!attached) {
                return;
            }
            new Handler().postDelayed(new WidgetRefresher(this, 26), 350L);
        } else {
            if (!attached) {
                return;
            }
            new Handler().postDelayed(new RefreshTask(this, 3), 350L);
        }
    }
}
