/*
 * Writes each event as one "event=value" debug line through AppLogger.
 */
package app.widget.callback;

import android.content.Context;

/**
 * Analytics events are logged on the device only.
 */
public class EventLogger {

    public static void logEvent(Context context, String event, String value) {
        AppLogger.log("EventLogger", event + "=" + value);
    }
}
