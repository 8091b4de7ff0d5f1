package com.pelmeto.plugincore;

import android.util.Log;

public class PelmetoPluginLogHelper
{
    /**
     * All five wrappers forward to printlnLong, which discards the message, so none of them
     * produce output.
     */
    public static void dprintlnLong(String logTag, String message)
    {
        printlnLong(Log.DEBUG, logTag, message);
    }

    public static void iprintlnLong(String logTag, String message)
    {
        printlnLong(Log.INFO, logTag, message);
    }

    public static void eprintlnLong(String logTag, String message)
    {
        printlnLong(Log.ERROR, logTag, message);
    }

    public static void wprintlnLong(String logTag, String message)
    {
        printlnLong(Log.WARN, logTag, message);
    }

    public static void vprintlnLong(String logTag, String message)
    {
        printlnLong(Log.VERBOSE, logTag, message);
    }

    // Intentionally does nothing
    public static void printlnLong(int logLevel, String logTag, String message)
    {
    }
}
