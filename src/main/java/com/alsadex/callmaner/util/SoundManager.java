package com.alsadex.callmaner.util;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

/** Plays the assignment sounds: a sound is a ToneGenerator tone, the volume a stream volume of 0 to 15. */
public class SoundManager {
	public void playSound(int sound, int volume) {
		final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, Math.min(100, volume * 100 / 15));
		tone.startTone(sound, 400);
		new Handler(Looper.getMainLooper()).postDelayed(tone::release, 500);
	}
}
