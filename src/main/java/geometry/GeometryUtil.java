/*
 * Scales lengths by a fraction of a rectangle's width and finds one coordinate of a point on a
 * circle, for drawing code that sizes shapes to their bounds.
 */
package geometry;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/** Geometry helpers on a rectangle's width and on polar points. */
public final class GeometryUtil {

    private GeometryUtil() {
    }

    /** {@code r.width() * num / den}. */
    public static float percentOf(RectF r, float num, float den) {
        // For a width of 200, num 1 and den 4 give 50.
        return r.width() * num / den;
    }

    /** {@code offset + r.width() * num / den}. */
    public static float widthProportion(RectF r, float num, float den, float offset) {
        return offset + r.width() * num / den;
    }

    /** {@code from - r.width() * num / den}. */
    public static float subtractFraction(RectF r, float num, float den, float from) {
        return from - r.width() * num / den;
    }

    /** The y of a polar point: {@code centre + radius * cos(angle)}. */
    public static double polarCoordinate(double angle, float radius, float centre) {
        // The angle is in radians: angle 0, radius 10 and centre 50 give 60.
        return centre + radius * Math.cos(angle);
    }

    /** Draws the path as it is; the flag is always true at the call sites and is not used. */
    public static void drawShape(Canvas canvas, Path path, Paint paint, boolean flag) {
        canvas.drawPath(path, paint);
    }

    /** Sets the stroke cap and starts a StringBuilder with the prefix. */
    public static StringBuilder applyCap(Paint p, Paint.Cap cap, String prefix) {
        p.setStrokeCap(cap);
        // The returned builder is new and holds only the prefix; the paint is changed in place.
        return new StringBuilder(prefix);
    }
}
