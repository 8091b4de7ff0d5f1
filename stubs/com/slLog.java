package com;

import android.util.Log;

/**
 * Stand-in for the outside slLog logging class: hands each message on to android.util.Log.
 */
public class slLog
{
    public static void e(String tag, String message)
    {
        Log.e(tag, message);
    }

    public static void w(String tag, String message)
    {
        Log.w(tag, message);
    }
}
