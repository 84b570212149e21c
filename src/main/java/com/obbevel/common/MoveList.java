/*
 * Pending tile moves, at most one per destination cell: addMove skips a move whose target cell is
 * already listed.
 */
package com.obbevel.common;

import com.obbevel.common.board.Tile;

import java.util.ArrayList;
import java.util.Iterator;

public final class MoveList extends ArrayList {
	public final void addMove(Tile fromPos, Tile toPos, int dirn,
			int steps) {
		if (!contains(toPos))
			add(new TileMove(fromPos, toPos, dirn, steps));
	}

	/**
	 * Matches by destination coordinates, not identity; a non-Tile argument gives false.
	 */
	public final boolean contains(Object obj) {
		if (obj instanceof Tile) {
			Iterator it = iterator();
			while (it.hasNext()) {
				TileMove move = (TileMove) it.next();
				if (move.to.getCellX() == ((Tile) obj).getCellX()
						&& move.to.getCellY() == ((Tile) obj).getCellY())
					return true;
			}
			return false;
		}
		return false;
	}
}
