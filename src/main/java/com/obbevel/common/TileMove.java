/*
 * One planned drop: source, destination, direction multiplier, and extraSteps, which is positive
 * for new tiles and -1 for moved ones.
 */
package com.obbevel.common;

import com.obbevel.common.board.Tile;

public final class TileMove {
	Tile from;
	Tile to;
	int direction;
	int extraSteps;

	public TileMove(Tile fromPos, Tile toPos, int dirn, int steps) {
		from = fromPos;
		to = toPos;
		direction = dirn;
		extraSteps = steps;
	}

	public final String toString() {
		return to + "  " + from;
	}
}
