/*
 * Adds what the game controller needs from its host: sound resources, random tile kinds, tile
 * drawables, and the match-resolve and board-refresh callbacks.
 */
package com.obbevel.common;

import android.graphics.drawable.Drawable;

import com.obbevel.common.board.TileKind;
import com.obbevel.common.sound.SoundEffect;

public interface GameHost extends BaseHost {
	int getSoundResource(SoundEffect sound);

	TileKind randomTileType();

	Drawable getTileDrawable(TileKind kind);

	Drawable getTileDrawableForLevel(TileKind kind, int frame);

	boolean resolveMatches();

	void refreshBoard();
}
