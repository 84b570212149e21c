package com.obbevel.common.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * One play session: when it started and when it last ended, kept in the app's preferences.
 */
public final class GameSession {
	private static final GameSession instance = new GameSession();

	private SharedPreferences prefs;
	private long start, end;

	public static GameSession getInstance() {
		return instance;
	}

	public final void init(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		start = System.currentTimeMillis();
		end = 0;
	}

	public final void save() {
		prefs.edit().putLong("session_start", start).putLong("session_end", end).apply();
	}

	public final void end() {
		end = System.currentTimeMillis();
		save();
	}
}
