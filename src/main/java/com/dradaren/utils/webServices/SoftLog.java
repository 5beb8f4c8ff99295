/*
 * Logs a user in by posting their email, app id, idGoogle value, application name and device
 * locale to a CodeIgniter login endpoint under the configured url. enviarCookie runs the
 * EnviarCookie AsyncTask and blocks on its result, so the caller gets a true or false answer
 * synchronously. The background task reads the fields the constructor set.
 */
package com.dradaren.utils.webServices;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.dradaren.utils.enumerados.Enumerados;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class SoftLog {
	String correo,appid,application,idGoogle,url;
	Activity activity;
	private String TAG="GenerarCookie";
	
	public SoftLog(Activity activity,String correo,String appid,String application,String idGoogle,String url)
	{
		this.activity=activity;
		this.correo=correo;
		this.appid=appid;
		this.application=application;
		this.idGoogle=idGoogle;
		this.url=url;

	}
	
	public boolean enviarCookie()
	{
		
		EnviarCookie gencookie = new EnviarCookie();
		boolean b=false;
		try{
			
		    // get() waits until doInBackground returns; if execute or get throws, including on
		    // interruption, b stays false.
		    b = gencookie.execute().get();
		    
		}
		catch(Exception e)
		{
			
		}
		return b;

	}
	
	private class EnviarCookie extends AsyncTask<String, Void, Boolean> {

			boolean response;

    	@Override
    	protected void onPreExecute() {
    	}

		@Override
		protected Boolean doInBackground(String... params) {

			
			try {
				ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				
				postParameters.add(new BasicNameValuePair("uname", correo));
				postParameters.add(new BasicNameValuePair("appid", appid));
				postParameters.add(new BasicNameValuePair("terminal", "2"));
				postParameters.add(new BasicNameValuePair("u", "0"));
				postParameters.add(new BasicNameValuePair("gcmcode", idGoogle));
				postParameters.add(new BasicNameValuePair("application", application));
				// Sent as language_COUNTRY, e.g. "es_ES" for a Spanish-Spain default locale; an
				// empty country gives "es_".
				postParameters.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry()));
				
			    CallsWebServices.getInstance();
			    // True means only that the post and the logging call did not throw; the JSON
			    // content is never checked, and a null array fails at toString and yields false.
			    JSONArray listValorLogin = CallsWebServices.postTOjsonCodeIgniter(activity,url+ Enumerados.UrlApiCodeIgniterSmallshi+"/login/logIn", postParameters);
			   
			    Log.v(TAG, listValorLogin.toString());
			    response = true;
			    
			}
			catch (Exception ex)
			{
				
				response = false;
			}
			return response;
			
			
		}
		@Override
		protected void onPostExecute(Boolean va) {
			boolean b=va.booleanValue();
				
			
		}
	}


}
