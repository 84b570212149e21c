package com.obbevel.common;

import android.graphics.drawable.Drawable;

import com.obbevel.common.board.TileKind;
import com.obbevel.common.sound.SoundEffect;

/**
 * Tile art, random kinds, sounds and redraws for the controller.
 */
public interface GameHost extends BaseHost {
	int getSoundId(SoundEffect sound);

	TileKind getRandomKind();

	Drawable getTileDrawable(TileKind kind);

	Drawable getTileDrawableFrame(TileKind kind, int frame);

	boolean isAnimating();

	void refreshView();
}
