package com.singular.hijack.autofreq;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import java.util.Arrays;

public class ReadThread extends Thread {
	private short[] samples;
	final Object lock = new Object();
	AudioRecord audioRecord = null;
	private int minBufferSize = 0;
	private int halfBufferSize = 0;
	private int bitValue = 0;
	private int lastBit = 0;
	private int decodeState = 0;

	private double elapsed = 0.0;
	private double toggleFlag = 0.0;
	private double baseDuration = 0.0;
	private double halfDuration = 0.0;
	private double tolerance = 0.0;
	private int isLong = 0;

	private int bitIndex = 0;
	private int byteValue = 0;
	private byte parity = 0;
	private int bytesReceived = 0;
	private SReaderApi api;

	public ReadThread(SReaderApi api) {
		super();
		this.api = api;
		if ((Build.MODEL.equalsIgnoreCase(api.read)) || (api.changefrequency1)
                || (Build.MODEL.equalsIgnoreCase("GT-I9000") || Build.MODEL.equalsIgnoreCase("GT-I9300")
                || Build.MODEL.equalsIgnoreCase("GT-I9300T") || Build.MODEL.equalsIgnoreCase("GT-I9305")
                || Build.MODEL.equalsIgnoreCase("GT-I9305N") || Build.MODEL.equalsIgnoreCase("GT-I9305T")
                || Build.MODEL.equalsIgnoreCase("GT-I9308") || Build.MODEL.equalsIgnoreCase("HTC One X+") ||
                Build.MODEL.equalsIgnoreCase("PadFone 2") || Build.MODEL.equalsIgnoreCase("Nexus S"))) {
			api.sampleRate = 16000;
			this.baseDuration = 14.544;
			this.halfDuration = 7.272;
			this.tolerance = 1.8;
		} else {
			api.sampleRate = 44100;
			this.baseDuration = 20;
			this.halfDuration = 10;
			this.tolerance = 3;
		}
		this.minBufferSize = AudioRecord.getMinBufferSize(api.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		this.halfBufferSize = (this.minBufferSize / 2);
		this.halfBufferSize = this.halfBufferSize > this.halfBufferSize ? this.halfBufferSize
				: this.halfBufferSize;
		this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, api.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				(this.halfBufferSize << 1));
		this.samples = new short[this.halfBufferSize];
		return;
	}

	// Reads one buffer of samples and decodes the pulse widths into bytes.
	private int processSamples() {
		int sampleIndex;
		int samplesRead;
		Arrays.fill(this.samples, ((short)0));
		synchronized (this.lock) {
			if ((this.audioRecord == null)
					|| (AudioRecord.RECORDSTATE_STOPPED == this.audioRecord.getRecordingState())) {
				return 0;
			}
			samplesRead = this.audioRecord.read(this.samples, 0,
					this.halfBufferSize);
			sampleIndex = 0;
		}
		while (sampleIndex < samplesRead) {

			if (elapsed > 2 * (baseDuration + tolerance)) {
				elapsed = baseDuration + tolerance + 1.0;
				if (bytesReceived > 0 && decodeState == 0) {
					SReaderApi.notifyBytesReceived(this.api, this.bytesReceived);
					this.bytesReceived = 0;
				}
			}
			this.bitValue = 0;
			if (samples[sampleIndex] >= 0) {
				this.bitValue = 1;
			}

			if (lastBit != this.bitValue) {
				edge: {
					double duration = elapsed;
					this.elapsed = 0;
					this.lastBit = this.bitValue;
					if (duration > halfDuration - tolerance
							&& duration < halfDuration + tolerance) {
						this.isLong = 1;
						if (toggleFlag == (double)0) {
							// first of two half-length pulses, wait for the second
							this.toggleFlag = halfDuration;
							break edge;
						} else {
							toggleFlag = 0;
						}
					} else if (duration > baseDuration - tolerance
							&& duration < baseDuration + tolerance) {
						this.isLong = 0;
						toggleFlag = 0;
					} else {
						decodeState = 0;
						break edge;
					}
					switch (decodeState) {
					case -1:
						if (this.isLong == 0) {
							this.bitIndex = 0;
							this.parity = 0;
							this.byteValue = 0;
							this.decodeState = 5;
						} else {
							this.bitIndex += 1;
							this.decodeState = -1;
						}
						break;
					case 0:
						if (this.isLong == 0) {
							this.bitIndex = 0;
							this.parity = 0;
							this.byteValue = 0;
							this.decodeState = 5;
						} else {
							this.bitIndex = 0;
							this.decodeState = -1;
						}
						break;

					case 4:
						if (this.isLong == 1) {
							this.bitIndex = 0;
							this.parity = 0;
							this.byteValue = 0;
							this.decodeState = 5;
						} else {
							this.decodeState = 0;
						}
						break;

					case 5:
						// data bits, then parity bit, then stop bit
						if (bitIndex < 8) {
							byteValue = (byteValue >> 1) + (isLong << 7);
							this.bitIndex += 1;
							this.parity = (byte) (parity + this.isLong);
							break;
						}
						if (bitIndex == 8) {
							if (this.isLong != (this.parity & 1)) {
								this.bitIndex += 1;
								break;
							}
						} else if (bitIndex == 9) {
							if (isLong == 1) {
								this.bitIndex += 1;
								api.put_input_byte(this.byteValue);
								bytesReceived += 1;
								break;
							}
							this.bitIndex = 0;
						} else {
							this.bitIndex = 0;
						}
						this.decodeState = 0;
						break;
					default:
						break;
					}
				}
			}
			++sampleIndex;
			this.elapsed += 1.0;
		}
		return samplesRead;
	}

	@Override
	public void run() {
		this.audioRecord.startRecording();
		while (this.api.running) {
			while (this.api.muted) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
				}
			}
			if (!this.api.running) {
				break;
			}
			this.processSamples();
		}

		synchronized (this.lock) {
		        if (this.audioRecord != null) {
		            if (AudioRecord.RECORDSTATE_STOPPED != this.audioRecord.getRecordingState())
		                this.audioRecord.stop();
		            this.audioRecord.release();
		            this.audioRecord = null;
		        }
		}
	}
}
