/*
 * Builds a PendingIntent that opens the alarm list, first checking through the PackageManager that
 * some activity resolves ACTION_SHOW_ALARMS.
 */
package common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

public class ClockIntentHelper {

    /**
     * The clock app's alarms screen, or null when no app shows it.
     */
    public static PendingIntent getClockIntent(Context context) {
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        return PendingIntent.getActivity(context, 0, intent, 0);
    }
}
