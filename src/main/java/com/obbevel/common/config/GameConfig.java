package com.obbevel.common.config;

/**
 * The game's settings.
 */
public final class GameConfig {
	/**
	 * The mode played; the classic mode is 0 and the only one.
	 */
	public static int getMode() {
		return 0;
	}
}
