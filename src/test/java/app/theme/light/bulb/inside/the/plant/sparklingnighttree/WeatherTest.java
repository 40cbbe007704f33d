/*
 * Robolectric tests of the widget's weather. Each resets the process, places a widget and waits
 * for WeatherCache or the load state, then checks the cached temperature or one icon pixel whose
 * colour tells the condition. They cover a saved city, a city found from a simulated GPS fix, no
 * location provider at all, and recovery after loads fail with the stub server stopped.
 */
package app.theme.light.bulb.inside.the.plant.sparklingnighttree;

import static app.theme.light.bulb.inside.the.plant.sparklingnighttree.TestSupport.await;
import static app.theme.light.bulb.inside.the.plant.sparklingnighttree.TestSupport.loadState;
import static app.theme.light.bulb.inside.the.plant.sparklingnighttree.TestSupport.placeWidget;
import static app.theme.light.bulb.inside.the.plant.sparklingnighttree.TestSupport.widgetBitmap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.theme.light.bulb.inside.the.plant.sparklingnighttree.WidgetProvider.LoadState;
import app.widget.callback.WeatherCache;
import app.widget.callback.WeatherPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** The widget's weather, from the stand-in's cities (Oslo clear 22.3 C, Copenhagen rain, London drizzle). */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /** The weather icon is drawn from (512, 230), 135 px wide. */
    static final int ICON_X = 579, ICON_Y = 297;
    /**
     * Expected colours at the sample point (579, 297), which is 512 + 67 and 230 + 67, the middle
     * of the 135 px icon.
     */
    static final int CLEAR = 0xFFFFC83D, RAIN = 0xFF2F7FD1, DRIZZLE = 0xFF6FB7E0;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
    }

    /**
     * await never fails on a timeout, so the assert turns a missed state into a clear mismatch.
     */
    private void awaitState(LoadState state) throws InterruptedException {
        await(() -> loadState() == state);
        assertEquals(state, loadState());
    }

    @Test
    public void savedCityShowsItsWeatherInFahrenheit() throws Exception {
        WeatherPrefs.saveLocation(resolver, "Oslo,3143244");
        int id = placeWidget();
        await(() -> WeatherCache.getInstance(app).getCurrentWeather() != null);
        // The stub server's 22.3 °C is stored as about 72.1 °F, cast to 72.
        assertEquals(72, (int) WeatherCache.getInstance(app).getCurrentWeather().weather.temperature.getTemp());
        assertEquals(CLEAR, widgetBitmap(id).getPixel(ICON_X, ICON_Y));
    }

    @Test
    public void withoutCityTheDeviceLocationPicksTheNearestCity() throws Exception {
        int id = placeWidget();
        // 55.6, 12.4 lies near Copenhagen, so the icon must show the rain colour.
        Location copenhagen = new Location(LocationManager.GPS_PROVIDER);
        copenhagen.setLatitude(55.6);
        copenhagen.setLongitude(12.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(copenhagen);
        await(() -> WeatherCache.getInstance(app).getCurrentWeather() != null);
        assertEquals(RAIN, widgetBitmap(id).getPixel(ICON_X, ICON_Y));
    }

    @Test
    public void withoutCityOrLocationProviderTheWidgetSaysNoLocation() throws Exception {
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER}) {
            locations.setProviderEnabled(provider, false);
        }
        placeWidget();
        // Already set when placeWidget returns after its looper idle, so no await is needed.
        assertEquals(LoadState.NOPROVIDER, loadState());
    }

    @Test
    public void failedLoadsWaitForAForcedRefreshAndANewCityReloads() throws Exception {
        // Starting with the server stopped makes the first load end in FAILED.
        TestSupport.useStandIn(false);
        WeatherPrefs.saveLocation(resolver, "Oslo,3143244");
        int id = placeWidget();
        awaitState(LoadState.FAILED);

        TestSupport.useStandIn(true);
        // A plain redraw after the server is back does not retry, so the state stays FAILED; only
        // setBatteryLevelAndRefresh with true forces a new load.
        WidgetProvider.redrawWidget(app);
        assertEquals(LoadState.FAILED, loadState());
        WidgetProvider.setBatteryLevelAndRefresh(app, true, 50);
        awaitState(LoadState.SUCESSED);
        await(() -> WeatherCache.getInstance(app).getCurrentWeather() != null);
        assertEquals(CLEAR, widgetBitmap(id).getPixel(ICON_X, ICON_Y));

        // Saving another city and redrawing does reload, which London's drizzle colour on the icon
        // confirms.
        WeatherPrefs.saveLocation(resolver, "London,2643743");
        WidgetProvider.redrawWidget(app);
        await(() -> widgetBitmap(id).getPixel(ICON_X, ICON_Y) == DRIZZLE);
        assertEquals(DRIZZLE, widgetBitmap(id).getPixel(ICON_X, ICON_Y));
    }
}
