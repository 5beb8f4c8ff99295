/*
 * Activity that posts a title, message and picture URL taken from its launching intent to Twitter.
 * onCreate reads the "titulo", "post" and "foto" extras and calls publicar. If TwitterPrefs holds
 * both an access token and secret, the post is sent at once through TwitterUtils; otherwise the
 * OAuth request-token step opens the browser, and the callback comes back through onNewIntent,
 * which exchanges the verifier and then posts. Each path ends in a dialog whose button finishes
 * the activity.
 */
package com.facebook.dradaren.utils.compartir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.R;

public class TwitterFunctions extends Activity{
	
	private String mensaje,titulo,foto;
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_functions);
        // getExtras returns null when the intent has no extras, and the getString calls below
        // would then throw.
        Bundle dataIn = getIntent().getExtras();
        titulo= dataIn.getString("titulo");
        mensaje= dataIn.getString("post");
        foto = dataIn.getString("foto");
        publicar();
    }
    
    protected void publicar()
    {
    	 //comprobamos si ya tiene token; si no llamamos a la clase para pedirle autorización
    	SharedPreferences prefs = getSharedPreferences("TwitterPrefs", MODE_PRIVATE);
    	
    	 // The authorize path only opens the browser; posting happens later in onNewIntent.
    	 if (userLoged()==false)
    	 {
            TwitterUtils twitter= new TwitterUtils(); 
            twitter.executeOAuthRequestTokenTask(this);
    	     	             
    	 }
    	 else
    	 {
    		 TwitterUtils mandaTwit= new TwitterUtils();
    		 // Trimming example: a 150-character text becomes its first 106 characters plus "
    		 // ...", 110 in total; a text of exactly 110 is left as is.
    		 String msgsend= titulo + "\n"+mensaje;
    		 //Recortar tuits
    		 if(msgsend.length()>110)
    		 {
    			 msgsend=msgsend.substring(0, 106);
    			 msgsend=msgsend+" ...";
    		 }
    		 mandaTwit.mandarTwit(msgsend,foto, prefs); 
    		 // mandarTwit only starts an AsyncTask, so this dialog appears before the post has
    		 // been sent.
    		 mostrarMensaje("Compartido correctamente!!");
    	 }
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
 
        final Uri uri = intent.getData();
 
        SharedPreferences preferencias = getSharedPreferences("TwitterPrefs", MODE_PRIVATE);
       
        Log.v("onNewIntent function", "volvemos de autorizar");
        
        // Only URIs containing the callback string passed in the request-token step are handled;
        // any other intent is ignored.
        if (uri != null && uri.toString().indexOf("redessociales://compartiendo")!=-1) {
            Log.v("Token OK", "Callback received");
           
            TwitterUtils twit= new TwitterUtils();
            // Uses the titulo and mensaje fields set in onCreate, joined without the 110-character
            // trim.
            twit.executeRetrieveAccessTokenTask(preferencias,uri, titulo + "\n"+mensaje,foto );
             mostrarMensaje("Compartido correctamente!!");
             
          //Aqui ya envia el tuit
        }
    }
    
    
    /**
     * True only when both the token and the secret are non-empty; these keys are the signpost
     * OAUTH_TOKEN and OAUTH_TOKEN_SECRET names that RetrieveAccessTokenTask writes.
     */
    public boolean userLoged()
    {
    	SharedPreferences prefs = getSharedPreferences("TwitterPrefs", MODE_PRIVATE);
   	 	String token= prefs.getString("oauth_token", ""); //actualizado x cuando acabe la transaccion
        String tokensecret = prefs.getString("oauth_token_secret", ""); //actualizado x cuando acabe la transaccion
      
        if(!tokensecret.equals("") && !token.equals("")){
       	 return true;
        } 
        else
        {
       	 return false;
        }
    }
    
    /**
     * The dialog cannot be cancelled, so its Aceptar button, which finishes the activity, is the
     * only way out.
     */
    private void mostrarMensaje(String mensaje) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
		// Setting Dialog Title
		alertDialogBuilder.setTitle("Compartido en Twitter");
		alertDialogBuilder.setMessage(mensaje)
		.setCancelable(false)
		.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
		    
				finish();
			}
		});
 
				// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
 
		// show it
		alertDialog.show();
	}

    
    
}
