/*
 * Converts a Hashtable, or the text of a JSON object, into a HashMap of strings.
 */
package com.calnelor.platform.common;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoUtils {

    public static HashMap<String, String> getMapFromHashTable(Hashtable<String, String> table) {
        // The result is a new map, so later changes to the table do not reach it.
        return new HashMap<String, String>(table);
    }

    /**
     * Each value of the JSON object as text.
     */
    public static HashMap<String, String> getMapFromJSONString(String json) throws JSONException {
        HashMap<String, String> map = new HashMap<String, String>();
        // Malformed JSON throws JSONException out to the caller; an empty object "{}" gives an
        // empty map.
        JSONObject obj = new JSONObject(json);
        for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, obj.getString(key));
        }
        return map;
    }
}
