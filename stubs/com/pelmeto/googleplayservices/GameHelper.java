package com.pelmeto.googleplayservices;

import android.app.Activity;

/**
 * Stand-in for the Google Play Games sign-in helper. There are no Google Play services here: a
 * sign-in attempt tells its listener onSignInFailed, and the helper is never connecting or signed
 * in.
 */
public class GameHelper
{
    public interface GameHelperListener
    {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final GameHelperListener mListener;

    public GameHelper(Activity activity, GameHelperListener listener)
    {
        mListener = listener;
    }

    public void AttemptAutomaticSignin()
    {
        if (mListener != null)
        {
            mListener.onSignInFailed();
        }
    }

    public boolean isConnecting()
    {
        return false;
    }

    public boolean isSignedIn()
    {
        return false;
    }

    public void onStart(Activity activity)
    {
    }

    public void onStop()
    {
    }
}
