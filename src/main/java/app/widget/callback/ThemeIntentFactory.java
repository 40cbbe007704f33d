package app.widget.callback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ThemeIntentFactory {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Only NameNotFoundException marks a missing package.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The store page of packageName; appName tells the store where the visit came from.
     */
    public static Intent createIntent(String packageName, String appName) {
        // Only appName is URI-encoded; packageName goes in as given.
        Uri uri = Uri.parse("market://details?id=" + packageName + "&referrer=" + Uri.encode(appName));
        // NEW_TASK lets the intent be started from a context that is not an activity.
        return new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
