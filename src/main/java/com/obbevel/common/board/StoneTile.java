/*
 * A plain tile that is always of kind ROCK, drawn with the rock art and falling like other plain
 * tiles.
 */
package com.obbevel.common.board;

import android.content.Context;

import com.obbevel.common.GameController;

/**
 * A rock.
 */
public final class StoneTile extends PlainTile {
	public StoneTile(Context context, GameController controller, int x, int y) {
		super(context, controller, x, y, TileKind.ROCK);
	}
}
