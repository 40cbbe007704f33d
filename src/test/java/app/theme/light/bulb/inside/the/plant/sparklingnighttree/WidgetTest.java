/*
 * Robolectric tests that place one clock widget, feed it battery broadcasts and changes to the
 * 24-hour setting, and then check pixels of its re-read bitmap against expected ARGB colours;
 * setUp runs TestSupport.freshProcess before each test.
 */
package app.theme.light.bulb.inside.the.plant.sparklingnighttree;

import static app.theme.light.bulb.inside.the.plant.sparklingnighttree.TestSupport.placeWidget;
import static app.theme.light.bulb.inside.the.plant.sparklingnighttree.TestSupport.widgetBitmap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Looper;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** The clock widget and its update service, on a 1080 px wide screen (bitmap 1128x708). */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private static final int RING = 0xFF2ECC71;
    private static final int TODAY = 0xFFC0392B;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
    }

    private void battery(int level) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Robolectric queues the broadcast on the main looper, and idling it runs the receivers so
        // the widget redraws before the next getPixel; a scale of 100 makes the level a plain
        // percentage.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryBroadcastsTurnTheRingAndRemovingTheLastWidgetStopsTheService() {
        int id = placeWidget();
        battery(40);
        // The ring is centred at (267, 273): 3 o'clock lies at 25 %, 6 o'clock at 50 %.
        assertEquals(RING, widgetBitmap(id).getPixel(470, 273));
        // At 40 % the arc has not reached 6 o'clock, so this pixel 192 px below the centre is not
        // RING until the 75 % broadcast.
        assertNotEquals(RING, widgetBitmap(id).getPixel(267, 465));
        battery(75);
        assertEquals(RING, widgetBitmap(id).getPixel(267, 465));

        // The disabled action must make the provider stop WidgetUpdateService, which is read back
        // from the shadow's record of stopped services.
        new WidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(WidgetUpdateService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void todayIsHighlightedAndAmPmShowsOnlyIn12HourMode() {
        ShadowSettings.set24HourTimeFormat(false);
        int id = placeWidget();
        Calendar now = Calendar.getInstance();
        // Gives today's column counted from the locale's first weekday, and the + 7 keeps it
        // non-negative: with Monday (2) as the first day and today Sunday (1), (1 - 2 + 7) % 7 =
        // 6.
        int today = (now.get(Calendar.DAY_OF_WEEK) - now.getFirstDayOfWeek() + 7) % 7;
        // Columns start at x = 104 and sit 14 % of 1040 px apart, with the result truncated, so
        // index 2 samples x = 104 + 291 + 31 = 426.
        assertEquals(TODAY, widgetBitmap(id).getPixel(104 + today * 1040 * 14 / 100 + 31, 636));
        assertNotEquals(TODAY, widgetBitmap(id).getPixel(104 + (today + 1) % 7 * 1040 * 14 / 100 + 31, 636));
        assertTrue(amPmPixels(widgetBitmap(id)) > 0);

        ShadowSettings.set24HourTimeFormat(true);
        WidgetProvider.redrawWidget(app);
        assertEquals(0, amPmPixels(widgetBitmap(id)));
    }

    /** White pixels where AM/PM is drawn: right of the hour, above the minutes. */
    private static int amPmPixels(Bitmap bitmap) {
        int count = 0;
        // Counts only exact opaque white inside the 80 x 37 box, and the 24-hour check needs that
        // count to be zero.
        for (int x = 300; x < 380; x++) {
            for (int y = 195; y < 232; y++) {
                count += bitmap.getPixel(x, y) == 0xFFFFFFFF ? 1 : 0;
            }
        }
        return count;
    }
}
