/*
 * Checks that starting the Launcher activity stores it in both static fields, instance and
 * launcher, so code that reaches it through either sees one object.
 */
package com.theme.florencialauncher;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void startSetsInstance() {
        Launcher started = Robolectric.buildActivity(Launcher.class).setup().get();
        assertSame(started, Launcher.instance);
        assertSame(started, Launcher.launcher);
    }
}
