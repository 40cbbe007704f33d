/*
 * Runs the activity's queued work for two message codes. Code 2 retries binding the remote service
 * on a one-second cycle while no service is set. Code 4 follows a package lookup and either shows
 * a prompt for a package that is not installed or logs the open and binds the service.
 */
package app.widget.callback;

import android.os.Handler;
import android.os.Message;

import app.theme.light.bulb.inside.the.plant.sparklingnighttree.RHJGHtActivity;

public class ActivityHandler extends Handler {
    final RHJGHtActivity activity;

    public ActivityHandler(RHJGHtActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Example: with the retry count below 3, each pass binds, increments the count and
            // re-posts code 2 1000 ms later. This repeats until the service field is set or the
            // count reaches 3.
            case 2:
                if (this.activity.service == null) {
                    this.activity.bindRemoteService();
                    RHJGHtActivity.incrementRetry(this.activity);
                    if (RHJGHtActivity.getRetryCount(this.activity) < 3) {
                        RHJGHtActivity.getHandler(this.activity).sendEmptyMessageDelayed(2, 1000);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                // The popup text and button label shown here are the values stored by the response
                // listener before it sent code 4.
                if (!ThemeIntentFactory.isInstalled(this.activity, RHJGHtActivity.getPkg(this.activity))) {
                    RHJGHtActivity.getPopup(this.activity).show(RHJGHtActivity.getMessage(this.activity), RHJGHtActivity.getBtn(this.activity));
                    EventLogger.logEvent(this.activity, "open", "0");
                    ThemeTracker.startTracking(this.activity);
                    ThemeTracker.stopTracking(this.activity);
                    return;
                }
                // An installed package logs "1" and binds only while the service field is still
                // null.
                EventLogger.logEvent(this.activity, "open", "1");
                if (this.activity.service == null) {
                    this.activity.bindRemoteService();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
