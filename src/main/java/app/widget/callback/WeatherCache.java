/*
 * Process-wide singleton made on first request from the application context; it holds the weather
 * config, the client and the last current weather and forecast saved. getClient builds the client
 * lazily with the library's okhttp client, the OpenWeatherMap provider and the same config object
 * that getConfig returns. The save methods replace the previous value each time; only current
 * weather has a getter here.
 */
package app.widget.callback;

import android.content.Context;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.client.okhttp.WeatherDefaultClient;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;

/**
 * One per process: the weather client, its config and the last weather received.
 */
public class WeatherCache {
    private static WeatherCache instance;
    private final Context context;
    private final WeatherConfig config = new WeatherConfig();
    private WeatherClient client;
    private CurrentWeather currentWeather;
    private WeatherForecast forecast;

    private WeatherCache(Context context) {
        this.context = context;
    }

    public static synchronized WeatherCache getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity.
            instance = new WeatherCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Built on first use; null when the library can't build it.
     */
    public WeatherClient getClient() {
        // A failed build leaves client null, so the next call tries again.
        if (client == null) {
            try {
                client = new WeatherClient.ClientBuilder().attach(context)
                        .httpClient(WeatherDefaultClient.class)
                        .provider(new OpenweathermapProviderType())
                        .config(config)
                        .build();
            } catch (WeatherProviderInstantiationException e) {
                AppLogger.log("WeatherCache", "no client: " + e);
            }
        }
        return client;
    }

    public WeatherConfig getConfig() {
        return config;
    }

    public void save(CurrentWeather weather) {
        currentWeather = weather;
    }

    public void save(WeatherForecast weatherForecast) {
        forecast = weatherForecast;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }
}
