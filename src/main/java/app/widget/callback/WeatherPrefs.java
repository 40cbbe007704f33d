/*
 * Weather settings stored as strings in Settings.System, where writes need the WRITE_SETTINGS
 * permission. The location is kept raw; the unit falls back to "F" when none is saved.
 */
package app.widget.callback;

import android.content.ContentResolver;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.provider.Settings;

import com.survivingwithandroid.weather.lib.WeatherClient;

/**
 * Weather settings in Settings.System: the location as "name,id" and the unit "C" or "F".
 */
public class WeatherPrefs {
    private static final String LOCATION = "weather_location";
    private static final String TEMP_UNIT = "pref_key_temp_unit";

    public static String getLocationSetting(ContentResolver resolver) {
        return Settings.System.getString(resolver, LOCATION);
    }

    public static void saveLocation(ContentResolver resolver, String location) {
        Settings.System.putString(resolver, LOCATION, location);
    }

    public static String getTempUnit(ContentResolver resolver) {
        String unit = Settings.System.getString(resolver, TEMP_UNIT);
        // Never saved reads as null, which becomes the default "F".
        return unit == null ? "F" : unit;
    }

    public static void saveTempUnit(ContentResolver resolver, String unit) {
        Settings.System.putString(resolver, TEMP_UNIT, unit);
    }

    /**
     * Temperatures arrive in Fahrenheit; toCelsius converts, e.g. 72 gives 22.
     */
    public static int convertTemperature(int fahrenheit, boolean toCelsius) {
        // Integer math truncates toward zero, e.g. 0 gives -160 / 9 = -17, not -18.
        return toCelsius ? (fahrenheit - 32) * 5 / 9 : fahrenheit;
    }

    /**
     * The criteria for the city lookup while a location provider is enabled, else null.
     */
    public static Criteria getLocationProvider(Context context) {
        // A fresh criteria each call.
        Criteria criteria = WeatherClient.createDefaultCriteria();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With enabledOnly true, getBestProvider gives null when no enabled provider fits.
        return manager.getBestProvider(criteria, true) == null ? null : criteria;
    }
}
