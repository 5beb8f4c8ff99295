/*
 * Asks the user to confirm logging out and, if they confirm, runs two chained background requests,
 * then clears local session data and returns to the Login screen. MandarCodeGoogle posts the
 * stored nick and password to the Govapps server. Only a reply whose "resultado" is exactly "ok"
 * starts MandacodeGoogleParticipa, which posts to the Participa server. Once that second reply has
 * been handled, whether it reads ok or fails to parse, the second task deletes the stored Google
 * code, clears the user preferences and notifications, starts Login and finishes the current
 * screen.
 */
package com.dradaren.govapp.dialogos;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.Login;
import com.dradaren.govapp.R;
import com.dradaren.govapp.notificaciones.Notificaciones;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.URLs;
import com.dradaren.govapp.utils.WebServices;
import com.dradaren.utils.interfacetoapps.DatosUsuario;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CLase que muestra un aviso para indicar si queremos cerrar sesión.
 *
 */

public class DialogoLogout {

    private Context context;
    private String TAG ="clase Logout";
    /**
     * Set when the user confirms, and read at the very end of the second task to decide whether
     * datosUsuario goes to Login.
     */
    private boolean isLibrary;
    private PreferenciasUsuario pref;
    /**
     * Passed to Login under the extra "DatosUser", and only when isLibrary is true.
     */
    private DatosUsuario datosUsuario;
    /**
     * Both base addresses are read from preferences here; the first task reads IP_Govapps again in
     * its onPreExecute, while iP_Participa keeps the value read here.
     */
    private String IP_Govapps,iP_Participa;

    public DialogoLogout(Context context,DatosUsuario datosUsuario){
        this.context=context;
        pref= new PreferenciasUsuario(context);
        IP_Govapps = pref.getIP_Govapps();
        iP_Participa = pref.getIP_Participa();
        this.datosUsuario=datosUsuario;
    }

    public void muestraDialog(){

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.govapps_dialogo_logout);

        TextView tv_titulo=(TextView) dialog.findViewById(R.id.tv_titulo);
        TextView tv_texto=(TextView) dialog.findViewById(R.id.tv_texto);
        Button bto_aceptar=(Button) dialog.findViewById(R.id.bto_aceptar);
        Button bto_cancelar=(Button) dialog.findViewById(R.id.bto_cancelar);

        TipoLetra fuente = new TipoLetra(context);
        tv_titulo.setTypeface(fuente.sansation_bold());
        tv_texto.setTypeface(fuente.sansation_bold());
        bto_aceptar.setTypeface(fuente.sansation_bold());
        bto_cancelar.setTypeface(fuente.sansation_bold());

        tv_titulo.setText("Cerrar Sesión");
        tv_texto.setText("¿Desea cerrar sesión?");

        bto_aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The flag is read here, before the second task calls borrarPreferencias, so the
                // value used to build the Login intent is the one held before the preferences are
                // cleared.
                isLibrary= pref.isLibrary();
                new MandarCodeGoogle().execute();
            }
        });

        bto_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * First step of the logout: it calls the Govapps server and decides whether the second step
     * runs.
     */
    private class MandarCodeGoogle extends AsyncTask<Void, Void, String>{

        String nick,contrasena;

        @Override
        protected void onPreExecute(){
            nick=pref.getNick();
            contrasena=pref.getContrasena();
            IP_Govapps= pref.getIP_Govapps();
        }

        @Override
        protected String doInBackground (Void... arg0){

            ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
            datosWS.add(new BasicNameValuePair("user", nick));
            datosWS.add(new BasicNameValuePair("password", contrasena));
            datosWS.add(new BasicNameValuePair("smallshiuser", ""));

            // The raw reply string is handed to onPostExecute, which parses it as JSON.
            return WebServices.callWSPost(IP_Govapps + URLs.URL_guardarUserMovilCode, datosWS);
        }

        @Override
        protected void onPostExecute(String respuesta){
            Log.v("clase Dialogo LogOut","Respuesta guardar code "+respuesta);

            try {

                /**
                 * Json utilizado para recoger el valor "resultado", que si tiene el valor "ok"
                 * es porque se ha podido guardar correctamente en el server.
                 */
                JSONObject json = new JSONObject(respuesta);
                String resultJson = (String) json.get("resultado");

                // This is a case-sensitive match, unlike the second task: a reply of "OK" fails
                // here, so only the toast is shown and nothing is cleared.
                if(resultJson.equals("ok")){
                    new MandacodeGoogleParticipa().execute();

                }else{
                    // On any other value, the user only sees this message; the session data and
                    // the current screen stay as they are.
                    Toast.makeText(context, "Ha habido una inconsistencia de datos entre la aplicación movil y el servidor.\nLa aplicación de cerrará y " +
                            "debera hacer Login de nuevo con sus nuevas credenciales." , Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e2) {
                // If the reply cannot be parsed, the second step never runs and the user stays
                // logged in on the current screen; a message tells the user so.
                e2.printStackTrace();
                Log.v("clase Dialogo LogOut", "Error en el parseo de la respuesta del server");
                Toast.makeText(context, "No se ha podido cerrar sesión. Inténtelo de nuevo.", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Second and last step: it calls the Participa server and then always runs the local cleanup
     * once the reply has been parsed or has failed to parse.
     */
    private class MandacodeGoogleParticipa extends AsyncTask<Void, Void, String> {

        String nick,code,contrasena;
        private ProgressDialog progresDialog;

        @Override
        protected void onPreExecute(){
            // The progress dialog is shown on the UI thread and dismissed first thing in
            // onPostExecute.
            progresDialog = ProgressDialog.show(context, "", "Saliendo ...");
            nick=pref.getNick();
            contrasena=pref.getContrasena();
            // code is fixed here and sent as the "gmcode" field of the request.
            code="";
        }

        @Override
        protected String doInBackground (Void... arg0){

            ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
            datosWS.add(new BasicNameValuePair("username", nick));
            datosWS.add(new BasicNameValuePair("password", contrasena));
            datosWS.add(new BasicNameValuePair("gmcode", code));

            return WebServices.callWSPost(iP_Participa + URLs.URL_updateGMCode, datosWS);
        }

        @Override
        protected void onPostExecute(String respuesta) {
            progresDialog.dismiss();
            Log.v(TAG, "Respuesta guardar code participa " + respuesta);

            try {

                /**
                 * Json utilizado para recoger el valor "resultado", que si tiene el valor "ok"
                 * es porque se ha podido guardar correctamente en el server.
                 */
                JSONObject json = new JSONObject(respuesta);
                String resultJson = (String) json.get("resultado");

                // equalsIgnoreCase accepts both "ok" and "OK" without a message; any other value
                // shows the warning, but the steps after the try block still run.
                if (!resultJson.equalsIgnoreCase("ok")) {
                    Toast.makeText(context, "Ha habido una inconsistencia de datos entre la aplicación movil y el servidor.\nLa aplicación de cerrará y " +
                            "debera hacer Login de nuevo con sus nuevas credenciales.", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e2) {
                // A parse failure here shows the same warning, and the local cleanup below still
                // runs.
                e2.printStackTrace();
                Log.v(TAG, "Error en el parseo de la respuesta del server");
                Toast.makeText(context, "Ha habido una inconsistencia de datos entre la aplicación movil y el servidor.\nLa aplicación de cerrará y " +
                        "debera hacer Login de nuevo con sus nuevas credenciales.", Toast.LENGTH_LONG).show();
            }

                //Borrar GoogleCode de shared preferences
                SharedPreferences prefs = context.getSharedPreferences("GovAppsCodeGoogle", Context.MODE_PRIVATE);
                // commit writes the change synchronously, before the preferences are cleared and
                // the next screen starts.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("codeGoogle", "");
                editor.commit();

                //Borrar las preferencias
                pref.borrarPreferencias();

                //Borrar las notificaciones
                Notificaciones.logOut(context);

                //Pasarle al login el objeto DatosUsuario si es library
                Intent goLogin = new Intent(context, Login.class);
                // With isLibrary false, Login is started with no extras.
                if(isLibrary){
                    goLogin.putExtra("DatosUser",datosUsuario);
                }
                // The Login screen is started first, and then the current one is closed. The cast
                // requires the context given to the constructor to be an Activity, or a
                // ClassCastException is thrown here.
                context.startActivity(goLogin);
                ((Activity) context).finish();

        }
    }

}
