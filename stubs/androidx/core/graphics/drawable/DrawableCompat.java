package androidx.core.graphics.drawable;

import android.graphics.drawable.Drawable;

/** Stand-in for androidx.core.graphics.drawable.DrawableCompat: tints a drawable. */
public final class DrawableCompat {

    public static void setTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}
