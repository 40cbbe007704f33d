/*
 * Counter sets kept in a static map keyed by post id and created on first request; key 0 is the
 * app-wide set, named "app". Each event raises one counter and logs the new value.
 */
package app.widget.callback;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts tab views and theme clicks, one counter set for the app and one per post, and logs
 * each count; nothing is sent.
 */
public class ThemeStatsHelper {
    private static final Map<Integer, ThemeStatsHelper> instances = new HashMap<Integer, ThemeStatsHelper>();
    private final String name;
    private int tabOne;
    private int tabTwo;
    private int clicks;

    private ThemeStatsHelper(String name) {
        this.name = name;
    }

    public static ThemeStatsHelper getInstance(Context context) {
        // Same as getInstance(0); the context plays no part.
        return getInstance(0);
    }

    /**
     * Synchronized around the map only; the counters themselves are raised without a lock.
     */
    public static synchronized ThemeStatsHelper getInstance(int postId) {
        ThemeStatsHelper helper = instances.get(postId);
        if (helper == null) {
            helper = new ThemeStatsHelper(postId == 0 ? "app" : "post " + postId);
            instances.put(postId, helper);
        }
        return helper;
    }

    public void onTabOne() {
        // Pre-increment, so the first event logs 1.
        AppLogger.log("ThemeStatsHelper", name + " tab one: " + ++tabOne);
    }

    public void onTabTwo() {
        AppLogger.log("ThemeStatsHelper", name + " tab two: " + ++tabTwo);
    }

    public void onThemeClicked() {
        AppLogger.log("ThemeStatsHelper", name + " theme clicks: " + ++clicks);
    }
}
