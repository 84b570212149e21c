package com.obbevel.common.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.obbevel.common.GameHost;

/**
 * Plays the short sound effects, each loaded once from the host's sound resource.
 */
public final class SoundEngine {
	private static final SoundEngine instance = new SoundEngine();

	private SoundPool pool;
	private final int[] soundIds = new int[SoundEffect.values().length];

	public static SoundEngine getInstance() {
		return instance;
	}

	/**
	 * The context is the game's host. An effect whose resource is 0 has no sound.
	 */
	public final void init(Context context) {
		if (pool != null)
			pool.release();
		pool = new SoundPool(soundIds.length, AudioManager.STREAM_MUSIC, 0);
		for (SoundEffect effect : SoundEffect.values()) {
			int res = ((GameHost) context).getSoundResource(effect);
			soundIds[effect.ordinal()] = res == 0 ? 0 : pool.load(context, res, 1);
		}
	}

	/**
	 * Plays effect number n of SoundEffect: 1 is BLOW, 2 FALL_DOWN.
	 */
	public final void play(int n) {
		if (pool != null && soundIds[n] != 0)
			pool.play(soundIds[n], 1f, 1f, 1, 0, 1f);
	}
}
