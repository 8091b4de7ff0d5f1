/*
 * Reads the application's manifest meta-data to find proxy classes, then relays the host
 * activity's lifecycle, result and key callbacks to matching public methods on those classes. The
 * scan runs once. Each meta-data entry whose string value equals "PelmetoUnityActivityProxy" has
 * its key loaded as a class name. Every supported callback signature found on that class is
 * appended to a per-callback method list. Each public on* method then walks its list in order,
 * invoking with no receiver and passing arguments in an Object[] that is reused for that
 * signature. Exceptions thrown inside a proxy are logged and the loop goes on to the next method;
 * only the key callbacks return a result.
 */
package com.pelmeto.unityactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class PelmetoUnityActivityHelper
{
	/**
	 * Scans the manifest right away so the method lists are filled before any callback arrives.
	 */
	public PelmetoUnityActivityHelper(Activity activity)
	{
		_Activity = activity;
		FindAndCacheProxyClasses();
	}

	protected Activity _Activity;

	/**
	 * Set only after a complete pass over the meta-data. It stays false when the lookup throws, so
	 * the next FindAndCacheProxyClasses call scans again instead of adding each proxy method a
	 * second time.
	 */
	protected boolean CachedClasses = false;
	protected ArrayList<Method> FindClassMethod = new ArrayList<Method>();
	/**
	 * One list per callback, holding the matching methods of every proxy class in discovery order;
	 * a class without that method simply contributes nothing.
	 */
	protected ArrayList<Method> Methods_onActivityResult = new ArrayList<Method>();
	protected ArrayList<Method> Methods_onBackPressed = new ArrayList<Method>();
	protected ArrayList<Method> Methods_onConfigurationChanged = new ArrayList<Method>();
	protected ArrayList<Method> Methods_onCreate = new ArrayList<Method>();
	protected ArrayList<Method> Methods_onDestroy = new ArrayList<Method>();
	protected ArrayList<Method> Methods_onKeyDown = new ArrayList<Method>();
	protected ArrayList<Method> Methods_onKeyUp = new ArrayList<Method>();
	protected ArrayList<Method> Methods_onNewIntent = new ArrayList<Method>();
	protected ArrayList<Method> Methods_onPause = new ArrayList<Method>();
	protected ArrayList<Method> Methods_onRestart = new ArrayList<Method>();
	protected ArrayList<Method> Methods_onRestoreInstanceState = new ArrayList<Method>();
	protected ArrayList<Method> Methods_onResume = new ArrayList<Method>();
	protected ArrayList<Method> Methods_onSaveInstanceState = new ArrayList<Method>();
	protected ArrayList<Method> Methods_onStart = new ArrayList<Method>();
	protected ArrayList<Method> Methods_onStop = new ArrayList<Method>();
	protected ArrayList<Method> Methods_onWindowFocusChanged = new ArrayList<Method>();

	/**
	 * Parameter-type arrays for Class.getMethod, built lazily once by the ClassParameters_*
	 * getters and shared across all proxy classes.
	 */
	protected Class<?>[] _ClassParameters_ActivityResult = null;
	protected Class<?>[] _ClassParameters_Boolean = null;
	protected Class<?>[] _ClassParameters_Bundle = null;
	protected Class<?>[] _ClassParameters_Configuration = null;
	protected Class<?>[] _ClassParameters_Intent = null;
	protected Class<?>[] _ClassParameters_KeyEvent = null;

	/**
	 * Argument arrays for Method.invoke, allocated once and refilled by each FunctionParameters_*
	 * call, so their contents hold only until the next call with the same signature.
	 */
	protected Object[] _FunctionParameters_ActivityResult = null;
	protected Object[] _FunctionParameters_Boolean = null;
	protected Object[] _FunctionParameters_Bundle = null;
	protected Object[] _FunctionParameters_Configuration = null;
	protected Object[] _FunctionParameters_Intent = null;
	protected Object[] _FunctionParameters_KeyEvent = null;

	/**
	 * Invokes each method with a null receiver and no arguments, which suits static no-argument
	 * methods. Each failure is logged and the loop moves on, so a throwing proxy does not keep
	 * later ones from running.
	 */
	protected void CallParameterlessStaticMethods(ArrayList<Method> methodList)
	{
		for(int i = 0; i < methodList.size(); i++)
		{
			Method method = methodList.get(i);
			if 	(method != null)
			{
				PelmetoUnityActivity.LogMessage("CallParameterlessStaticMethods: " + method.toString());
							
				try
				{
					// Method.invoke accepts a null argument array for a method with zero
					// parameters.
					method.invoke(null, (Object[]) null);
				}
				catch(IllegalAccessException e)
				{
					PelmetoUnityActivity.ErrorMessage("\t\tIllegalAccessException: " + method.toString() + " --- " + e.getMessage());
					e.printStackTrace();
				}
				catch(IllegalArgumentException e)
				{
					PelmetoUnityActivity.ErrorMessage("\t\tIllegalArgumentException: " + method.toString() + " --- " + e.getMessage());
					e.printStackTrace();
				}
				catch(InvocationTargetException e)
				{
					PelmetoUnityActivity.ErrorMessage("\t\tInvocationTargetException: " + method.toString() + " --- " + e.getMessage());
					e.printStackTrace();
							
					// The proxy's own exception is wrapped here; its cause carries the real
					// message and stack trace.
					Throwable t = e.getCause();
							
					if 	(t != null)
					{
						PelmetoUnityActivity.ErrorMessage("\t\t\tUnderlying exception found: --- " + t.getMessage());
						t.printStackTrace();
								
					}
					else
					{
						PelmetoUnityActivity.ErrorMessage("\t\t\tNo Underlying Exception Found");
					}
				}
				catch(Exception e)
				{
					// Catches anything else invoke throws, for instance when the listed method is
					// not static and the receiver is null.
					PelmetoUnityActivity.ErrorMessage("\t\tGeneral Exception: " + method.toString() + " --- " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stops at the first method that returns Boolean true, and only then returns true. A void
	 * method (null result), a non-Boolean result, or one of the three caught reflection exceptions
	 * (logged) counts as not handled. An empty list returns false.
	 */
	protected boolean CallStaticKeyMethods_(ArrayList<Method> methodList, int keyCode, KeyEvent keyEvent)
	{
		boolean doneCallingKeyMethods = false;

		for(int i = 0; i < methodList.size(); i++)
		{
			Method method = methodList.get(i);
			if 	(method != null)
			{
				PelmetoUnityActivity.LogMessage("CallStaticKeyMethods_: " + method.toString());
							
				try
				{
					// Uses the shared key argument array; the key code is boxed to Integer, and
					// invoke unboxes it for the int parameter.
					Object keyHandled_Obj = method.invoke(null, FunctionParameters_KeyEvent(keyCode, keyEvent));
							
					if 	(keyHandled_Obj != null)
					{
						if 	(keyHandled_Obj instanceof Boolean)
						{
							boolean keyHandled = (Boolean)keyHandled_Obj;
							// Holds the latest Boolean result, and the loop breaks on true, so it
							// ends true only when some method returned true. Example: proxies
							// returning false, true, false stop after the second, and the third is
							// never called.
							doneCallingKeyMethods = keyHandled;
							if 	(keyHandled)
							{
								break;
							}
						}
						else
						{
							PelmetoUnityActivity.ErrorMessage("\t\tReturn object for " + method.toString() + " is not a boolean??");
						}
					}
				}
				catch(IllegalAccessException e) { PelmetoUnityActivity.ErrorMessage("\t\tIllegalAccessException: " + method.toString() + " --- " + e.getMessage()); e.printStackTrace(); }
				catch(IllegalArgumentException e) { PelmetoUnityActivity.ErrorMessage("\t\tIllegalArgumentException: " + method.toString() + " --- " + e.getMessage()); e.printStackTrace(); }
				catch(InvocationTargetException e) { PelmetoUnityActivity.ErrorMessage("\t\tInvocationTargetException: " + method.toString() + " --- " + e.getCause()); e.printStackTrace(); }
			}
		}

		return doneCallingKeyMethods;
	}

	/**
	 * Passes the same argument array to every method in the list, so all of them see the same
	 * values. Exceptions thrown inside a proxy arrive as InvocationTargetException and are logged
	 * with their cause.
	 */
	protected void CallStaticMethods(ArrayList<Method> methodList, Object[] parameters)
	{
		for(int i = 0; i < methodList.size(); i++)
		{
			Method method = methodList.get(i);
			if 	(method != null)
			{
				PelmetoUnityActivity.LogMessage("CallStaticMethods: " + method.toString());
							
				try
				{
					method.invoke(null, parameters);
				}
				catch(IllegalAccessException e) { PelmetoUnityActivity.ErrorMessage("\t\tIllegalAccessException: " + method.toString() + " --- " + e.getMessage()); e.printStackTrace(); }
				catch(IllegalArgumentException e) { PelmetoUnityActivity.ErrorMessage("\t\tIllegalArgumentException: " + method.toString() + " --- " + e.getMessage()); e.printStackTrace(); }
				catch(InvocationTargetException e) { PelmetoUnityActivity.ErrorMessage("\t\tInvocationTargetException: " + method.toString() + " --- " + e.getCause()); e.printStackTrace(); }
			}
		}
	}

	/**
	 * Uses primitive int types so getMethod matches a proxy's (int, int, Intent) signature rather
	 * than one taking Integer.
	 */
	protected Class<?>[] ClassParameters_ActivityResult()
	{
		if 	(_ClassParameters_ActivityResult == null)
		{
			_ClassParameters_ActivityResult = ClassParameters_AllocateAndFill(Integer.TYPE, Integer.TYPE, Intent.class);
		}

		return _ClassParameters_ActivityResult;
	}

	/**
	 * Copies the varargs types into a new array of the same length.
	 */
	protected Class<?>[] ClassParameters_AllocateAndFill(Class<?>... params)
	{
		Class<?>[] retParams = null;
				
		if 	(params != null && params.length > 0)
		{
			retParams = new Class<?>[params.length];
		}
				
		for(int i = 0; i < params.length; i++)
		{
			retParams[i] = params[i];
		}
				
		return retParams;
	}

	/**
	 * Primitive boolean, so it matches onWindowFocusChanged(boolean) and not a Boolean parameter.
	 */
	protected Class<?>[] ClassParameters_Boolean()
	{
		if 	(_ClassParameters_Boolean == null)
		{
			_ClassParameters_Boolean = ClassParameters_AllocateAndFill(Boolean.TYPE);
		}

		return _ClassParameters_Boolean;
	}

	protected Class<?>[] ClassParameters_Bundle()
	{
		if 	(_ClassParameters_Bundle == null)
		{
			_ClassParameters_Bundle = ClassParameters_AllocateAndFill(Bundle.class);
		}

		return _ClassParameters_Bundle;
	}

	protected Class<?>[] ClassParameters_Configuration()
	{
		if 	(_ClassParameters_Configuration == null)
		{
			_ClassParameters_Configuration = ClassParameters_AllocateAndFill(Configuration.class);
		}

		return _ClassParameters_Configuration;
	}

	protected Class<?>[] ClassParameters_Intent()
	{
		if 	(_ClassParameters_Intent == null)
		{
			_ClassParameters_Intent = ClassParameters_AllocateAndFill(Intent.class);
		}

		return _ClassParameters_Intent;
	}

	/**
	 * Signature (int, KeyEvent), shared by the onKeyDown and onKeyUp lookups.
	 */
	protected Class<?>[] ClassParameters_KeyEvent()
	{
		if 	(_ClassParameters_KeyEvent == null)
		{
			_ClassParameters_KeyEvent =	ClassParameters_AllocateAndFill(Integer.TYPE, KeyEvent.class);
		}

		return _ClassParameters_KeyEvent;
	}

	/**
	 * Looks up all sixteen supported callbacks on one class. The no-argument ones pass a null type
	 * array, which getMethod treats as empty. onSaveInstanceState and onRestoreInstanceState share
	 * the Bundle signature with onCreate.
	 */
	protected void FindAllClassMethods(Class<?> foundClass)
	{
		FindClassMethod(foundClass, Methods_onCreate, "onCreate", ClassParameters_Bundle());
		FindClassMethod(foundClass, Methods_onActivityResult, "onActivityResult", ClassParameters_ActivityResult());
		FindClassMethod(foundClass, Methods_onNewIntent, "onNewIntent", ClassParameters_Intent());
		FindClassMethod(foundClass, Methods_onStart, "onStart", (Class<?>[]) null);
		FindClassMethod(foundClass, Methods_onStop, "onStop", (Class<?>[]) null);
		FindClassMethod(foundClass, Methods_onDestroy, "onDestroy", (Class<?>[]) null);
		FindClassMethod(foundClass, Methods_onRestart, "onRestart", (Class<?>[]) null);
		FindClassMethod(foundClass, Methods_onPause, "onPause", (Class<?>[]) null);
		FindClassMethod(foundClass, Methods_onResume, "onResume", (Class<?>[]) null);
		FindClassMethod(foundClass, Methods_onBackPressed, "onBackPressed", (Class<?>[]) null);
		FindClassMethod(foundClass, Methods_onSaveInstanceState, "onSaveInstanceState", ClassParameters_Bundle());
		FindClassMethod(foundClass, Methods_onRestoreInstanceState, "onRestoreInstanceState", ClassParameters_Bundle());
		FindClassMethod(foundClass, Methods_onConfigurationChanged, "onConfigurationChanged", ClassParameters_Configuration());
		FindClassMethod(foundClass, Methods_onWindowFocusChanged, "onWindowFocusChanged", ClassParameters_Boolean());
		FindClassMethod(foundClass, Methods_onKeyDown, "onKeyDown", ClassParameters_KeyEvent());
		FindClassMethod(foundClass, Methods_onKeyUp, "onKeyUp", ClassParameters_KeyEvent());
	}

	//	Manifest meta-data entries whose value is "PelmetoUnityActivityProxy" name classes that receive the activity callbacks.
	protected void FindAndCacheProxyClasses()
	{
		if 	(!CachedClasses)
		{
			PelmetoUnityActivity.LogMessage("Attempting to load all PelmetoUnityActivityProxy instances...");
									
			try
			{
				// ApplicationInfo.metaData is null when the manifest declares no application
				// meta-data. The keySet call then throws the NullPointerException caught below,
				// leaving CachedClasses false.
				Bundle metaData = _Activity.getPackageManager().getApplicationInfo(_Activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
										
				Set<String> metaDataKeys = metaData.keySet();
										
				int keyCount = metaDataKeys.size();
										
				PelmetoUnityActivity.LogMessage("Found " + Integer.toString(keyCount) + " keys in manifest...");
										
				Iterator<String> keyEnum = metaDataKeys.iterator();
										
				while(keyEnum.hasNext())
				{
					String key = keyEnum.next();
											
					Object objEntry = metaData.get(key);
										
					PelmetoUnityActivity.LogMessage("\t" + key + " --- " + objEntry.toString());
											
					// Only string values are considered; meta-data of other types is skipped.
					if 	(objEntry != null && objEntry instanceof String)
					{
						String entry = (String)objEntry;
												
						// Exact, case-sensitive match; any other string value is ignored.
						if 		(entry != null 
							&& 	!entry.isEmpty() 
							&& 	entry.equals("PelmetoUnityActivityProxy"))
						{
							PelmetoUnityActivity.LogMessage("\t\tPelmetoUnityActivityProxy!");
														
							try
							{
								// The meta-data key itself is the fully qualified proxy class
								// name. A class that cannot be loaded is logged, and the scan
								// continues with the next key.
								Class<?> foundClass = Class.forName(key);
								if 		(foundClass != null)
								{
									PelmetoUnityActivity.LogMessage("\t\tFound class: " + foundClass.getName());
																
									FindAllClassMethods(foundClass);
								}
								else
								{
									break;
								}
							}
							catch (ClassNotFoundException e)
							{
								PelmetoUnityActivity.ErrorMessage("\t\tFailed to find activity proxy class: " + key);
								e.printStackTrace();
							}
						}
					}
				}
										
				CachedClasses = true;
			}
			catch (PackageManager.NameNotFoundException e) {}
			catch (NullPointerException e) {}
		}
	}

	/**
	 * Adds the public method with this exact name and parameter list, including one inherited from
	 * a superclass, to methodList. A class lacking it throws NoSuchMethodException, which is
	 * ignored, so the list just stays shorter. Neither static-ness nor return type is checked
	 * here.
	 */
	protected void FindClassMethod(Class<?> foundClass, ArrayList<Method> methodList, String methodName, Class<?>... parameterTypes)
	{
		Method method = null;
				
		try
		{
			method = foundClass.getMethod(methodName, parameterTypes);
					
			if 	(method != null)
			{
				PelmetoUnityActivity.LogMessage("Found method " + methodName + " in class " + foundClass.toString());
						
				methodList.add(method);
			}
		}
		catch (NoSuchMethodException e) {}
	}

	/**
	 * Boxes both ints into the shared three-slot array; for example (1, -1, data) becomes [Integer
	 * 1, Integer -1, data].
	 */
	protected Object[] FunctionParameters_ActivityResult(int requestCode, int resultCode, Intent data)
	{
		if 	(_FunctionParameters_ActivityResult == null)
		{
			_FunctionParameters_ActivityResult = new Object[3];
		}

		_FunctionParameters_ActivityResult[0] = requestCode;
		_FunctionParameters_ActivityResult[1] = resultCode;
		_FunctionParameters_ActivityResult[2] = data;

		return _FunctionParameters_ActivityResult;
	}

	protected Object[] FunctionParameters_Boolean(boolean value)
	{
		if 	(_FunctionParameters_Boolean == null)
		{
			_FunctionParameters_Boolean = new Object[1];
		}

		_FunctionParameters_Boolean[0] = value;

		return _FunctionParameters_Boolean;
	}

	/**
	 * Shared by onCreate, onSaveInstanceState and onRestoreInstanceState, so each call overwrites
	 * the Bundle left by the previous one.
	 */
	protected Object[] FunctionParameters_Bundle(Bundle bundle)
	{
		if 	(_FunctionParameters_Bundle == null)
		{
			_FunctionParameters_Bundle = new Object[1];
		}

		_FunctionParameters_Bundle[0] = bundle;

		return _FunctionParameters_Bundle;
	}

	protected Object[] FunctionParameters_Configuration(Configuration configuration)
	{
		if 	(_FunctionParameters_Configuration == null)
		{
			_FunctionParameters_Configuration = new Object[1];
		}

		_FunctionParameters_Configuration[0] = configuration;

		return _FunctionParameters_Configuration;
	}

	protected Object[] FunctionParameters_Intent(Intent intent)
	{
		if 	(_FunctionParameters_Intent == null)
		{
			_FunctionParameters_Intent = new Object[1];
		}

		_FunctionParameters_Intent[0] = intent;

		return _FunctionParameters_Intent;
	}

	/**
	 * Reused by both key callbacks; slot 0 takes the boxed key code and slot 1 the event.
	 */
	protected Object[] FunctionParameters_KeyEvent(int keyCode, KeyEvent keyEvent)
	{
		if 	(_FunctionParameters_KeyEvent == null)
		{
			_FunctionParameters_KeyEvent = new Object[2];
		}

		_FunctionParameters_KeyEvent[0] = keyCode;
		_FunctionParameters_KeyEvent[1] = keyEvent;

		return _FunctionParameters_KeyEvent;
	}

	/**
	 * Each public callback below logs its name and relays to its method list; the activity decides
	 * whether this runs before or after the platform implementation.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		PelmetoUnityActivity.LogMessage("onActivityResult");
				
		CallStaticMethods(Methods_onActivityResult, FunctionParameters_ActivityResult(requestCode, resultCode, data));
	}

	public void onBackPressed()
	{
		PelmetoUnityActivity.LogMessage("onBackPressed");
				
		CallParameterlessStaticMethods(Methods_onBackPressed);
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		PelmetoUnityActivity.LogMessage("onConfigurationChanged");
				
		CallStaticMethods(Methods_onConfigurationChanged, FunctionParameters_Configuration(newConfig));
	}

	/**
	 * Scans again in case the constructor's scan threw before finishing. When CachedClasses is
	 * already true this returns at once, so no method is registered twice.
	 */
	public void onCreate(Bundle bundle)
	{
		PelmetoUnityActivity.LogMessage("onCreate");
				
		FindAndCacheProxyClasses();
				
		CallStaticMethods(Methods_onCreate, FunctionParameters_Bundle(bundle));
	}

	public void onDestroy()
	{
		PelmetoUnityActivity.LogMessage("onDestroy");
				
		CallParameterlessStaticMethods(Methods_onDestroy);
	}

	/**
	 * Returns true when some onKeyDown proxy consumed the key; the activity treats false as a cue
	 * to fall back to its default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
		PelmetoUnityActivity.LogMessage("onKeyDown");
				
		return CallStaticKeyMethods_(Methods_onKeyDown, keyCode, keyEvent );
	}

	public boolean onKeyUp(int keyCode, KeyEvent keyEvent)
	{
		PelmetoUnityActivity.LogMessage("onKeyUp");
				
		return CallStaticKeyMethods_(Methods_onKeyUp, keyCode, keyEvent);
	}

	public void onNewIntent(Intent intent)
	{
		PelmetoUnityActivity.LogMessage("onNewIntent");
				
		CallStaticMethods(Methods_onNewIntent, FunctionParameters_Intent(intent));
	}

	public void onPause() 
	{
		PelmetoUnityActivity.LogMessage("onPause");

		CallParameterlessStaticMethods(Methods_onPause);
	}

	public void onRestart() 
	{
		PelmetoUnityActivity.LogMessage("onRestart");

		CallParameterlessStaticMethods(Methods_onRestart);
	}

	public void onRestoreInstanceState(Bundle bundle) 
	{
		PelmetoUnityActivity.LogMessage("onRestoreInstanceState");

		CallStaticMethods(Methods_onRestoreInstanceState, FunctionParameters_Bundle(bundle));
	}

	public void onResume() 
	{
		PelmetoUnityActivity.LogMessage("onResume");

		CallParameterlessStaticMethods(Methods_onResume);
	}

	public void onSaveInstanceState(Bundle bundle) 
	{
		PelmetoUnityActivity.LogMessage("onSaveInstanceState");

		CallStaticMethods(Methods_onSaveInstanceState, FunctionParameters_Bundle(bundle));
	}

	public void onStart() 
	{
		PelmetoUnityActivity.LogMessage("onStart");

		CallParameterlessStaticMethods(Methods_onStart);
	}

	public void onStop() 
	{
		PelmetoUnityActivity.LogMessage("onStop");
				
		CallParameterlessStaticMethods(Methods_onStop);
	}

	/**
	 * The boolean is boxed into the shared one-slot array and unboxed by invoke for the proxy's
	 * boolean parameter.
	 */
	public void onWindowFocusChanged(boolean isFocused)
	{
		PelmetoUnityActivity.LogMessage("onWindowFocusChanged");
				
		CallStaticMethods(Methods_onWindowFocusChanged, FunctionParameters_Boolean(isFocused));
	}
}
