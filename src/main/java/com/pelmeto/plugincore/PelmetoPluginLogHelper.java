package com.pelmeto.plugincore;

import android.util.Log;

public class PelmetoPluginLogHelper
{
    // The Android log cuts longer lines, so printlnLong writes a message in pieces of this length
    public static final int MAX_LOG_PIECE_LENGTH = 4000;

    /**
     * All five wrappers forward to printlnLong at their level.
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

    public static void printlnLong(int logLevel, String logTag, String message)
    {
        for (int start = 0; start < message.length(); start += MAX_LOG_PIECE_LENGTH)
        {
            Log.println(logLevel, logTag, message.substring(start, Math.min(message.length(), start + MAX_LOG_PIECE_LENGTH)));
        }
    }
}
