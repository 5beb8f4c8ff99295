/*
 * Turns headphone-unplug and media-button broadcasts into start-service requests for playback
 * actions. Each request is an Intent carrying a radio action string. setPackage limits it to this
 * app's own package, so only a service in this app can receive it. Unplugging shows a short toast
 * and asks for a pause. A media key is read from the broadcast's key event and mapped to toggle,
 * play, pause, stop, skip or rewind, and keys with no case here are ignored.
 */
package com.dradaren.smallshilibs.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Receives broadcasted intents. In particular, we are interested in the
 * android.media.AUDIO_BECOMING_NOISY and android.intent.action.MEDIA_BUTTON
 * intents, the first of which is broadcast, for example, when the user
 * disconnects the headphones.
 */
public class MusicIntentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (intent.getAction().equals(
				android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			// signal the service to pause playback
			Toast.makeText(ctx, "Headphones disconnected.", Toast.LENGTH_SHORT).show();
			// Sent for the noisy broadcast before any media-key check. The KEYCODE_MEDIA_PAUSE
			// case below sends the same action string.
			ctx.startService(new Intent("com.dradaren.smallshilibs.radio.action.PAUSE").setPackage(ctx.getPackageName()));
		}
		
		if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
		    KeyEvent key = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
		    // One button press arrives as a down event and then an up event, so handling only
		    // ACTION_DOWN keeps a single press from firing its action twice.
		    if(key.getAction() != KeyEvent.ACTION_DOWN)
		        return;

		    switch(key.getKeyCode()) {
		        // The headset hook button and the play/pause key fall through to the same toggle
		        // action.
		        case KeyEvent.KEYCODE_HEADSETHOOK:
		        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		            ctx.startService(new Intent("com.dradaren.smallshilibs.radio.action.TOGGLE_PLAYBACK").setPackage(ctx.getPackageName()));
		            break;
		        case KeyEvent.KEYCODE_MEDIA_PLAY:
		            ctx.startService(new Intent("com.dradaren.smallshilibs.radio.action.PLAY").setPackage(ctx.getPackageName()));
		            break;
		        case KeyEvent.KEYCODE_MEDIA_PAUSE:
		            ctx.startService(new Intent("com.dradaren.smallshilibs.radio.action.PAUSE").setPackage(ctx.getPackageName()));
		            break;
		        case KeyEvent.KEYCODE_MEDIA_STOP:
		            ctx.startService(new Intent("com.dradaren.smallshilibs.radio.action.STOP").setPackage(ctx.getPackageName()));
		            break;
		        case KeyEvent.KEYCODE_MEDIA_NEXT:
		            ctx.startService(new Intent("com.dradaren.smallshilibs.radio.action.SKIP").setPackage(ctx.getPackageName()));
		            break;
		        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		            ctx.startService(new Intent("com.dradaren.smallshilibs.radio.action.REWIND").setPackage(ctx.getPackageName()));
		            break;
		    }
		}
	}
}
