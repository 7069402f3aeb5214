/*
 * Previews a cover icon: a light ring in a square placed from the view's width and height, the
 * icon centered inside it, and a thicker black ring over it while selected. setSelectedCover
 * stores the flag and redraws.
 */
package app.covers;

import geometry.GeometryUtil;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.theme.florencialauncher.Launcher;

import icons.IconLoader;

public final class CoverPreview extends View {
    public final Drawable icon;
    public float strokeWidth;
    public float circleSize;
    public final RectF bounds = new RectF();
    public boolean selected = false;
    public final Paint paint = new Paint(1);

    public CoverPreview(Launcher launcher, int resourceId) {
        super(launcher);
        paint.setColor(Color.WHITE);
        // bounds is still empty here, so circleSize and strokeWidth start at 0; onDraw recomputes
        // both from the view size.
        circleSize = (bounds.left * 20.0f) / 100.0f;
        strokeWidth = bounds.right / 60.0f;
        icon = IconLoader.load(resourceId);
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint p = paint;
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        // Example for a 200 × 200 view: circleSize is 90 and rect is (45, 22.5, 155, 132.5), a 110
        // px square, so the ring radius is 55 and the stroke 155 / 60 ≈ 2.6 px.
        circleSize = getWidth() - (getWidth() * 0.55f);
        RectF rect = bounds;
        rect.set(circleSize / 2.0f, circleSize / 4.0f, (circleSize / 2.0f) + (getWidth() * 0.55f), (circleSize / 4.0f) + (getHeight() * 0.55f));
        strokeWidth = rect.right / 60.0f;
        p.setStrokeWidth(strokeWidth);
        p.setColor(Color.parseColor("#EEEEED"));
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2.0f, p);
        // The icon fills a square of side twice iconHalf centered on the ring, with its bounds
        // truncated to int.
        float iconHalf = GeometryUtil.percentOf(rect, 40.0f, 100.0f);
        int left = (int) (rect.centerX() - iconHalf);
        int top = (int) (rect.centerY() - iconHalf);
        int right = (int) (rect.centerX() + iconHalf);
        int bottom = (int) (rect.centerY() + iconHalf);
        this.icon.setBounds(left, top, right, bottom);
        this.icon.draw(canvas);
        if (selected) {
            // The selected ring doubles the stroke and is drawn last, over the light ring.
            p.setStrokeWidth(strokeWidth * 2.0f);
            p.setColor(Color.BLACK);
            canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2.0f, p);
        }
    }

    public void setSelectedCover(boolean selected) {
        this.selected = selected;
        invalidate();
    }
}
