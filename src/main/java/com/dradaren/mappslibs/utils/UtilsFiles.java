/*
 * Manages the "osmdroid" folder at the root of external storage. checkOsmdroidDirectory creates
 * the folder when it is missing, listDirectory returns the names of the plain files inside it, and
 * getRootDirectoryPath gives its path with a trailing slash.
 */
package com.dradaren.mappslibs.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class UtilsFiles {

	private static final String DIRECTORY_MAPAS="osmdroid";
	private static final String TAG="Clase UtilsFiles";

	public static boolean checkOsmdroidDirectory()
	{

		File root = Environment.getExternalStorageDirectory();

		File dir = new File(root.getAbsolutePath()+"/"+DIRECTORY_MAPAS);
		if (dir.exists())
		{
			Log.v(TAG, "exite directorio osmdroid");
			return true;
		}
		else
		{
			// mkdir creates only this last folder level and returns false when it cannot. A false
			// result therefore means the folder neither existed nor could be made.
			return dir.mkdir();
		}
	}
	
	public static ArrayList<String> listDirectory()
	{
		ArrayList<String> listFiles=new ArrayList<>();
		
		// A missing or unreadable folder gives an empty list. Only file names at the top level are
		// returned.
		File f = new File(Environment.getExternalStorageDirectory()+"/osmdroid/");
		File[] files = f.listFiles();
		if (files == null) {
			return listFiles;
		}
		 
		for (int i = 0; i < files.length; ++i) {
		   File file = files[i];
		 
		   if (file.isDirectory()) {   
		      //las carpetas no se listan
		   }
		   else{    
			   listFiles.add(file.getName());
		   }
		}
		return listFiles;
	}
	
	public static String getRootDirectoryPath()
	{		
		File root = Environment.getExternalStorageDirectory();
		return (root.getPath().toString() + "/"+DIRECTORY_MAPAS+"/");
	}

}
