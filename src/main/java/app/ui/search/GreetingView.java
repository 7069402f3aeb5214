/*
 * Draws a greeting widget: HELLO on top, then GOOD and a time-of-day word chosen from the stored
 * hour. The hour is read as a 24-hour integer by onTimeTick and by a RefreshTask of type 0 posted
 * 350 ms after attach. Both redraw only while ticking is set between attach and detach. A tap that
 * starts inside the subtitle area opens the clock app, and preview mode fixes the hour at 10 with
 * no touch handling.
 */
package app.ui.search;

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

import callbacks.ClockWidgetCallbacks;

import com.theme.florencialauncher.Launcher;

import base.BaseWidgetView;
import base.WidgetType;

import core.WidgetConfig;
import core.WidgetUtils;

public final class GreetingView extends BaseWidgetView implements ClockWidgetCallbacks {
    public final Path path;
    public final RectF titleRect;
    public final RectF subtitleRect;
    public final TextPaint textPaint;

    public final Typeface typeface;

    public float downX;
    public float downY;

    public final boolean preview;

    /**
     * Hour from 0 to 23; a live view keeps 0 until its first refresh and meanwhile draws NIGHT.
     */
    public int hour;
    public boolean ticking = false;

    public GreetingView(Context context, WidgetConfig widgetConfig, boolean demoMode, boolean preview) {
        super(context, widgetConfig);

        this.context = context;
        this.preview = preview;

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        path = new Path();
        titleRect = new RectF();
        subtitleRect = new RectF();

        typeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/tp11.ttf"), Typeface.BOLD);

        if(preview) {
            hour = 10;
        } else {
            setOnTouchListener(this);
        }
    }

    @Override
    public void onTextChanged(String text) {

    }

    @Override
    public void onTypefaceChanged(Typeface typeface) {

    }

    @Override
    public void applyWidgetType() {
        widgetType = WidgetType.DIGITAL_CLOCK;
    }

    @Override
    public void onTimeTick() {
        // HH yields a two-digit 24-hour value such as 07, which parseInt turns into 7.
        hour = Integer.parseInt(WidgetUtils.formatDate("HH"));
        if(ticking)
            invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!preview) {
            ticking = true;
            // Type 0 makes RefreshTask reread the hour and redraw; it also checks ticking, so a
            // detach within 350 ms cancels its effect.
            new Handler().postDelayed(new RefreshTask(this, 0), 350);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ticking = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        bounds.set(0, 0, getWidth(), getHeight());

        // For 400x200, titleRect is 60,20 to 340,60, whose height of 40 is the HELLO size.
        // subtitleRect is 60,80 to 340,200, giving 48 px text, a GOOD baseline at 122 and the
        // second word 66 px lower at 188.
        titleRect.left = bounds.width() * 0.15f;
        titleRect.top = bounds.height() * 0.1f;
        titleRect.right = bounds.width() * 0.7f + titleRect.left;
        titleRect.bottom = bounds.height() * 0.2f + titleRect.top;

        subtitleRect.left = bounds.width() * 0.15f;
        subtitleRect.top = bounds.height() * 0.4f;
        subtitleRect.right = bounds.width() * 0.7f + subtitleRect.left;
        subtitleRect.bottom = bounds.height() * 0.6f + subtitleRect.top;

        textPaint.setTextSize(titleRect.height());
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(typeface);
        // The wide letter spacing applies to all three words, since nothing resets it before the
        // later draws.
        textPaint.setLetterSpacing(0.4f);
        textPaint.setColor(Color.parseColor("#ffffff"));

        path.reset();
        path.moveTo(titleRect.left, titleRect.bottom - titleRect.height() / 8f);
        path.lineTo(titleRect.right, titleRect.bottom - titleRect.height() / 8f);
        canvas.drawTextOnPath("HELLO", path, 0f, 0f, textPaint);

        textPaint.setTextSize(subtitleRect.height() * 0.40f);
        path.reset();
        path.moveTo(subtitleRect.left, subtitleRect.top + subtitleRect.height() * 0.35f);
        path.lineTo(subtitleRect.right, subtitleRect.top + subtitleRect.height() * 0.35f);
        canvas.drawTextOnPath("GOOD", path, 0f, 0f, textPaint);

        String subtitle;
        // Bands are half-open: 5 to 11 is MORNING, 12 to 16 AFTERNOON, 17 to 19 EVENING, and 20
        // through 4 NIGHT, so 19 gives EVENING and 20 gives NIGHT.
        if(hour >= 5 && hour < 12)
            subtitle = "MORNING";
        else if(hour >= 12 && hour < 17)
            subtitle = "AFTERNOON";
        else if(hour >= 17 && hour < 20)
            subtitle = "EVENING";
        else subtitle = "NIGHT";

        canvas.drawTextOnPath(subtitle, path, 0f, subtitleRect.height() * 0.55f, textPaint);

        drawOverlay(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Edit mode hands the event to the base class; otherwise the view tracks the tap itself
        // and returns false.
        if (Launcher.instance.getWorkspace().getInEditMode())
            return super.onTouch(v, event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                final float upX = event.getX();
                final float upY = event.getY();

                if(WidgetUtils.isTap(downX, upX, downY, upY, false, false))
                {
                    // Only the subtitle area opens the clock, judged by where the finger went
                    // down; taps on HELLO do nothing.
                    if(downX > subtitleRect.left && downX < subtitleRect.right &&
                            downY > subtitleRect.top && downY < subtitleRect.bottom){
                        WidgetUtils.openClock(context);
                    }
                }
                break;
        }
        return false;
    }
}
