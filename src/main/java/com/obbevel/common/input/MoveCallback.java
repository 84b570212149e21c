package com.obbevel.common.input;

import com.obbevel.common.board.Tile;

/**
 * A game screen that makes its own moves: the controller hands it the direction (1 up, 2 down,
 * 3 left, 4 right) and the tile moved.
 */
public interface MoveCallback {
	void onMove(int direction, Tile tile);
}
