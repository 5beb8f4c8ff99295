package com.dradaren.smallshilibs.radio;

/**
 * Callback for code whose playback follows changes in audio focus.
 */
public interface MusicFocusable {
	/** Signals that audio focus was gained. */
	public void onGainedAudioFocus();

	/** Signals that audio focus was lost. */
	public void onLostAudioFocus(boolean canDuck);
}
