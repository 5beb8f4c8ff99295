package com.dradaren.mappslibs.recursosTuristicos;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dradaren.mappslibs.R;

/**
 * Plays the video at the "link" extra full screen, with the standard play/pause controls.
 */
public class VideoPantallaCompleta extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mappslibs_video_pantalla_completa);
		VideoView video = (VideoView) findViewById(R.id.video_view);
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(getIntent().getStringExtra("link")));
		video.start();
	}
}
