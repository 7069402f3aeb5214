/*
 * Turns a resource id into a drawable using the running Launcher's resources and theme, so
 * Launcher.instance must already be set.
 */
package icons;

import android.graphics.drawable.Drawable;

import com.theme.florencialauncher.Launcher;

/** Loads the app's drawables. */
public final class IconLoader {

    private IconLoader() {
    }

    public static Drawable load(int resourceId) {
        return Launcher.instance.getResources().getDrawable(resourceId, Launcher.instance.getTheme());
    }
}
