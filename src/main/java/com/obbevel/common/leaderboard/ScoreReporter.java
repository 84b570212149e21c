package com.obbevel.common.leaderboard;

import com.obbevel.common.GameController;
import com.obbevel.common.storage.ProgressStore;

/**
 * Keeps the best score of each mode, with its label, in the progress store.
 */
public final class ScoreReporter {
	private final ProgressStore store;

	public ScoreReporter(ProgressStore store) {
		this.store = store;
	}

	/**
	 * The controller's score replaces the mode's best when it is higher, or lower when
	 * higherIsBetter is false. The first score of a mode is always kept.
	 */
	public final void report(GameController game, String label, String mode, boolean higherIsBetter) {
		int best = store.getBestScore(mode);
		int score = game.getScore();
		if (best == 0 || (higherIsBetter ? score > best : score < best))
			store.setBestScore(mode, score, label);
	}
}
