// Replaces B4A's Beeper (anywheresoftware.b4a.audio.Beeper, Audio library) for this app: a sine tone through android.media.AudioTrack.
package anywheresoftware.b4a.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import anywheresoftware.b4a.BA;

public class Beeper {
	private static final int SAMPLE_RATE = 8000;
	private int durationMs;
	private byte[] samples;

	/** Prepares a 16-bit mono PCM sine of the given duration (ms) and frequency (Hz). */
	public void Initialize(int durationMs, int frequencyHz) {
		this.durationMs = durationMs;
		int count = (int) ((long) SAMPLE_RATE * durationMs / 1000);
		samples = new byte[2 * count];
		for (int i = 0; i < count; i++) {
			short v = (short) (Math.sin(2 * Math.PI * frequencyHz * i / SAMPLE_RATE) * Short.MAX_VALUE);
			samples[2 * i] = (byte) (v & 0xff);
			samples[2 * i + 1] = (byte) ((v >> 8) & 0xff);
		}
	}

	/** Plays the tone once; the track is released when it has played. */
	public void Beep() {
		if (samples.length == 0)
			return;
		final AudioTrack track = new AudioTrack.Builder()
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
				.setAudioFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
						.setSampleRate(SAMPLE_RATE).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
				.setTransferMode(AudioTrack.MODE_STATIC).setBufferSizeInBytes(samples.length).build();
		track.write(samples, 0, samples.length);
		track.play();
		BA.handler.postDelayed(new Runnable() {
			public void run() {
				track.release();
			}
		}, durationMs + 100);
	}
}
