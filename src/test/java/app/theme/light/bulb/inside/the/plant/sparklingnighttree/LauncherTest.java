/*
 * Robolectric tests that start RHJGHtActivity in a freshly reset process and wait with
 * TestSupport.await for its asynchronous results. They cover the promotion dialog and its store
 * link, the bound WidgetUpdateService when the promoted package is installed, startup with the
 * stub server stopped, the catalog grid on the second pager page, and pull-to-refresh. Outcomes
 * are read from Robolectric shadows (the latest dialog, started activities, toasts and log lines
 * by tag); the one exception is the activity's service field.
 */
package app.theme.light.bulb.inside.the.plant.sparklingnighttree;

import static app.theme.light.bulb.inside.the.plant.sparklingnighttree.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.widget.callback.RemoteService;
import app.widget.callback.ThemeBaseFragment;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The launcher screen, its promotion popup and its theme catalog pages. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Robolectric's application, used for the package manager, service binding and string lookup.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Clears the app's static caches and counters and restarts the stub server, so no test
        // sees state left by another.
        TestSupport.freshProcess();
    }

    private static List<String> logs(String tag) {
        // Keeps only the message text of each line with the tag, in logging order, so whole lists
        // can be compared.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static String storePackage(Intent intent) {
        // The id query parameter of the started intent's data URI, compared with the promoted
        // package name.
        return intent.getData().getQueryParameter("id");
    }

    @Test
    public void promotionOfAnAppNotInstalledShowsThePopupWhoseButtonOpensTheStore() throws Exception {
        RHJGHtActivity activity = Robolectric.setupActivity(RHJGHtActivity.class);
        // The popup appears only after setup returns, so the looper is idled until Robolectric has
        // recorded a dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Try our new Snow Forest theme!", shadowOf(popup).getMessage());
        assertEquals("Get it", popup.getButton(DialogInterface.BUTTON_POSITIVE).getText());

        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek does not consume the intent, so the following getNextStartedActivity still returns
        // it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("app.theme.snow.forest", storePackage(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void promotedAppInstalledShowsNoPopupAndTheUpdateServiceIsBound() throws Exception {
        PackageInfo promoted = new PackageInfo();
        promoted.packageName = "app.theme.snow.forest";
        // With the promoted package installed the activity must skip the popup.
        shadowOf(app.getPackageManager()).installPackage(promoted);
        RemoteService binder = (RemoteService) Robolectric.buildService(WidgetUpdateService.class).create().get().onBind(null);
        // Registering this binder makes the activity's bindService receive the same object, which
        // assertSame checks at the end.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WidgetUpdateService.class), binder);

        RHJGHtActivity activity = Robolectric.setupActivity(RHJGHtActivity.class);
        // Waits for the open event, then requires it to be the only EventLogger line, so a second
        // event fails the test.
        await(() -> logs("EventLogger").contains("open=1"));
        assertEquals(List.of("open=1"), logs("EventLogger"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertSame(binder, activity.service);
    }

    @Test
    public void withTheStandInStoppedTheScreenStillOpens() throws Exception {
        TestSupport.useStandIn(false);
        RHJGHtActivity activity = Robolectric.setupActivity(RHJGHtActivity.class);
        // Any line under the xlb tag is taken as the sign that startup's work has finished; the
        // pager must still have three pages and no popup.
        await(() -> !logs("xlb").isEmpty());
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void catalogPagesAreCountedAndShowTheirThemesWithNewBadges() throws Exception {
        RHJGHtActivity activity = Robolectric.setupActivity(RHJGHtActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which
        // finds the fragment at position 1.
        ThemeBaseFragment page = (ThemeBaseFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        // The grid is the first child of the SwipeRefreshLayout, itself the first child of the
        // page's root view.
        GridView grid = (GridView) ((SwipeRefreshLayout) ((ViewGroup) page.getView()).getChildAt(0)).getChildAt(0);
        // Waits for four cells; the first must show the new badge and the third must not.
        await(() -> grid.getChildCount() == 4);
        assertEquals(3, grid.getNumColumns());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.theme_new).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.theme_new).getVisibility());

        // Clicking the first cell opens the store for its package and later hides its badge, hence
        // the await.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("app.theme.snow.forest", storePackage(shadowOf(activity).getNextStartedActivity()));
        await(() -> grid.getChildAt(0).findViewById(R.id.theme_new).getVisibility() == View.GONE);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.theme_new).getVisibility());

        pager.setCurrentItem(2);
        // Showing page 2 must yield exactly these three lines in this order, including the count
        // from the click above.
        await(() -> logs("ThemeStatsHelper").size() == 3);
        assertEquals(List.of("app tab one: 1", "post 101 theme clicks: 1", "app tab two: 1"), logs("ThemeStatsHelper"));
    }

    @Test
    public void pullingToRefreshReloadsTheListAndSaysSo() throws Exception {
        RHJGHtActivity activity = Robolectric.setupActivity(RHJGHtActivity.class);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        ThemeBaseFragment page = (ThemeBaseFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) ((ViewGroup) page.getView()).getChildAt(0);
        // The indicator is turned on by hand before calling onRefresh directly, so the last check
        // shows onRefresh itself turns it off.
        refresh.setRefreshing(true);
        page.onRefresh();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.loading_new_theme_list), ShadowToast.getTextOfLatestToast());
        assertFalse(refresh.isRefreshing());
    }
}
