/*
 * Drives a GameController on a 7-by-6 Board with Robolectric, through a host that returns fixed
 * values, and checks moves, group clears, drops, merges and bonuses by the cells they leave. The
 * host always hands out BALL_5 as a new tile, so refills are predictable. It also counts each
 * resolveMatches call in scans, which the tests use to see when an animation has ended and handed
 * the board back. Each test starts from setUp's filled board, places tiles with put, calls the
 * controller, then runs idle so posted work finishes before the asserts.
 */
package com.obbevel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.obbevel.common.board.Board;
import com.obbevel.common.board.BonusTile;
import com.obbevel.common.board.CountedTile;
import com.obbevel.common.board.EmptyTile;
import com.obbevel.common.board.PlainTile;
import com.obbevel.common.board.StoneTile;
import com.obbevel.common.board.Tile;
import com.obbevel.common.board.TileKind;
import com.obbevel.common.sound.SoundEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The controller for a host that makes no moves of its own (not a MoveCallback).
 */
@RunWith(RobolectricTestRunner.class)
public class GameControllerTest {
	/**
	 * Counts resolveMatches calls; setUp does not reset it, so it keeps growing when a test calls
	 * setUp again.
	 */
	private int scans;
	private Context context;
	private GameController controller;
	private Board board;

	private final GameHost host = new GameHost() {
		public Context getGameContext() {
			return context;
		}

		public Typeface getTypeface() {
			return null;
		}

		public void finishLevel() {
		}

		public void showDialog(String msg, boolean success) {
		}

		public int getSoundResource(SoundEffect sound) {
			return 0;
		}

		// A fixed kind, so every tile the controller creates or refills is BALL_5 and the tests
		// can check for it.
		public TileKind randomTileType() {
			return TileKind.BALL_5;
		}

		public Drawable getTileDrawable(TileKind kind) {
			return new ColorDrawable();
		}

		public Drawable getTileDrawableForLevel(TileKind kind, int frame) {
			return new ColorDrawable();
		}

		// Reports no match, so no cascade follows and each increment marks one completed
		// hand-back.
		public boolean resolveMatches() {
			scans++;
			return false;
		}

		public void refreshBoard() {
		}
	};

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		controller = new GameController(host);
		board = new Board(7, 6);
		controller.attachBoard(board);
		controller.fillBoard();
	}

	private static void idle() {
		// Advances the main looper by one second so posted animation steps and delayed callbacks
		// run before the asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private Tile put(Tile tile) {
		// Places the tile at the cell it already records, so its coordinates and board position
		// agree; returning it lets callers chain calls such as setLocked.
		board.setTile(tile.getCellX(), tile.getCellY(), tile);
		return tile;
	}

	private int empties() {
		// The bounds are hard-coded and must match the Board size built in setUp.
		int n = 0;
		for (int x = 0; x < 7; x++)
			for (int y = 0; y < 6; y++)
				if (board.isFreeCell(x, y))
					n++;
		return n;
	}

	@Test
	public void moveSlidesACopyAndAppliesTheBonusItHits() {
		Tile ball = put(new PlainTile(context, controller, 3, 2, TileKind.BALL_0));
		controller.moveRight(ball);
		assertSame(ball, board.getTile(3, 2));
		assertEquals(TileKind.BALL_0, board.getTile(4, 2).getKind());
		idle();
		// One scan: the move's animation ended and the board was handed back once.
		assertEquals(1, scans);

		put(new BonusTile(context, controller, 2, 2, TileKind.BONUS_3));
		controller.moveLeft(ball);
		idle();
		// BONUS_3 empties the interior, the border stays.
		assertEquals(5 * 4, empties());
		assertFalse(board.isFreeCell(0, 2));
		// A second hand-back, after the move onto the bonus.
		assertEquals(2, scans);
	}

	@Test
	public void clearGroupClearsByThePowerUpsRow() {
		// Free cells expected for each row of the pending power-up; row 4 expects 41, every one of
		// the 42 cells but the locked one at (3,0).
		int[] cleared = { 1, 5, 7, 3, 41 };
		for (int row = 0; row < 5; row++) {
			// Rebuilds the board and controller on each pass; scans is not reset, so after pass
			// row it equals row + 1.
			setUp();
			Tile tile = put(new PlainTile(context, controller, 3, 2, TileKind.BALL_0));
			put(new PlainTile(context, controller, 0, 0, TileKind.BALL_0));
			put(new PlainTile(context, controller, 6, 5, TileKind.BALL_0));
			// A locked tile is never cleared but by the tile's own power-up.
			put(new PlainTile(context, controller, 3, 0, TileKind.BALL_1)).setLocked(true);
			// Only the power-up's row changes between passes; its x stays 0.
			controller.pendingPowerUp = new BonusTile(context, controller, 0, row, TileKind.BONUS_1);
			BonusTile powerUp = controller.pendingPowerUp;
			controller.clearGroup(tile);
			idle();
			assertEquals("row " + row, cleared[row], empties());
			assertTrue(board.isFreeCell(3, 2));
			assertFalse(board.isFreeCell(3, 0));
			assertNull(controller.pendingPowerUp);
			assertTrue(powerUp.isHidden());
			// The last fade hands the board back to the host, which frees input.
			assertEquals(row + 1, scans);
		}
		// A row past 4 clears nothing and starts no animation, so input stays free.
		setUp();
		controller.pendingPowerUp = new BonusTile(context, controller, 0, 5, TileKind.BONUS_1);
		controller.clearGroup(board.getTile(3, 2));
		assertFalse(controller.getAnimating());
		assertNull(controller.pendingPowerUp);
	}

	@Test
	public void dropPullsFallingTilesDownAndFillsTheTop() {
		put(new EmptyTile(context, controller, 6, 1));
		// Row 1 reads, from x=3 upward: stone, empty, counted, empty; the asserts show tiles
		// falling toward higher x.
		put(new CountedTile(context, controller, 5, 1, TileKind.BALL_0, 3));
		put(new EmptyTile(context, controller, 4, 1));
		put(new StoneTile(context, controller, 3, 1));
		controller.dropTiles(40);
		Tile counted = board.getTile(6, 1);
		// The counted tile falls one cell, into the single gap below it, and keeps its count of 3.
		assertEquals(3, ((CountedTile) counted).getCount());
		assertEquals(6, counted.getCellX());
		// The stone falls two cells, from 3 to 5, over both gaps, and the cells above it shift the
		// same way, so 0 and 1 are refilled with the host's BALL_5.
		assertTrue(board.getTile(5, 1) instanceof StoneTile);
		assertEquals(TileKind.BALL_5, board.getTile(0, 1).getKind());
		assertEquals(TileKind.BALL_5, board.getTile(1, 1).getKind());
		assertEquals(0, empties());
	}

	@Test
	public void mergeCountsUpAndWildTakesTheTargetsKind() {
		Tile wild = put(new PlainTile(context, controller, 2, 1, TileKind.BONUS_0));
		Tile target = put(new CountedTile(context, controller, 3, 1, TileKind.BALL_2, 3));
		// Swapping a BONUS_0 onto a counted BALL_2 with count 3 merges into the target: kind
		// BALL_2, count 3 + 1 = 4.
		controller.swapTiles(wild, target);
		idle();
		Tile merged = board.getTile(3, 1);
		assertEquals(TileKind.BALL_2, merged.getKind());
		assertEquals(4, ((CountedTile) merged).getCount());
		// The emptied source cell is refilled from above.
		assertEquals(TileKind.BALL_5, board.getTile(2, 1).getKind());

		Tile plain = put(new PlainTile(context, controller, 2, 4, TileKind.BALL_1));
		// Two plain BALL_1 tiles merge into a CountedTile with count 2 at the target cell.
		controller.swapTiles(plain, put(new PlainTile(context, controller, 3, 4, TileKind.BALL_1)));
		idle();
		assertEquals(TileKind.BALL_1, board.getTile(3, 4).getKind());
		assertEquals(2, ((CountedTile) board.getTile(3, 4)).getCount());
	}

	@Test
	public void bonusesCopyEmptyAndTurnTheInterior() {
		BonusTile wild = new BonusTile(context, controller, 0, 0, TileKind.BONUS_0);
		put(new EmptyTile(context, controller, 2, 3));
		// The wild bonus copies the given tile's kind, BALL_0, into the empty cell (2,3).
		controller.applyBonus(wild, new PlainTile(context, controller, 0, 0, TileKind.BALL_0));
		assertEquals(TileKind.BALL_0, board.getTile(2, 3).getKind());

		put(new PlainTile(context, controller, 4, 4, TileKind.BALL_1));
		BonusTile one = new BonusTile(context, controller, 0, 0, TileKind.BONUS_1);
		// Applying BONUS_1 with the tile at (2,3) frees (4,4); applying it with (0,0) then frees
		// (2,3), leaving 2 free cells in all.
		controller.applyBonus(one, board.getTile(2, 3));
		assertTrue(board.isFreeCell(4, 4));
		controller.applyBonus(one, board.getTile(0, 0));
		assertTrue(board.isFreeCell(2, 3));
		assertEquals(2, empties());

		Tile corner = put(new PlainTile(context, controller, 1, 1, TileKind.BALL_3));
		// BONUS_4 turns the interior: the tile at interior corner (1,1) lands on the opposite
		// corner (5,4), and (2,1) ends up free.
		controller.applyBonus(new BonusTile(context, controller, 0, 0, TileKind.BONUS_4), corner);
		assertSame(corner, board.getTile(5, 4));
		assertEquals(5, corner.getCellX());
		assertEquals(4, corner.getCellY());
		assertTrue(board.isFreeCell(2, 1));
	}
}
