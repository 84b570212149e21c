package com.obbevel.common.board;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.obbevel.common.GameController;

/**
 * A tile made of count merged tiles, shown with the art of its level.
 */
public final class CountedTile extends PlainTile {
	private final int count;

	public CountedTile(Context context, GameController controller, int x, int y, TileKind kind, int count) {
		super(context, controller, x, y, kind);
		this.count = count;
	}

	public final int getCount() {
		return count;
	}

	protected final Drawable getArt() {
		return controller.getTileDrawableFrame(getKind(), count);
	}
}
