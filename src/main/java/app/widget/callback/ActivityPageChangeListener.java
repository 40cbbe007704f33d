/*
 * Reports tab switches in the activity's pager to the statistics helper; only page selection
 * matters, and scroll events are ignored.
 */
package app.widget.callback;

import android.support.v4.view.ViewPager;

import app.theme.light.bulb.inside.the.plant.sparklingnighttree.RHJGHtActivity;

public class ActivityPageChangeListener implements ViewPager.OnPageChangeListener {
    final RHJGHtActivity activity;

    public ActivityPageChangeListener(RHJGHtActivity activity) {
        this.activity = activity;
    }

    public void onPageScrollStateChanged(int arg0) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    public void onPageSelected(int position) {
        // Positions 1 and 2 each report their own tab; position 0 and any higher page report
        // nothing.
        if (position == 1) {
            ThemeStatsHelper.getInstance(this.activity.getApplicationContext()).onTabOne();
        } else if (position == 2) {
            ThemeStatsHelper.getInstance(this.activity.getApplicationContext()).onTabTwo();
        }
    }
}
