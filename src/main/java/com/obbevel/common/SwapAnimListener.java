package com.obbevel.common;

import android.view.animation.Animation;

import com.obbevel.common.board.BonusTile;
import com.obbevel.common.board.Tile;

final class SwapAnimListener implements Animation.AnimationListener {
	final GameController controller;
	private final Tile toSel;
	private final Tile destSel;

	SwapAnimListener(GameController controller, Tile toSel,
			Tile destSel) {
		this.controller = controller;
		this.toSel = toSel;
		this.destSel = destSel;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	/**
	 * When the slide ends and the target was a bonus, its effect applies with the moved tile as
	 * the targeted tile. The host then rescans the board.
	 */
	public final void onAnimationEnd(Animation animation) {
		if (toSel instanceof BonusTile) {
			controller.applyBonus((BonusTile) toSel, destSel);
		}
		
		controller.host.resolveMatches();
	}
}
