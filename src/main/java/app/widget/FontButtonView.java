/*
 * Draws a rounded pink button with the text "Ask me anything!!" and a small dark disc holding
 * three light dots, and opens the assistant when it is tapped. onDraw recomputes buttonBounds from
 * the current view size on every frame, and onTouch tests against those same bounds, so a tap is
 * checked against the rectangle from the most recent draw. ACTION_DOWN stores the touch-down point
 * and ACTION_UP reads it back, so the two handlers rely on that order. In workspace edit mode
 * every event goes to the base class instead, and preview instances get no touch listener at all.
 */
package app.widget;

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

import com.theme.florencialauncher.Launcher;

import core.WidgetConfig;
import core.WidgetUtils;
import base.BaseWidgetView;
import base.WidgetType;

public final class FontButtonView extends BaseWidgetView {

    /**
     * Button rectangle in view pixels, rewritten by each onDraw and read by onTouch for hit
     * testing.
     */
    public final RectF buttonBounds;
    public final Path path;
    public final TextPaint textPaint;
    public final Typeface typeface;

    /**
     * Set on ACTION_DOWN and read on the following ACTION_UP; other actions leave the last values
     * in place.
     */
    public float touchDownX;
    public float touchDownY;

    public FontButtonView(Context context, WidgetConfig config, boolean enableListener, boolean preview) {
        super(context, config);
        this.context = context;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/tp6.ttf");
        buttonBounds = new RectF();
        // Preview instances never get the listener, so they never react to touches.
        if (!preview) {
            setOnTouchListener(this);
        }
    }

    @Override
    public final void applyWidgetType() {
        widgetType = WidgetType.CUSTOMVIEW;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        // For a 400x200 view this gives left 26, top 1, right 346 and bottom 121, because right
        // and bottom add the offset to 80% of the width and 60% of the height.
        buttonBounds.left = bounds.width() * 0.065f;
        buttonBounds.top = bounds.height() * 0.005f;
        buttonBounds.right = bounds.width() * 0.8f + buttonBounds.left;
        buttonBounds.bottom = bounds.height() * 0.6f + buttonBounds.top;
        textPaint.setColor(Color.parseColor("#fc97a9"));
        textPaint.setStyle(Paint.Style.FILL);
        // The corner radius is width/40*4, which is a tenth of the button width; for a button 320
        // wide that is 32.
        canvas.drawRoundRect(
                buttonBounds.left,
                buttonBounds.top,
                buttonBounds.right,
                buttonBounds.bottom,
                buttonBounds.width() / 40f * 4,
                buttonBounds.width() / 40f * 4,
                textPaint
        );
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        // buttonBounds.width() is a float, so the division keeps fractions; a 320-wide button gets
        // text size 24.
        textPaint.setTextSize(buttonBounds.width() / 40 * 3);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(typeface);

        // One unit here is width/40. The text baseline runs from 3 units in from the left to 8
        // units before the right edge, 1 unit below the center, which leaves the right end free
        // for the disc.
        path.reset();
        path.moveTo(
                buttonBounds.left + (buttonBounds.width() / 40f * 3),
                buttonBounds.centerY() + buttonBounds.width() / 40f
        );
        path.lineTo(
                buttonBounds.right - (buttonBounds.width() / 40f * 8),
                buttonBounds.centerY() + buttonBounds.width() / 40f
        );
        canvas.drawTextOnPath("Ask me anything!!", path, 0, 0, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#3e3c38"));
        // Dark disc of radius 3.5 units, centered 5 units in from the right edge; the next three
        // circles reuse the paint after its colour changes and sit inside this disc.
        canvas.drawCircle(
                buttonBounds.right - (buttonBounds.width() / 40f * 5f),
                buttonBounds.centerY(), buttonBounds.width() / 40f * 3.5f, textPaint
        );
        textPaint.setColor(Color.parseColor("#b0d6da"));
        canvas.drawCircle(
                buttonBounds.right - (buttonBounds.width() / 40f * 5.6f),
                buttonBounds.centerY() - buttonBounds.width() / 40f / 2,
                buttonBounds.width() / 40f, textPaint
        );
        canvas.drawCircle(
                buttonBounds.right - (buttonBounds.width() / 40f * 4.5f),
                buttonBounds.centerY() + buttonBounds.width() / 40f,
                buttonBounds.width() / 40f / 2, textPaint
        );
        canvas.drawCircle(
                buttonBounds.right - (buttonBounds.width() / 40f * 3.8f),
                buttonBounds.centerY() - buttonBounds.width() / 40f / 4,
                buttonBounds.width() / 40f / 2, textPaint
        );
        drawOverlay(canvas);
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        if (Launcher.instance.getWorkspace().getInEditMode()) {
            return super.onTouch(view, event);
        }
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                return false;
            case MotionEvent.ACTION_UP:
                final float upX = event.getX();
                final float upY = event.getY();
                // Only a tap that started inside the button counts
                if (!WidgetUtils.isTap(touchDownX, upX, touchDownY, upY, false, false)) return false;
                // Both checks use the touch-down point, and the comparisons are strict, so a press
                // exactly on an edge is outside.
                if (touchDownX <= buttonBounds.left || touchDownX >= buttonBounds.right) return false;
                if (touchDownY <= buttonBounds.top || touchDownY >= buttonBounds.bottom) return false;
                WidgetUtils.openAssistant();
                return false;
                default:
                    return false;
        }
    }
}
