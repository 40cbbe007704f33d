/*
 * Preference for the weather city. Its summary shows the name part of the saved "name,id" value. A
 * click opens GveJDialog; the preference listens for "set_value" and "set_automatic_value"
 * broadcasts from the constructor until onPrepareForRemoval. Only "set_value" saves the value,
 * while both actions update the summary and redraw the widget.
 */
package app.theme.weather.pref;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.theme.light.bulb.inside.the.plant.sparklingnighttree.GveJDialog;
import app.theme.light.bulb.inside.the.plant.sparklingnighttree.WidgetProvider;
import app.widget.callback.WeatherPrefs;

/**
 * The weather city: shows its name, opens the city search, and takes the city that the search
 * broadcasts.
 */
public class WeatherLocationPreference extends Preference {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra may be missing; getName then turns null into a null summary.
            String value = intent.getStringExtra("value");
            if ("set_value".equals(intent.getAction())) {
                // Only the explicit choice is written to system settings; the automatic value just
                // updates the summary and widget.
                WeatherPrefs.saveLocation(context.getContentResolver(), value);
            }
            setSummary(getName(value));
            WidgetProvider.redrawWidget(context);
        }
    };

    public WeatherLocationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSummary(getName(WeatherPrefs.getLocationSetting(context.getContentResolver())));
        IntentFilter filter = new IntentFilter("set_value");
        filter.addAction("set_automatic_value");
        // Registered on the constructor's context, the same one onPrepareForRemoval unregisters
        // from.
        context.registerReceiver(receiver, filter);
    }

    @Override
    protected void onClick() {
        getContext().startActivity(new Intent(getContext(), GveJDialog.class));
    }

    @Override
    protected void onPrepareForRemoval() {
        getContext().unregisterReceiver(receiver);
    }

    /**
     * The city id of a saved "name,id" location, e.g. "Oslo,42" gives "42"; "" for none.
     */
    public static String getLocation(String value) {
        // A value without a comma comes back whole, since lastIndexOf gives -1 and the substring
        // starts at 0.
        return TextUtils.isEmpty(value) ? "" : value.substring(value.lastIndexOf(',') + 1);
    }

    private static String getName(String value) {
        // Takes the part before the first comma, e.g. "Oslo,42" gives "Oslo"; null or empty gives
        // null, which clears the summary.
        return TextUtils.isEmpty(value) ? null : value.split(",")[0];
    }
}
