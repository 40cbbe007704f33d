/*
 * Activity shown as a dialog for picking the weather city. onCreate wires the list, the search
 * field and the "automatic" row to callback objects, which reach back through the static accessors
 * getAdapter, getHandler, setResultFlag and searchCities. resultFlag is read only in finish, so
 * whatever those callbacks set by then decides whether the caller gets RESULT_OK or
 * RESULT_CANCELED. Searches and location lookups both go through the process-wide WeatherCache
 * client and are skipped when no client could be built.
 */
package app.theme.light.bulb.inside.the.plant.sparklingnighttree;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import app.widget.callback.AutoLocationCityListener;
import app.widget.callback.DialogCityListener;
import app.widget.callback.DialogHandler;
import app.widget.callback.DialogItemClickListener;
import app.widget.callback.DialogSearchWatcher;
import app.widget.callback.WeatherCache;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.model.City;

/**
 * The city search, shown as a dialog: typed text searches cities, a tapped city is chosen, and
 * "automatic" takes the city of the device location.
 */
public class GveJDialog extends Activity {
    /**
     * Created with the instance, so it exists before onCreate; callbacks get it through
     * getHandler.
     */
    private final Handler handler = new DialogHandler(this);
    private CityAdapter adapter;
    /**
     * False until a callback sets it, so leaving by back or any other path without a choice
     * reports RESULT_CANCELED.
     */
    private boolean resultFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_city);
        adapter = new CityAdapter(this);
        ListView list = (ListView) findViewById(R.id.city_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new DialogItemClickListener(this));
        ((EditText) findViewById(R.id.city_search)).addTextChangedListener(new DialogSearchWatcher(this));
        findViewById(R.id.city_auto).setOnClickListener(new AutoLocationHolder(this));
    }

    @Override
    public void finish() {
        // Every way out passes through finish, so the result is set here once, from the flag as it
        // stands at that moment.
        setResult(resultFlag ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }

    /**
     * These static helpers let the callback classes, which hold only the dialog instance, read and
     * change its private state.
     */
    public static CityAdapter getAdapter(GveJDialog dialog) {
        return dialog.adapter;
    }

    public static Handler getHandler(GveJDialog dialog) {
        return dialog.handler;
    }

    public static void setResultFlag(GveJDialog dialog, boolean flag) {
        dialog.resultFlag = flag;
    }

    public static void searchCities(GveJDialog dialog, String text) {
        // getClient can return null when the weather library failed to build a client; typing then
        // starts no search.
        WeatherClient client = WeatherCache.getInstance(dialog).getClient();
        if (client != null) {
            // Each keystroke can start a search; results arrive at a DialogCityListener that holds
            // this dialog.
            client.searchCity(text, new DialogCityListener(dialog));
        }
    }

    public static class CityAdapter extends ArrayAdapter<City> {

        CityAdapter(Context context) {
            // simple_list_item_1 with ArrayAdapter draws each row from the City's toString.
            super(context, android.R.layout.simple_list_item_1);
        }

        /**
         * The row's city as it is saved: "name,id".
         */
        public String getItemValue(int position) {
            City city = getItem(position);
            // The saved form "name,id", e.g. a city Oslo with id 42 gives "Oslo,42";
            // WeatherLocationPreference later splits it on the comma.
            return city.getName() + "," + city.getId();
        }
    }

    /**
     * The "automatic" row: finds the city of the device location.
     */
    public static class AutoLocationHolder implements View.OnClickListener {
        private final GveJDialog dialog;

        AutoLocationHolder(GveJDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Gives code that holds only this holder a Context to work with.
         */
        public Context getContext() {
            return dialog;
        }

        @Override
        public void onClick(View view) {
            // The toast is kept so it can be cancelled: here on a missing provider, or by the
            // listener it is handed to.
            Toast toast = Toast.makeText(dialog, R.string.locating, Toast.LENGTH_LONG);
            toast.show();
            WeatherClient client = WeatherCache.getInstance(dialog).getClient();
            if (client == null) {
                return;
            }
            try {
                // searchCityByLocation throws LocationProviderNotFoundException at once when no
                // provider fits, before any callback runs; the listener gets the application
                // context so it does not depend on the dialog.
                client.searchCityByLocation(WeatherClient.createDefaultCriteria(),
                        new AutoLocationCityListener(this, toast, dialog.getApplicationContext()));
            } catch (LocationProviderNotFoundException e) {
                toast.cancel();
                showMessage(dialog, R.string.weather_no_location);
            }
        }

        public static void showMessage(Context context, int resId) {
            // Static and context-based so callers outside the holder can show the same short
            // message.
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
