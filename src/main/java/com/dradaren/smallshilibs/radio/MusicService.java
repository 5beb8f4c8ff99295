package com.dradaren.smallshilibs.radio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * The municipal radio: plays the station's stream with MediaPlayer. It takes the actions that
 * MenuIzquierda (URL with the stream as data, STOP) and MusicIntentReceiver (TOGGLE_PLAYBACK,
 * PLAY, PAUSE, STOP, SKIP, REWIND) send; a live stream has nothing to skip or rewind. Playback
 * follows the audio focus: it pauses when another app takes it and lowers the volume when it
 * only has to duck.
 */
public class MusicService extends Service implements MusicFocusable, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener {

	public static final String ACTION_URL = "com.dradaren.smallshilibs.radio.action.URL";
	public static final String ACTION_PLAY = "com.dradaren.smallshilibs.radio.action.PLAY";
	public static final String ACTION_PAUSE = "com.dradaren.smallshilibs.radio.action.PAUSE";
	public static final String ACTION_TOGGLE_PLAYBACK = "com.dradaren.smallshilibs.radio.action.TOGGLE_PLAYBACK";
	public static final String ACTION_STOP = "com.dradaren.smallshilibs.radio.action.STOP";

	MediaPlayer player;
	/** The stream being played (the station's "cuna"). */
	Uri emisora;
	boolean preparado;
	/** True while the stream is paused because another app took the audio focus. */
	boolean pausadoPorFoco;
	AudioManager audio;

	private final AudioManager.OnAudioFocusChangeListener foco = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int cambio) {
			if (cambio == AudioManager.AUDIOFOCUS_GAIN) {
				onGainedAudioFocus();
			} else {
				onLostAudioFocus(cambio == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		audio = (AudioManager) getSystemService(AUDIO_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String accion = intent == null ? null : intent.getAction();
		if (ACTION_URL.equals(accion)) {
			reproducir(intent.getData());
		} else if (ACTION_PLAY.equals(accion)) {
			reanudar();
		} else if (ACTION_PAUSE.equals(accion)) {
			pausar();
		} else if (ACTION_TOGGLE_PLAYBACK.equals(accion)) {
			if (preparado && player.isPlaying()) {
				pausar();
			} else {
				reanudar();
			}
		} else if (ACTION_STOP.equals(accion)) {
			liberar();
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	/** Starts the stream (MenuIzquierda sends the same station twice: the second one goes on playing). */
	void reproducir(Uri uri) {
		if (player != null && uri.equals(emisora)) {
			reanudar();
			return;
		}
		liberar();
		emisora = uri;
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		try {
			player.setDataSource(this, uri);
			player.prepareAsync();
		} catch (IOException e) {
			Log.e("MusicService", "No se pudo abrir la emisora " + uri, e);
			liberar();
		}
	}

	void reanudar() {
		if (player == null && emisora != null) {
			reproducir(emisora);
		} else if (preparado && !player.isPlaying() && pedirFoco()) {
			player.start();
		}
	}

	void pausar() {
		pausadoPorFoco = false;
		if (preparado && player.isPlaying()) {
			player.pause();
		}
	}

	void liberar() {
		if (player != null) {
			player.release();
			player = null;
			audio.abandonAudioFocus(foco);
		}
		preparado = false;
		pausadoPorFoco = false;
	}

	boolean pedirFoco() {
		return audio.requestAudioFocus(foco, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
				== AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		preparado = true;
		if (pedirFoco()) {
			mp.start();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		liberar();
		return true;
	}

	@Override
	public void onGainedAudioFocus() {
		if (preparado) {
			player.setVolume(1f, 1f);
			if (pausadoPorFoco && !player.isPlaying()) {
				pausadoPorFoco = false;
				player.start();
			}
		}
	}

	@Override
	public void onLostAudioFocus(boolean canDuck) {
		if (preparado) {
			if (canDuck) {
				player.setVolume(0.1f, 0.1f);
			} else if (player.isPlaying()) {
				player.pause();
				pausadoPorFoco = true;
			}
		}
	}

	@Override
	public void onDestroy() {
		liberar();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
