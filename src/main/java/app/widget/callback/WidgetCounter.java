/*
 * Tracks how many widgets are enabled in a static count and stops the update service when the
 * count falls to zero.
 */
package app.widget.callback;

import android.content.Context;
import android.util.Log;

import app.theme.light.bulb.inside.the.plant.sparklingnighttree.WidgetUpdateService;

/**
 * 这个类 每开一个widget_ => +1 每关一个widget => -1 当为0时候 => 关闭
 * 
 * */
public class WidgetCounter {

	private static int enabledCount = 0;

	public static void onWidgetEnabled(Context ctx) {
		enabledCount++;

		Log.i("AGZKtBnService", "onWidgetEnabled count: " + enabledCount);
	}

	public static void onWidgetDisabled(Context ctx) {
		enabledCount--;

		Log.i("AGZKtBnService", "onWidgetDisabled count: " + enabledCount);

		// Example: two enables followed by two disables bring the count to 0 and shut the service
		// down. A further disable gives -1, which is reset to 0 and shuts the service down again.
		if (enabledCount <= 0) {
			enabledCount = 0;
			WidgetUpdateService.shutdown(ctx);
		}
	}

}
