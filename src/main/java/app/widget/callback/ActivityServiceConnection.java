/*
 * Keeps the activity's service field in step with the binding: it is set on connect and cleared on
 * disconnect. The activity's handler checks it for null to decide whether to bind again.
 */
package app.widget.callback;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.theme.light.bulb.inside.the.plant.sparklingnighttree.RHJGHtActivity;

public class ActivityServiceConnection implements ServiceConnection {

     //Service和Activity间的通讯
    final RHJGHtActivity activity;

    public ActivityServiceConnection(RHJGHtActivity activity) {
        this.activity = activity;
    }

    public void onServiceDisconnected(ComponentName name) {
        if (RHJGHtActivity.isDebug()) {
            AppLogger.log("RHJGHtActivity", "onServiceDisconnected name  == " + name);
        }
        this.activity.service = null;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        if (RHJGHtActivity.isDebug()) {
            AppLogger.log("RHJGHtActivity", "onServiceConnected name  == " + name);
        }
        // The raw binder is wrapped in the remote interface before it is stored, so callers use
        // the interface rather than the binder.
        this.activity.service = RemoteService.ServiceStubFactory.asInterface(service);
    }
}
