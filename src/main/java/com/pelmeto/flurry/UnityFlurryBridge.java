/*
 * Gives Unity static entry points for Flurry ads, analytics, location, user data and session
 * control. Each entry point returns a fixed value (false, null, 0 or an empty string), writes an
 * error-level log entry naming itself, or does nothing. The exception is LogMessage, which
 * forwards to PelmetoFlurryActivity. No method reads or changes the static fields, and no call
 * order is required.
 */
package com.pelmeto.flurry;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.Map;

// Stub bridge: the Flurry SDK is not called; entry points only log or do nothing.
public class UnityFlurryBridge {
	
	/**
	 * Log tag for most entries here; SetAge uses UNITY_MANAGER_NAME instead.
	 */
	private static final String TAG = "UnityFlurryBridge";
	private static final String UNITY_MANAGER_NAME = "PelmetoFlurryManager";
	protected static final String PelmetoEventTokenSeparator = "<!--!>";
	public static int PelmetoFlurryRequestCode = 1234;
	protected static Activity ParentActivity = null;
	protected static boolean _AnalyticsSessionStarted = false;
	protected static FrameLayout AdFrame = null;
	protected static String APIKey = "";
	protected static boolean _FlurrySdkInitialized = false;
	
	public static void EnableTestAds(boolean enabled)
	{
		Log.e(TAG, "EnableTestAds");
	}
	
	public static void InitAds(boolean test, boolean simpleHistory)
	{
		Log.e(TAG, "InitAds");
	}
	
	/**
	 * Callers always see no ad as ready, whatever ad space they name.
	 */
	public static boolean IsAdReady(String adSpace)
	{
		Log.e(TAG, "IsAdReady");
		return false;
	}
	
	protected static Object GetAdSize(int adSize)
	{
		// Logs "GetAd" rather than its own name, so its entries look the same as GetAd's in the
		// log.
		Log.e(TAG, "GetAd");
		return null;
	}
	
	public static void FetchAd(String adSpace, int adSize)
	{
		Log.e(TAG, "FetchAd");
	}
	
	/**
	 * AdMaxAdLoadTime is ignored, and false is returned straight away without waiting.
	 */
	public static boolean GetAd(String adSpace, int adSize, long AdMaxAdLoadTime)
	{
		Log.e(TAG, "GetAd");
		return false;
	}
	
	// Entry points from Unity
	public static void LogMessage(String msg)
	{
		// Defaults the verbose flag to false.
		LogMessage(msg, false);
	}
	
	/**
	 * This routes to PelmetoFlurryActivity, so both classes log through one path with its tag. The
	 * verbose flag is passed on unchanged.
	 */
	public static void LogMessage(String msg, boolean verbose)
	{
		PelmetoFlurryActivity.LogMessage(msg, verbose);
	}
	
	/**
	 * The activity is not stored, so ParentActivity stays null.
	 */
	public static void Initialize(Activity _parent)
	{
		Log.e(TAG, "Initialize");
	}
	
	public static void SetAdLocation(float latitude, float longitude)
	{
	}
	
	public static void SetAnalyticsLocation(float latitude, float longitude)
	{
	}
	
	public static void SetLocation(float latitude, float longitude)
	{
	}
	
	public static void ClearLocation()
	{
		Log.e(TAG, "ClearLocation");
	}
	
	public static void ClearAdLocation()
	{
		Log.e(TAG, "ClearAdLocation");
	}
	
	public static void ClearAnalyticsLocation()
	{
		Log.e(TAG, "ClearAnalyticsLocation");
	}
	
	public static void SetGender(byte gender)
	{
	}
	
	public static void SetAge(int age)
	{
		// This is the only entry logged under the UNITY_MANAGER_NAME tag, so a log filter on TAG
		// will not show it.
		Log.e(UNITY_MANAGER_NAME, "SetAge");
	}
	
	public static void SetUserId(String userId)
	{
	}
	
	public static void RemoveAd(String adSpace)
	{
	}
	
	public static void DisplayAd(String adSpace)
	{
		Log.e(TAG, "DisplayAd");
	}
	
	public static void OnPageView()
	{
	}
	
	public static void LogEvent(String eventName)
	{
	}

	public static void LogEvent(String eventName, boolean timed)
	{
	}

	public static void SetVersionName(String versionName)
	{
	}
	
	public static void SetUserCookies(Map<String, String> cookies)
	{
	}

	public static void ClearUserCookies()
	{
		Log.e(TAG, "ClearUserCookies");
	}
	
	/**
	 * Reports version 0 to callers.
	 */
	public static int GetAgentVersion()
	{
		Log.e(TAG, "GetAgentVersion");
		return 0;
	}
	
	/**
	 * Returns an empty string rather than null.
	 */
	public static String GetReleaseVersion()
	{
		Log.e(TAG, "GetReleaseVersion");
		return "";
	}
	
	public static void OnEndSession()
	{
	}
	
	public static void AddOrigin(String originName, String originVersion)
	{
		// String.format prints a null name or version as the text "null".
		Log.e(TAG, String.format("AddOrigin %s %s", originName, originVersion));
	}
	
	public static void AddOrigin(String originName, String originVersion, Map<String, String> originParameters)
	{
		// The "AddOrigin2" text tells this overload apart from the two-argument one; the parameter
		// map is not logged.
		Log.e(TAG, String.format("AddOrigin2 %s %s", originName, originVersion));
	}
	
	public static void OnPause(Activity activity)
	{
	}
	
	public static void OnRestart(Activity activity)
	{
	}
	
	public static void OnResume(Activity activity)
	{
	}
	
	public static void OnStart(Activity activity)
	{
	}
	
	public static void OnStop(Activity activity)
	{
	}

	public static void OnBackPressed(Activity activity) {
	}

	public static void SetUseHttps(boolean useHttps) {
	}
	
	public static void SetContinueSessionMillis(long sessionMillis) {
	}
	
	public static void SetCaptureUncaughtExceptions(boolean captureExceptions) {
	}
	
	public static void SetLogEnabled(boolean logEnabled)
	{
	}

	public static void OnDestroy(Activity activity) {
	}

	public static void SetLogLevel(int i) {
	}

	public static void SetLogEvents(boolean b) {
	}

	/**
	 * Does not forward to PelmetoFlurryActivity.SetVerboseLogging, so that class's VerboseLogging
	 * is unchanged.
	 */
	public static void SetVerboseLogging(boolean verbose) {
	}

	public static void EndTimedEvent(String eventName) {
		Log.e(TAG, "EndTimedEvent");
	}

	public static void EndTimedEvent(String eventName, Map<String, String> parameters) {
		// Logs the same text as the one-argument overload, and the parameters are not logged.
		Log.e(TAG, "EndTimedEvent");
	}

	public static void LogEvent(String eventName, Map<String, String> parameters) {
	}

	public static void LogEvent(String eventName, Map<String, String> parameters, boolean timed) {
	}

	public static void ClearTargetingKeywords() {
		Log.e(TAG, "ClearTargetingKeywords");
	}

	public static void SetTargetingKeywords(Map<String, String> targetingKeywords) {
	}
	
	public static void SetReportLocation(boolean reportLocation) {
	}
	
	public static void OnStartSession(String flurryApiKey)
	{
	}
	
	/**
	 * None of the arguments is stored, so APIKey and _FlurrySdkInitialized keep their initial
	 * values.
	 */
	public static void Init(String flurryApiKey, int loggingLevel, boolean logEvents)
	{
		Log.e(TAG, "Init");
	}
}
