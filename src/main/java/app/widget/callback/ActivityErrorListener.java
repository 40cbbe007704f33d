/*
 * Handles a failed Volley request for the activity by writing one fixed log line; the error's
 * details are not recorded and no activity state changes.
 */
package app.widget.callback;

import app.theme.light.bulb.inside.the.plant.sparklingnighttree.RHJGHtActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ActivityErrorListener implements Response.ErrorListener {
    final RHJGHtActivity activity;

    public ActivityErrorListener(RHJGHtActivity activity) {
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError error) {
        AppLogger.log("xlb", "onErrorResponse:");
    }
}
