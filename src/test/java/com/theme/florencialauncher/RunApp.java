/*
 * Installs the sample apps of HomeScreenTest, optionally stores the theme type given as app.theme,
 * starts the Launcher and advances the main looper by one second. It then draws the window's decor
 * view into a bitmap of its laid-out size and writes it to the path in app.png. Last, it walks the
 * view tree and prints each visible TextView's text.
 */
package com.theme.florencialauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the Launcher for a person under Robolectric at a phone size, saves what
 * its window shows as a PNG and prints the visible texts.
 *
 *   mvn -q test -Dtest=RunApp              (target/app.png)
 *   mvn -q test -Dtest=RunApp -Dapp.theme=2   (the stored theme type; none: the default layout)
 *
 * The class name does not end in Test, so a plain `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RunApp {

    @Test
    public void launch() throws Exception {
        // A device with a few apps for the home screen to show.
        app.home.HomeScreenTest.installSampleApps();
        String theme = System.getProperty("app.theme", "");
        // Without app.theme no theme type is stored. A value that is not an integer makes parseInt
        // throw and the run fail.
        if (!theme.isEmpty()) {
            org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("com.theme.florencialauncher_preferences", 0)
                    .edit().putInt("pref_key__theme_type", Integer.parseInt(theme)).commit();
        }
        Launcher activity = Robolectric.buildActivity(Launcher.class).setup().get();
        // One second, as on a device: the widgets' first refresh runs 350 ms after they are attached.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));

        // Made absolute so getParentFile is not null for a bare file name; mkdirs then creates any
        // missing folders.
        File out = new File(System.getProperty("app.png", "target/app.png")).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Started " + activity.getClass().getName() + " ("
                + bitmap.getWidth() + "x" + bitmap.getHeight() + " px)");
        System.out.println("Screenshot: " + out);
        printTexts(screen, "  ");
    }

    /**
     * Depth first. A view that is not visible is skipped together with all its children, and the
     * indent is the same at every depth, so the output is a flat list.
     */
    private static void printTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            System.out.println(indent + v.getClass().getSimpleName() + ": "
                    + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i), indent);
        }
    }
}
