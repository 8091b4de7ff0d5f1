/*
 * Resolves absolute path strings inside this app's private files directory and its app-specific
 * external files directory, both taken from the base context of the activity Unity currently
 * holds.
 */
package com.pelmeto.imangiutilities;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class PelmetoFileSystem
{				
	public static String GetInternalPersistantDataPath()
	{
		File filesDir = UnityPlayer.currentActivity.getBaseContext().getFilesDir();
		
		return filesDir.getAbsolutePath();		
	}

	public static String GetInternalFullPath(String fileType, String filename)
	{
		File filesDir = UnityPlayer.currentActivity.getBaseContext().getFilesDir();
		
		String absolutePath = filesDir.getAbsolutePath();
		absolutePath += File.separator + filename;
		
		return absolutePath;		
	}

	
	public static String GetExternalPersistantDataPath()
	{
		File filesDir = UnityPlayer.currentActivity.getBaseContext().getExternalFilesDir(null);
		
		return filesDir.getAbsolutePath();		
	}

	public static String GetExternalFullPath(String fileType, String filename)
	{
		File filesDir = UnityPlayer.currentActivity.getBaseContext().getExternalFilesDir(null);
		
		String absolutePath = filesDir.getAbsolutePath();
		// fileType becomes a subdirectory: fileType "saves" with filename "a.dat" yields <external
		// files dir>/saves/a.dat, and no directory is created here.
		absolutePath += File.separator + fileType + File.separator + filename;
		
		return absolutePath;		
	}
	
}
