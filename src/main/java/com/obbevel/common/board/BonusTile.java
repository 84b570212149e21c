package com.obbevel.common.board;

import android.content.Context;

import com.obbevel.common.GameController;

/**
 * A tile whose bonus applies when a tile is moved onto it.
 */
public final class BonusTile extends PlainTile {
	public BonusTile(Context context, GameController controller, int x, int y, TileKind kind) {
		super(context, controller, x, y, kind);
	}

	public final TileKind getBonusKind() {
		return getKind();
	}
}
