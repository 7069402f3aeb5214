/*
 * Draws a home-screen widget with a white outlined search button and a "SEARCH HERE" label, and
 * opens search when the button is tapped. onDraw rebuilds buttonBounds from the view size on every
 * pass, and onTouch hit-tests against the bounds from the last draw. In edit mode touches go to
 * the base widget's handler. The font is loaded once in the constructor, and registering the touch
 * listener can be turned off.
 */
package app.ui.search;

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

import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.Launcher;

import app.widget.WidgetFormatUtils;
import base.BaseWidgetView;
import base.WidgetType;
import core.WidgetConfig;
import core.WidgetUtils;

public final class SearchHereView extends BaseWidgetView {
    public final Paint iconPaint;
    public final Path textPath;
    public final TextPaint textPaint;
    public final RectF buttonBounds;
    /**
     * Where the finger went down; onTouch tests this point, not the lift point, against
     * buttonBounds.
     */
    public float touchDownX;
    public float touchDownY;
    public final Typeface labelTypeface;

    public SearchHereView(Context context, WidgetConfig config, boolean editMode, boolean noTouchListener) {
        super(context, config);
        this.context = context;
        this.iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPath = new Path();
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.buttonBounds = new RectF();
        // The label typeface is loaded from assets once here and reused on every draw.
        this.labelTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/tp1.ttf");
        if (!noTouchListener) {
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
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF cardBounds = bounds;
        cardBounds.set(0.0f, 0.0f, getWidth(), getHeight());
        RectF button = buttonBounds;
        // The button starts at 10% of the card width and 30% of its height: a 500x200 view gives
        // left 50 and top 60. Helpers derive right and bottom from the card, a fraction and these
        // edges.
        button.left = cardBounds.width() * 0.1f;
        button.top = cardBounds.height() * 0.3f;
        button.right = DrawHelpers.addWidthFraction(cardBounds, 0.84f, button.left);
        button.bottom = WidgetFormatUtils.heightScaled(cardBounds, 0.4f, button.top);
        Paint paint = iconPaint;
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStyle(Paint.Style.STROKE);
        // Stroke widths and icon positions are fractions of the button height, so the drawing
        // scales with the view: at a height of 80 the stroke is 4 and the circle radius 13.6.
        paint.setStrokeWidth(button.height() * 0.05f);
        // The icon sits at the right end of the button, from 1.2 to 0.1 button heights inside its
        // right edge.
        canvas.drawRect(button.right - (button.height() * 1.2f),
                button.centerY() - (button.height() * 0.4f),
                button.right - (button.height() * 0.1f),
                WidgetFormatUtils.heightScaled(button, 0.4f, button.centerY()), paint);
        canvas.drawCircle(button.right - (button.height() * 0.65f), button.centerY() - (button.height() * 0.05f),
                button.height() * 0.17f, paint);
        canvas.drawLine(button.right - (button.height() * 0.55f),
                WidgetFormatUtils.heightScaled(button, 0.05f, button.centerY()),
                button.right - (button.height() * 0.4f),
                WidgetFormatUtils.heightScaled(button, 0.2f, button.centerY()), paint);
        // The underline runs from the left edge to two button heights short of the right edge,
        // leaving room for the icon.
        canvas.drawLine(button.left,
                WidgetFormatUtils.heightScaled(button, 0.4f, button.centerY()),
                button.right - (button.height() * 2.0f),
                WidgetFormatUtils.heightScaled(button, 0.4f, button.centerY()), paint);

        TextPaint textPaint = this.textPaint;
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(button.height() * 0.45f);
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(labelTypeface);
        textPaint.setLetterSpacing(0.08f);

        Path textPath = this.textPath;
        textPath.reset();
        textPath.moveTo(button.left, button.centerY() + (button.height() * 0.2f));
        textPath.lineTo(button.right, button.centerY() + (button.height() * 0.2f));

        canvas.drawTextOnPath("SEARCH HERE", textPath, 0.0f, 0.0f, textPaint);
        drawOverlay(canvas);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // In edit mode the base class handles the touch, so the widget can be moved instead of
        // starting a search.
        if (Launcher.instance.getWorkspace().getInEditMode()) {
            return super.onTouch(view, event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            // Returning false on every branch means this handler never consumes the event.
            return false;
        } else if (action != MotionEvent.ACTION_UP) {
            return false;
        } else {
            float upX = event.getX();
            float upY = event.getY();
            // The movement from down to up must count as a tap for WidgetUtils.isTap.
            if (!WidgetUtils.isTap(touchDownX, upX, touchDownY, upY, false, false)) {
                return false;
            }
            // The bounds are strict, so a touch exactly on an edge misses. Before the first draw
            // buttonBounds is all zero, and no touch can open search.
            if (touchDownX > buttonBounds.left && touchDownX < buttonBounds.right
                    && touchDownY > buttonBounds.top && touchDownY < buttonBounds.bottom) {
                WidgetUtils.openSearch();
            }
            return false;
        }
    }
}
