package com.obbevel.common.board;

/**
 * The grid of tiles. x runs down the screen (width rows), y across it (height columns).
 */
public final class Board {
	private final Tile[][] tiles;

	public Board(int width, int height) {
		tiles = new Tile[width][height];
	}

	public final int getWidth() {
		return tiles.length;
	}

	public final int getHeight() {
		return tiles[0].length;
	}

	public final Tile getTile(int x, int y) {
		return tiles[x][y];
	}

	/**
	 * Puts the tile in the cell. The tile's own cell coordinates are not changed.
	 */
	public final void setTile(int x, int y, Tile tile) {
		tiles[x][y] = tile;
	}

	public final boolean isFreeCell(int x, int y) {
		return tiles[x][y] instanceof EmptyTile;
	}

	public final boolean isBlocked(int x, int y) {
		return x < 0 || y < 0 || x >= getWidth() || y >= getHeight();
	}
}
