/*
 * Packs strings into one separator-joined string and unpacks them, for lists and for string maps.
 * Maps are written as alternating key and value tokens, which HashMapFromString reads back in
 * pairs. Null entries are skipped when packing.
 */
package com.pelmeto.plugincore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PelmetoPluginHelper
{
    /**
     * split treats this as a regular expression; none of its characters are special, so it matches
     * literally.
     */
    public static final String PELMETO_EVENT_TOKEN_SEPARATOR = "<!--!>";

    public static String StringFromArgs(String... args)
    {
        StringBuilder builder = new StringBuilder();
        for (String arg: args)
        {
            if (arg != null)
            {
                // The separator goes only between appended tokens; e.g. StringFromArgs("a", null,
                // "b") gives "a<!--!>b".
                if (builder.length() > 0)
                    builder.append(PELMETO_EVENT_TOKEN_SEPARATOR);

                builder.append(arg);
            }
        }

        return builder.toString();
    }

    public static String StringFromList(List<String> list)
    {
        if (list == null)
            return "";

        StringBuilder builder = new StringBuilder();
        for (String entry: list)
        {
            if (entry != null)
            {
                if (builder.length() > 0)
                    builder.append(PELMETO_EVENT_TOKEN_SEPARATOR);

                builder.append(entry);
            }
        }

        return builder.toString();
    }

    public static ArrayList<String> ArrayListFromString(String string)
    {
        ArrayList<String> result = new ArrayList<String>();
        if (string != null && !string.isEmpty())
        {
            // split drops trailing empty tokens, so "a<!--!>" gives just [a].
            result.addAll(Arrays.asList(string.split(PELMETO_EVENT_TOKEN_SEPARATOR)));
        }
        return result;
    }

    public static String StringFromMap(Map<String,String> map)
    {
        if (map == null)
            return "";

        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String,String> entry: map.entrySet())
        {
            // An entry with a null key or value is left out, so no pair is ever half written.
            if (entry.getValue() != null && entry.getKey() != null)
            {
                if (builder.length() > 0)
                    builder.append(PELMETO_EVENT_TOKEN_SEPARATOR);

                builder.append(entry.getKey());
                builder.append(PELMETO_EVENT_TOKEN_SEPARATOR);
                builder.append(entry.getValue());
            }
        }
        return builder.toString();
    }

    public static Map<String,String> HashMapFromString(String string)
    {
        if (string == null)
            return null;

        // The limit -1 keeps trailing empty tokens, so a last value of "" stays paired with its key.
        String[] stringArray = string.split(PELMETO_EVENT_TOKEN_SEPARATOR, -1);
        // Example: "a<!--!>1<!--!>b<!--!>" splits into [a, 1, b, ""] and gives {a=1, b=""}; an
        // empty string splits into one token and returns null.
        if (stringArray.length % 2 != 0)
        {
            // uneven number of items
            return null;
        }

        Map<String,String> result = new HashMap<String,String>();
        for (int i=0; i < stringArray.length; i+=2)
        {
            // A repeated key keeps its last value.
            result.put(stringArray[i], stringArray[i+1]);
        }
        return result;
    }
}
