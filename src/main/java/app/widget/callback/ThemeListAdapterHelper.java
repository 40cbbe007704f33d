/*
 * bind first records the row's position in the holder, then fills it at once when the view has a
 * width, or else defers the fill to a pre-draw listener.
 */
package app.widget.callback;

import android.view.View;
import android.widget.TextView;

import app.theme.R;
import app.theme.fragment.ThemeObj;

/**
 * Fills a row: at once when its view is laid out, else just before it is drawn.
 */
public class ThemeListAdapterHelper {

    public static class ThemeViewHolder {
        final TextView name;
        final TextView badge;
        /**
         * The position most recently bound; later binds of a recycled view overwrite it.
         */
        int position;

        ThemeViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.theme_name);
            badge = (TextView) view.findViewById(R.id.theme_new);
        }
    }

    void bind(View view, ThemeViewHolder holder, int position, Object payload) {
        holder.position = position;
        if (view.getWidth() > 0) {
            restoreViewHolder(holder, position, payload);
        } else {
            // The deferred fill carries the position it was made for, so a newer bind of the same
            // view can supersede it.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewPreDrawListener(this, view, holder, position, payload));
        }
    }

    /**
     * A holder bound to another row since then is left to that row.
     */
    void restoreViewHolder(ThemeViewHolder holder, int position, Object payload) {
        if (holder.position == position) {
            ThemeObj.ThemeData data = (ThemeObj.ThemeData) payload;
            holder.name.setText(data.name);
            // The badge shows only when the flag is exactly 1; any other value hides it and frees
            // its space.
            holder.badge.setVisibility(data.getNewFlag() == 1 ? View.VISIBLE : View.GONE);
        }
    }
}
