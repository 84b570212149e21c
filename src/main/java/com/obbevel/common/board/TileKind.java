package com.obbevel.common.board;

/**
 * The art a tile shows: the markers, the five bonuses, the balls, rock and bomb.
 */
public enum TileKind {
	TRANSPARENT, SHADOW, SELECTION,
	BONUS_0, BONUS_1, BONUS_2, BONUS_3, BONUS_4,
	BALL_0, BALL_1, BALL_2, BALL_3, BALL_4, BALL_5, BALL_6, BALL_7, BALL_8, BALL_9, BALL_10, BALL_11,
	ROCK, BOMB
}
