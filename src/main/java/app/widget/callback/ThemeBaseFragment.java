/*
 * Base class for catalog pages. newInstance stores the post id; onAttach keeps the activity and
 * creates a Volley queue, and onCreateView builds a grid inside a SwipeRefreshLayout and starts
 * the fetch, so attach must come first. A response is parsed into themes, then the subclass's
 * initAdapter builds the adapter, whose column count and list the grid takes. A grid tap hands the
 * ThemeData at that position to onThemeClick, and onDetach stops the queue.
 */
package app.widget.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import app.theme.R;
import app.theme.fragment.ThemeObj;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.List;

/**
 * A catalog page: the theme list of one post, fetched from the catalog and shown in a grid
 * that can be pulled to refresh.
 */
public abstract class ThemeBaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, Response.Listener<JSONObject>, Response.ErrorListener {
    SwipeRefreshLayout refreshLayout;
    protected Activity activity;
    protected List<ThemeObj.ThemeData> themes;
    protected int page;
    protected ThemeListAdapter adapter;
    protected int mode;
    private GridView grid;
    private RequestQueue queue;

    /**
     * clazz needs a public no-argument constructor and must be a ThemeBaseFragment; any failure, a
     * bad cast included, comes back as IllegalArgumentException.
     */
    public static ThemeBaseFragment newInstance(Class clazz, int postid) {
        try {
            ThemeBaseFragment fragment = (ThemeBaseFragment) clazz.newInstance();
            Bundle args = new Bundle();
            args.putInt("postid", postid);
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // One queue per attach, stopped again in onDetach.
        queue = Volley.newRequestQueue(activity);
    }

    @Override
    public void onDetach() {
        queue.stop();
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are built in code and made fresh for each onCreateView, so each view creation
        // also starts a new fetch.
        grid = new GridView(activity);
        grid.setOnItemClickListener(this);
        refreshLayout = new SwipeRefreshLayout(activity);
        refreshLayout.addView(grid);
        refreshLayout.setOnRefreshListener(this);
        fetchThemes();
        return refreshLayout;
    }

    public void fetchThemes() {
        // The post id is formatted into the theme_list_url string.
        String url = activity.getString(R.string.theme_list_url, getPostId());
        queue.add(new JsonObjectRequest(url, null, this, this));
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // themes is assigned only when parsing succeeds, so a bad reply leaves the previous
            // list and adapter in place.
            themes = ThemeObj.parse(response);
        } catch (Exception e) {
            AppLogger.log("ThemeBaseFragment", "bad theme list: " + e);
            return;
        }
        initAdapter();
        // initAdapter has to leave adapter set, since its columns are read right here.
        grid.setNumColumns(adapter.columns);
        grid.setAdapter(adapter);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLogger.log("ThemeBaseFragment", "theme list not loaded: " + error);
    }

    @Override
    public void onRefresh() {
        // The refresh work runs later on the layout's own thread queue.
        refreshLayout.post(new LoadingToastRunnable(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes themes directly, the same list the adapter was built from.
        onThemeClick(view, themes.get(position));
    }

    protected abstract void initAdapter();

    public abstract void onThemeClick(View view, ThemeObj.ThemeData data);

    protected void launch(Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * Needs the arguments set by newInstance; a missing key reads as 0.
     */
    protected int getPostId() {
        return getArguments().getInt("postid");
    }
}
