/*
 * Single-column catalog page; it builds its adapter only once a theme list exists, resetting page
 * to 0.
 */
package app.widget.callback;

/**
 * The theme list of post 102, one theme a row.
 */
public class ThemeListFragment extends ThemeFragment {

    @Override
    protected void initAdapter() {
        if (themes != null) {
            this.page = 0;
            this.adapter = new ThemeListAdapter(activity, themes, 1, mode);
        }
    }
}
