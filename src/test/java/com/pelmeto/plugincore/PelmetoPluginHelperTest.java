/*
 * Checks the plugincore helpers: strings joined with "<!--!>" to and from lists and maps, JSON to
 * and from maps and lists, validity checks, splitting a long log message into pieces, and writing
 * an intent to the log.
 */
package com.pelmeto.plugincore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PelmetoPluginHelperTest
{
    @Test
    public void tokenStringsToAndFromListsAndMaps()
    {
        // With "" and null as the first two arguments, only a and b appear in the joined string.
        assertEquals("a<!--!>b", PelmetoPluginHelper.StringFromArgs("", null, "a", "b"));
        assertEquals("", PelmetoPluginHelper.StringFromList(null));
        // A null element is left out, and a null list gives "".
        assertEquals("a<!--!>c", PelmetoPluginHelper.StringFromList(Arrays.asList("a", null, "c")));
        // An empty element between two adjacent separators is kept, but the empty one after the
        // trailing separator is not, giving [a, "", b]. An empty string gives an empty list.
        assertEquals(Arrays.asList("a", "", "b"), PelmetoPluginHelper.ArrayListFromString("a<!--!><!--!>b<!--!>"));
        assertTrue(PelmetoPluginHelper.ArrayListFromString("").isEmpty());

        // A LinkedHashMap fixes the order, so the joined string can be compared exactly.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("k1", "v1");
        // An entry with a null value is left out, key and all.
        map.put("skipped", null);
        map.put("k2", "v2");
        String mapString = PelmetoPluginHelper.StringFromMap(map);
        assertEquals("k1<!--!>v1<!--!>k2<!--!>v2", mapString);
        map.remove("skipped");
        assertEquals(map, PelmetoPluginHelper.HashMapFromString(mapString));
        map.put("k3", "");
        // An empty value survives the round trip as "".
        assertEquals(map, PelmetoPluginHelper.HashMapFromString(PelmetoPluginHelper.StringFromMap(map)));
        // An odd number of elements (k1, v1, k2) gives null, and so does an empty string.
        assertNull(PelmetoPluginHelper.HashMapFromString("k1<!--!>v1<!--!>k2"));
        assertNull(PelmetoPluginHelper.HashMapFromString(""));
    }

    @Test
    public void jsonToAndFromMapsAndLists() throws Exception
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("list", Arrays.asList(1, "two", null));
        map.put("none", null);
        String json = PelmetoPluginJsonHelper.toJsonString(map);

        // A null inside a list and a null map value both come back as Java null, and the key is
        // kept.
        Map<String, Object> back = PelmetoPluginJsonHelper.jsonStringToMap(json);
        assertEquals(Arrays.asList(1, "two", null), back.get("list"));
        assertTrue(PelmetoPluginJsonHelper.jsonStringToMap("{\"n\":null}").containsKey("n"));
        assertNull(PelmetoPluginJsonHelper.jsonStringToMap("{\"n\":null}").get("n"));

        // Nested arrays become nested lists. An object string gives null from jsonStringToList,
        // and toJsonStringSafe(null) gives "".
        assertEquals(Arrays.asList((Object) 1, Arrays.asList(2)), PelmetoPluginJsonHelper.jsonStringToList("[1,[2]]"));
        assertNull(PelmetoPluginJsonHelper.jsonStringToList("{\"a\":1}"));
        assertEquals("", PelmetoPluginJsonHelper.toJsonStringSafe(null));

        assertTrue(PelmetoPluginJsonHelper.isValidJsonString("{\"a\":[1,2]}"));
        // Truncated JSON is invalid, and null is reported as invalid rather than throwing.
        assertFalse(PelmetoPluginJsonHelper.isValidJsonString("{\"a\":"));
        assertFalse(PelmetoPluginJsonHelper.isValidJsonString(null));
    }

    @Test
    public void longMessagesArriveWholeInPieces()
    {
        ShadowLog.clear();
        StringBuilder message = new StringBuilder();
        // Numbers are appended until the message passes 9000 characters, long enough to need
        // several pieces.
        for (int i = 0; message.length() < 9000; i++)
            message.append(i).append(' ');

        PelmetoPluginLogHelper.wprintlnLong("LongTag", message.toString());

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LongTag");
        // Each of the three pieces is logged at WARN and is no longer than MAX_LOG_PIECE_LENGTH.
        // Joined, they equal the message, so no character is lost or added at a break.
        assertEquals(3, logs.size());
        StringBuilder joined = new StringBuilder();
        for (ShadowLog.LogItem item : logs)
        {
            assertEquals(Log.WARN, item.type);
            assertTrue(item.msg.length() <= PelmetoPluginLogHelper.MAX_LOG_PIECE_LENGTH);
            joined.append(item.msg);
        }
        assertEquals(message.toString(), joined.toString());
    }

    @Test
    public void intentDumpWritesActionDataAndExtras()
    {
        ShadowLog.clear();
        Intent intent = new Intent("some.ACTION").putExtra("key", "value");

        PelmetoPluginAndroidHelpers.DumpIntentInfoToLog(Log.INFO, "DumpTag", intent);

        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DumpTag"))
            lines.add(item.msg);
        // The action comes first, then the data, with a null URI written as "null", then each
        // extra on its own line as a tab followed by key = value.
        assertEquals(Arrays.asList("Intent action = some.ACTION", "Intent data = null", "\tkey = value"), lines);
    }
}
