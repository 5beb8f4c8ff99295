package com.dradaren.pagomobile;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Says whether the jack holds a headset with microphone, which is how the audio-jack card reader
 * shows up. The kernel's h2w switch reports 1 for a headset with microphone, 2 for headphones
 * without one and 0 for nothing.
 */
class HeadSetUtils {

	/** Where the kernel reports the jack; tests point it at a file of their own. */
	static String estadoJack = "/sys/class/switch/h2w/state";

	static boolean checkHeadset() {
		try {
			BufferedReader lector = new BufferedReader(new FileReader(estadoJack));
			try {
				String estado = lector.readLine();
				return estado != null && estado.trim().equals("1");
			} finally {
				lector.close();
			}
		} catch (Exception e) {
			return false;
		}
	}
}
