/*
 * Handles WeatherLib's current-weather callbacks for the widget by setting WidgetProvider's load
 * state, caching a successful result, then rebuilding and pushing the views. On every path the
 * state change comes before getRemoteViews, so the views are built after it. Only the success path
 * guards against null views; both failure paths pass whatever getRemoteViews returns straight to
 * refreshWidget.
 */
package app.widget.callback;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.light.bulb.inside.the.plant.sparklingnighttree.WidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

public final class WidgetWeatherListener implements WeatherClient.WeatherEventListener {
	/**
	 * The context given at construction, shared by the cache lookup and every redraw.
	 */
	final Context context;

	public WidgetWeatherListener(Context ctx) {
		this.context = ctx;
	}

	/**
	 * The state is set and the result cached before the views are built.
	 */
	public void onWeatherRetrieved(CurrentWeather weather) {
		WidgetProvider.setLoadState(WidgetProvider.LoadState.SUCESSED);
		WeatherCache.getInstance(this.context).save(weather);
		RemoteViews rv = WidgetProvider.getRemoteViews(this.context);
		// A null view set skips the redraw on this path.
		if (rv != null) {
			WidgetProvider.refreshWidget(this.context, rv);
		}
	}

	public void onWeatherError(WeatherLibException wle) {
		WidgetProvider.setLoadState(WidgetProvider.LoadState.FAILED);
		RemoteViews rv = WidgetProvider.getRemoteViews(this.context);
		WidgetProvider.refreshWidget(this.context, rv);
	}

	/**
	 * Unlike the other failures, a connection error leaves the load state unchanged before
	 * redrawing.
	 */
	public void onConnectionError(Throwable t) {
		RemoteViews rv = WidgetProvider.getRemoteViews(this.context);
		WidgetProvider.refreshWidget(this.context, rv);
	}

}
