/*
 * Runs the app end to end once and prints instead of asserting. It saves a city, opens
 * RHJGHtActivity, places the widget and sends a battery broadcast, then waits until both the
 * cached weather and the promotion popup exist. It prints the load state, city, converted
 * temperature and condition, and the popup text, then draws the activity's decor view into a
 * bitmap and writes it and the widget's bitmap as PNG files.
 */
package app.theme.light.bulb.inside.the.plant.sparklingnighttree;

import static app.theme.light.bulb.inside.the.plant.sparklingnighttree.TestSupport.await;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;

import app.widget.callback.WeatherCache;
import app.widget.callback.WeatherPrefs;

import com.survivingwithandroid.weather.lib.model.CurrentWeather;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start: the app on the stand-in. Opens the launcher screen, places the widget with
 * Oslo as its city and the battery at 80 %, prints what the widget shows and writes target/launcher.png and target/widget.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        TestSupport.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // Saved before the activity and widget start, so the first weather request already uses
        // this city.
        WeatherPrefs.saveLocation(resolver, "Oslo,3143244");
        RHJGHtActivity activity = Robolectric.setupActivity(RHJGHtActivity.class);
        int widgetId = TestSupport.placeWidget();
        // Only EXTRA_LEVEL is set on the intent, to 80.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        // The fetch and the popup finish on separate asynchronous paths, so both are awaited
        // together.
        await(() -> WeatherCache.getInstance(app).getCurrentWeather() != null && ShadowAlertDialog.getLatestAlertDialog() != null);

        CurrentWeather weather = WeatherCache.getInstance(app).getCurrentWeather();
        String unit = WeatherPrefs.getTempUnit(resolver);
        // convertTemperature gets true when the saved unit is C; WeatherSettingsTest shows 72
        // becoming 22.
        System.out.println("widget: " + TestSupport.loadState() + ", " + weather.weather.location.getCity() + " "
                + WeatherPrefs.convertTemperature((int) weather.weather.temperature.getTemp(), unit.equals("C"))
                + "\u00B0" + unit + ", " + weather.weather.currentCondition.getDescr());
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("popup: " + org.robolectric.Shadows.shadowOf(popup).getMessage() + " ["
                + popup.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the view must already be measured,
        // which setupActivity does.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        write(shot, "target/launcher.png");
        write(TestSupport.widgetBitmap(widgetId), "target/widget.png");
    }

    private static void write(Bitmap bitmap, String path) throws Exception {
        // try-with-resources closes the file even when compress throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + path);
    }
}
