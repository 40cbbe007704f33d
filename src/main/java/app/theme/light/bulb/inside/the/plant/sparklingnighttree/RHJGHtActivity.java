/*
 * Launcher screen with a three-page ViewPager: page 0 draws this theme's widget preview, pages 1
 * and 2 come from FragmentFactory with ids 101 and 102. onCreate also requests the promotion JSON
 * through Volley and posts message 2 to its handler; the response, error, page-change, handler and
 * service-connection callbacks live in other classes and reach the private state through the
 * static accessors. pkg, btn and message hold promotion data those callbacks set, and Popup shows
 * it and opens pkg's store page. onDestroy removes pending messages, stops the queue and unbinds
 * when a service is held.
 */
package app.theme.light.bulb.inside.the.plant.sparklingnighttree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.widget.callback.ActivityErrorListener;
import app.widget.callback.ActivityHandler;
import app.widget.callback.ActivityPageChangeListener;
import app.widget.callback.ActivityResponseListener;
import app.widget.callback.ActivityServiceConnection;
import app.widget.callback.FragmentFactory;
import app.widget.callback.RemoteService;
import app.widget.callback.ThemeIntentFactory;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

/**
 * The launcher screen: this theme's preview and two catalog pages, a promotion popup, and a
 * bind to the update service.
 */
public class RHJGHtActivity extends FragmentActivity {
    /**
     * A non-null value marks a live binding; onDestroy unbinds only then.
     */
    public RemoteService service;
    private final Handler handler = new ActivityHandler(this);
    /**
     * The same connection object must be passed to bindService and unbindService, hence one final
     * instance.
     */
    private final ServiceConnection connection = new ActivityServiceConnection(this);
    private final Popup popup = new Popup(this);
    private RequestQueue queue;
    /**
     * Starts at 0 for each activity instance and changes only through incrementRetry.
     */
    private int retryCount;
    private String pkg;
    private String btn;
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                // Pages are created on demand by the pager; position 1 asks FragmentFactory for
                // 101 and position 2 for 102.
                return position == 0 ? new PreviewFragment() : FragmentFactory.createFragment(100 + position);
            }
        });
        pager.setOnPageChangeListener(new ActivityPageChangeListener(this));
        queue = Volley.newRequestQueue(this);
        // A null body makes Volley send a GET; both outcomes go to listener objects holding this
        // activity.
        queue.add(new JsonObjectRequest(getString(R.string.promo_url), null,
                new ActivityResponseListener(this), new ActivityErrorListener(this)));
        // Queued after the request so the handler starts its work with the queue already running;
        // what message 2 does is up to ActivityHandler.
        handler.sendEmptyMessage(2);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message and callback, so the handler never acts on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // Stops the queue's dispatcher threads, which were created per activity in onCreate.
        queue.stop();
        if (service != null) {
            // unbindService throws for a connection that was never bound, so the held service
            // guards it.
            unbindService(connection);
        }
        super.onDestroy();
    }

    public void bindRemoteService() {
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives through the shared
        // connection.
        bindService(new Intent(this, WidgetUpdateService.class), connection, BIND_AUTO_CREATE);
    }

    public static void incrementRetry(RHJGHtActivity activity) {
        activity.retryCount++;
    }

    public static int getRetryCount(RHJGHtActivity activity) {
        return activity.retryCount;
    }

    public static Handler getHandler(RHJGHtActivity activity) {
        return activity.handler;
    }

    public static String getPkg(RHJGHtActivity activity) {
        return activity.pkg;
    }

    public static void setPkg(RHJGHtActivity activity, String pkg) {
        activity.pkg = pkg;
    }

    public static String getBtn(RHJGHtActivity activity) {
        return activity.btn;
    }

    public static void setBtn(RHJGHtActivity activity, String btn) {
        activity.btn = btn;
    }

    public static String getMessage(RHJGHtActivity activity) {
        return activity.message;
    }

    public static void setMessage(RHJGHtActivity activity, String message) {
        activity.message = message;
    }

    public static Popup getPopup(RHJGHtActivity activity) {
        return activity.popup;
    }

    /**
     * False unless the DEBUG level was enabled for this tag on the device.
     */
    public static boolean isDebug() {
        return Log.isLoggable("RHJGHtActivity", Log.DEBUG);
    }

    /**
     * Page 0: this theme's widget as it is drawn now.
     */
    public static class PreviewFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // apply inflates the widget's RemoteViews into a real view tree, so the preview is
            // rebuilt each time the page view is created.
            return WidgetProvider.getRemoteViews(getActivity()).apply(getActivity(), container);
        }
    }

    /**
     * The promotion: its text and one button that opens the promoted app's store page.
     */
    public static class Popup implements DialogInterface.OnClickListener {
        private final RHJGHtActivity activity;

        Popup(RHJGHtActivity activity) {
            this.activity = activity;
        }

        public void show(String text, String button) {
            // Only a positive button is set; the popup itself is the click listener.
            new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(button, this).show();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // pkg is read at click time, so the latest value set by the promotion callbacks is the
            // one opened; the app name goes along as the referrer.
            activity.startActivity(ThemeIntentFactory.createIntent(activity.pkg, activity.getString(R.string.app_name)));
        }
    }
}
