/*
 * Draws the default folder cover: a rounded square, a label along the bottom edge and a centred 4
 * by 4 dot grid. All of the geometry scales with the given rect. The caller's Paint and PathHolder
 * are reused, and the paint is left filled, centre-aligned and white afterwards.
 */
package com.google.android.gms.common.internal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.theme.florencialauncher.Launcher;
import com.theme.florencialauncher.R;

import geometry.GeometryUtil;
import paths.PathHolder;

/** Draws the folder cover tiles' first shape (CoverShape.DEFAULT_4X4). */
public final class DefaultCoverShape {

    private DefaultCoverShape() {
    }

    /**
     * A grey rounded square inset 3% in rect with a 4×4 lattice of white dots, and the label in
     * black along rect's bottom edge, as ShapeCoverView draws its other shapes.
     */
    public static void draw(Canvas canvas, RectF rect, Paint p, PathHolder ph) {
        p.setStyle(Paint.Style.FILL);
        p.setColor(-7829368);
        // The corner radius scales with width: at 100 px wide it is 100 × 0.2237 × 0.75 ≈ 16.8 px.
        float radius = rect.width() * 0.2237f * 3.0f / 4.0f;
        canvas.drawRoundRect(GeometryUtil.widthProportion(rect, 3.0f, 100.0f, rect.left), GeometryUtil.widthProportion(rect, 3.0f, 100.0f, rect.top),
                GeometryUtil.subtractFraction(rect, 3.0f, 100.0f, rect.right), GeometryUtil.subtractFraction(rect, 3.0f, 100.0f, rect.bottom), radius, radius, p);
        p.setColor(-16777216);
        // Centre alignment with a zero horizontal offset centres the label along the bottom
        // segment.
        p.setTextAlign(Paint.Align.CENTER);
        // The shared path is cleared first and then set to one straight segment along rect's
        // bottom edge for drawTextOnPath.
        ph.path.reset();
        ph.path.moveTo(rect.left, rect.bottom);
        ph.path.lineTo(rect.right, rect.bottom);
        canvas.drawTextOnPath(Launcher.instance.getResources().getString(R.string.default_cover), ph.path, 0.0f, GeometryUtil.percentOf(rect, 18.0f, 100.0f), p);
        p.setColor(-1);
        float spacing = GeometryUtil.percentOf(rect, 20.0f, 100.0f);
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                // The offsets column − 1.5 give −1.5, −0.5, 0.5 and 1.5 spacings, so each row's
                // four dots sit symmetrically about the centre. Each dot's radius is 0.35 spacing,
                // so neighbouring dots never touch.
                canvas.drawCircle(rect.centerX() + (column - 1.5f) * spacing, rect.centerY() + (row - 1.5f) * spacing, spacing * 0.35f, p);
            }
        }
    }
}
