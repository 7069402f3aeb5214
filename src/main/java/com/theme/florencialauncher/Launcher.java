package com.theme.florencialauncher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The home-screen activity that starts the program. Other code reaches it as
 * {@link #instance} and {@link #launcher} (one object).
 */
public class Launcher extends Activity {

    public static Launcher instance;
    public static Launcher launcher;

    /** The home screen's container. */
    public FrameLayout homeScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        launcher = this;
        homeScreen = new FrameLayout(this);
        setContentView(homeScreen);
    }
}
