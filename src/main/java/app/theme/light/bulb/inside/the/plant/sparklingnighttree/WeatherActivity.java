/*
 * Weather settings screen built from weather_prefs; only the temperature-unit preference gets a
 * listener, which copies the chosen unit into system settings and then redraws the widget.
 */
package app.theme.light.bulb.inside.the.plant.sparklingnighttree;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import app.widget.callback.WeatherPrefs;

/**
 * Weather settings: the city and the temperature unit. A change redraws the widget.
 */
public class WeatherActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.weather_prefs);
        findPreference(getString(R.string.pref_key_temp_unit)).setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Saved before the redraw so the widget reads the new unit; returning true also lets the
        // preference store the value itself.
        WeatherPrefs.saveTempUnit(getContentResolver(), (String) newValue);
        WidgetProvider.redrawWidget(this);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removing the preferences calls onPrepareForRemoval on each, which is where
        // WeatherLocationPreference unregisters its receiver.
        getPreferenceScreen().removeAll();
        super.onDestroy();
    }
}
