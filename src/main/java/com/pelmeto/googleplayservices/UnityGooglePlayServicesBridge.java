/*
 * Static entry points called from Unity drive one GameHelper-based Google sign-in helper and send
 * sign-in failures back to a named Unity GameObject as a JSON string. All state lives in static
 * fields shared by every caller. Initialize must run first to record the Activity and create the
 * single listener instance. Init then builds GoogleGameHelper from those two values and can start
 * automatic sign-in. OnStart and OnStop pass Activity lifecycle events to the helper once it
 * exists, and sign-in queries report false until then.
 */
package com.pelmeto.googleplayservices;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.pelmeto.plugincore.PelmetoPluginJsonHelper;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Implements GameHelperListener so that the single _instance can be handed to GameHelper as its
 * callback target.
 */
public class UnityGooglePlayServicesBridge implements GameHelper.GameHelperListener {
    private static final String TAG = "UnityGooglePlayServicesBridge";
    /**
     * Starts as true and is read or written only through GetDebugLogEnabled and EnableDebugLog.
     */
    protected static boolean DebugLogEnabled = true;

    // The Unity GameObject we send messages back to
    public static final String PELMETO_GOOGLE_PLAY_SERVICES_MANAGER_GO = "PelmetoGooglePlayServicesManager";
    
    public static int PelmetoGooglePlayServicesRequest = 4321;
    
    // Helper for authenticating with the Google account
    protected static GameHelper GoogleGameHelper;

    // How many times we allow attempting automatic signin
    protected static int MaxAutoSignInAttempts = 1;

    // Determines if error popups are shown
    protected static boolean ShowErrorDialogEnabled = true;

    // -------------------------------------
    // Request Codes
    // -------------------------------------
    public static final int REQUEST_CODE_SHOW_ACHIEVEMENTS_UI = 1233;
    public static final int REQUEST_CODE_SHOW_LEADERBOARDS_UI = 2344;
    public static final int REQUEST_CODE_SHOW_LEADERBOARD_UI = 3455;
    public static final int REQUEST_CODE_SHOW_SNAPSHOT_UI = 4566;

    /**
     * The listener passed to GameHelper. Initialize creates it on its first call and keeps the
     * same object on later calls.
     */
    protected static UnityGooglePlayServicesBridge _instance = null;
    /**
     * Replaced on every Initialize call. Init and OnStart both depend on it.
     */
    protected static Activity ParentActivity = null;
    
    // Keeps track of achievement ids we've unlocked
    protected static HashSet<String> _unlockedAchievementsTracker = new HashSet<String>();
    /**
     * Gates IsAchievementUnlocked: while this is false the tracker set is treated as not loaded,
     * and every lookup answers false.
     */
    protected static boolean _unlockedAchievementsTrackerPopulated = false;

    /**
     * Protected so that instances come from Initialize or from subclasses, which keeps one
     * listener in _instance.
     */
    protected UnityGooglePlayServicesBridge() {
    }
    
    
    
    // ---------------------------------------------------
    // FUNCTION: Initialize
    // ---------------------------------------------------
    public static void Initialize(Activity activity)
    {
        // The Activity is overwritten on every call, but the instance below is created only once,
        // so repeated calls keep the same listener.
        ParentActivity = activity;
        if (_instance == null) {
            _instance = new UnityGooglePlayServicesBridge();
        }
    }
    
    // Creates the sign-in helper for ParentActivity, reporting to _instance
    public static void Init(boolean enableAutoSignIn)
    {
        // Builds a new helper on each call and replaces any earlier one. Initialize must run
        // first, or both arguments are still null here.
        GoogleGameHelper = new GameHelper(ParentActivity, _instance);
        if (enableAutoSignIn) {
            GoogleGameHelper.AttemptAutomaticSignin();
        }
    }
 
    /**
     * Does nothing until Init has created the helper.
     */
    public static void AttemptAutomaticAuthentication(){
        if (GoogleGameHelper != null) {
            Log.e(TAG, "AttemptAutomaticAuthentication");
            GoogleGameHelper.AttemptAutomaticSignin();
        }

    }
    /**
     * Makes the same sign-in attempt as AttemptAutomaticAuthentication, but logs before the null
     * check, so the log line appears even when there is no helper.
     */
    public static void Authenticate(){
        Log.e(TAG, "Authenticate");
        if (GoogleGameHelper != null) {
            GoogleGameHelper.AttemptAutomaticSignin();
        }
    }

	// ---------------------------------------------------    
    // FUNCTION: SnapshotListShow
    // ---------------------------------------------------
    public static void SnapshotListShow(boolean allowAdd, boolean allowDelete, int maxSnapshots){
    }
    public static void SnapshotWrite(String name, boolean createIfNotFound, String description, byte[] data, int size){
    }
    public static void SnapshotDelete(String name){
    }
    public static void SnapshotRead(String name){

    }
    public static void EnableDebugLog(boolean newValue)
    {
        DebugLogEnabled = newValue;
    }


    // ---------------------------------------------------
    // FUNCTION: SetMaxAutoSignInAttempts
    // ---------------------------------------------------
    public static void SetMaxAutoSignInAttempts(int nNumAttempts){
        MaxAutoSignInAttempts = nNumAttempts;
    }



    // ---------------------------------------------------
    // FUNCTION: GetDebugLogEnabled
    // ---------------------------------------------------
    public static boolean GetDebugLogEnabled()
    {
        return DebugLogEnabled;
    }
    
    // ---------------------------------------------------
    // FUNCTION: ShowErrorDialogs
    // ---------------------------------------------------
    public static void ShowErrorDialogs(boolean newValue){
        ShowErrorDialogEnabled = newValue;
    }
    
    
    public static void OnActivityResult(int request, int response, Intent data){
    }

    public static boolean IsGooglePlayServicesAvailable() {
        return false;
    }
    
    public static boolean IsConnecting() {
        // Reports false before Init has created a helper, instead of dereferencing null.
        return (GoogleGameHelper != null) ? GoogleGameHelper.isConnecting() : false;
    }
    
    public static boolean IsSignedIn() {
		// Goes through the one-argument overload, which checks the shared GoogleGameHelper, so the
		// answer is false until Init has run.
		return HasHelperAndSignedIn("IsSignedIn");
    }


    // ---------------------------------------------------
    // FUNCTION: HasParentActivity
    // ---------------------------------------------------
    public static boolean HasParentActivity(String functionalName)
    {
        // True once Initialize has stored an Activity, whatever functionalName is passed.
        return ParentActivity != null;
    }

    // ---------------------------------------------------
    // FUNCTION: HasHelperAndSignedIn
    // Pass in where we are calling this from
    // ---------------------------------------------------
    public static boolean HasHelperAndSignedIn(String functionalName, GameHelper gameHelper) {

        // The null test comes first so that isSignedIn is never called on a missing helper. Either
        // a missing helper or a signed-out helper gives false.
        if( gameHelper == null || gameHelper.isSignedIn() == false)
        {
            return false;
        }

        return true;
    }
    public static boolean HasHelperAndSignedIn(String functionalName) {
        Log.e(TAG, "HasHelperAndSignedIn (" + functionalName + "): ParentActivity is null!");
        // Checks the shared helper. Callers that hold a different GameHelper can call the
        // two-argument form directly.
        return HasHelperAndSignedIn(functionalName,GoogleGameHelper);
    }

    public static void ShowAchievements()
    {
    }

    public static void ShowLeaderboards()
    {
    }

    public static void SubmitScore(String leaderboardName, long score)
    {
    }

    public static void UnlockAchievement(String achievementId)
    {
    }

    static void BuildUnlockedAchievementsData()
    {
        Log.e(TAG, "BuildUnlockedAchievementsData");
    }

    public static boolean IsAchievementUnlocked(String achievementId)
    {
        // Until the flag is set, every id reports locked. For example, an id already in the set
        // still returns false while the flag is false.
        if (_unlockedAchievementsTrackerPopulated == false)
        {
            Log.w(TAG, "AchievementIsUnlocked called when unlocked achievement tracker isn't populated");
            return false;
        }

        // Exact, case-sensitive string match through the HashSet.
        if (_unlockedAchievementsTracker.contains(achievementId))
        {
            return true;
        }

        return false;
    }

    static void PreloadSnapshotsForSignedInUser()
    {
    }

    // ------------------------------------------------------------
    // GameHelperListener Methods
    // ------------------------------------------------------------
    @Override
    public void onSignInFailed() {
        // Passes a fixed message, so Unity receives the same errorMessage text every time this
        // callback fires.
        NotifyUnitySignInFailed("Sign in failed");
    }

    @Override
    public void onSignInSucceeded() {

    }




    public static void SignOut() {
    }

    public static void OnStart()
    {
      // Both checks are needed because the helper's onStart takes the stored Activity, and either
      // value is null before Initialize and Init have run.
      if (ParentActivity != null && GoogleGameHelper != null) {
        GoogleGameHelper.onStart(ParentActivity);
      }
    }
    
    public static void OnStop() {
		// Ignored until Init has created a helper.
		if( GoogleGameHelper != null ){
            GoogleGameHelper.onStop();
        }
    }


    // Notifications:
    // Notifications to unity3d
    // -----------------------------------------------------------------------------------------------
    protected static void NotifyUnitySignInFailed(String errorMessage)
    {
        // Builds a one-key map, errorMessage to the given text, which is turned into a string by
        // PelmetoPluginJsonHelper.toJsonStringSafe.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("errorMessage", errorMessage);

        String jsonStr = PelmetoPluginJsonHelper.toJsonStringSafe(map);
        // Unity delivers the string to the OnSignInFailed method of the GameObject named by
        // PELMETO_GOOGLE_PLAY_SERVICES_MANAGER_GO.
        UnityPlayer.UnitySendMessage(PELMETO_GOOGLE_PLAY_SERVICES_MANAGER_GO, "OnSignInFailed", jsonStr);
    }
    // -----------------------------------------------------------------------------------------------
    protected static void NotifyUnitySignInSucceeded()
    {
    }
    // -----------------------------------------------------------------------------------------------
    protected static void NotifyUnitySignedOut()
    {
    }
    // -----------------------------------------------------------------------------------------------
    public static void NotifyUnitySnapshotWriteSuccess(String snapshotName)
    {

    }
    public static void NotifyUnitySnapshotWriteFailure(String snapshotName, String errorMessage)
    {

    }
    
    public static void NotifyUnitySnapshotDeleteSuccess(String snapshotName, boolean deleted)
    {
    }
    
    public static void NotifyUnitySnapshotDeleteFailure(String snapshotName, String errorMessage)
    {

    }

    public static void NotifyUnitySnapshotReadFailure(String snapshotName, String errorMessage)
    {

    }
    public static void NotifyUnitySnapshotListUserCanceled()
    {

    }
    public static void NotifyUnitySnapshotListUserRequestedCreateNewSnapshot()
    {

    }

    // -----------------------------------------------------------------------------------------------
    protected static void NotifyUnityAchievementUnlockSuccess(String achievementId, boolean alreadyUnlocked)
    {

    }
    // -----------------------------------------------------------------------------------------------
    protected static void NotifyUnityAchievementUnlockFailure(String achievementId, String errorMessage)
    {

    }
    // -----------------------------------------------------------------------------------------------
    protected static void NotifyUnityLeaderboardSubmitScoreFailure(String leaderboardId, String errorMessage)
    {

    }

    public static void LoadAllAchievements(boolean forceReload, boolean includeHiddenAchievements)
    {
    }

    protected static void NotifyUnityLoadAllAchievementsFailure(String errorMessage, boolean forceReload)
    {

    }
}
