/*
 * Drives an audio-jack card reader through SReaderApi. A headset broadcast starts detection, which
 * starts the reader and tries to initialize it up to five times. If that fails, a second pass runs
 * with changefrequency1 set, and on success it saves the phone model to MODEL.txt, which onOpen
 * hands to the reader on later starts. The swipe button reads encrypted card data, decrypts it
 * with a working key built from the KSN and a random value, splits it into tracks, then chains
 * into onGet. onGet reads the plain name and expiry fields and shows name, date and card number in
 * a dialog. Blocking reader calls run on worker threads, and every view change is posted to the
 * main-thread handler as one of the Runnable fields.
 */
package com.dradaren.pagomobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.singular.hijack.autofreq.SReaderApi;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeoutException;

@SuppressWarnings("deprecation")
public class LeerTarjetaPrueba extends Activity{
	
	/**
	 * Highest music-stream volume, read in onCreate and reapplied at the start of every detection
	 * pass in onDetect and onReDetect.
	 */
	int maxVol;
	
	TextView mTitle;
	
	EncabezadoSmallshi encabezado;
	
	Button swipe;
	Button get;
	int Test_time;
	TextView result_text;
	Button ver;					//显示版本
	/**
	 * Reader firmware version from GetVersion, shown by set_version.
	 */
	private String version = null;
	/**
	 * KSN from the reader; with random it feeds GenerateWorkingKey, whose result TriDesDecryption
	 * uses in onSwipe.
	 */
	private String ksn = null;
	private String random = null;
	private String workingkey = null;
	/**
	 * Raw card hex prefixed with a newline, or the reader's error string when no data came back;
	 * shown by display_encryptiondata.
	 */
	private String encryption_data = null;
	private String decryption_data = null;
	/**
	 * First 16 characters of decoded track 2, set only in onSwipe; together with nombre and fecha
	 * it decides whether RESULT_OK is sent.
	 */
	private String numeroCard =null;
	
	/**
	 * Recreated by begin_get on each onGet, and cancelled by the onGet worker when it finishes or
	 * times out.
	 */
	private MyToast myToast = null;
	private ProgressDialog progressDialog; 
	
	//Datos necesarios para pago móvil.
	private String nombre = null;
	/**
	 * Holder name and expiry parsed from the track 1 name field in onGet; both stay null until a
	 * read yields that field.
	 */
	private String fecha = null;

	/**
	 * Each of these four holds hex-decoded reader text, or "Empty" when the reader returned null
	 * for that field.
	 */
	private String T1PAN_data = null;
	private String T1Name_Exd = null;
	private String T2PAN_data = null;
	private String T2Exd_data = null;
	private AudioManager am = null;
	/**
	 * Written by the broadcast receiver from the plug extras and again by Detect_sReader from
	 * HeadSetUtils.
	 */
	private boolean mHeadsetPlugged = false;
	/**
	 * Created when the activity is constructed on the main thread, so every post below runs on the
	 * UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Null until the first GenerateSinWave; onGet, onSwipe and onGetVer do nothing while it is
	 * null.
	 */
	SReaderApi sreader = null;
	
	private Runnable mHeadsetPluginHandler = new Runnable() {
		
		@Override
		public void run() {
			if(mHeadsetPlugged){
			}
			// After an unplug with a reader already created, the reader is stopped and the
			// activity closes. In any other case detection is run, and that shows "No Device" when
			// nothing is plugged.
			if(sreader != null && mHeadsetPlugged == false){
				CloseSinWave();
				finish();
			}
			else{
				onDetect();
			}
		}
	};
	
	private BroadcastReceiver mHeadsetReceiver= new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {			
			if(intent.getAction().equals (Intent.ACTION_HEADSET_PLUG)){
				boolean hasHeadset = intent.getIntExtra("state", 0) == 1 ? true : false;
				boolean hasMicroPhone = intent.getIntExtra("microphone", 0) == 1 ? true : false;
				// The jack counts as a reader only when both the state and microphone extras are
				// 1, so a headset without a microphone is handled like an unplug.
				if(hasHeadset && hasMicroPhone ){
					mHeadsetPlugged = true;
				}
				else{
					mHeadsetPlugged = false;
					if(sreader != null){
						sreader.Stop();
					}
					handler.post(disable_button);
				}
				
				// Posted for both plug and unplug, so the decision in mHeadsetPluginHandler runs
				// after the flag is updated.
				handler.post(mHeadsetPluginHandler);
			}
		}
	};
	
	
	private Runnable begin_get = new Runnable() {
		
		@Override
		public void run() {
			// MyToast re-shows itself every three seconds, so this message stays up for the whole
			// read until cancel.
			myToast = new MyToast(LeerTarjetaPrueba.this, "Obteniendo datos de la tarjeta");			
			myToast.show();			
		}
	};
	
	private Runnable settext_get = new Runnable() {
		
		@Override
		public void run() {
			get.setClickable(true);
			get.setText("get");	
		}
	};
	
	
	private Runnable disable_button = new Runnable() {
		
		@Override
		public void run() {
			swipe.setEnabled(false);
			ver.setEnabled(false);
			get.setEnabled(false);
		}
	};
	
	private Runnable clear_all = new Runnable() {
		
		@Override
		public void run() {
			encryption_data = "";
			decryption_data = "";
			T1PAN_data = "";
			T1Name_Exd = "";
			T2PAN_data = "";
			T2Exd_data = "";		
			// All six fields were just set to "", so this clears the text view.
			result_text.setText(encryption_data+decryption_data+T1PAN_data+T1Name_Exd+T2PAN_data+T2Exd_data);		
		}
	};
	
	
	private Runnable detecting = new Runnable() {
		
		@Override
		public void run() {
			String txt = "Card Reader Detecting...";
			result_text.setText(txt);

		}
	};
	
	private Runnable unknown_err = new Runnable() {
		
		@Override
		public void run() {
			result_text.setText("error");
		}
	};
	
	/**
	 * Re-enables swipe and ver only; the get button is enabled solely by enable_get after a swipe.
	 */
	private Runnable enable_button = new Runnable() {
		
		@Override
		public void run() {
			
			get.setText("get");
			swipe.setClickable(true);
			swipe.setEnabled(true);
			swipe.setVisibility(View.VISIBLE);
			ver.setClickable(true);
			ver.setEnabled(true);
			ver.setText("ver");
		}
	};
	
/**
 * Posted when the second detection pass (ReInitialization) fails.
 */
private Runnable detcet_error = new Runnable() {
		
		@Override
		public void run() {
			Toast.makeText(LeerTarjetaPrueba.this, "Error en el aparato", Toast.LENGTH_LONG).show();
			String txt = "Phone :"+android.os.Build.MODEL+" detect Error\n";
			result_text.setText(txt);
		}
	};
	
	private Runnable detcet = new Runnable() {
		
		@Override
		public void run() {
			String txt = "Phone :"+android.os.Build.MODEL+" detect OK\n";
			result_text.setText(txt);
		}
	};
	
	private Runnable set_version = new Runnable() {
		
		@Override
		public void run() {
			String txt = version+"\n";
			result_text.setText(txt);
		}
	};
	
	
	


	/**
	 * All three buttons start disabled, and only a successful reader initialization enables swipe
	 * and ver. ACTION_HEADSET_PLUG is a sticky broadcast, so registering the receiver delivers the
	 * current jack state at once and starts detection without a plug event.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		am = (AudioManager) getSystemService(AUDIO_SERVICE);
		
		encabezado = (EncabezadoSmallshi)findViewById(R.id.encabezado);
		encabezado.titulo.setText(getString(R.string.tarjeta_fisica));
		encabezado.botonEncabezado.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result extra "tarjeta" carries an empty string and is set only when card
				// number, name and date all exist; the activity closes either way.
				if(numeroCard!=null&nombre!=null&fecha!=null){
					 Intent data = new Intent(); 
					 data.putExtra("tarjeta","");
					    setResult(RESULT_OK , data);
					   
				}
				finish();
			}
		});
		
		
		
		IntentFilter iFilter = new IntentFilter();   
		iFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		iFilter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(mHeadsetReceiver, iFilter);
		
		swipe = (Button) findViewById(R.id.swipe);
		swipe.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSwipe();
			}
		});
		
		get = (Button) findViewById(R.id.get);
		get.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onGet();					
			}
		});
		
		ver = (Button) findViewById(R.id.ver);
		ver.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onGetVer();						
			}
		});
		
		result_text = (TextView) findViewById(R.id.result);		
		
		swipe.setEnabled(false);
		get.setEnabled(false);
		ver.setEnabled(false);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		maxVol=am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Volume goes to maximum at start; onDetect and onReDetect set it again before each
		// detection.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVol, 0);
		
	}
	
		/**
		 * 读卡功能
		 */
		private void onGet(){	
		
				// Each of the four reads waits up to five seconds, in the order T1 PAN, T1
				// name/expiry, T2 PAN, T2 expiry. A timeout on any of them skips the rest.
				if( sreader!=null ){	
					get.setEnabled(false);
					swipe.setEnabled(false);
					ver.setEnabled(false);
					
					handler.post(begin_get);
					new Thread(){

						public void run(){
							String Empty = "Empty";
							
							handler.post(clear_carddata);
							
							try{
								
								T1PAN_data = sreader.GetT1PAN(5*1000);								
								if(T1PAN_data == null){
									T1PAN_data = Empty;
								}
								else{
									T1PAN_data = changeHexString2CharString(T1PAN_data);									
								}
							
							
								T1Name_Exd = sreader.GetT1HolderName_Exd(5*1000);								
								if(T1Name_Exd == null){
									T1Name_Exd = Empty;
								}
								else{
									T1Name_Exd = changeHexString2CharString(T1Name_Exd);
									String nombresfechaArray[];
									
									// The decoded field is split on four spaces into name and
									// date. Example: "DOE/JOHN    X2512" gives nombre "DOE/JOHN"
									// and fecha "X2512". The "/" swap then makes "JOHNDOE" with no
									// space added. fecha has 5 characters, so it becomes chars 3–4
									// "12", "/", chars 1–2 "25", giving "12/25".
									nombresfechaArray=T1Name_Exd.split("    ");
									
									
									
									// A field without the separator gives an empty date, and a
									// name without "/" is kept as it is.
									nombre=nombresfechaArray[0];
									fecha=nombresfechaArray.length > 1 ? nombresfechaArray[1] : "";
									
									String nombreArray[]=nombre.split("/");
									
									if(nombreArray.length > 1)
										nombre=nombreArray[1]+nombreArray[0];
									
									nombre=nombre.replace("^", " ");
									fecha=fecha.replace("^", " ");
									if(fecha.length() > 4)
										fecha=fecha.charAt(3)+""+fecha.charAt(4)+"/"+fecha.charAt(1)+""+fecha.charAt(2);
								}
								
								
							
								T2PAN_data = sreader.GetT2PAN(5*1000);								
								if(T2PAN_data == null){
									T2PAN_data = Empty;
								}
								else{
									T2PAN_data = changeHexString2CharString(T2PAN_data);
								}
							
							
								
								T2Exd_data = sreader.GetT2Exd(5*1000);
								if(T2Exd_data == null){
									T2Exd_data = Empty;
									
								}
								else{
									T2Exd_data = changeHexString2CharString(T2Exd_data);
								}
							
								// The result dialog is posted only when all four reads complete
								// without an exception.
								handler.post(display_resultados);
								
							}
							catch(Exception ex){
								// A timeout cancels the pending reader call, re-enables buttons,
								// shows "Timeout!!!" and returns, skipping settext_get. Any other
								// exception shows "error", stops the reader, and still falls
								// through to re-enable the buttons.
								if(ex instanceof TimeoutException){
									myToast.cancel();
									sreader.Cancel();
									handler.post(enable_button);
									handler.post(timeout_ack);
									return;
								}
								else{
									handler.post(unknown_err);
									CloseSinWave();
								}
							}
							
							myToast.cancel();
							handler.post(settext_get);
							handler.post(enable_button);
							
						
						}
					}.start();
				}
			}
	    /**
	     * nombre and fecha come from onGet, but numeroCard comes only from a prior swipe's track
	     * 2. If any of the three is null, only "Error al escanear" is shown.
	     */
	    private Runnable display_resultados= new Runnable() {
	    	
	    	@Override
	    	public void run() {
	    		
	    		final Dialog dialogTarjeta=new Dialog(LeerTarjetaPrueba.this);
	    		dialogTarjeta.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    		dialogTarjeta.setContentView(R.layout.pgmobile_dialog_datos_tarjeta);
	    		dialogTarjeta.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    		
	    		TextView nombreTarjeta,fechaTarjeta,numerotarjeta;
	    		
	    		nombreTarjeta=(TextView)dialogTarjeta.findViewById(R.id.nombre);
	    		fechaTarjeta=(TextView)dialogTarjeta.findViewById(R.id.fecha);
	    		numerotarjeta=(TextView)dialogTarjeta.findViewById(R.id.numerotarjeta);
	    		
	    		Button cerrar;
	    		cerrar=(Button)dialogTarjeta.findViewById(R.id.cerrar);
	    		
	    		if(nombre!=null&fecha!=null&numeroCard!=null){
	    			nombreTarjeta.setText("Nombre: "+nombre);
	    			fechaTarjeta.setText("Fecha: "+fecha);
	    			numerotarjeta.setText("Nº de tarjeta: "+numeroCard);
	    			fechaTarjeta.setVisibility(View.VISIBLE);
	    			numerotarjeta.setVisibility(View.VISIBLE);
	    		}else{
	    			fechaTarjeta.setVisibility(View.GONE);
	    			numerotarjeta.setVisibility(View.GONE);
	    			nombreTarjeta.setText("Error al escanear");
	    		}
	    		
	    		
	    		
	    		// Closing the dialog ends the activity, with the same all-three-present check as
	    		// the header and back buttons.
	    		cerrar.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialogTarjeta.dismiss();
						if(numeroCard!=null&nombre!=null&fecha!=null){
							 Intent data = new Intent(); 
							 data.putExtra("tarjeta","");
							    setResult(RESULT_OK , data);
							   
						}
						finish();
					}
				});
	    		
	    		dialogTarjeta.show();
	        	
	        }
	    };
	    
	    private Runnable display_get_data = new Runnable() {			//显示获取的数据
			
			@Override
			public void run() {

				String txt = "Decryption data\n";
			
				txt += decryption_data+"\n\n\n\n";
				txt += "T1PAN:"+T1PAN_data+"\n";
				txt += "T1Name_Exd:"+T1Name_Exd+"\n";
				txt += "T2PAN:"+T2PAN_data+"\n";
				txt += "T2Exd:"+T2Exd_data+"\n";
				
				result_text.setText(txt);
				
			}
		};
		
		/**
		 * Unlike clear_encryption, this leaves decryption_data as it is.
		 */
		private Runnable clear_carddata = new Runnable() {
			
			@Override
			public void run() {

				encryption_data = "";			
				T1PAN_data = "";
				T1Name_Exd = "";
				T2PAN_data = "";
				T2Exd_data = "";
				result_text.setText("");

				
			}
		};
		
		
	
	    private Runnable timeout_ack = new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(LeerTarjetaPrueba.this, "Timeout!!!", Toast.LENGTH_LONG).show();
				
			}
		};
		
		private Runnable wait_card_data = new Runnable() {
			
			@Override
			public void run() {

				String txt = "Wait card data.........\n";
				result_text.setText(txt);
			}
		};
		
		/**
		 * The only place the get button becomes enabled, posted after a swipe read.
		 */
		private Runnable enable_get = new Runnable() {
			
			@Override
			public void run() {

				get.setEnabled(true);
				get.setClickable(true);
			}
		};
		
		private Runnable settext_swpie = new Runnable() {
			
			@Override
			public void run() {
				 swipe.setClickable(true); 
				 swipe.setText(getString(R.string.leer_tarjeta));
			}
		};
		
		//Funcion para leer tarjeta
		private void onSwipe(){
			// KSN and random each wait up to ten seconds and the card read up to fifteen. The
			// progress dialog is indeterminate and not cancelable by the user, and it stays until
			// the working key is built or an exception occurs.
			if(sreader!=null){
				progressDialog = ProgressDialog.show(LeerTarjetaPrueba.this, "Cargando Tarjeta....", "Por favor espere", true,false); 
				
				swipe.setEnabled(false);
				ver.setEnabled(false);
				get.setEnabled(false);
				new Thread()
				{					
					public void run()
					{
						String data = null;												
						decryption_data = null;
						encryption_data = null;
						
						handler.post(clear_encryption);
						
						try{
							
							
							ksn = sreader.GetKSN(10*1000);
							
							
							// A null KSN with the reader error "cancel all" ends the thread
							// quietly. Any other error becomes the generic exception below and
							// shows "error".
							if(ksn == null){
								 String string = sreader.GetErrorString();

								 if(!string.equalsIgnoreCase("cancel all"))
										 throw new Exception("ksn is null");
								
								return; 
							}

							random = sreader.GetRandom(10*1000);
							
							if(random == null){
								String string = sreader.GetErrorString();
								if(string.equalsIgnoreCase("cancel all") == true)
									return;
							}

							workingkey = sreader.GenerateWorkingKey(random,ksn);				
							
							
							progressDialog.dismiss();
							
							handler.post(wait_card_data);
							
							data = sreader.ReadCard(15*1000);
							
						}
						catch(Exception ex){
													
							handler.post(clear_encryption);
							progressDialog.dismiss();			// cerrar dialog de carga
							// On a timeout the thread returns after re-enabling buttons, so onGet
							// is not chained. Other exceptions show "error" and continue with data
							// still null.
							if(ex instanceof TimeoutException){
								sreader.Cancel();
								handler.post(enable_button);
								handler.post(timeout_ack);
								
								return;
							}
							else{
								
								handler.post(unknown_err);
							}
						}
						
						
						
						Log.d("SReadActivity", data == null ? "no card data" : "card data received");
						
					
						if(data == null){										
							
							encryption_data = sreader.GetErrorString();

							// A reader error of "cancel all" ends the thread without re-enabling
							// the buttons or chaining onGet.
							if(encryption_data.equalsIgnoreCase("cancel all") == true){	     	
								return;
							}
							
							
							handler.post(display_encryptiondata);																															
							
						}
						else{
							
							encryption_data = "\n"+data;
							handler.post(display_encryptiondata);										

							
							// Decrypted layout is "A1" + track 1 hex + "A2" + track 2 hex + "A3" +
							// track 3 hex. Any other start leaves decryption_data null, re-enables
							// only the buttons and skips the posts below.
							String d_str = sreader.TriDesDecryption(workingkey, data);
							if(d_str != null){
							
								if(d_str.startsWith("A1")==false){								
									handler.post(enable_button);
									return;
								}
								
								// Markers are matched only at even offsets, so a hex digit pair
								// that merely spans "A2" is not taken as a separator. Example:
								// "A14142A2A3" gives index2 6 and index3 8, so t1 "4142" becomes
								// "AB" and tracks 2 and 3 are empty.
								int index2 = FindSplitCharIndex(d_str,"A2",2);					
								int index3 = FindSplitCharIndex(d_str,"A3",index2+2);					
								
								
								if(index2 < 0 || index3 < 0){								
								 	handler.post(enable_button);
									return;
									
								}

								String t1 = d_str.substring(2, index2);
								String t2 = d_str.substring(index2+2,index3);
								String t3 = d_str.substring(index3+2);
								
								
								String ex_msg = "";
								
								
								if(t1.equals("")){
									decryption_data = "\n"+"T1=T1 Empty";								
								}
								else{
									t1 = changeHexString2CharString(t1);
									decryption_data = "\n"+"T1="+t1;									
								}
								
								if(t2.equals("")){
									decryption_data += "\n"+"T2=T2 Empty";
								}
								else{
									t2 = changeHexString2CharString(t2);
									// Only the first 16 decoded characters of track 2 are kept as
									// the card number.
									numeroCard=t2.substring(0, 16);
									
									// A decoded track 2 shorter than 24 or longer than 40
									// characters produces a length note. The note is appended only
									// to the T3 line, so it appears only when track 3 is not
									// empty.
									if(t2.length()>=24&t2.length()<=40){
										
									}else{
										
										ex_msg =  "\n"+"Track2 "+getResources().getText(R.string.de_len)+""+t2.length()+"byte";
									}
										
									decryption_data += "\n"+"T2="+t2;		
									
									
								}
								
								if(t3.equals("")){								
									decryption_data += "\n"+"T3=T3 Empty";
								}
								else{								
									t3 = changeHexString2CharString(t3);
									decryption_data += "\n"+"T3="+t3+ex_msg;									
								}
							}
							
						}
						// Reached after a successful decode, after an empty decryption result, or
						// after a non-timeout exception; all three re-enable the buttons and chain
						// onGet.
						handler.post(enable_button);         
						handler.post(settext_swpie);
						handler.post(enable_get);
						
					
						// Chains into reading the plain track fields once the encrypted read has
						// finished, on the main thread, since onGet changes the buttons.
						handler.post(new Runnable() {
							public void run() {
								onGet();			//obtenemos la información de la tarjeta
							}
						});
						
					}
				}.start();	
				
								
			}
		}
		
		
		/**
		 * Each two hex digits become one char, so "4142" yields "AB". An odd length or a non-hex
		 * pair throws; inside onGet's try block that lands in the non-timeout branch.
		 */
		private String changeHexString2CharString(String e)
		{
			String char_txt = "";
			
			for(int i=0;i<e.length();i+=2){
				String sub = e.substring(i,i+2);
				char j = (char) Integer.parseInt(sub, 16);				
				char_txt += j;
			}
			
			return char_txt;
		}
		
		/**
		 * Checks two-character slices at start, start+2 and so on. It returns the first offset
		 * equal to split, or -1 when there is no match or only one character is left.
		 */
		private int FindSplitCharIndex(String str,String split,int start)
		{
			int i = start;
			
			for(; i < str.length();i+=2){
				
				if(str.length() <= i+1){
					return -1;
				}
				
				String e = str.substring(i, i+2);
				
				if(e.equals(split)){
					return i;
				}
			}
			
			return -1;
		}
	
	    private Runnable display_encryptiondata = new Runnable() {
			
			@Override
			public void run() {
				String txt = "Encryption data\n";
				txt += encryption_data+"\n\n\n";
				result_text.setText(txt);
				
			}
		};
		
		
		/**
		 * Clears every card field, decryption_data included, and the text view; posted before a
		 * swipe read, after a swipe exception, and before a version read.
		 */
		private Runnable clear_encryption = new Runnable() {
			
			@Override
			public void run() {
				encryption_data = "";
				decryption_data = "";
				T1PAN_data = "";
				T1Name_Exd = "";
				T2PAN_data = "";
				T2Exd_data = "";
				result_text.setText("");
			
			}
		};

		private void CloseSinWave(){
			if(sreader != null){
				this.sreader.Stop();
			}
		}
		
		/**
		 * First detection pass, on the main thread from mHeadsetPluginHandler. The reader is
		 * started and initialized only when a headset with microphone is found.
		 */
		private void onDetect(){
			am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVol, 0);
			if(Detect_sReader())
			{
				handler.post(clear_all);
				if(GenerateSinWave() == true)
					Initialization();
			}
		}


		/*
		 * detcet the headset,check the param of headset
		 */
		private boolean Detect_sReader() 
		{

			mHeadsetPlugged = HeadSetUtils.checkHeadset();
			
			if(mHeadsetPlugged == false){				
				// Also called on the worker thread of Initialization, so the text is set on the main one.
				handler.post(new Runnable() {
					public void run() {
						result_text.setText("No Device");						// 如果没有插入插在,提示没有插入
					}
				});
			}
			
			
			return (mHeadsetPlugged);
		}


		
		/**
		 * onOpen runs before Init, so a saved model already sits in sreader.read when Init runs.
		 * Start is called and normal audio mode set only when Init returns true.
		 */
		private boolean GenerateSinWave() 
		{
			boolean result = false;
			
			sreader = SReaderApi.getSreaderInstance();

			onOpen();
			
			if(sreader.Init()){
				
				
				sreader.Start();
				
				am.setMode(AudioManager.MODE_NORMAL);
				result = true;								
			}
			
			return result;
		}


		/**
		 * Up to five Initial calls of one second each. A timeout retries after 20 ms, and any
		 * other exception shows its text plus "error" and stops trying.
		 */
		private void Initialization() 
		{
			swipe.setEnabled(false); 
 			ver.setEnabled(false);
			new Thread()
			{
				public void run()
				{		
					boolean s_init = false;
					
					
					handler.post(detecting);						//显示详细的结果
					
					for(int j=1;j<6;j++){
						try{
							s_init = sreader.Initial(1000);
							if(s_init == true)
								break;
							
							
						}
						catch(Exception ex){
							if(ex instanceof TimeoutException){								
								SystemClock.sleep(20);
								continue;
							}
							else{
								// 未知错误,调用方式有问题 (the toast is shown on the main thread)
								handler.post(new Runnable() {
									public void run() {
										Toast.makeText(LeerTarjetaPrueba.this, ex.toString(), Toast.LENGTH_LONG).show();
									}
								});
								
								handler.post(unknown_err);
								break;
							}
						}
					}
					

					//Tras 5 intentos fallidos se detiene el lector y se vuelve a detectar con otra frecuencia.
					if(s_init == false){	 

						CloseSinWave();
						// The flag is set on the shared reader instance before the second pass.
						// onReDetect runs on this worker thread, so ReInitialization runs
						// synchronously here.
						sreader.changefrequency1 = true;
						onReDetect();										

					}
					else{												
						handler.post(enable_button);						
						handler.post(detcet);										
					}
				
				}
			}.start();	
							
		}	
		
		/**
		 * Reads MODEL.txt from app-private storage. Each line overwrites sreader.read, so the last
		 * line wins. A missing file leaves sreader.read unchanged, and all exceptions, including
		 * from closing, are ignored.
		 */
		private void onOpen()
		{

			FileInputStream in = null;	
			StringBuffer data = new StringBuffer();
			           
			try {				
				
				in = openFileInput("MODEL.txt");
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				while (true) {	
				  String readdata = reader.readLine();
				  if (readdata == null) {
					  break;
				  }
				  data.append(readdata);
				  this.sreader.read = readdata;	
			   }
			} 
			catch (Exception e) {

				
			}
			finally {
				try {
					in.close();
					
				} 
				catch (Exception e) {
				}
			}
		}	
		
		/**
		 * 扫描
		 */
		private void onReDetect(){
			// Second detection pass, reached only from a failed Initialization. It repeats
			// onDetect's steps and then runs ReInitialization instead of Initialization.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVol, 0);
			if(Detect_sReader())
			{
				handler.post(clear_all);
				
				if(GenerateSinWave() == true)
					ReInitialization();
			}
		}
		

		/**
		 * Same five-try loop as Initialization, but the exception toast is shown for timeouts too.
		 * Failure stops the reader and posts detcet_error, with no third pass. Success saves the
		 * model for later onOpen calls.
		 */
		private void ReInitialization() 
		{
			boolean s_init = false;
			
			
			handler.post(detecting);						//显示详细的结果
			
			for(int j=1;j<6;j++){
				try{
					s_init = sreader.Initial(1000);
					if(s_init == true)
						break;
					
					
				}
				catch(Exception ex){
					
						
						// Shown on the main thread, as this runs on Initialization's worker thread.
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(LeerTarjetaPrueba.this, ex.toString(), Toast.LENGTH_LONG).show();
							}
						});
					if(ex instanceof TimeoutException){													
							SystemClock.sleep(20);
							continue;
						
						
					}
					else{
						// 未知错误,调用方式有问题
						handler.post(unknown_err);
						break;
					}
				}
			}		
			
			

			if(s_init == false){
				CloseSinWave();
				
				
				handler.post(detcet_error);					
			}
			else{
				
				handler.post(enable_button);
				handler.post(detcet);
				
				onSave();
			}					
		}

		

		private void onSave()

		{
			// 保存已经插入到手机的型号，直接插手机可以免扫描
			FileOutputStream out = null;
			
			try {
				// MODE_PRIVATE replaces the file, and the model is written without a newline, so
				// onOpen later reads exactly this one line.
				out = openFileOutput("MODEL.txt", Activity.MODE_PRIVATE);
				out.write(android.os.Build.MODEL.getBytes());
				out.flush();			
				
			} 
			catch (Exception e) {
				
			}
			finally {
				try {					
					out.close();										
				} 
				catch (Exception e) {
				}
			}
			
		}

		/**
		 * 获取版本号
		 */
		private void onGetVer()
		{
			// Waits up to ten seconds. A timeout cancels the call and re-enables buttons without a
			// message. Any other exception shows "error" and stops the reader before the buttons
			// are re-enabled.
			if( sreader!=null ){	
				get.setEnabled(false);
				swipe.setEnabled(false);
				ver.setEnabled(false);
				
				new Thread(){

					public void run(){
						
						handler.post(clear_encryption);
						
						try{
							
							
							version = sreader.GetVersion(10*1000);
							
							handler.post(set_version);
						
							
						}
						catch(Exception ex){							
							if(ex instanceof TimeoutException){
								sreader.Cancel();
								handler.post(enable_button);
								
								return;
							}
							else{
								handler.post(unknown_err);
								CloseSinWave();
							}
						}
						handler.post(enable_button);
					}
				}.start();
			}
		}


		@Override
		public void onBackPressed() {
			// Back follows the same rule as the header button: RESULT_OK only when card number,
			// name and date all exist, then finish.
			if(numeroCard!=null&nombre!=null&fecha!=null){
				 Intent data = new Intent(); 
				 data.putExtra("tarjeta","");
				    setResult(RESULT_OK , data);
				   
			}
			finish();
		}
		
		/**
		 * Keeps a long toast visible indefinitely by re-posting show every three seconds on the
		 * main looper. cancel removes the pending repost and hides the current toast.
		 */
		public class MyToast{
			private Context mContext = null;
			private Toast mToast = null;
			private Handler mHandler = null;
			
			@SuppressLint("ShowToast")
			public MyToast(Context context , String txt){
				mContext = context;
				mHandler = new Handler(mContext.getMainLooper());
				mToast = Toast.makeText(mContext, txt, Toast.LENGTH_LONG);
			}
			
			public void setText(String text){
				mToast.setText(text);
			}
			
			public void show(){
				mHandler.post(mToastThread);
			}
			
			public void cancel(){
				mHandler.removeCallbacks(mToastThread);
				mToast.cancel();
			}
			
			private Runnable mToastThread = new Runnable() {
				
				@Override
				public void run() {
					mToast.show();
					mHandler.postDelayed(mToastThread, 3000);
				}
			};
		};
			
}
