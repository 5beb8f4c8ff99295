package com.singular.hijack.autofreq;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import java.util.Arrays;

public class WriteThread extends Thread {
	final Object lock = new Object();
	AudioTrack audioTrack = null;
	private int minBufferSize = 0;
	private int bufferSize = 0;

	private int pulseLength = 20;
	private int halfPulse = 10;
	private int waveCapacity = 2048;

	private int[] waveform = new int[waveCapacity];
	private int waveIndex = 0;
	private int waveEnd = 0;

	private int pendingState = -1;
	private SReaderApi reader;
	private short[] outBuffer;

	public WriteThread(SReaderApi api) {
		super();
		this.reader = api;

		this.minBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

		this.bufferSize = this.bufferSize > minBufferSize / 2 ? this.bufferSize
				: minBufferSize / 2;

		this.bufferSize = this.bufferSize > this.bufferSize ? this.bufferSize
				: this.bufferSize;

		this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				(this.bufferSize << 1), AudioTrack.MODE_STREAM);
		this.outBuffer = new short[this.bufferSize];

		this.audioTrack.setStereoVolume(1.0f, 1.0f);
	}

	// Writes the waveform of one byte (optional preamble, start, 8 data bits,
	// parity, stop) into the waveform buffer and returns its sample count.
	public int EncodeOneByte(int start, int value, boolean withPreamble) {
		int count = 0;
		if ((Build.MODEL.equalsIgnoreCase(reader.read))
				|| (reader.changefrequency1) || Build.MODEL.equalsIgnoreCase("GT-I9000")
				|| Build.MODEL.equalsIgnoreCase("GT-I9300")
				|| Build.MODEL.equalsIgnoreCase("GT-I9300T")
				|| Build.MODEL.equalsIgnoreCase("GT-I9305")
				|| Build.MODEL.equalsIgnoreCase("GT-I9305N")
				|| Build.MODEL.equalsIgnoreCase("GT-I9305T")
				|| Build.MODEL.equalsIgnoreCase("GT-I9308")
				|| Build.MODEL.equalsIgnoreCase("HTC One X+")|| Build.MODEL.equalsIgnoreCase("PadFone 2") || Build.MODEL.equalsIgnoreCase("Nexus S")) {
			this.pulseLength = 40;
			this.halfPulse = 20;
			this.waveCapacity = 2048;
		} else {
			this.pulseLength = 20;
			this.halfPulse = 10;
			this.waveCapacity = 1024;
		}
		if ((value >= 0) && (value <= 0x100)) {
			if (value == 0x100) {
				int pos = start;
				count = 0;
				while (count < this.pulseLength * 2) {
					this.waveform[pos] = -32767;
					++count;
					++pos;
				}

				count = 0;
				while (count < 16) {
					int half = 0;
					while (half < this.halfPulse) {
						this.waveform[pos] = 32767;
						++half;
						++pos;
					}

					half = 0;
					while (half < this.halfPulse) {
						this.waveform[pos] = -32767;
						++half;
						++pos;
					}
					++count;
				}

				this.waveEnd = pos;
				count = pos - start;
			} else {
				int pos = start;
				int step = 0;
				if (withPreamble) {
					step = 0;
					while (step < this.pulseLength * 2) {
						this.waveform[pos] = -32767;
						++step;
						++pos;
					}
					step = 0;
					while (step < 16) {
						int half = 0;
						while (half < this.halfPulse) {
							this.waveform[pos] = 32767;
							++half;
							++pos;
						}
						half = 0;
						while (half < this.halfPulse) {
							this.waveform[pos] = -32767;
							++half;
							++pos;
						}
						++step;
					}
				}

				step = 0;

				while (step < this.pulseLength) {
					this.waveform[pos] = 32767;
					++step;
					++pos;
				}

				int ones = 1;
				int level = 0xffff8001;

				step = 0;
				while (step < 8) {
					int bit = value & 1;
					value >>= 1;
					ones += bit;
					int half = 0;
					while (half < this.halfPulse) {
						this.waveform[pos] = level;
						++half;
						++pos;
					}

					if (bit > 0) {
						level = -level;
					}

					half = 0;
					while (half < this.halfPulse) {
						this.waveform[pos] = level;
						++half;
						++pos;
					}
					level = -level;
					++step;
				}

				int parityBit = ones & 1;
				step = 0;
				while (step < this.halfPulse) {
					this.waveform[pos] = level;
					++step;
					++pos;
				}

				if (parityBit > 0) {
					level = -level;
				}

				step = 0;
				while (step < this.halfPulse) {
					this.waveform[pos] = level;
					++step;
					++pos;
				}

				step = 0;
				while (step < this.halfPulse) {
					this.waveform[pos] = -32767;
					++step;
					++pos;
				}

				step = 0;
				while (step < this.halfPulse) {
					this.waveform[pos] = 32767;
					++step;
					++pos;
				}

				step = 0;
				while (step < this.pulseLength) {
					this.waveform[pos] = -32767;
					++step;
					++pos;
				}

				this.waveEnd = pos;
				count = pos - start;
			}
		}

		return count;
	}

	@Override
	public void run() {
		this.audioTrack.play();
		
		while (this.reader.running) {
			while (this.reader.muted) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
				}
			}

			int samplesToWrite = this.bufferSize;
			Arrays.fill(this.outBuffer, ((short)0));

			int sampleIndex = 0;
			while (sampleIndex < samplesToWrite) {
				if (this.waveIndex == this.waveEnd) {
					this.waveIndex = 0;
					this.waveEnd = 0;
					if (this.reader.commandRead != this.reader.commandWrite) {
						int commandByte = this.reader.get_command_byte();
						if (commandByte != -1) {
							this.EncodeOneByte(0, commandByte,
									this.pendingState == -1);
							this.pendingState = 6;
						} else {
							this.pendingState = -1;
						}
					} else {
						this.pendingState = -1;
					}
				}
				if (this.pendingState == 6 && this.waveEnd > 0) {
					this.outBuffer[sampleIndex] = (short) this.waveform[this.waveIndex++];
				} else {
					this.outBuffer[sampleIndex] = 0;
					this.pendingState = -1;
				}
				++sampleIndex;
			}

			synchronized (this.lock) {
				if ((this.audioTrack != null)
						&& (this.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)) {
					this.audioTrack.write(this.outBuffer, 0, samplesToWrite);
					this.audioTrack.flush();
				}
			}
		}

		synchronized (this.lock) {
			if (this.audioTrack != null) {
				if (AudioTrack.PLAYSTATE_STOPPED != this.audioTrack.getPlayState()) {
					this.audioTrack.stop();
				}
				this.audioTrack.release();
				this.audioTrack = null;
			}
		}
	}
}
