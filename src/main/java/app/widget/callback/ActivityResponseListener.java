package app.widget.callback;

import android.text.TextUtils;

import app.theme.light.bulb.inside.the.plant.sparklingnighttree.RHJGHtActivity;

import com.android.volley.Response;

import org.json.JSONObject;

public class ActivityResponseListener implements Response.Listener {
    final RHJGHtActivity activity;

    public ActivityResponseListener(RHJGHtActivity activity) {
        this.activity = activity;
    }

    public void onResponse(Object response) {
        parseResponse((JSONObject) response);
    }

    public void parseResponse(JSONObject json) {
        // Only the first response that yields a package is applied; once pkg is set, later
        // responses are ignored.
        if (TextUtils.isEmpty(RHJGHtActivity.getPkg(this.activity))) {
            try {
                // A missing key stops the rest before pkg is set or saved, so a later response can
                // still apply; message 4 is sent only after all three keys are read.
                RHJGHtActivity.setBtn(this.activity, json.getString("btn"));
                RHJGHtActivity.setMessage(this.activity, json.getString("txt"));
                RHJGHtActivity.setPkg(this.activity, json.getString("pkg"));
                WidgetSettings.savePackage(this.activity.getApplicationContext(), RHJGHtActivity.getPkg(this.activity));
                RHJGHtActivity.getHandler(this.activity).sendEmptyMessage(4);
            } catch (Exception e) {
            }
        }
    }
}
