/*
 * Runnable that asks the host to resolveMatches; dropTiles posts it 310 ms after a drop.
 */
package com.obbevel.common;

final class ResumeInputTask implements Runnable {
	final GameController controller;

	ResumeInputTask(GameController controller) {
		this.controller = controller;
	}

	public final void run() {
		controller.host.resolveMatches();
	}
}
