/*
 * Writes a "start" or "stop" line to the debug log under the tag ThemeTracker.
 */
package app.widget.callback;

import android.content.Context;

/**
 * Marks the start and end of a promotion view in the log; nothing is sent.
 */
public class ThemeTracker {

    public static void startTracking(Context context) {
        AppLogger.log("ThemeTracker", "start");
    }

    public static void stopTracking(Context context) {
        AppLogger.log("ThemeTracker", "stop");
    }
}
