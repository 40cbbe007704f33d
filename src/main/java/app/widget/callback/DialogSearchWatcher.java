/*
 * Watches the search box and schedules a city search for the typed text, delayed so that fast
 * typing produces one search. Only onTextChanged does any work.
 */
package app.widget.callback;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.theme.light.bulb.inside.the.plant.sparklingnighttree.GveJDialog;

public class DialogSearchWatcher implements TextWatcher {
    final GveJDialog dialog;

    public DialogSearchWatcher(GveJDialog dialog) {
        this.dialog = dialog;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        // Each change replaces the pending search, so the search sent 500 ms after the last
        // keystroke carries the final text.
        GveJDialog.getHandler(this.dialog).removeMessages(0);
        // Empty text clears the list at once, but a search with the empty string is still queued
        // 500 ms later.
        if (TextUtils.isEmpty(cs)) {
            GveJDialog.getAdapter(this.dialog).clear();
        }
        Message msg = GveJDialog.getHandler(this.dialog).obtainMessage(0, cs.toString());
        GveJDialog.getHandler(this.dialog).sendMessageDelayed(msg, 500);
    }
}
