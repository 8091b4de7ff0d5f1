package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view; the engine itself is not part of this project.
 * It holds the activity the plug-ins work on: the activity that creates a player view becomes
 * the current one. It writes what the plug-ins send to the game to the Android log, and only logs
 * resume and pause.
 */
public class UnityPlayer extends FrameLayout
{
    private static final String TAG = "UnityPlayer";

    public static Activity currentActivity = null;

    public UnityPlayer(Context context)
    {
        super(context);
        if (context instanceof Activity)
            currentActivity = (Activity) context;
    }

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }

    public void resume()
    {
        Log.i(TAG, "resume");
    }

    public void pause()
    {
        Log.i(TAG, "pause");
    }
}
