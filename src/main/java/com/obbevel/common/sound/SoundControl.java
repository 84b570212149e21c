package com.obbevel.common.sound;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the looping background music.
 */
public final class SoundControl {
	private static final SoundControl instance = new SoundControl();
	private static MediaPlayer player;

	public static SoundControl getInstance() {
		return instance;
	}

	/**
	 * Starts the music resource from its beginning, in place of any music playing.
	 */
	public final void playMusic(Context context, int resId) {
		release();
		player = MediaPlayer.create(context, resId);
		if (player != null) {
			player.setLooping(true);
			player.start();
		}
	}

	public final void stop() {
		if (player != null)
			player.stop();
	}

	public static void pause() {
		if (player != null && player.isPlaying())
			player.pause();
	}

	public static void release() {
		if (player != null)
			player.release();
		player = null;
	}
}
