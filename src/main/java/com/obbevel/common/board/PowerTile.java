package com.obbevel.common.board;

import android.content.Context;

import com.obbevel.common.GameController;

/**
 * A plain tile that holds a power, 0 to 4, shown with the bonus art of that number.
 */
public abstract class PowerTile extends PlainTile {
	private final int power;

	protected PowerTile(Context context, GameController controller, int x, int y, int power) {
		super(context, controller, x, y, TileKind.values()[TileKind.BONUS_0.ordinal() + power]);
		this.power = power;
	}

	public final int getPower() {
		return power;
	}
}
