/*
 * Fills the city search dialog's list with the result of each lookup.
 */
package app.widget.callback;

import app.theme.light.bulb.inside.the.plant.sparklingnighttree.GveJDialog;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

public class DialogCityListener implements WeatherClient.CityEventListener {
    final GveJDialog dialog;

    public DialogCityListener(GveJDialog dialog) {
        this.dialog = dialog;
    }

    public void onCityListRetrieved(List<City> list) {
        // Clearing first makes the list show only the latest result instead of adding to earlier
        // ones; notifyDataSetChanged then redraws it.
        GveJDialog.getAdapter(this.dialog).clear();
        GveJDialog.getAdapter(this.dialog).addAll(list);
        GveJDialog.getAdapter(this.dialog).notifyDataSetChanged();
    }

    /**
     * Both error callbacks leave the current list as it is.
     */
    public void onWeatherError(WeatherLibException wle) {
    }

    public void onConnectionError(Throwable t) {
    }
}
