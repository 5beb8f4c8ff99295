/*
 * Keeps PDFs in a "govapps" folder at the root of external storage and opens them. checkFile makes
 * sure the folder exists before it looks for the path that getPath builds from a file name and a
 * document uuid. openPDF sends the file to a fixed reader package, or, when that package is not
 * installed, shows a message and opens its store page instead.
 */
package com.dradaren.govapp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class WorkingFile {
	public static String TAG = "WorkingFile";
	
	/**
	 * Creates the folder when missing; it returns true on both branches, whatever mkdir reports.
	 */
	public static boolean checkAppDirectory(){
		boolean fileOP = true;
		
		File externalStorage = Environment.getExternalStorageDirectory();
		
		File file = new File(externalStorage.getAbsolutePath()+"/govapps");
		if( file.exists() ) {
			Log.v(TAG, "exite directorio Govapps");
			fileOP = true;
		} else {
			// mkdir creates only the last folder level, so the storage root itself must already
			// exist.
			file.mkdir();
			fileOP = true;
		}
		
		return fileOP;
	}
	
	/**
	 * Returns the folder path without a trailing slash, so callers add "/" before a file name.
	 */
	public static String getRootDirectoryPath(){
		
		File externalStorage = Environment.getExternalStorageDirectory();
		
		return externalStorage.getPath().toString()+"/govapps";
	}
	
	public static boolean checkFile(String nameFile, String documentUuid){
		boolean search = false;
		
		checkAppDirectory();
		
		String path = getPath(nameFile,documentUuid);
		
		Log.v(TAG, "Cheking file");
				
		File file = new File(path);
		
		search = file.exists();
		
		return search;
	}
	
	/**
	 * Only a trailing ".pdf" extension is removed from the name. With "acta.pdf" and uuid
	 * "u7" this gives root + "/acta-u7.pdf".
	 */
	public static String  getPath(String fileName, String documentUuid){
		String path = "";
		String[] name = { fileName.endsWith(".pdf") ? fileName.substring(0, fileName.length() - 4) : fileName };
		
		path = getRootDirectoryPath()+"/"+name[0]+"-"+documentUuid+".pdf";
		
		return path;
	}
	
	/**
	 * When the package has a launch intent, that intent is reused with the file's URI and the PDF
	 * MIME type.
	 */
	public static void openPDF(String path, Context mycontext){
		
		File file = new File(path);
		PackageManager pm = mycontext.getPackageManager();
		Intent appStartIntent = pm.getLaunchIntentForPackage("com.adobe.reader");
		if (null != appStartIntent){
			appStartIntent.setPackage("com.adobe.reader");
			appStartIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
			mycontext.startActivity(appStartIntent);
		} else {
			Toast.makeText(mycontext, "No dispone de la aplicaci\u00f3n espec\u00edfica para abrir ficheros PDF desc\u00e1rgela.", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The new-task flag lets this intent start from a context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.setData(Uri.parse("market://details?id=com.adobe.reader"));
		    mycontext.startActivity(intent);
		}
		
	}
	

}
