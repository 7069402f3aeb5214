package com.google.android.gms.internal.ads;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** The app's geometry, colour and StringBuilder helpers. */
public final class b_2 {

    private b_2() {
    }

    /** {@code r.width() * f + offset}. */
    public static float A(RectF r, float f, float offset) {
        return r.width() * f + offset;
    }

    /** {@code value + r.height() / den}. */
    public static float B(RectF r, float den, float value) {
        return value + r.height() / den;
    }

    /** The x of a polar point: {@code centre + radius * sin(angle)}. */
    public static double b(double angle, double radius, double centre) {
        return centre + radius * Math.sin(angle);
    }

    /** {@code from - r.width() * f}. */
    public static float d(RectF r, float f, float from) {
        return from - r.width() * f;
    }

    /** Sets the paint's style and starts a StringBuilder with the prefix. */
    public static StringBuilder h(Paint p, Paint.Style style, String prefix) {
        p.setStyle(style);
        return new StringBuilder(prefix);
    }

    public static StringBuilder i(String s) {
        return new StringBuilder(s);
    }

    /** Gives the layout a width, a height and an orientation. */
    public static void m(int width, int height, LinearLayout layout, int orientation) {
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        layout.setOrientation(orientation);
    }

    /** Appends the hex digits and sets the paint's colour from the builder. */
    public static void v(StringBuilder sb, String hex, Paint p) {
        sb.append(hex);
        p.setColor(Color.parseColor(sb.toString()));
    }

    /** {@code value + r.width() / den}. */
    public static float x(RectF r, float den, float value) {
        return value + r.width() / den;
    }
}
