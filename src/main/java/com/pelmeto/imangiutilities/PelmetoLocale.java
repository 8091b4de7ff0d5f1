/*
 * Reports the device's default locale as a JSON object string built from its country and language
 * codes, which the caller parses by key.
 */
package com.pelmeto.imangiutilities;

import com.pelmeto.plugincore.PelmetoPluginJsonHelper;

import java.util.HashMap;
import java.util.Locale;

public class PelmetoLocale
{
	///////////////////////////////////////////////////////////////////////////////////////////	
	// Method: GetCurrentLocale
	//
	// Gets the current locale for the device
	//
	// Parameters: None
	///////////////////////////////////////////////////////////////////////////////////////////	
	public static String GetCurrentLocale()
	{
        Locale currentLocale = Locale.getDefault();
		String cc = currentLocale.getCountry();
		String cc3 = currentLocale.getISO3Country();
		String la = currentLocale.getLanguage();
		String la3 = currentLocale.getISO3Language();
		
		HashMap<String, Object> objectMap = new HashMap<String, Object>();
		// For a default locale of en_US the map holds Cc "US", Cc3 "USA" and La "en"; callers must
		// read these exact key names.
		objectMap.put("Cc", cc);
		objectMap.put("Cc3", cc3);
		objectMap.put("La", la);
		
		return PelmetoPluginJsonHelper.toJsonStringSafe(objectMap);
	}	
}
