/*
 * Robolectric tests for WeatherActivity and the city dialog GveJDialog, each in a reset process
 * with the stub server running unless a test stops it. They cover switching to Celsius and seeing
 * the widget's temperature pixels change, typing part of a name to list and pick a city, the
 * automatic button saving the city nearest a simulated GPS fix, and the no-network toast with
 * nothing saved. Location is driven through the shadow LocationManager, and widget output is
 * checked as raw bitmap pixels.
 */
package app.theme.light.bulb.inside.the.plant.sparklingnighttree;

import static app.theme.light.bulb.inside.the.plant.sparklingnighttree.TestSupport.await;
import static app.theme.light.bulb.inside.the.plant.sparklingnighttree.TestSupport.placeWidget;
import static app.theme.light.bulb.inside.the.plant.sparklingnighttree.TestSupport.widgetBitmap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import app.widget.callback.WeatherCache;
import app.widget.callback.WeatherPrefs;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The weather settings screen and its city search. */
@RunWith(RobolectricTestRunner.class)
public class WeatherSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * Shadow of the application's LocationManager, used to disable providers and feed fixes.
     */
    private final ShadowLocationManager locations =
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
    }

    /** The temperature text, drawn from 67 % across and 42 % down. */
    private static int[] temperaturePixels(Bitmap bitmap) {
        // Copies a 260 × 80 block starting at (740, 300) with stride 260, so row r of the block
        // begins at pixels[r * 260].
        int[] pixels = new int[260 * 80];
        bitmap.getPixels(pixels, 0, 260, 740, 300, 260, 80);
        return pixels;
    }

    private void simulateLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Delivers the fix to registered listeners as if the GPS provider had reported it.
        locations.simulateLocation(location);
    }

    @Test
    public void choosingCelsiusSavesItAndRedrawsTheTemperature() throws Exception {
        WeatherPrefs.saveLocation(resolver, "Oslo,3143244");
        int id = placeWidget();
        await(() -> WeatherCache.getInstance(app).getCurrentWeather() != null);
        // Captured before any unit change, while the widget draws Fahrenheit as in WeatherTest.
        int[] fahrenheit = temperaturePixels(widgetBitmap(id));

        WeatherActivity settings = Robolectric.setupActivity(WeatherActivity.class);
        // Item 1 opens the unit dialog; item 0, tried at the end, starts GveJDialog.
        shadowOf(settings.getListView()).performItemClick(1);
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the unit list is C, as the getTempUnit check below confirms.
        units.getListView().performItemClick(null, 0, 0);
        units.dismiss(); // what the preference posts to the dialog's window, which Robolectric leaves unrun
        // Runs the work queued by the choice and the dismissal before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C", WeatherPrefs.getTempUnit(resolver));
        // Only requires the temperature pixels to differ, not any particular rendering.
        assertFalse(Arrays.equals(fahrenheit, temperaturePixels(widgetBitmap(id))));
        // Oslo's 72 °F from the cache becomes 22 in Celsius.
        assertEquals(22, WeatherPrefs.convertTemperature(72, true));

        shadowOf(settings.getListView()).performItemClick(0);
        assertEquals(GveJDialog.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedNameListsCitiesAndTheTappedOneIsSavedAndShown() throws Exception {
        // With every provider off no fix can arrive, so the city can only come from the search.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        int id = placeWidget();
        Robolectric.setupActivity(WeatherActivity.class);
        GveJDialog dialog = Robolectric.setupActivity(GveJDialog.class);
        ((EditText) dialog.findViewById(R.id.city_search)).setText("O"); // "O" alone names all four
        ((EditText) dialog.findViewById(R.id.city_search)).setText("Os");
        // Advances 500 ms of looper time so delayed search work for the typed text can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView list = (ListView) dialog.findViewById(R.id.city_list);
        await(() -> list.getCount() > 0);
        // Only Oslo among the stub server's cities matches "Os".
        assertEquals(1, list.getCount());

        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping a city saves its name,id value and finishes the dialog.
        assertTrue(dialog.isFinishing());
        assertEquals("Oslo,3143244", WeatherPrefs.getLocationSetting(resolver));
        await(() -> WeatherCache.getInstance(app).getCurrentWeather() != null);
        // The icon pixel in the clear colour shows the new city's weather was drawn.
        assertEquals(WeatherTest.CLEAR, widgetBitmap(id).getPixel(WeatherTest.ICON_X, WeatherTest.ICON_Y));
    }

    @Test
    public void automaticSavesTheNearestCity() throws Exception {
        GveJDialog dialog = Robolectric.setupActivity(GveJDialog.class);
        dialog.findViewById(R.id.city_auto).performClick();
        // 59.3, 18.0 lies near Stockholm, whose name and id the automatic search saves.
        simulateLocation(59.3, 18.0);
        // Waits for any saved value, then requires it to be Stockholm's.
        await(() -> WeatherPrefs.getLocationSetting(resolver) != null);
        assertEquals("Stockholm,2673730", WeatherPrefs.getLocationSetting(resolver));
    }

    @Test
    public void withTheStandInStoppedSearchesShowNothingAndAutomaticSaysNoNetwork() throws Exception {
        // With the server stopped, both the typed search and the automatic lookup fail.
        TestSupport.useStandIn(false);
        GveJDialog dialog = Robolectric.setupActivity(GveJDialog.class);
        ((EditText) dialog.findViewById(R.id.city_search)).setText("Os");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        dialog.findViewById(R.id.city_auto).performClick();
        simulateLocation(59.3, 18.0);
        String noNetwork = app.getString(R.string.weather_no_network);
        // The failed automatic lookup raises the weather_no_network toast.
        await(() -> noNetwork.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) dialog.findViewById(R.id.city_list)).getCount());
        // Nothing was saved, so the setting is still null.
        assertEquals(null, WeatherPrefs.getLocationSetting(resolver));
    }
}
