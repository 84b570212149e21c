/*
 * Finishes a merge started by GameController.swapTiles. When the slide ends, the source cell gets
 * the empty tile and the destination gets the counted tile. The view is refreshed and a drop
 * follows.
 */
package com.obbevel.common;

import android.view.animation.Animation;

import com.obbevel.common.board.CountedTile;
import com.obbevel.common.board.EmptyTile;
import com.obbevel.common.board.Tile;

final class MergeAnimListener implements Animation.AnimationListener {
	final GameController controller;
	private final Tile fromSel;
	private final EmptyTile emptied;
	private final Tile destSel;
	private final CountedTile merged;
	private final boolean chainReaction;

	MergeAnimListener(GameController controller, Tile fromSel,
			EmptyTile emptied, Tile destSel, CountedTile merged) {
		this.controller = controller;
		this.fromSel = fromSel;
		this.emptied = emptied;
		this.destSel = destSel;
		this.merged = merged;
		// Always true here, so onAnimationEnd always goes to dropTiles, which reaches
		// resolveMatches through its delayed task.
		chainReaction = true;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
		controller.board.setTile(fromSel.getCellX(), fromSel.getCellY(), emptied);
        controller.board.setTile(destSel.getCellX(), destSel.getCellY(), merged);
        
        controller.refreshView();
        if (chainReaction)
        {
            // The destination's cell size becomes the drop multiplier, so each drop offset is a
            // whole number of cell sizes.
            controller.dropTiles(destSel.getCellSize());
        }
        else
        {
            controller.host.resolveMatches();
        }
	}
}
