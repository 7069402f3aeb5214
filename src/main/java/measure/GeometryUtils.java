/*
 * Two static drawing helpers: one subtracts a ratio of a rectangle's height from a start value,
 * and the other sets a paint colour and returns the centre x.
 */
package measure;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/** Geometry helpers on a rectangle's height. */
public final class GeometryUtils {

    private GeometryUtils() {
    }

    /** {@code from - r.height() * num / den}. */
    public static float subtractHeightProportion(RectF r, float num, float den, float from) {
        return from - r.height() * num / den;
    }

    /** Sets the paint's colour from the builder plus the hex digits; returns the rectangle's centre x. */
    public static float anchorX(StringBuilder sb, String hex, Paint p, RectF r) {
        // The hex is appended to the caller's builder in place, so the builder keeps it
        // afterwards; Color.parseColor throws on a string it can't read.
        p.setColor(Color.parseColor(sb.append(hex).toString()));
        return r.centerX();
    }
}
