/*
 * Callback for a city lookup started for the widget. A non-empty result sets SUCESSED and fetches
 * weather for the first city's id; an empty result, and either error, sets the load state and
 * pushes freshly built RemoteViews. The state is always set before the redraw, so the views drawn
 * reflect it.
 */
package app.widget.callback;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.light.bulb.inside.the.plant.sparklingnighttree.WidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

/**
 * Widget callback for a city lookup; each outcome sets the load state before the widget is
 * redrawn.
 */
public final class WidgetCityListener implements WeatherClient.CityEventListener {
	/**
	 * Kept only to build and push the widget views.
	 */
	final Context context;

	public WidgetCityListener(Context ctx) {
		this.context = ctx;
	}

	public void onCityListRetrieved(List<City> cities) {
		WidgetProvider.setLoadState(WidgetProvider.LoadState.SUCESSED);
		// A null or empty list still counts as success and only redraws; otherwise weather is
		// fetched for the first city alone.
		if (cities != null && cities.size() > 0) {
			WidgetProvider.refreshWeather(
					this.context, cities.get(0).getId());
		} else {
			// getRemoteViews builds the views and refreshWidget pushes them to the widget.
			RemoteViews rv = WidgetProvider.getRemoteViews(this.context);
			WidgetProvider.refreshWidget(this.context, rv);
		}
	}

	/**
	 * Both error paths mark FAILED, then redraw.
	 */
	public void onWeatherError(WeatherLibException wle) {
		WidgetProvider.setLoadState(WidgetProvider.LoadState.FAILED);
		RemoteViews rv = WidgetProvider.getRemoteViews(this.context);
		WidgetProvider.refreshWidget(this.context, rv);
	}

	public void onConnectionError(Throwable t) {
		// A connection failure is treated the same as a weather-library error.
		WidgetProvider.setLoadState(WidgetProvider.LoadState.FAILED);
		RemoteViews rv = WidgetProvider.getRemoteViews(this.context);
		WidgetProvider.refreshWidget(this.context, rv);
	}

}
