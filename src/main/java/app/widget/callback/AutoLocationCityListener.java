/*
 * Handles the city lookup made for automatic location. The first matching city is broadcast to
 * this app and saved as the stored location; an empty result or any failure shows a message
 * instead.
 */
package app.widget.callback;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.theme.light.bulb.inside.the.plant.sparklingnighttree.GveJDialog;
import app.theme.weather.R;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

public class AutoLocationCityListener implements WeatherClient.CityEventListener {
    final GveJDialog.AutoLocationHolder adapterHolder;
    final Toast toast;
    final Context context;

    public AutoLocationCityListener(GveJDialog.AutoLocationHolder adapterHolder, Toast toast, Context context) {
        this.adapterHolder = adapterHolder;
        this.toast = toast;
        this.context = context;
    }

    public void onCityListRetrieved(List<City> list) {
        // Only the first city is used; for example, a city named X with id 7 is broadcast as "X"
        // and saved as "X,7". A null or empty list falls through to the no-data message.
        if (list != null && list.size() > 0) {
            // The pending toast is cancelled only on success; the failure paths don't cancel it.
            this.toast.cancel();
            // setPackage limits delivery to receivers inside this app, though the broadcast is
            // sent through the holder's context.
            Intent i = new Intent("set_automatic_value").putExtra("value", list.get(0).getName()).setPackage(this.context.getPackageName());
            this.adapterHolder.getContext().sendBroadcast(i);
            WeatherPrefs.saveLocation(this.context.getContentResolver(), list.get(0).getName() + "," + list.get(0).getId());
            return;
        }
        GveJDialog.AutoLocationHolder.showMessage(this.context, R.string.weather_no_data);
    }

    public void onWeatherError(WeatherLibException wle) {
        GveJDialog.AutoLocationHolder.showMessage(this.context, R.string.weather_no_data);
    }

    public void onConnectionError(Throwable t) {
        GveJDialog.AutoLocationHolder.showMessage(this.context, R.string.weather_no_network);
    }
}
