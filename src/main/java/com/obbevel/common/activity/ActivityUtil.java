package com.obbevel.common.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.view.WindowManager;

/**
 * The window set-up of a game screen: the screen stays on and the volume keys set the game's
 * sound.
 */
public final class ActivityUtil {
	public static void setup(Activity activity, String name) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
}
