/*
 * Shows the themes in a list and opens the chosen theme's package. A click clears the theme's new
 * marker, launches an intent built from the package and app name, and counts the click in the
 * post's statistics.
 */
package app.widget.callback;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.theme.R;
import app.theme.fragment.ThemeObj;

public class ThemeFragment extends ThemeBaseFragment {

    private static final String TAG = ThemeFragment.class.getSimpleName() ;

    public ThemeFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected void initAdapter() {
        // Without themes, no adapter is made and the page keeps its value.
        if (themes != null) {
            Log.d(TAG, "initAdapter:");
            this.page = 0;
            this.adapter = new ThemeListAdapter(activity, themes, 3, mode);
        }
    }

    @Override
    public void onThemeClick(View view, ThemeObj.ThemeData data) {
        // Only a flag value of 1 counts as new; clearing it and notifying the adapter removes the
        // marker at once.
        int isNew = data.getNewFlag() ;
        if(isNew==1){
            data.cancelFlag();
            adapter.notifyDataSetChanged();
        }
        String packName = data.packageName;
        Log.d(TAG, "app_name:" + activity.getString(R.string.app_name));
        String app_name = activity.getString(R.string.app_name);
        final Intent i = ThemeIntentFactory.createIntent(packName , app_name);
        try {
            launch(i);
        } catch (Exception e) {
            // A launch that threw is logged and not counted as a click.
            Log.e(TAG, "launch failed: " + packName, e);
            return;
        }

        ThemeStatsHelper.getInstance(getPostId()).onThemeClicked();
    }

}
