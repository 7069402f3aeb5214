/*
 * Static pass-through to Resources.getDrawable with an explicit theme; the caller supplies both
 * the resources and the theme.
 */
package res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** Loads drawables of the app's resources. */
public final class DrawableLoader {

    private DrawableLoader() {
    }

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }
}
