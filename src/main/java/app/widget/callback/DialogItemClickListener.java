/*
 * Turns a tap on a search result into the chosen city code, broadcasts it to this app and closes
 * the dialog.
 */
package app.widget.callback;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.theme.light.bulb.inside.the.plant.sparklingnighttree.GveJDialog;

public class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final GveJDialog dialog;

    public DialogItemClickListener(GveJDialog dialog) {
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
        String cityCode = GveJDialog.getAdapter(this.dialog).getItemValue(pos);
        // setPackage keeps the broadcast inside this app. The result flag is set to true before
        // finish is called.
        this.dialog.sendBroadcast(new Intent("set_value").putExtra("value", cityCode).setPackage(this.dialog.getPackageName()));
        GveJDialog.setResultFlag(this.dialog, true);
        this.dialog.finish();
    }
}
