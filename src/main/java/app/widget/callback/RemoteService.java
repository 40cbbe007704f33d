/*
 * A plain in-process Binder with no methods of its own. ServiceStubFactory recovers it from the
 * IBinder a connection receives.
 */
package app.widget.callback;

import android.os.Binder;
import android.os.IBinder;

/**
 * The binder that WidgetUpdateService answers a bind with; it lives in the app's own process.
 */
public class RemoteService extends Binder {

    public static class ServiceStubFactory {

        public static RemoteService asInterface(IBinder binder) {
            // Gives null for any other binder, such as a proxy from another process.
            return binder instanceof RemoteService ? (RemoteService) binder : null;
        }
    }
}
