package com.unity3d.player;

/**
 * Stand-in for the Unity engine's UnityPlayerNativeActivity: like UnityPlayerActivity, its
 * content is a UnityPlayer view.
 */
public class UnityPlayerNativeActivity extends UnityPlayerActivity
{
}
