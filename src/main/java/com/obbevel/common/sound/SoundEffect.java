package com.obbevel.common.sound;

/**
 * The game's sound effects; SoundEngine.play takes their number in this order.
 */
public enum SoundEffect {
	START, BLOW, FALL_DOWN, GAME_OVER, NO_MOVES
}
