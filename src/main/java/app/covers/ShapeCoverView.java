/*
 * Draws one selectable cover-shape preview, picked by CoverShape ordinal: a default drawing, a
 * rounded square with a dot grid, a disc with six dots, or a disc with a ring of dots around a
 * center disc. The last three are labeled below. A black rounded frame is added while selected,
 * which is set through setSelected. The paint is shared across frames, so onDraw first
 * re-establishes fill style, antialiasing and text size.
 */
package app.covers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import geometry.GeometryUtil;

import com.google.android.gms.common.internal.DefaultCoverShape;
import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.Launcher;
import com.theme.florencialauncher.R;

import app.model.CoverShape;

import paths.PathHolder;

public final class ShapeCoverView extends View {
    public final int textSize;
    public final CoverShape shape;
    public float padding;
    public float strokeWidth;
    public final Paint paint;
    public final RectF bounds;
    public boolean selected = false;
    public final PathHolder pathHolder = new PathHolder();

    public ShapeCoverView(Launcher launcher, CoverShape shape) {
        super(launcher);
        pathHolder.rect = new RectF();
        pathHolder.path = new Path();
        this.shape = shape;
        bounds = new RectF();
        paint = new Paint(1);
        paint.setColor(Color.WHITE);
        // bounds is empty here, so strokeWidth stays 0 until onDraw sets it.
        strokeWidth = bounds.right / 60.0f;
        TextPaint tp = new TextPaint(1);
        // 14 dp converted to pixels (unit 1 is COMPLEX_UNIT_DIP); onDraw applies it to the paint
        // each frame.
        textSize = (int) TypedValue.applyDimension(1, 14.0f, getResources().getDisplayMetrics());
        tp.setColor(Color.WHITE);
        tp.setTextSize(textSize);
        tp.setTextAlign(Paint.Align.CENTER);
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint p = paint;
        // Style returns to FILL because a selected frame leaves the shared paint in STROKE.
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        p.setTextSize(textSize);
        // Padding is 4% of the width, and both axes use the width, giving a square rect. A 100 px
        // wide view yields (4, 4, 96, 96), side 92, with strokeWidth 96 / 60 = 1.6.
        padding = getWidth() * 0.04f;
        RectF rect = bounds;
        rect.set(padding, padding, getWidth() - padding, getWidth() - padding);
        strokeWidth = rect.right / 60.0f;
        // The shape is chosen by its position in CoverShape; any other position draws like the first
        switch (shape.ordinal()) {
            case 0:
            default:
                DefaultCoverShape.draw(canvas, rect, p, pathHolder);
                break;
            case 1:
                p.setStyle(Paint.Style.FILL);
                p.setColor(Color.GRAY);
                // The rounded square is inset 3% through the helpers, with a corner radius of
                // 0.2237 × 0.75 of the width, about 15.4 px for a 92 px rect.
                float left = GeometryUtil.widthProportion(rect, 3.0f, 100.0f, rect.left);
                float top = GeometryUtil.widthProportion(rect, 3.0f, 100.0f, rect.top);
                float right = GeometryUtil.subtractFraction(rect, 3.0f, 100.0f, rect.right);
                float bottom = GeometryUtil.subtractFraction(rect, 3.0f, 100.0f, rect.bottom);
                float r1 = rect.width() * 0.2237f * 3.0f / 4.0f;
                float r2 = rect.width() * 0.2237f * 3.0f / 4.0f;
                canvas.drawRoundRect(left, top, right, bottom, r1, r2, p);
                p.setColor(Color.BLACK);
                p.setTextAlign(Paint.Align.CENTER);
                pathHolder.path.reset();
                // Labels run along a path on the rect's bottom edge; the positive 18% vertical
                // offset places the text below that edge.
                pathHolder.path.moveTo(rect.left, rect.bottom);
                pathHolder.path.lineTo(rect.right, rect.bottom);
                canvas.drawTextOnPath(Launcher.instance.getResources().getString(R.string.grid), pathHolder.path, 0.0f, GeometryUtil.percentOf(rect, 18.0f, 100.0f), p);
                p.setColor(Color.WHITE);
                // r3 is 28% of the width truncated to int and sets both grid spacing and dot size.
                // For 92 px, r3 = 25 and each dot has radius 25 × 45 / 100 = 11.25.
                int r3 = (int) (rect.width() * 28.0f / 100.0f);
                float cx = rect.centerX() - r3;
                float cy = rect.centerY() - r3;
                float rad = (r3 * 45) / 100.0f;
                // Eight dots fill a 3 × 3 grid at offsets −r3, 0 and +r3, and the lower-right cell
                // stays empty.
                canvas.drawCircle(cx, cy, rad, p);
                canvas.drawCircle(rect.centerX(), rect.centerY() - r3, rad, p);
                canvas.drawCircle(rect.centerX() + r3, rect.centerY() - r3, rad, p);
                canvas.drawCircle(rect.centerX() - r3, rect.centerY(), rad, p);
                canvas.drawCircle(rect.centerX(), rect.centerY(), rad, p);
                canvas.drawCircle(rect.centerX() + r3, rect.centerY(), rad, p);
                canvas.drawCircle(rect.centerX() - r3, rect.centerY() + r3, rad, p);
                canvas.drawCircle(rect.centerX(), rect.centerY() + r3, rad, p);
                break;
            case 2:
                int r4 = (int) (rect.width() * 28.0f / 100.0f);
                p.setStyle(Paint.Style.FILL);
                p.setColor(Color.GRAY);
                float radC = GeometryUtil.percentOf(rect, 44.0f, 100.0f);
                canvas.drawCircle(rect.centerX(), rect.centerY(), radC, p);
                p.setColor(Color.BLACK);
                p.setTextAlign(Paint.Align.CENTER);
                pathHolder.path.reset();
                pathHolder.path.moveTo(rect.left, rect.bottom);
                pathHolder.path.lineTo(rect.right, rect.bottom);
                canvas.drawTextOnPath(Launcher.instance.getResources().getString(R.string.circle), pathHolder.path, 0.0f, GeometryUtil.percentOf(rect, 18.0f, 100.0f), p);
                p.setColor(Color.WHITE);
                for (int i = 0; i < 6; i++) {
                    // 0.0174532… is π/180, so the six dots sit every 60° on a circle of radius r4
                    // around the center.
                    double angle = (float) (i * 60 * 0.017453292519943295d);
                    double x = GeometryUtil.polarCoordinate(angle, r4, rect.centerX());
                    double y2 = DrawHelpers.sineCoordinate(angle, r4, rect.centerY());
                    canvas.drawCircle((float) x, (float) y2, (r4 * 45) / 100.0f, p);
                }
                break;
            case 3:
                p.setStyle(Paint.Style.FILL);
                p.setColor(Color.GRAY);
                float radC2 = GeometryUtil.percentOf(rect, 44.0f, 100.0f);
                canvas.drawCircle(rect.centerX(), rect.centerY(), radC2, p);
                p.setColor(Color.WHITE);
                canvas.drawCircle(rect.centerX(), rect.centerY(), GeometryUtil.percentOf(rect, 20.0f, 100.0f), p);
                // Eighteen dots every 20° sit on radius r6, which equals the white disc's radius,
                // so they ring its rim; each dot's radius is 18% of r6.
                int r6 = (int) GeometryUtil.percentOf(rect, 20.0f, 100.0f);
                for (int i2 = 0; i2 < 18; i2++) {
                    double angle2 = (float) (i2 * 20 * 0.017453292519943295d);
                    double x2 = GeometryUtil.polarCoordinate(angle2, r6, rect.centerX());
                    double y3 = DrawHelpers.sineCoordinate(angle2, r6, rect.centerY());
                    float cx2 = (float) x2;
                    float cy2 = (float) y3;
                    float r7 = (r6 * 18) / 100.0f;
                    canvas.drawCircle(cx2, cy2, r7, p);
                }
                p.setColor(Color.BLACK);
                p.setTextAlign(Paint.Align.CENTER);
                pathHolder.path.reset();
                pathHolder.path.moveTo(rect.left, rect.bottom);
                pathHolder.path.lineTo(rect.right, rect.bottom);
                canvas.drawTextOnPath(Launcher.instance.getResources().getString(R.string.cover), pathHolder.path, 0.0f, GeometryUtil.percentOf(rect, 18.0f, 100.0f), p);
                break;
        }
        if (selected) {
            canvas.save();
            p.setStyle(Paint.Style.STROKE);
            p.setAntiAlias(true);
            p.setStrokeWidth(strokeWidth);
            p.setColor(Color.BLACK);
            // The frame extends 3% past the rect on the left, top and right; its bottom comes from
            // percentOf(rect, 140, 100), and its corners use 20%.
            float left = GeometryUtil.subtractFraction(rect, 3.0f, 100.0f, rect.left);
            float top2 = GeometryUtil.subtractFraction(rect, 3.0f, 100.0f, rect.top);
            float right = GeometryUtil.widthProportion(rect, 3.0f, 100.0f, rect.right);
            float bottom = GeometryUtil.percentOf(rect, 140.0f, 100.0f);
            canvas.drawRoundRect(left, top2, right, bottom, GeometryUtil.percentOf(rect, 20.0f, 100.0f), GeometryUtil.percentOf(rect, 20.0f, 100.0f), p);
            canvas.restore();
        }
    }

    @Override // android.view.View
    public void setSelected(boolean selected) {
        // Stores the flag and redraws; onDraw reads it to add the frame.
        this.selected = selected;
        invalidate();
    }
}
