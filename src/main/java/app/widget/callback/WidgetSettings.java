/*
 * Stores a package name under the key "pkg" in the default shared preferences, written
 * synchronously with commit.
 */
package app.widget.callback;

import android.content.Context;
import android.preference.PreferenceManager;

public class WidgetSettings {

    public static void savePackage(Context context, String packageName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pkg", packageName).commit();
    }
}
