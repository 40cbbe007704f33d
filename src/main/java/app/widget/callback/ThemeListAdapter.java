/*
 * Grid adapter over a list of ThemeData, one item per entry, with the position as id. Row views
 * are inflated from theme_item once and then reused with their view holder kept in the tag, and
 * filling them is left to ThemeListAdapterHelper. columns is read by ThemeBaseFragment to set the
 * grid's column count.
 */
package app.widget.callback;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.theme.R;
import app.theme.fragment.ThemeObj;

import java.util.List;

public class ThemeListAdapter extends BaseAdapter {
    final int columns;
    private final Activity activity;
    private final List<ThemeObj.ThemeData> themes;
    private final ThemeListAdapterHelper helper = new ThemeListAdapterHelper();

    public ThemeListAdapter(Activity activity, List<ThemeObj.ThemeData> themes, int columns, int mode) {
        this.activity = activity;
        // The list is kept by reference, so later changes to it show on the next draw.
        this.themes = themes;
        this.columns = columns;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.theme_item, parent, false);
            // The holder is attached only on inflate; recycled views keep the one they already
            // carry.
            convertView.setTag(new ThemeListAdapterHelper.ThemeViewHolder(convertView));
        }
        helper.bind(convertView, (ThemeListAdapterHelper.ThemeViewHolder) convertView.getTag(), position, themes.get(position));
        return convertView;
    }
}
