/*
 * Turns the catalog's JSON theme list into ThemeData entries, in array order. parse reads each
 * object's package, name and optional "new" flag, and ThemeData holds them; the flag is the only
 * mutable part and is cleared by cancelFlag.
 */
package app.theme.fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A post's theme list from the catalog: {"list":[{"pkg":..., "name":..., "new":1}, ...]}.
 */
public class ThemeObj {

    public static List<ThemeData> parse(JSONObject json) throws JSONException {
        JSONArray list = json.getJSONArray("list");
        List<ThemeData> themes = new ArrayList<ThemeData>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            // getString throws on a missing "pkg" or "name", which aborts the whole list, while
            // optInt reads a missing "new" as 0.
            themes.add(new ThemeData(item.getString("pkg"), item.getString("name"), item.optInt("new")));
        }
        return themes;
    }

    public static class ThemeData {
        public final String packageName;
        public final String name;
        /**
         * Mutable so that cancelFlag can clear the badge on the same object the adapter already
         * shows.
         */
        private int newFlag;

        ThemeData(String packageName, String name, int newFlag) {
            this.packageName = packageName;
            this.name = name;
            this.newFlag = newFlag;
        }

        public int getNewFlag() {
            return newFlag;
        }

        public void cancelFlag() {
            newFlag = 0;
        }
    }
}
