package com.obbevel.common;

import android.view.animation.Animation;

import com.obbevel.common.board.BonusTile;
import com.obbevel.common.board.Tile;

final class SwapAnimListener implements Animation.AnimationListener {
	final GameController controller;
	private final Tile target;
	private final Tile selected;

	SwapAnimListener(GameController controller, Tile target,
			Tile selected) {
		this.controller = controller;
		this.target = target;
		this.selected = selected;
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
		if (target instanceof BonusTile) {
			controller.applyBonus((BonusTile) target, selected);
		}
		
		controller.host.resolveMatches();
	}
}
