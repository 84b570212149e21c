package com.obbevel.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's lasting progress: which first-time dialogs were shown and the best scores.
 */
public final class ProgressStore {
	private final SharedPreferences prefs;

	public ProgressStore(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Nothing in the game sells premium, so the flag is only ever set from outside the game.
	 */
	public final boolean isPremium() {
		return prefs.getBoolean("premium", false);
	}

	public final boolean isSuperTypeShown() {
		return prefs.getBoolean("super_type_shown", false);
	}

	public final void markSuperTypeShown() {
		prefs.edit().putBoolean("super_type_shown", true).apply();
	}

	public final boolean isBonus0Shown() {
		return prefs.getBoolean("bonus0_shown", false);
	}

	public final void markBonus0Shown() {
		prefs.edit().putBoolean("bonus0_shown", true).apply();
	}

	public final boolean isBombShown() {
		return prefs.getBoolean("bomb_shown", false);
	}

	public final void markBombShown() {
		prefs.edit().putBoolean("bomb_shown", true).apply();
	}

	public final int getBestScore(String mode) {
		return prefs.getInt("best_" + mode, 0);
	}

	public final void setBestScore(String mode, int score, String label) {
		prefs.edit().putInt("best_" + mode, score).putString("best_" + mode + "_label", label).apply();
	}
}
