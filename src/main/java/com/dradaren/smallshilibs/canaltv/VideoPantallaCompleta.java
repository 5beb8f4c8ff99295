package com.dradaren.smallshilibs.canaltv;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dradaren.smallshilibs.R;

/**
 * Reproduce a pantalla completa el vídeo del canal de TV cuyo enlace llega en el extra "link".
 */
public class VideoPantallaCompleta extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_pantalla_completa);
		VideoView video = (VideoView) findViewById(R.id.video);
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(getIntent().getStringExtra("link")));
		video.start();
	}
}
