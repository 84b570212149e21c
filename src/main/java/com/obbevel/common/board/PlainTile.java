package com.obbevel.common.board;

import android.content.Context;

import com.obbevel.common.GameController;

/**
 * A tile that falls into the empty cells below it.
 */
public class PlainTile extends Tile {
	public PlainTile(Context context, GameController controller, int x, int y, TileKind kind) {
		super(context, controller, x, y, kind);
	}
}
