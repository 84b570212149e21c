package com.obbevel.common;

import android.view.animation.Animation;

import com.obbevel.common.board.EmptyTile;
import com.obbevel.common.board.Tile;

import java.util.ArrayList;

final class FallAnimListener implements Animation.AnimationListener {
	final GameController controller;
	private final Tile tile;
	private final ArrayList tiles;
	private final int clearType;

	FallAnimListener(GameController controller, Tile tile,
			ArrayList tiles, int clearType) {
		this.controller = controller;
		this.tile = tile;
		this.tiles = tiles;
		this.clearType = clearType;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Each finished fade empties its own cell. animatingCount is shared on the controller, so the
	 * view refreshes and the host rescans once, after the last tile in the list finishes.
	 */
	public final void onAnimationEnd(Animation animation) {
		int col = tile.getCellX();
		int row = tile.getCellY();
		controller.animatingCount++;
		EmptyTile newEmpty = new EmptyTile(controller.context, controller, col, row);
        controller.board.setTile(col, row, newEmpty);
        if (controller.animatingCount == tiles.size())
        {
            controller.refreshView();
            controller.host.resolveMatches();
        }
	}
}
