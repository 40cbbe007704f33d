/*
 * Started service that keeps the widget current while it runs. Its receiver turns battery
 * broadcasts into a percentage pushed to WidgetProvider and redraws on time ticks, time changes
 * and time-zone changes. start, refresh and shutdown wrap the start and stop intents; a refresh
 * intent pushes the last known level again. START_STICKY lets the system restart it after it is
 * killed, with a null intent, which onStartCommand allows for.
 */
package app.theme.light.bulb.inside.the.plant.sparklingnighttree;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import app.widget.callback.RemoteService;

/**
 * Keeps the widget current while widgets exist: battery changes and time ticks redraw it.
 */
public class WidgetUpdateService extends Service {
    private static final String ACTION_REFRESH = "refresh";
    /**
     * Static, so the last level outlives a service instance within the process; it is 0 until the
     * first battery broadcast.
     */
    private static int level;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // Scales the raw level to a percentage with integer division, e.g. level 45 of
                // scale 50 gives 4500 / 50 = 90; missing extras default to 0 and 100.
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                        / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                WidgetProvider.setBatteryLevel(context, level);
            } else {
                // Every other registered action is a time event, which only needs a redraw.
                WidgetProvider.redrawWidget(context);
            }
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, WidgetUpdateService.class));
    }

    public static void refresh(Context context) {
        context.startService(new Intent(context, WidgetUpdateService.class).setAction(ACTION_REFRESH));
    }

    public static void shutdown(Context context) {
        context.stopService(new Intent(context, WidgetUpdateService.class));
    }

    @Override
    public void onCreate() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // TIME_TICK is delivered only to receivers registered at run time, which is why the filter
        // is built here.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // BATTERY_CHANGED is sticky, so the current level arrives right after registering.
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_REFRESH.equals(intent.getAction())) {
            WidgetProvider.setBatteryLevelAndRefresh(this, true, level);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; the receiver lives exactly as long as this
        // service.
        unregisterReceiver(receiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder for each bind; it carries no state.
        return new RemoteService();
    }
}
