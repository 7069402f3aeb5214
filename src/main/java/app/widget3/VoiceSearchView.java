/*
 * Draws a single rounded bar with filled pieces at both ends, an outlined inner rounded rectangle
 * and a centred prompt, and calls WidgetUtils.startVoiceSearch when WidgetUtils.isTap accepts the
 * down/up pair and the down point lies inside the bar. onDraw recomputes buttonRect from the view
 * size each pass and onTouch tests against it, so a tap before the first draw matches nothing. In
 * edit mode touches go to BaseWidgetView instead, and preview instances register no touch
 * listener.
 */
package app.widget3;

import geometry.GeometryUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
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

import core.WidgetConfig;
import core.WidgetUtils;

import base.WidgetType;
import base.BaseWidgetView;

public final class VoiceSearchView extends BaseWidgetView {

    public final Path path;
    public final Paint paint;
    public final TextPaint textPaint;

    /**
     * Written only by onDraw and read by onTouch for hit testing.
     */
    public final RectF buttonRect;
    public final CornerPathEffect cornerEffect;
    public final Typeface textTypeface;

    /**
     * Down position kept for the tap test and the hit test on ACTION_UP.
     */
    public float touchDownX;
    public float touchDownY;

    public VoiceSearchView(Context context, WidgetConfig config, boolean isEditMode, boolean preview) {
        super(context, config);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.path = new Path();
        this.buttonRect = new RectF();

        Launcher.instance.getThemeColor();

        this.textTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/tp22.ttf");
        // The corner radius is taken once, here, from bounds' width. onDraw does not change it
        // when the view is resized.
        this.cornerEffect = new CornerPathEffect(bounds.width() / 40F);

        if (!preview) setOnTouchListener(this);
    }

    @Override
    public final void applyWidgetType() {
        this.widgetType = WidgetType.CUSTOMVIEW;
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

        RectF frame = this.bounds;
        frame.set(0.0F, 0.0F, getWidth(), getHeight());

        // All inner sizes are in units of buttonRect.width()/40; a 360-wide bar gives a unit of 9,
        // an edge inset of 2.25 and a corner radius of 13.5.
        buttonRect.left = frame.width() * 0.05F;
        buttonRect.top = frame.height() * 0.2F;
        buttonRect.right = DrawHelpers.addWidthFraction(frame, 0.9F, buttonRect.left);
        buttonRect.bottom = WidgetFormatUtils.heightScaled(frame, 0.6F, buttonRect.top);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#08a905"));
        // Background fill is inset a quarter unit on every side, so it stays inside buttonRect.
        canvas.drawRoundRect(buttonRect.left + (buttonRect.width() / 40F) / 4F, buttonRect.top + (buttonRect.width() / 40F) / 4F, buttonRect.right - (buttonRect.width() / 40F) / 4F, buttonRect.bottom - (buttonRect.width() / 40F) / 4F, ((buttonRect.width() / 40F) * 3F) / 2F, ((buttonRect.width() / 40F) * 3F) / 2F, paint);

        paint.setColor(Color.WHITE);
        // The corner effect stays on paint from here on, so it also rounds both end pieces and the
        // outline below, and is still set on later frames.
        paint.setPathEffect(cornerEffect);

        path.reset();
        // Left end piece: an open three-segment path from the inner left edge to 4 units in,
        // reaching 0.75 unit above and below centre; with FILL style, drawPath closes and fills
        // it.
        path.moveTo(buttonRect.left + (buttonRect.width() / 40F) / 4F, buttonRect.centerY() - ((buttonRect.width() / 40F) * 3F) / 4F);
        path.lineTo(WidgetFormatUtils.widthScaled(buttonRect, 40F, 4F, buttonRect.left), buttonRect.centerY() - ((buttonRect.width() / 40F) * 3F) / 4F);
        path.lineTo(WidgetFormatUtils.widthScaled(buttonRect, 40F, 4F, buttonRect.left), buttonRect.centerY() + ((buttonRect.width() / 40F) * 3F) / 4F);
        path.lineTo(buttonRect.left + (buttonRect.width() / 40F) / 4F, buttonRect.centerY() + ((buttonRect.width() / 40F) * 3F) / 4F);
        canvas.drawPath(path, paint);

        path.reset();
        // The right end piece mirrors the left one and is drawn through GeometryUtil.drawShape.
        path.moveTo(buttonRect.right - (buttonRect.width() / 40F) / 4F, buttonRect.centerY() - ((buttonRect.width() / 40F) * 3F) / 4F);
        path.lineTo(WidgetFormatUtils.widthFromRightEdge(buttonRect, 40F, 4F, buttonRect.right), buttonRect.centerY() - ((buttonRect.width() / 40F) * 3F) / 4F);
        path.lineTo(WidgetFormatUtils.widthFromRightEdge(buttonRect, 40F, 4F, buttonRect.right), buttonRect.centerY() + ((buttonRect.width() / 40F) * 3F) / 4F);
        path.lineTo(buttonRect.right - (buttonRect.width() / 40F) / 4F, buttonRect.centerY() + ((buttonRect.width() / 40F) * 3F) / 4F);
        GeometryUtil.drawShape(canvas, path, paint, true);

        paint.setStyle(Paint.Style.STROKE);
        // Stroke width is a fifth of a unit, 1.8 px for a 360-wide bar.
        paint.setStrokeWidth(((buttonRect.width() / 40F) / 5F));
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(WidgetFormatUtils.widthScaled(buttonRect, 40F, 4.25F, buttonRect.left), WidgetFormatUtils.widthFromRightEdge(buttonRect, 40F, 2F, buttonRect.centerY()), WidgetFormatUtils.widthFromRightEdge(buttonRect, 40F, 4.25F, buttonRect.right), WidgetFormatUtils.widthScaled(buttonRect, 40F, 2F, buttonRect.centerY()), ((buttonRect.width() / 40F) * 3F) / 2F, ((buttonRect.width() / 40F) * 3F) / 2F, paint);

        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        // Text is 2 units high, 18 px for a 360-wide bar, and the offset below places its baseline
        // 6 px under the centre line.
        textPaint.setTextSize((buttonRect.width() / 40F) * 2F);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(textTypeface);

        path.reset();
        path.moveTo(WidgetFormatUtils.widthFromRightEdge(buttonRect, 40F, 15F, buttonRect.centerX()), buttonRect.centerY());
        path.lineTo(WidgetFormatUtils.widthScaled(buttonRect, 40F, 15F, buttonRect.centerX()), buttonRect.centerY());
        canvas.drawTextOnPath(("Say  \"Ok  Google\""), path, 0F, ((buttonRect.width() / 40F) * 2F) / 3F, textPaint);

        drawOverlay(canvas);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (Launcher.instance.getWorkspace().getInEditMode()) {
            return super.onTouch(view, event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float touchEndX = event.getX();
                float touchEndY = event.getY();
                if (WidgetUtils.isTap(touchDownX, touchEndX, touchDownY, touchEndY, false, false)) {
                    // The bar is tested with strict bounds, so a touch on its edge does nothing.
                    if (touchDownX > buttonRect.left && touchDownX < buttonRect.right && touchDownY > buttonRect.top && touchDownY < buttonRect.bottom) {
                        WidgetUtils.startVoiceSearch();
                    }
                }
                break;
        }
        return false;
    }
}
