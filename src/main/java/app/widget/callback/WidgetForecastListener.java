/*
 * Receives WeatherLib's forecast callbacks and turns each outcome into a widget redraw. A success
 * caches the forecast in WeatherCache and marks the load SUCESSED, while both error callbacks mark
 * FAILED. Every path then asks WidgetProvider for fresh RemoteViews and pushes them with
 * refreshWidget, so the redraw always comes after the state change.
 */
package app.widget.callback;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.light.bulb.inside.the.plant.sparklingnighttree.WidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

public final class WidgetForecastListener implements WeatherClient.ForecastWeatherEventListener {
	/**
	 * The context given at construction, used for the cache and for building and pushing the
	 * views.
	 */
	final Context context;

	public WidgetForecastListener(Context ctx) {
		this.context = ctx;
	}

	public void onWeatherRetrieved(WeatherForecast forecast) {
		// The forecast is cached before the state is set, the reverse order of the current-weather
		// listener.
		WeatherCache.getInstance(this.context).save(forecast);
		WidgetProvider.setLoadState(WidgetProvider.LoadState.SUCESSED);
		RemoteViews rv = WidgetProvider.getRemoteViews(this.context);
		WidgetProvider.refreshWidget(this.context, rv);
	}

	/**
	 * Errors of both kinds mark FAILED, then redraw.
	 */
	public void onWeatherError(WeatherLibException wle) {
		WidgetProvider.setLoadState(WidgetProvider.LoadState.FAILED);
		RemoteViews rv = WidgetProvider.getRemoteViews(this.context);
		WidgetProvider.refreshWidget(this.context, rv);
	}

	/**
	 * Here a connection error does set FAILED, whereas the current-weather listener leaves the
	 * state as it was.
	 */
	public void onConnectionError(Throwable t) {
		WidgetProvider.setLoadState(WidgetProvider.LoadState.FAILED);
		RemoteViews rv = WidgetProvider.getRemoteViews(this.context);
		WidgetProvider.refreshWidget(this.context, rv);
	}

}
