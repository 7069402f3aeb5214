/*
 * Draws a battery gauge in the lower half of the widget. The level appears as right-aligned
 * percentage text over a wide bar, with a thin red line along the bar whose length is proportional
 * to the level. A preview instance shows a fixed level of 75 and registers no touch listener. A
 * live instance sets refreshing while attached and redraws from onBatteryChanged, which reads the
 * level through WidgetUtils. Outside edit mode, a tap that starts inside the gauge strip opens the
 * battery settings; in edit mode, touches go to BaseWidgetView.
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
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.Launcher;

import app.widget.WidgetFormatUtils;

import tasks.DelayedAction;

import core.WidgetConfig;
import core.WidgetUtils;

import base.WidgetType;
import base.BaseWidgetView;

import listeners.ThemeListener;

public final class BatteryWidget extends BaseWidgetView implements ThemeListener {
    public final RectF bounds;
    public final boolean preview;
    public final TextPaint textPaint;
    public final Context context;
    public final Paint barPaint;

    /**
     * The percentage drawn both as text and as the red line's length; it is 75 in preview,
     * otherwise 0 until onBatteryChanged sets it.
     */
    public int level;

    public final Typeface typeface;
    public final Path path;
    /**
     * Down position of the current gesture, used for both the tap test and the hit test on
     * ACTION_UP.
     */
    public float touchDownX;
    public float touchDownY;
    /**
     * True only while a live instance is attached to a window; onBatteryChanged invalidates only then.
     */
    public boolean refreshing = false;

    public BatteryWidget(Context context, WidgetConfig widgetConfig, boolean isEditMode, boolean isPreview) {
        super(context, widgetConfig);
        this.context = context;
        this.preview = isPreview;
        textPaint = new TextPaint(1);
        barPaint = new Paint(1);
        bounds = new RectF();
        // The bold variant of a font loaded from the app's assets, used for the percentage text.
        typeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/" + "tp6.ttf"), Typeface.BOLD);
        path = new Path();
        if (isPreview) {
            level = 75;
        } else {
            setOnTouchListener(this);
        }
    }

    @Override
    public final void applyWidgetType() {
        widgetType = WidgetType.BATTERY;
    }

    /**
     * This is a no-op, because the only text this widget draws is the battery level.
     */
    @Override
    public final void onTextChanged(String label) {

    }

    @Override
    public final void onBatteryChanged() {
        // The level is stored even while refreshing is false; only the invalidate is skipped.
        level = (int) WidgetUtils.getBatteryLevel(context);
        if (refreshing) {
            invalidate();
        }
    }

    @Override
    public final void onTypefaceChanged(Typeface typeface) {

    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!preview) {
            refreshing = true;
            // Posts a DelayedAction for this widget after 350 ms on the current thread's looper;
            // preview instances never post it and never set refreshing.
            new Handler().postDelayed(new DelayedAction(this, 1), 350L);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cleared before super, so a battery callback arriving after detach still updates level
        // but no longer invalidates.
        refreshing = false;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // super.bounds covers the whole view, while the local bounds is the gauge strip: full
        // width, starting at half the height. For example, a 400×200 view gives a strip with left
        // 0, top 100 and right 400.
        super.bounds.set(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
        bounds.left = 0.0f;
        bounds.top = super.bounds.height() * 0.5f;
        bounds.right = super.bounds.width() + bounds.left;
        bounds.bottom = WidgetFormatUtils.heightScaled(super.bounds, 0.2f, bounds.top);
        textPaint.setStyle(Paint.Style.FILL);
        // Text is 6/10 of the strip height and the bar stroke 8/10, so a 40 px strip gives 24 px
        // text and a 32 px bar.
        textPaint.setTextSize((bounds.height() / 10.0f) * 6.0f);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(typeface);
        // With RIGHT alignment, drawTextOnPath ends the text at the path's end point, which
        // DrawHelpers.subtractWidthFraction derives from bounds.right.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        path.reset();
        path.moveTo(WidgetFormatUtils.widthScaled(bounds, 10.0f, 3.0f, bounds.centerX()), WidgetFormatUtils.heightOffsetScaled(bounds, 10.0f, 2.0f, bounds.centerY()));
        path.lineTo(DrawHelpers.subtractWidthFraction(bounds, 0.05f, bounds.right), WidgetFormatUtils.heightOffsetScaled(bounds, 10.0f, 2.0f, bounds.centerY()));
        canvas.drawTextOnPath(WidgetFormatUtils.appendIntAndText(new StringBuilder(), level, "%"), path, 0.0f, 0.0f, textPaint);
        // Round caps extend the bar past both endpoints by half the stroke width.
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeJoin(Paint.Join.ROUND);
        barPaint.setColor(Color.parseColor("#f9c030"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth((bounds.height() / 10.0f) * 8.0f);
        canvas.drawLine(DrawHelpers.addWidthPart(bounds, 10.0f, bounds.left), bounds.centerY(), WidgetFormatUtils.widthScaled(bounds, 10.0f, 2.0f, bounds.centerX()), bounds.centerY(), barPaint);
        // The same paint is reused for the thin red line, 1/10 of the strip height, drawn along
        // the bar's centre line.
        barPaint.setStrokeWidth(bounds.height() / 10.0f);
        barPaint.setColor(Color.parseColor("#FF0000"));
        // length of one percent of the bar
        float step = (WidgetFormatUtils.widthScaled(bounds, 10.0f, 2.0f, bounds.centerX())
                - (bounds.left + (bounds.width() / 10.0f))) / 100.0f;
        // The fill runs from the bar's start to start + step * level. If the span used for step is
        // 300 px, step is 3, and level 75 draws 225 px.
        canvas.drawLine(DrawHelpers.addWidthPart(bounds, 10.0f, bounds.left), bounds.centerY(), DrawHelpers.addWidthPart(bounds, 10.0f, bounds.left) + (step * level), bounds.centerY(), barPaint);
        // drawOverlay runs last, so whatever BaseWidgetView draws there lies on top of the gauge.
        drawOverlay(canvas);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean inEditMode = Launcher.instance.getWorkspace().getInEditMode();
        // In edit mode, every touch goes to BaseWidgetView's handler instead of the tap logic
        // below.
        if (inEditMode) {
            return super.onTouch(view, motionEvent);
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = motionEvent.getX();
                touchDownY = motionEvent.getY();
                // Only the down point is recorded here; the tap is decided on ACTION_UP.
                return false;
            case MotionEvent.ACTION_UP:
                boolean clicked = WidgetUtils.isTap(touchDownX, motionEvent.getX(), touchDownY, motionEvent.getY(), false, false);
                if (clicked) {
                    float downX = touchDownX;
                    // The hit test uses the down point, which must lie strictly inside the gauge
                    // strip. With a 200 px tall view, a tap starting at y = 50 does nothing.
                    if (downX > bounds.left) {
                        if (downX < bounds.right) {
                            float downY = touchDownY;
                            if (downY > bounds.top) {
                                if (downY < bounds.bottom) {
                                    WidgetUtils.openBatterySettings(context);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Outside edit mode, every path returns false, including after opening the battery
                // settings; ACTION_MOVE and other actions fall through to the final return.
                return false;
        }
        return false;
    }
}
