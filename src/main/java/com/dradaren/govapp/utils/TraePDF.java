/*
 * Background task that downloads a server document to a local file and opens it as a PDF. The
 * constructor prepares the local path; the credentials and server base must be set through the
 * setters before execute(), since doInBackground posts them with the document id. A progress
 * dialog covers the download, and success opens the file while failure shows a toast.
 */
package com.dradaren.govapp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TraePDF extends AsyncTask<Void, Void, Boolean> {
	private final String TAG = "Clase TreaPDF";
	private ProgressDialog progresDialog;
	private String path;
	private String nick;
	private String contasena;
	private String IP_Govapps;
	private String documentUuid;
	private Context contexto;

	
	public TraePDF(String fileName, String documentUuid, Context contexto) {
		// The app directory must exist before the download writes into the path built on the next
		// line.
		WorkingFile.checkAppDirectory(); 
		// The local file name is derived from both the given name and the document id.
		this.path               = WorkingFile.getPath(fileName, documentUuid);
		this.documentUuid = documentUuid;
		this.contexto = contexto;
	}
	
	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getContasena() {
		return contasena;
	}

	public void setContasena(String contasena) {
		this.contasena = contasena;
	}
	
	
	
	


	public String getIP_Govapps() {
		return IP_Govapps;
	}

	public void setIP_Govapps(String iP_Govapps) {
		IP_Govapps = iP_Govapps;
	}

	
	@Override
	protected void onPreExecute() {
		// The dialog is created with contexto, so it must be a context able to show a window, such
		// as an Activity.
		progresDialog = ProgressDialog.show(contexto, "", "Descargando Documento.");
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		
		ArrayList<NameValuePair> datosWS = new ArrayList<NameValuePair>();
        datosWS.add(new BasicNameValuePair("user", nick));
        datosWS.add(new BasicNameValuePair("password", contasena));
        datosWS.add(new BasicNameValuePair("documentUuid", documentUuid));
		
		// IP_Govapps is joined directly to a servlet path with no leading slash, so it must
		// include the scheme and end with a slash.
		return WebServices.callWSPostDownloadFile(IP_Govapps+URLs.URL_getDocumento, datosWS, path);
	}

	@Override
	protected void onPostExecute(Boolean respuesta) {
		progresDialog.dismiss();
		
		Log.v(TAG, "Trae bien el fichero?"+respuesta);
				
		if (respuesta){
			// Runs on the UI thread after the download; the path is the same one the download
			// wrote to.
			WorkingFile.openPDF(path, contexto);
		}else{
			Toast.makeText(contexto, "Imposible descargar el documento." , Toast.LENGTH_SHORT).show();
		}
	}
		
}
