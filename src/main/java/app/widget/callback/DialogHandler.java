/*
 * Runs the delayed city searches queued by the dialog's search-box text watcher.
 */
package app.widget.callback;

import android.os.Handler;
import android.os.Message;

import app.theme.light.bulb.inside.the.plant.sparklingnighttree.GveJDialog;

public class DialogHandler extends Handler {
    final GveJDialog dialog;

    public DialogHandler(GveJDialog dialog) {
        this.dialog = dialog;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The query text arrives in msg.obj as a String, placed there by the watcher.
                GveJDialog.searchCities(this.dialog, (String) msg.obj);
                return;
            default:
                return;
        }
    }
}
