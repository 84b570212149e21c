/*
 * Adds nothing to PowerTile: power 0 to 4 selects the BONUS_0 to BONUS_4 art.
 */
package com.obbevel.common.board;

import android.content.Context;

import com.obbevel.common.GameController;

public final class LinkedTile extends PowerTile {
	public LinkedTile(Context context, GameController controller, int x, int y, int power) {
		super(context, controller, x, y, power);
	}
}
