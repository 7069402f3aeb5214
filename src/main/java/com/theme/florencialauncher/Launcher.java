package com.theme.florencialauncher;

import android.app.Activity;
import android.os.Bundle;

/**
 * The home-screen activity that starts the program. Other code reaches it as
 * {@link #instance} and {@link #launcher} (one object).
 */
public class Launcher extends Activity {

    public static Launcher instance;
    public static Launcher launcher;

    /** The home screen's container. */
    public Workspace homeScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        launcher = this;
        homeScreen = new Workspace(this);
        setContentView(homeScreen);
    }

    /** The home screen's container, which holds the edit-mode flag. */
    public Workspace getWorkspace() {
        return homeScreen;
    }

    /** Back leaves edit mode; the home screen itself stays. */
    @Override
    public void onBackPressed() {
        if (homeScreen.getInEditMode()) {
            homeScreen.setInEditMode(false);
        }
    }
}
