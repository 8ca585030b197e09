package com.dratetra.crm.alib.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringTookit {

    /**
     * JSON object or array text indented by 4 spaces; any other text is returned unchanged.
     */
    public static String JSONStringFormat(String str) {
        if (str == null)
            return null;
        String s = str.trim();
        try {
            if (s.startsWith("{"))
                return new JSONObject(s).toString(4);
            if (s.startsWith("["))
                return new JSONArray(s).toString(4);
        } catch (JSONException e) {
            // not JSON
        }
        return str;
    }
}
