/*
 * A plain tile whose charge is fixed at construction; it falls and draws like any plain tile of
 * its kind.
 */
package com.obbevel.common.board;

import android.content.Context;

import com.obbevel.common.GameController;

/**
 * A plain tile that carries a charge.
 */
public final class ChargedTile extends PlainTile {
	private final int charge;

	public ChargedTile(Context context, GameController controller, int x, int y, TileKind kind, int charge) {
		super(context, controller, x, y, kind);
		this.charge = charge;
	}

	public final int getCharge() {
		return charge;
	}
}
