/*
 * Checks runtime permissions and asks for them from a separate short-lived Activity.
 * RequestPermissions starts that Activity from Unity's current one. Its onCreate collects each
 * enum permission not yet granted and requests them, or finishes at once if none are missing. The
 * result callback calls PelmetoUtilitiesHelper.Restart for each granted entry and then finishes.
 */
package com.pelmeto.imangiutilities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class PelmetoAndroidPermissionsActivity extends Activity
{
    /**
     * Each constant maps to a platform permission string through GetPermissionString, and onCreate
     * checks every constant.
     */
    public enum Permissions {
        WriteExternalStorage,
    }

    /**
     * Request code passed to requestPermissions. The result callback does not compare it.
     */
    private int _PermissionsRequestCode = 1;

    public PelmetoAndroidPermissionsActivity() {
        super();

        _PermissionsRequestCode = 1;
    }

    public static boolean CheckPermission(Activity activity, Permissions permission) {
        PelmetoUtilitiesActivity.LogMessage("PelmetoAndroidPermissionsActivity::CheckPermissions");

        String permissionString = GetPermissionString(permission);
        if (permissionString.isEmpty()) {
            PelmetoUtilitiesActivity.LogMessage("Unsupported permissions type");
        }

        // Any result other than PERMISSION_GRANTED gives false.
        return ContextCompat.checkSelfPermission(activity, permissionString) == PackageManager.PERMISSION_GRANTED;
    }

    private static String GetPermissionString(Permissions permission)
    {
        // Every constant maps to the write-storage permission, because it is the only constant
        // defined.
        return Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    public static void RequestPermissions() {
        PelmetoUtilitiesActivity.LogMessage("PelmetoAndroidPermissionsActivity::RequestPermissions");

        // A separate Activity makes the request, so the result arrives in this class's
        // onRequestPermissionsResult and not in Unity's Activity.
        Intent permissionsIntent = new Intent(UnityPlayer.currentActivity, PelmetoAndroidPermissionsActivity.class);
        UnityPlayer.currentActivity.startActivity(permissionsIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        PelmetoUtilitiesActivity.LogMessage("PelmetoAndroidPermissionsActivity::onCreate");
        super.onCreate(savedInstanceState);

        ArrayList<String> permissionList = new ArrayList<>();

        for(Permissions permission : Permissions.values())
        {
            String permissionString = GetPermissionString(permission);

            // Only permissions not yet granted are collected, so a launch after everything is
            // granted asks for nothing.
            if(ContextCompat.checkSelfPermission(this, permissionString) != PackageManager.PERMISSION_GRANTED)
            {
                permissionList.add(permissionString);
            }
        }

        if(!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), _PermissionsRequestCode);
        }
        else {
            // With nothing to ask for, the activity closes right away instead of staying on
            // screen.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        PelmetoUtilitiesActivity.LogMessage("PelmetoAndroidPermissionsActivity::onRequestPermissionsResult");

        for(int grantResult : grantResults)
        {
            // Restart runs once for each granted entry. With one enum constant, that is at most
            // once.
            if(grantResult == PackageManager.PERMISSION_GRANTED)
            {
                // Restart the application once a permission is granted
                PelmetoUtilitiesHelper.Restart();
            }
        }

        // Closes the activity whether or not anything was granted.
        finish();
    }
}
