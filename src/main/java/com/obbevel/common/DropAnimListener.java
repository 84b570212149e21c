/*
 * Listener tied to one GameController; start and repeat do nothing, and only an animation's end
 * changes state, by raising the controller's counter.
 */
package com.obbevel.common;

import android.view.animation.Animation;

/**
 * Counts the finished drop animations in cascadeCount, which dropTiles resets.
 */
final class DropAnimListener implements Animation.AnimationListener {
	final GameController controller;

	DropAnimListener(GameController controller) {
		this.controller = controller;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
		controller.cascadeCount++;
	}
}
