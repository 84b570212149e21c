/*
 * Runs a tile board game: it owns the board, score, move and turn counts and power-up cooldowns,
 * and starts the view animations for swaps, merges, power-up clears and drops. Each animation sets
 * animating true and passes completion to a listener, which updates the board and then either
 * starts a drop or asks the host to resolveMatches. After a drop, a task posted 310 ms later asks
 * for resolveMatches. attachBoard must run before any method that uses the board.
 */
package com.obbevel.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import com.obbevel.common.board.Board;
import com.obbevel.common.board.BonusTile;
import com.obbevel.common.board.ChargedTile;
import com.obbevel.common.board.CountedTile;
import com.obbevel.common.board.EmptyTile;
import com.obbevel.common.board.LinkedTile;
import com.obbevel.common.board.PlainTile;
import com.obbevel.common.board.PowerTile;
import com.obbevel.common.board.StoneTile;
import com.obbevel.common.board.Tile;
import com.obbevel.common.board.TileKind;
import com.obbevel.common.config.GameConfig;
import com.obbevel.common.input.MoveCallback;
import com.obbevel.common.sound.SoundEngine;

import java.util.ArrayList;

public final class GameController {
	Context context;
	GameHost host;
	Board board;
	public int level;

	public Tile selectedTile = null;
	public int dragX = 0, dragY = 0;
	private ArrayList pendingMoves = new ArrayList();
	boolean animating = false;
	int score = 0;
	int rowStart = 1, colStart = 1;
	private int moves = 0;
	private int turns = 0;
	int cascadeCount = 0;
	/**
	 * Must be non-null when clearGroup runs; clearGroup reads its cell row to pick a clear shape
	 * and then sets it to null.
	 */
	public BonusTile pendingPowerUp;
	/**
	 * attachBoard starts these five at 9, 15, 15, 18 and 24; clearGroup sets the one for the shape
	 * it used to 0.
	 */
	private int clearCooldown0;
	private int clearCooldown1;
	private int clearCooldown2;
	private int clearCooldown3;
	private int clearCooldown4;
	double scale = Tile.DEFAULT_SCALE;
	/**
	 * Finished fades in the current clear; animateClear resets it to 0, and FallAnimListener
	 * compares it with the list size to spot the last one.
	 */
	int animatingCount;

	public GameController(GameHost game) {
		host = game;
		context = host.getGameContext();
	}

	public final int getTurns() {
		return turns;
	}

	/**
	 * Binds a new board and resets per-board state: queued moves, move count and the five
	 * cooldowns. Score and turns carry over.
	 */
	public final void attachBoard(Board b) {
		board = b;
		pendingMoves.clear();
		moves = 0;
		clearCooldown0 = 9;
		clearCooldown1 = 15;
		clearCooldown2 = 15;
		clearCooldown3 = 18;
		clearCooldown4 = 24;
	}

	public final Drawable getTileDrawable(TileKind kind) {
		return host.getTileDrawable(kind);
	}

	/**
	 * A PlainTile copy of the selected kind is written into the target cell at once, then slid
	 * from the selected tile's spot over 300 ms. The selected cell is left unchanged here;
	 * SwapAnimListener applies the target's bonus, if it had one, and then asks for a rescan.
	 */
	private void animateTileSwap(Tile selected, Tile target) {
		animating = true;
		selected.deselect();
		int cellDeltaX = target.getLeft() - selected.getLeft();
		int cellDeltaY = target.getTop() - selected.getTop();
		SoundEngine.getInstance().play(1);
		PlainTile copied = new PlainTile(context, this, target.getCellX(),
				target.getCellY(), selected.getKind());
		copied.setScale(scale);
		board.setTile(target.getCellX(), target.getCellY(), copied);
		// Starts at minus the pixel gap: with the target 60 px right of the selected tile, fromX
		// is -60, so the copy first draws over the selected tile.
		Animation anim = new TranslateAnimation(-cellDeltaX, 0, -cellDeltaY, 0);
		anim.setAnimationListener(new SwapAnimListener(this, target, selected));
		anim.setDuration(300);
		Interpolator inter = AnimationUtils.loadInterpolator(context,
				android.R.anim.accelerate_decelerate_interpolator);
		anim.setInterpolator(inter);
		copied.startAnimation(anim);
	}

	/**
	 * The selected view slides onto the target over 200 ms, then MergeAnimListener writes an
	 * EmptyTile at the source and a CountedTile at the target. The count is the selected count
	 * plus one, or 2 if the selected tile is uncounted, so a count-3 tile becomes 4. A BONUS_0
	 * selection takes the target's kind and count instead.
	 */
	public final void swapTiles(Tile selected, Tile target) {
		animating = true;
		int cellDeltaX = selected.getLeft() - target.getLeft();
		int cellDeltaY = selected.getTop() - target.getTop();
		SoundEngine.getInstance().play(1);
		int newCount = (selected instanceof CountedTile) ? ((CountedTile) selected)
				.getCount() + 1
				: 2;
		TileKind newKind = selected.getKind();
		if (selected.getKind() == TileKind.BONUS_0) {
			newCount = (target instanceof CountedTile) ? ((CountedTile) target)
					.getCount() + 1
					: 2;
			newKind = target.getKind();
		}
		Animation anim = new TranslateAnimation(0, -cellDeltaX, 0, -cellDeltaY);
		CountedTile copied = new CountedTile(context, this, target.getCellX(),
				target.getCellY(), newKind, newCount);
		EmptyTile emptied = new EmptyTile(context, this, selected.getCellX(),
				selected.getCellY());
		anim.setAnimationListener(new MergeAnimListener(this, selected, emptied,
				target, copied));
		anim.setDuration(200);
		Interpolator inter = AnimationUtils.loadInterpolator(context,
				android.R.anim.accelerate_decelerate_interpolator);
		anim.setInterpolator(inter);
		selected.startAnimation(anim);
		refreshView();
	}

	/**
	 * Works only on interior cells, from 1 to width-2 and from 1 to height-2, so the outer ring
	 * stays. BONUS_0 copies the targeted kind onto a random free cell, BONUS_1 empties one random
	 * plain ball, BONUS_3 empties every non-bonus cell and BONUS_4 turns the interior 180 degrees.
	 * Other kinds change nothing.
	 */
	protected final void applyBonus(BonusTile bonus, Tile targeted) {
		TileKind kind = bonus.getBonusKind();
		if (kind == TileKind.BONUS_0) {
			TileKind targetedKind = targeted.getKind();
			int count = 0;
			for (int i = 1; i < board.getWidth() - 1; i++) {
				for (int j = 1; j < board.getHeight() - 1; j++) {
					if (board.isFreeCell(i, j)) {
						++count;
					}
				}
			}
			// Zero-based pick among free cells: with 5 free cells, sum is 0 to 4. With none, the
			// second pass matches nothing and no tile is placed.
			int sum = (int) (count * Math.random());
			count = 0;
			for (int i = 1; i < board.getWidth() - 1; i++) {
				for (int j = 1; j < board.getHeight() - 1; j++) {
					if (board.isFreeCell(i, j)) {
						++count;
						if (sum != count - 1)
							continue;
						boolean isBonus = (targetedKind == TileKind.BONUS_0
								|| targetedKind == TileKind.BONUS_1
								|| targetedKind == TileKind.BONUS_2
								|| targetedKind == TileKind.BONUS_3 || targetedKind == TileKind.BONUS_4);
						if (isBonus) {
							BonusTile power = new BonusTile(context, this, i, j,
									targetedKind);
							board.setTile(i, j, power);
						} else {
							PlainTile newOne = new PlainTile(context, this, i,
									j, targetedKind);
							newOne.setScale(scale);
							board.setTile(i, j, newOne);
						}
						return;
					}
				}
			}
		} else if (kind == TileKind.BONUS_1) {
			// A BALL_0 target removes a BALL_1 in mode 0, or a BALL_2 in any other mode; any other
			// target removes a BALL_0.
			if (targeted.getKind() == TileKind.BALL_0) {
				TileKind newKind = GameConfig.getMode() == 0 ? TileKind.BALL_1
						: TileKind.BALL_2;
				replaceTilesOfKind(newKind);
			} else {
				replaceTilesOfKind(TileKind.BALL_0);
			}
		} else if (kind == TileKind.BONUS_3) {
			for (int i = 1; i < board.getWidth() - 1; i++) {
				for (int j = 1; j < board.getHeight() - 1; j++) {
					if (board.getTile(i, j) instanceof BonusTile)
						continue;
					board.setTile(i, j, new EmptyTile(context, this, i, j));
				}
			}
		} else if (kind == TileKind.BONUS_4) {
			// Tiles are read from the top-left and written back from the bottom-right, with cell
			// coordinates updated. On a width-8 board, a tile in column 1 ends in column 6, and
			// rows behave the same way.
			ArrayList tiles = new ArrayList();
			for (int i = 1; i < board.getWidth() - 1; i++) {
				for (int j = 1; j < board.getHeight() - 1; j++) {
					tiles.add(board.getTile(i, j));
				}
			}
			int counter = 0;
			for (int i = board.getWidth() - 2; i > 0; i--) {
				for (int j = board.getHeight() - 2; j > 0; j--) {
					Tile tile = (Tile) tiles.get(counter);
					tile.setCellX(i);
					tile.setCellY(j);
					board.setTile(i, j, tile);
					++counter;
				}
			}
		}
	}

	/**
	 * Empties one random interior PlainTile of the given kind. A first pass counts matches and a
	 * second reaches the zero-based pick; with no match nothing changes.
	 */
	private void replaceTilesOfKind(TileKind tileKind) {
		int count = 0;
		for (int i = 1; i < board.getWidth() - 1; ++i) {
			for (int j = 1; j < board.getHeight() - 1; ++j) {
				Tile tile = board.getTile(i, j);
				if (!(tile instanceof PlainTile) || tile.getKind() != tileKind)
					continue;
				++count;
			}
		}
		if (count > 0) {
			int selection = (int) (Math.random() * count);
			count = 0;
			for (int i = 1; i < board.getWidth() - 1; ++i) {
				for (int j = 1; j < board.getHeight() - 1; ++j) {
					Tile tile = board.getTile(i, j);
					if (!(tile instanceof PlainTile) || tile.getKind() != tileKind)
						continue;
					if (selection == count) {
						board.setTile(i, j, new EmptyTile(context, this, i, j));
					}
					++count;
				}
			}
		}
	}

	public final void refreshView() {
		host.refreshBoard();
	}

	/**
	 * Covers every cell, outer ring included, with a scaled PlainTile of a kind chosen by
	 * host.randomTileType().
	 */
	public final void fillBoard() {
		for (int i = 0; i < board.getWidth(); i++) {
			for (int j = 0; j < board.getHeight(); j++) {
				board.setTile(i, j, createTile(i, j));
			}
		}
	}

	private PlainTile createTile(int i, int j) {
		PlainTile tile = new PlainTile(context, this, i, j,
				host.randomTileType());
		tile.setScale(scale);
		return tile;
	}

	public final boolean getAnimating() {
		return animating;
	}

	public final void setAnimating(boolean anim) {
		animating = anim;
	}

	public final int getScore() {
		return score;
	}

	public final void addScore(int deltaScore) {
		score += deltaScore;
	}

	public final int getMoves() {
		return moves;
	}

	public final void addMoves(int deltaMoves) {
		moves += deltaMoves;
	}

	/**
	 * Shapes are 0 for the tile alone, 1 its column, 2 its row, 3 every tile of its kind and 4 the
	 * whole board. Shapes 1 to 4 keep only tiles whose isClearable() is true; shape 0 takes the
	 * tile unchecked. The power-up is hidden and nulled even when the group is empty.
	 */
	public final void clearGroup(Tile tile) {
		// the power-up's position selects what gets cleared
		int kind = pendingPowerUp.getCellY();
		ArrayList group = new ArrayList();
		if (kind == 0) {
			group.add(tile);
			clearCooldown0 = 0;
		} else if (kind == 1) {
			int col = tile.getCellX();
			for (int j = 0; j < board.getHeight(); j++) {
				if (!board.getTile(col, j).isClearable())
					continue;
				group.add(board.getTile(col, j));
			}
			clearCooldown1 = 0;
		} else if (kind == 2) {
			int row = tile.getCellY();
			for (int i = 0; i < board.getWidth(); i++) {
				if (!board.getTile(i, row).isClearable())
					continue;
				group.add(board.getTile(i, row));
			}
			clearCooldown2 = 0;
		} else if (kind == 3) {
			TileKind targetKind = tile.getKind();
			for (int i = 0; i < board.getWidth(); i++) {
				for (int j = 0; j < board.getHeight(); j++) {
					if (!board.getTile(i, j).isClearable()
							|| board.getTile(i, j).getKind() != targetKind)
						continue;
					group.add(board.getTile(i, j));
				}
			}
			clearCooldown3 = 0;
		} else if (kind == 4) {
			for (int i = 0; i < board.getWidth(); i++) {
				for (int j = 0; j < board.getHeight(); j++) {
					if (!board.getTile(i, j).isClearable())
						continue;
					group.add(board.getTile(i, j));
				}
			}
			clearCooldown4 = 0;
		}
		animateClear(group);
		pendingPowerUp.deselect();
		pendingPowerUp.setHidden(true);
		pendingPowerUp = null;
	}

	/**
	 * Every listed tile fades over 200 ms. The FallAnimListeners share the list and
	 * animatingCount, so only the last finish refreshes and rescans. An empty list returns before
	 * animating is set.
	 */
	private final void animateClear(final ArrayList tiles) {
		if (tiles.isEmpty())
			return;
		animating = true;
		animatingCount = 0;
		for (int i = 0; i < tiles.size(); i++) {
			final Tile tile = (Tile) tiles.get(i);
			final int clearType = tile.getCellSize();
			Animation anim = AnimationUtils.loadAnimation(context,
					android.R.anim.fade_out);
			anim.setDuration(200);
			anim.setAnimationListener(new FallAnimListener(this, tile, tiles,
					clearType));
			tile.startAnimation(anim);
		}
	}

	/**
	 * If the context implements MoveCallback, the move goes there with code 2 (up 1, left 3, right
	 * 4) and nothing slides here. Otherwise the tile slides to cellY+1 unless that cell is
	 * blocked.
	 */
	public final void moveDown(final Tile tile) {
		if (context instanceof MoveCallback) {
			((MoveCallback) context).onMove(2, tile);
		} else if (!board.isBlocked(tile.getCellX(), tile.getCellY() + 1)) {
			Tile target = board.getTile(tile.getCellX(), tile.getCellY() + 1);
			animateTileSwap(tile, target);
		}
	}

	public final void moveUp(final Tile tile) {
		if (context instanceof MoveCallback) {
			((MoveCallback) context).onMove(1, tile);
		} else if (!board.isBlocked(tile.getCellX(), tile.getCellY() - 1)) {
			Tile target = board.getTile(tile.getCellX(), tile.getCellY() - 1);
			animateTileSwap(tile, target);
		}
	}

	public final void moveLeft(final Tile tile) {
		if (context instanceof MoveCallback) {
			((MoveCallback) context).onMove(3, tile);
		} else if (!board.isBlocked(tile.getCellX() - 1, tile.getCellY())) {
			Tile target = board.getTile(tile.getCellX() - 1, tile.getCellY());
			animateTileSwap(tile, target);
		}
	}

	public final void moveRight(final Tile tile) {
		if (context instanceof MoveCallback) {
			((MoveCallback) context).onMove(4, tile);
		} else if (!board.isBlocked(tile.getCellX() + 1, tile.getCellY())) {
			Tile target = board.getTile(tile.getCellX() + 1, tile.getCellY());
			animateTileSwap(tile, target);
		}
	}

	public final int getBoardWidth() {
		return board.getWidth();
	}

	public final int getBoardHeight() {
		return board.getHeight();
	}

	public final boolean isHintAvailable() {
		return false;
	}

	public final boolean isShuffleAvailable() {
		return false;
	}

	public final boolean isPowerUpAvailable() {
		return true;
	}

	public final void incrementTurns() {
		++turns;
	}

	public final void resetMoves() {
		moves = 0;
	}

	public final Drawable getTileDrawableFrame(TileKind kind, int frame) {
		return host.getTileDrawableForLevel(kind, frame);
	}

	/**
	 * For each col below board height, indexes row run from width-1 down to 0. Each non-PlainTile
	 * cell takes the nearest PlainTile at a lower index, or a new random tile if none is left.
	 * Then every move is animated.
	 */
	public final void dropTiles(int dir) {
		animating = true;
		MoveList moves = new MoveList();
		SoundEngine.getInstance().play(2);
		for (int col = 0; col < board.getHeight(); col++) {
			int stepCount = 0;
			for (int row = board.getWidth() - 1; row >= 0; row--) {
				Tile tile = board.getTile(row, col);
				if (tile instanceof PlainTile)
					continue;
				PlainTile upSwap = null;
				for (int ahead = row - 1; ahead >= 0; ahead--) {
					Tile above = board.getTile(ahead, col);
					if (!(above instanceof PlainTile))
						continue;
					upSwap = (PlainTile) above;
					break;
				}
				if (upSwap == null) {
					// No PlainTile is left on the line, so a new kind comes in; stepCount numbers
					// these per line, so each later one starts farther off.
					PlainTile newCopy = createTile(row, col);
					moves.addMove(new PlainTile(context, this, row, col,
							newCopy.getKind()), tile, dir, ++stepCount);
				} else {
					// The pulled tile's cell becomes a hidden EmptyTile, so cells scanned later
					// treat it as a hole and pull from farther on.
					EmptyTile replacement = new EmptyTile(context, this,
							upSwap.getCellX(), col);
					replacement.setHidden(true);
					moves.addMove(upSwap, tile, dir, -1);
					board.setTile(upSwap.getCellX(), col, replacement);
				}
			}
		}
		cascadeCount = 0;
		for (TileMove move : (Iterable<TileMove>) moves) {
			Animation anim;
			int deltaY, deltaX;
			// With dir 40, a tile moved from index 2 to 5 gets deltaY 120 and starts 120 px above
			// its cell. A new tile with stepCount 2 landing at index 1 gets (2 + 1) * 40 = 120.
			if (move.extraSteps > 0) {
				deltaY = (move.extraSteps + move.to.getCellX()) * move.direction;
				deltaX = 0;
			} else {
				deltaY = (move.to.getCellX() - move.from.getCellX()) * move.direction;
				deltaX = 0;
			}
			Tile newcell;
			if (move.from instanceof CountedTile) {
				newcell = new CountedTile(context, this, move.to.getCellX(),
						move.to.getCellY(), move.from.getKind(),
						((CountedTile) move.from).getCount());
			} else if (move.from instanceof StoneTile) {
				newcell = new StoneTile(context, this, move.to.getCellX(),
						move.to.getCellY());
			} else if (move.from instanceof EmptyTile) {
				newcell = new EmptyTile(context, this, move.to.getCellX(),
						move.to.getCellY());
			} else if (move.from instanceof ChargedTile) {
				newcell = new ChargedTile(context, this, move.to.getCellX(),
						move.to.getCellY(), move.from.getKind(),
						((ChargedTile) move.from).getCharge());
			} else if (move.from instanceof LinkedTile) {
				newcell = new LinkedTile(context, this, move.to.getCellX(),
						move.to.getCellY(), ((PowerTile) move.from).getPower());
			} else {
				newcell = new PlainTile(context, this, move.to.getCellX(),
						move.to.getCellY(), move.from.getKind());
			}
			newcell.setScale(scale);
			newcell.setLocked(move.from.isLocked());
			newcell.setHidden(move.from.isHidden());
			anim = new TranslateAnimation(0, deltaX, -deltaY, 0);
			anim.setAnimationListener(new DropAnimListener(this));
			anim.setDuration(300);
			Interpolator inter = AnimationUtils.loadInterpolator(context,
					android.R.anim.decelerate_interpolator);
			anim.setInterpolator(inter);
			board.setTile(move.to.getCellX(), move.to.getCellY(), newcell);
			newcell.startAnimation(anim);
		}
		refreshView();
		// Runs 310 ms later, just after the 300 ms drops end, to ask the host to resolveMatches.
		new Handler().postDelayed(new ResumeInputTask(this), 310L);
	}
}
