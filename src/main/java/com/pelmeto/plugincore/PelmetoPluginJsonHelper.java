/*
 * Converts between org.json values and plain Java maps, lists and scalars. toJson walks maps and
 * iterables recursively into JSONObject and JSONArray; toMap, toList and fromJson walk parsed JSON
 * back, turning JSONObject.NULL into null. The string methods parse with JSONTokener or the JSON
 * constructors and then hand the result to these walkers.
 */
package com.pelmeto.plugincore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PelmetoPluginJsonHelper
{
    public static List<Object> jsonStringToList(String jsonString) throws JSONException
    {
        // Returns null for null text or text whose first value is not an array; malformed text
        // throws from isJsonArray.
        if (jsonString == null || !isJsonArray(jsonString))
            return null;

        // The cast is unchecked; fromJson on a JSONArray returns the list built by toList.
        return (List<Object>)fromJson(new JSONArray(jsonString));
    }

    public static Map<String, Object> jsonStringToMap(String jsonString) throws JSONException
    {
        return toMap(new JSONObject(jsonString));
    }

    public static String toJsonString(Object o) throws JSONException
    {
        Object jsonObject = toJson(o);
        // toJson returns null only for null input, which becomes an empty string; a plain string
        // comes back as is, without JSON quotes.
        return jsonObject != null ? jsonObject.toString() : "";
    }

    public static String toJsonStringSafe(Object o)
    {
        try
        {
            Object jsonObject = toJson(o);
            return jsonObject != null ? jsonObject.toString() : "";
        }
        catch (JSONException e)
        {
            // Any JSONException while building gives an empty string, the same result as null
            // input.
            return "";
        }
    }

    public static boolean isJsonArray(String jsonString) throws JSONException
    {
        if (jsonString == null)
            return false;

        // Only the first value is read, so text after it does not change the answer; e.g. "[1] x"
        // still counts as an array.
        Object json = new JSONTokener(jsonString).nextValue();
        return json instanceof JSONArray;
    }

    public static boolean isJsonObject(String jsonString) throws JSONException
    {
        if (jsonString == null)
            return false;

        Object json = new JSONTokener(jsonString).nextValue();
        return json instanceof JSONObject;
    }

    public static boolean isValidJsonString(String jsonString)
    {
        if (jsonString == null)
            return false;

        try
        {
            JSONTokener parser = new JSONTokener(jsonString);
            // Parses one value after another until only white space is left.
            while (true)
            {
                parser.nextValue();
                // nextClean skips white space and returns 0 at the end of input; otherwise back
                // un-reads that character so the next value starts there. So "{} [1]" is valid,
                // while "" throws on the first nextValue and gives false.
                if (parser.nextClean() == 0)
                    return true;
                parser.back();
            }
        }
        catch (JSONException e)
        {
            return false;
        }
    }

    public static Object toJson(Object value) throws JSONException
    {
        if (value instanceof Map)
        {
            JSONObject map = new JSONObject();
            for (Object key : ((Map) value).keySet())
            {
                // Keys become strings through toString, and each value is converted recursively.
                map.put(key.toString(), toJson(((Map) value).get(key)));
            }
            return map;
        } else if (value instanceof Iterable)
        {
            JSONArray array = new JSONArray();
            for (Object object : (Iterable) value)
            {
                array.put(toJson(object));
            }
            return array;
        } else
        {
            // Anything else, including Java arrays and null, goes into the JSON unchanged.
            return value;
        }
    }

    public static Map<String, Object> toMap(JSONObject jsonobj) throws JSONException
    {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = jsonobj.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            Object value = jsonobj.get(key);
            // Nested objects and arrays become nested maps and lists; the HashMap keeps no key
            // order.
            map.put(key, fromJson(value));
        }
        return map;
    }

    public static List<Object> toList(JSONArray array) throws JSONException
    {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++)
        {
            list.add(fromJson(array.get(i)));
        }
        return list;
    }

    private static Object fromJson(Object json) throws JSONException
    {
        // JSONObject.NULL is compared by identity, as the single shared marker org.json uses for
        // JSON null.
        if (json == JSONObject.NULL)
        {
            return null;
        } else if (json instanceof JSONObject)
        {
            return toMap((JSONObject) json);
        } else if (json instanceof JSONArray)
        {
            return toList((JSONArray) json);
        } else
        {
            return json;
        }
    }

}
