package com.obbevel.common.board;

import android.content.Context;

import com.obbevel.common.GameController;

/**
 * A free cell: it shows nothing, does not fall and cannot be cleared.
 */
public final class EmptyTile extends Tile {
	public EmptyTile(Context context, GameController controller, int x, int y) {
		super(context, controller, x, y, TileKind.TRANSPARENT);
	}

	public final boolean isClearable() {
		return false;
	}
}
