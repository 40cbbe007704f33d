/*
 * Delays restoring a list item's view holder until just before its view is next drawn, then
 * restores it once with the saved position and payload.
 */
package app.widget.callback;

import android.view.View;
import android.view.ViewTreeObserver;

class ViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ThemeListAdapterHelper outer;
    final View view;
    final ThemeListAdapterHelper.ThemeViewHolder holder;
    final int position;
    final Object payload;

    ViewPreDrawListener(ThemeListAdapterHelper outer, View view, ThemeListAdapterHelper.ThemeViewHolder holder, int position, Object payload) {
        this.outer = outer;
        this.view = view;
        this.holder = holder;
        this.position = position;
        this.payload = payload;
    }

    @Override
    public boolean onPreDraw() {
        // Removing the listener first makes it run only once; if it stayed registered, the restore
        // would run before every frame.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        outer.restoreViewHolder(this.holder, this.position, this.payload);
        // Returning true lets this frame draw.
        return true;
    }
}
