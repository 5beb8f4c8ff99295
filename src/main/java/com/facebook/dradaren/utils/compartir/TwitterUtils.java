/*
 * Runs the Twitter OAuth 1.0a flow with signpost and posts with twitter4j. One consumer and one
 * provider live in static fields, so the request token got by OAuthRequestTokenTask is still held
 * when RetrieveAccessTokenTask exchanges the verifier; the access token and secret are then saved
 * in the given SharedPreferences. MandaTuitTask reads them back, builds a twitter4j client,
 * downloads the picture and posts the text with it. Network work runs in AsyncTask background
 * threads.
 */
package com.facebook.dradaren.utils.compartir;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterUtils{
	
	/**
	 * Static so the OAuth state outlives each short-lived TwitterUtils instance callers create.
	 */
	private static CommonsHttpOAuthConsumer httpOauthConsumer;
	private static OAuthProvider httpOauthprovider;

	
	/**
	 * Created lazily on first call with the Twitter request, access and authorize endpoints; 1.0a
	 * mode makes the access step require the verifier.
	 */
	public static OAuthProvider getProvider() {
		// singleton
		if (httpOauthprovider == null) {
			httpOauthprovider = new DefaultOAuthProvider(
					"https://api.twitter.com/oauth/request_token", "https://api.twitter.com/oauth/access_token",
					"https://api.twitter.com/oauth/authorize");
			httpOauthprovider.setOAuth10a(true);
		}
		return httpOauthprovider;

	}
    
	public static CommonsHttpOAuthConsumer getConsumer() {
		// singleton
		if (httpOauthConsumer == null) {
			httpOauthConsumer = new CommonsHttpOAuthConsumer(
					"YOUR_CONSUMER_KEY",
					"YOUR_CONSUMER_SECRET");
		}
		return httpOauthConsumer;
	}
    
    
    /**
     * Step one of two; step two is executeRetrieveAccessTokenTask with the callback URI.
     */
    public void executeOAuthRequestTokenTask(Context context) {
		// there is a two-step process to get the Access Token: Request and
		// Access Token. Here, we are asking the Consumer to request the
		// access we're interested in.
		getProvider().setOAuth10a(true);

		OAuthRequestTokenTask task = new OAuthRequestTokenTask(context,
				getConsumer(), getProvider());
		task.execute();
	}
	
	/**
	 * The uri must carry the oauth_verifier query parameter from the callback.
	 */
	public void executeRetrieveAccessTokenTask(SharedPreferences preferencias, Uri uri, String msg, String foto) {
		RetrieveAccessTokenTask task = new RetrieveAccessTokenTask(getConsumer(), getProvider(),
				preferencias, msg, foto);
		task.execute(uri);
	}

	
	/**
	 * Starts the send task and returns at once.
	 */
	public void mandarTwit(String msg, String foto, SharedPreferences preferencias)
	{
		MandaTuitTask mandaT= new MandaTuitTask(msg , foto ,preferencias);
	 	mandaT.execute();
	}

     
    //task to request to Twitter Authentication AND authorization.
	private class OAuthRequestTokenTask extends AsyncTask<Void, Void, Void> {
		final String TAG = "Clase TwitterFunctions OAuthRequestTokenTask";

		private Context context;
		private OAuthProvider provider;
		private OAuthConsumer consumer;

		/**
		 * We pass the OAuthProvider and OAuthConsumer to this class from
		 * TwitterUtils because they must maintain state from the request token
		 * to the access token.
		 * 
		 * @param context
		 * @param consumer
		 * @param provider
		 */
		public OAuthRequestTokenTask(Context context, OAuthConsumer consumer,
				OAuthProvider provider) {
			this.context = context;
			this.consumer = consumer;
			this.provider = provider;
		}

		/**
		 * Retrieve the OAuth Request Token and present a browser to the user to
		 * authorize the token.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Log.v(TAG, "Retrieving request token from Google servers");
				// Stores the request token in the shared consumer and returns the authorize URL;
				// the callback string is where the browser sends the user back.
				final String url = provider.retrieveRequestToken(consumer,
						"redessociales://compartiendo");

				Log.i(TAG, "Popping a browser with the authorize URL");
				// NO_HISTORY keeps the browser page out of the back stack; the activity is started
				// from the background thread.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
						.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
								| Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_FROM_BACKGROUND);

				context.startActivity(intent);
			} catch (Exception e) {
				// Failures are only logged, so the user sees no browser and nothing is retried.
				Log.e(TAG, "Error during OAUth retrieve request token", e);
			}

			return null;
		}
	}
	
	//task to capture response after Twitter autentication AND authorization.
	private class RetrieveAccessTokenTask extends AsyncTask<Uri, Void, Boolean> {
		final String TAG = "Clase TwitterFunctions RetrieveAccessTokenTask";

		private OAuthProvider provider;
		private OAuthConsumer consumer;
		private SharedPreferences prefs;
		private String msg;
		private String foto;//Twit data

		public RetrieveAccessTokenTask(OAuthConsumer consumer,
				OAuthProvider provider, SharedPreferences prefs, String msg, String foto) {
			this.consumer = consumer;
			this.provider = provider;
			this.prefs = prefs;
			this.msg = msg;
			this.foto = foto;
		}

		/**
		 * Retrieve the oauth_verifier, and store the oauth and
		 * oauth_token_secret for future API calls.
		 */
		@Override
		protected Boolean doInBackground(Uri... params) {
			final Uri uri = params[0];
			// getQueryParameter returns null when the parameter is absent, and that null is passed
			// on to retrieveAccessToken.
			final String oauth_verifier = uri
					.getQueryParameter(oauth.signpost.OAuth.OAUTH_VERIFIER);
			
			Boolean oauthsaved=false;
			try {
				// Uses the request token held by the same static consumer; on success the consumer
				// holds the access token and secret.
				provider.retrieveAccessToken(consumer, oauth_verifier);

				final SharedPreferences.Editor edit = prefs.edit();
				edit.putString(oauth.signpost.OAuth.OAUTH_TOKEN, consumer.getToken());
				edit.putString(oauth.signpost.OAuth.OAUTH_TOKEN_SECRET,
						consumer.getTokenSecret());
				// commit writes synchronously, so the reads just below see the new values.
				edit.commit();
				
				
			      
			    String token= prefs.getString("oauth_token", ""); //actualizado x cuando acabe la transaccion
			    String tokensecret = prefs.getString("oauth_token_secret", ""); //actualizado x cuando acabe la transaccion
			    consumer.setTokenWithSecret(token, tokensecret);
					
				
				Log.i(TAG, "OAuth -------- Access Token Retrieved");
				
				// Reached only when every step above ran without an exception.
				oauthsaved= true;
				
				
			} catch (Exception e) {
				Log.e(TAG, "OAuth - Access Token Retrieval Error", e);
			}
			
			//if true, mandamos twit en => onPostExecute
			return oauthsaved;
			
		}
		
		/**
		 * Runs on the UI thread and posts only after a successful exchange; a failed one posts
		 * nothing.
		 */
		protected void onPostExecute(Boolean result) {
	       if(result){
	    	   mandarTwit(msg, foto, prefs);
	       }
		}
	}

	/**
	 * Returns null for a null src or on IOException, and always closes the stream and disconnects
	 * in finally; it does network I/O on the calling thread, which is the background thread of
	 * MandaTuitTask here.
	 */
	public static Bitmap getBitmapFromURL(String src){
	    if(src==null){
	        return null;
	    }
	    HttpURLConnection connection=null;
	    InputStream input=null;
	    try{
	        URL url = new URL(src);
	        connection=(HttpURLConnection)url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        input = connection.getInputStream();
	        return BitmapFactory.decodeStream(input);
	    }catch(IOException e){
	        e.printStackTrace();
	        return null;  
	    }finally{
	        if(input!=null){
	            try{
	                input.close();
	            }catch(IOException e){
	                e.printStackTrace();
	            }
	        }
	        if(connection!=null){
	            connection.disconnect();
	        }
	    }
	}
	
	private class MandaTuitTask extends AsyncTask<Void, Void, Void> {
		final String TAG = "Clase TwitterFunctions mandatTwitTask";

		private String tuit,foto;
		private SharedPreferences prefs;
		

		public MandaTuitTask(String tuit, String foto, SharedPreferences prefs) {
			this.tuit= tuit;
			this.prefs=prefs;
			this.foto=foto;
		}

		/**
		 * Descarga la imagen y, si se ha podido obtener, manda el tuit con ella.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			
			// Built from the saved tokens, which are empty strings when none were stored.
			Twitter twitter = getTwitterInstance(prefs);
			
			Bitmap bmp= getBitmapFromURL(this.foto);
			// A post is only sent when the picture was downloaded; with a null bitmap nothing goes
			// out.
			if(bmp!=null)
			{
				ByteArrayOutputStream stream = new ByteArrayOutputStream();  
				// Re-encoded as PNG; the quality value is ignored for this lossless format.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);  
				byte[] byteArray = stream.toByteArray();  
				ByteArrayInputStream bis = new ByteArrayInputStream(byteArray);
				
				StatusUpdate status = new StatusUpdate(tuit);
				// "newyear" is the file name twitter4j sends for the attached media.
				status.setMedia("newyear", bis);
				try
				{
					twitter.updateStatus(status);//MANDAMOS TWITS
				}
				catch (Exception e)
				{
					// Send failures are only printed; onPostExecute is not overridden, so nothing
					// reports them.
					e.printStackTrace();
				}
			}
			
			return null;
		}
		/**
		 * The consumer key and secret here must match those in getConsumer, since the saved access
		 * token was issued to that consumer.
		 */
		Twitter getTwitterInstance(SharedPreferences prefs) {
			String token= prefs.getString("oauth_token", "");
		    String secret = prefs.getString("oauth_token_secret", "");  
		       ConfigurationBuilder cb = new ConfigurationBuilder();
		       cb.setDebugEnabled(true);
		       cb.setOAuthConsumerKey("YOUR_CONSUMER_KEY");
		       cb.setOAuthConsumerSecret("YOUR_CONSUMER_SECRET");
		       cb.setOAuthAccessToken(token);
		       cb.setOAuthAccessTokenSecret(secret);
		       return new TwitterFactory(cb.build()).getInstance();

	    }
		
 

	}

	
	
}
