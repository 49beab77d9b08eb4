/*
 * Gives models a JSON round trip: subclasses override toJson and parseJson(JSONObject), and the
 * static helpers use them to turn JSONArrays into typed lists and back. parseList builds each item
 * by reflection through a no-argument constructor, and toString prints what toJson returns.
 */
package lib.base.common.model.bean;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the models that write themselves to JSON and read themselves back.
 */
public class AlarmList2 {

    private static final String TAG = "AlarmList2";

    public JSONObject toJson() {
        return new JSONObject();
    }

    public void parseJson(JSONObject json) {
    }

    /**
     * A JSONException or NullPointerException is logged as a warning instead of thrown.
     */
    public void parseJson(String text) {
        try {
            parseJson(new JSONObject(text));
        } catch (JSONException | NullPointerException e) {
            Log.w(TAG, "parseJson: " + e);
        }
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public static <T extends AlarmList2> List<T> parseList(Class<T> cls, JSONArray array) {
        List<T> list = new ArrayList<>();
        // A null array gives an empty list; entries that are not objects are skipped, so [{}, 5,
        // {}] gives two items.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            try {
                // Needs an accessible no-argument constructor; when creating the item fails, the
                // entry is logged and skipped.
                T item = cls.getDeclaredConstructor().newInstance();
                item.parseJson(json);
                list.add(item);
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "parseList: " + e);
            }
        }
        return list;
    }

    public static <T extends AlarmList2> List<T> fromJsonArray(Class<T> cls, JSONArray array) {
        return parseList(cls, array);
    }

    public static JSONArray toJsonArray(List<? extends AlarmList2> list) {
        JSONArray array = new JSONArray();
        // A null list gives an empty array.
        if (list != null) {
            for (AlarmList2 item : list) {
                array.put(item.toJson());
            }
        }
        return array;
    }

    /** The key's value as text; "" when absent. */
    public static String getString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }
}
