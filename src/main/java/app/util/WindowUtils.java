/*
 * Keeps one window manager in a static field; each setWindowManager call replaces the previous
 * one.
 */
package app.util;

import android.view.WindowManager;

/**
 * Holds the window manager of the web screen that is open; the screen sets it on start and clears
 * it (null) when it is destroyed, so nothing keeps it longer.
 */
public class WindowUtils {

    private static WindowManager windowManager;

    public static void setWindowManager(WindowManager manager) {
        windowManager = manager;
    }
}
