package com.obbevel.common.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.obbevel.common.GameController;

/**
 * One cell of the board, drawn from the controller's art. A marked tile has the shadow drawn over
 * it, and a hidden one draws nothing.
 */
public abstract class Tile extends View {
	public static final double DEFAULT_SCALE = 1.0;

	protected final GameController controller;
	private final TileKind kind;
	private int cellX, cellY;
	private double scale = DEFAULT_SCALE;
	private boolean hidden, locked, marked;

	protected Tile(Context context, GameController controller, int x, int y, TileKind kind) {
		super(context);
		this.controller = controller;
		this.kind = kind;
		cellX = x;
		cellY = y;
	}

	public final int getCellX() {
		return cellX;
	}

	public final int getCellY() {
		return cellY;
	}

	public final void setCellX(int x) {
		cellX = x;
	}

	public final void setCellY(int y) {
		cellY = y;
	}

	public final TileKind getKind() {
		return kind;
	}

	/**
	 * The cell's size in pixels, as laid out in the grid.
	 */
	public final int getCellSize() {
		return getHeight();
	}

	public final void setScale(double scale) {
		this.scale = scale;
	}

	public final void deselect() {
		setSelected(false);
	}

	/**
	 * Locked tiles stay when a group is cleared.
	 */
	public boolean isClearable() {
		return !locked;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public final boolean isLocked() {
		return locked;
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	public final void setMarked(boolean marked) {
		this.marked = marked;
	}

	protected Drawable getArt() {
		return controller.getTileDrawable(kind);
	}

	/**
	 * Cells are square: as tall as the grid's column is wide.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(size, size);
	}

	protected void onDraw(Canvas canvas) {
		if (hidden)
			return;
		int inset = (int) (getWidth() * (1 - scale) / 2);
		drawArt(canvas, getArt(), inset);
		if (marked)
			drawArt(canvas, controller.getTileDrawable(TileKind.SHADOW), inset);
	}

	private void drawArt(Canvas canvas, Drawable art, int inset) {
		art.setBounds(inset, inset, getWidth() - inset, getHeight() - inset);
		art.draw(canvas);
	}
}
