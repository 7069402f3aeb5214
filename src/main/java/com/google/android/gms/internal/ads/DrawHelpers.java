/*
 * Small stateless helpers for rectangle-proportional coordinates, points on a circle, paint style
 * and colour, and LinearLayout sizing. The arithmetic helpers each combine one RectF dimension
 * with a factor or divisor and an offset. applyStyle and setPaintColorFromText work as a pair: the
 * first sets a paint style and opens a StringBuilder with a prefix, and the second appends hex
 * digits and parses the whole text as the paint's colour.
 */
package com.google.android.gms.internal.ads;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** The app's geometry, colour and StringBuilder helpers. */
public final class DrawHelpers {

    private DrawHelpers() {
    }

    /** {@code r.width() * f + offset}. */
    public static float addWidthFraction(RectF r, float f, float offset) {
        // For example, a width of 200 with f 0.1 and offset 10 gives 30.
        return r.width() * f + offset;
    }

    /** {@code value + r.height() / den}. */
    public static float addHeightPart(RectF r, float den, float value) {
        // For example, a height of 300 with den 4 and value 10 gives 85.
        return value + r.height() / den;
    }

    /** {@code centre + radius * sin(angle)}: with GeometryUtil.polarCoordinate, a point on a circle. */
    public static double sineCoordinate(double angle, double radius, double centre) {
        // The angle is in radians, as Math.sin takes it: angle π/2, radius 50 and centre 100 give
        // 150.
        return centre + radius * Math.sin(angle);
    }

    /** {@code from - r.width() * f}. */
    public static float subtractWidthFraction(RectF r, float f, float from) {
        return from - r.width() * f;
    }

    /** Sets the paint's style and starts a StringBuilder with the prefix. */
    public static StringBuilder applyStyle(Paint p, Paint.Style style, String prefix) {
        p.setStyle(style);
        // A new builder is made on each call, so colours built from separate calls never mix.
        return new StringBuilder(prefix);
    }

    /** Gives the layout a width, a height and an orientation. */
    public static void setSizeAndOrientation(int width, int height, LinearLayout layout, int orientation) {
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        layout.setOrientation(orientation);
    }

    /** Appends the hex digits and sets the paint's colour from the builder. */
    public static void setPaintColorFromText(StringBuilder sb, String hex, Paint p) {
        sb.append(hex);
        // The builder keeps what is appended: prefix "#" followed by "FF0000" parses "#FF0000".
        // Text that Color.parseColor cannot read makes it throw IllegalArgumentException.
        p.setColor(Color.parseColor(sb.toString()));
    }

    /** {@code value + r.width() / den}. */
    public static float addWidthPart(RectF r, float den, float value) {
        return value + r.width() / den;
    }
}
