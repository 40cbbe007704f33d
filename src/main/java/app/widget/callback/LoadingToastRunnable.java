/*
 * Posted from a theme fragment, it reloads the theme list, ends a pull-to-refresh that is still
 * spinning and tells the user that new themes are loading.
 */
package app.widget.callback;

import android.view.Gravity;
import android.widget.Toast;

import app.theme.R;

class LoadingToastRunnable implements Runnable {
    final ThemeBaseFragment fragment;

    LoadingToastRunnable(ThemeBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.fetchThemes();
        // The toast appears only if a refresh was in progress and the host activity exists and is
        // not finishing.
        if (fragment.refreshLayout.isRefreshing()) {
            fragment.refreshLayout.setRefreshing(false);
            if (fragment.activity != null && !fragment.activity.isFinishing()) {
                Toast toast = Toast.makeText(fragment.activity, fragment.getString(R.string.loading_new_theme_list), Toast.LENGTH_SHORT);
                // The toast is shown at the top of the screen, offset 250 pixels down.
                toast.setGravity(Gravity.TOP, 0, 250);
                toast.show();
            }
        }
    }
}
