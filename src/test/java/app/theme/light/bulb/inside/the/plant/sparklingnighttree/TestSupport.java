/*
 * Shared helpers that give each Robolectric test the state a new app process would have and run
 * asynchronous work to completion. freshProcess clears static caches, counters and widget fields
 * by reflection, then makes sure the stub server from stubs/StandIn.java runs as a child JVM with
 * the HTTP proxy pointed at it. await idles the main looper in real-time steps, and placeWidget
 * feeds every started service intent into one WidgetUpdateService kept for the test.
 */
package app.theme.light.bulb.inside.the.plant.sparklingnighttree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RemoteViews;

import app.widget.callback.ThemeStatsHelper;
import app.widget.callback.WeatherCache;
import app.widget.callback.WidgetCounter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app as a fresh process would see it, against the stand-in in stubs/. */
public class TestSupport {
    /**
     * Used both as the child's listening port and as the proxy port, so the two always match.
     */
    private static final int STAND_IN_PORT = 8089;
    /**
     * The running child process or null; static, so one server serves every test in the JVM until
     * stopped.
     */
    private static Process standIn;
    /**
     * One service instance for all started intents, cleared by freshProcess.
     */
    private static ServiceController<WidgetUpdateService> service;

    /** Robolectric drops updates sent to a provider's ComponentName; this hands them to its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetManagerShadow extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Resolves the provider to its widget ids and calls the per-id overload, so views
            // pushed by component reach every placed widget.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /** A new process: no widget state, no cached weather, no counts. */
    public static void freshProcess() throws Exception {
        // Private statics are written by name; a renamed field in the app makes these calls throw.
        ReflectionHelpers.setStaticField(WeatherCache.class, "instance", null);
        ReflectionHelpers.setStaticField(WidgetCounter.class, "enabledCount", 0);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ThemeStatsHelper.class, "instances")).clear();
        WidgetProvider.setLoadState(WidgetProvider.LoadState.UNKOWN);
        ReflectionHelpers.setStaticField(WidgetProvider.class, "lastLocation", "");
        ReflectionHelpers.setStaticField(WidgetProvider.class, "widgetBitmap", null);
        ReflectionHelpers.setStaticField(WidgetProvider.class, "canvas", null);
        ReflectionHelpers.setStaticField(WidgetProvider.class, "clockIntentSet", false);
        service = null;
        // Called last, so every test starts with the server up even after a test that stopped it.
        useStandIn(true);
    }

    /**
     * Starts or stops the stand-in on the port that the app's own URLs name (a JVM always reaches
     * localhost directly); WeatherLib's requests reach it as their proxy.
     */
    public static void useStandIn(boolean running) throws Exception {
        if (running && standIn == null) {
            standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StandIn.java",
                    String.valueOf(STAND_IN_PORT)).redirectErrorStream(true).start();
            // Kills the child when the test JVM exits, so a server still running after the last
            // test does not outlive it.
            Runtime.getRuntime().addShutdownHook(new Thread(standIn::destroy));
            // Blocks until the child prints its first line, taken as the sign it is listening
            // before any request goes out.
            new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
        } else if (!running && standIn != null) {
            standIn.destroy();
            standIn.waitFor();
            standIn = null;
        }
        // Set on every call, stopping included, so with the server stopped requests reach a closed
        // port and fail.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(STAND_IN_PORT));
    }

    /** Runs the main looper, frames included, until the condition holds, for up to ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms looper time plus 50 ms real sleep, about ten seconds; the
        // sleep lets background threads finish. It never fails by itself, so callers assert
        // afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // One more idle, so work posted by the step that met the condition also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Places the widget as a launcher does (it enables the provider first) and runs the services it starts. */
    public static int placeWidget() {
        Application app = RuntimeEnvironment.getApplication();
        // Placement can start services from the provider; those queued intents are run next.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, R.layout.widget_main);
        runStartedServices();
        return id;
    }

    public static void runStartedServices() {
        Intent intent;
        // Drains every queued start; each onStartCommand may queue more, which the loop also picks
        // up.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Created once from the first intent and reused, as a running service would receive
            // later starts.
            if (service == null) {
                service = Robolectric.buildService(WidgetUpdateService.class, intent).create();
            }
            service.get().onStartCommand(intent, 0, 1);
        }
        // Lets work the service posted to the main looper run before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Bitmap widgetBitmap(int widgetId) {
        ImageView image = (ImageView) shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .getViewFor(widgetId).findViewById(R.id.widget);
        // The cast requires the widget image to hold a BitmapDrawable.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    public static Object loadState() {
        // Read by reflection, so tests can compare the state without a getter.
        return ReflectionHelpers.getStaticField(WidgetProvider.class, "loadState");
    }
}
