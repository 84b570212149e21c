/*
 * Robolectric tests that launch Comathic and play it through its views. Helpers place tiles by
 * hand, send touches to the grid and let the main looper run timers and animations. The tests then
 * check the board, the score row, dialogs, sounds and stored preferences. The tiles under test are
 * placed by put or stripes, so the checks do not depend on the random deal.
 */
package com.obbevel.comathic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.obbevel.common.board.CountedTile;
import com.obbevel.common.board.EmptyTile;
import com.obbevel.common.board.PlainTile;
import com.obbevel.common.board.Tile;
import com.obbevel.common.board.TileKind;
import com.obbevel.common.sound.SoundEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ComathicTest {
    private MediaPlayer music;

    @Before
    public void setUp() {
        // Every media source reports a 1000 ms length with no preparation delay, so
        // MediaPlayer.create succeeds for the music resource.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
    }

    private static Comathic launch() {
        // setup runs create, start, post-create and resume, so the grid, toolbar, banner and music
        // are in place when it returns.
        return Robolectric.buildActivity(Comathic.class).setup().get();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward and runs each posted or delayed task that falls
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Columns of one kind, alternating: no merge, clear or game over of their own. */
    private static void stripes(Comathic a) {
        // Row x reads BALL_1, BALL_2, BALL_1, and so on across the six columns, so each tile
        // matches the tiles above and below it but not those beside it.
        for (int x = 0; x < 7; x++)
            for (int y = 0; y < 6; y++)
                put(a, x, y, y % 2 == 0 ? TileKind.BALL_1 : TileKind.BALL_2, 1);
    }

    private static Tile put(Comathic a, int x, int y, TileKind kind, int count) {
        // The tile carries its cell coordinates from its constructor, because Board.setTile does
        // not change them; a count of 1 gives a PlainTile, and any higher count gives a
        // CountedTile.
        Tile t = count > 1 ? new CountedTile(a, a.gameState, x, y, kind, count) : new PlainTile(a, a.gameState, x, y, kind);
        // Only the board changes: the grid shows the tile after the next refreshBoard, which touch
        // calls first.
        a.board.setTile(x, y, t);
        return t;
    }

    private static GridView grid(Comathic a) {
        // Child 0 of the root holds the score table, and child 1 is the board's grid.
        return (GridView) a.rootLayout.getChildAt(1);
    }

    private static TableRow row(Comathic a) {
        // In the score row, child 0 is the score text, 1 the progress bar, 2 the level label and 3
        // the level-type image.
        return (TableRow) ((TableLayout) ((ViewGroup) a.rootLayout.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }

    private static void touch(Comathic a, int action, int x, int y) {
        a.refreshBoard();
        // Lets the grid lay out the redrawn tiles, so a tile put by hand has a position to aim at.
        idle(20);
        Tile t = a.board.getTile(x, y);
        // Hits the tile's centre; the grid turns the point back into a position and passes the
        // tile and action to Comathic, unless the board is animating.
        grid(a).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, t.getLeft() + t.getWidth() / 2f, t.getTop() + t.getHeight() / 2f, 0));
    }

    private static void drag(Comathic a, int fromX, int fromY, int toX, int toY) {
        // A press on the source and a move over the target; no release is sent.
        touch(a, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(a, MotionEvent.ACTION_MOVE, toX, toY);
    }

    /** Two level-1 BALL_0 side by side merged by a drag, and the board left to settle. */
    private static void merge(Comathic a) {
        // Rows 3 and 4 of column 0, one above the other; dragging the upper tile onto the lower
        // makes a count-2 tile at (4, 0).
        put(a, 3, 0, TileKind.BALL_0, 1);
        put(a, 4, 0, TileKind.BALL_0, 1);
        drag(a, 3, 0, 4, 0);
        idle(1000);
    }

    private static List<String> floatingTexts(Comathic a) {
        List<String> texts = new ArrayList<>();
        ViewGroup content = a.findViewById(android.R.id.content);
        // FloatingText adds its labels directly to the content frame, so they are found here until
        // their fade ends and they are removed.
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof TextView)
                texts.add(((TextView) content.getChildAt(i)).getText().toString());
        return texts;
    }

    private static ArrayList<View> find(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains the string, anywhere in the dialog's window.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static boolean shows(Dialog dialog, String text) {
        return dialog.isShowing() && !find(dialog, text).isEmpty();
    }

    private static int shownWith(String text) {
        int n = 0;
        // Counts every dialog shown during the test, dismissed or not, so this tells how many
        // times a message appeared.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (!find(d, text).isEmpty())
                n++;
        return n;
    }

    private static void click(Dialog dialog, String text) {
        // Clicks the first matching view; with no match, get throws and the test fails.
        find(dialog, text).get(0).performClick();
    }

    private static ShadowSoundPool sounds() throws Exception {
        // The pool is private to the SoundEngine singleton, so reflection reads it and its shadow
        // reports which resources were played.
        Field pool = SoundEngine.class.getDeclaredField("pool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(SoundEngine.getInstance()));
    }

    @Test
    public void startShowsLevelOneBoardAndFadesSplash() throws Exception {
        Comathic a = launch();
        // A board of 7 rows by 6 columns gives 42 cell views.
        assertEquals(42, grid(a).getChildCount());
        for (int x = 0; x < 7; x++)
            for (int y = 0; y < 6; y++) {
                TileKind kind = a.board.getTile(x, y).getKind();
                assertTrue(kind == TileKind.BALL_0 || kind == TileKind.BALL_1 || kind == TileKind.BALL_2);
            }
        assertEquals("0", ((TextView) row(a).getChildAt(0)).getText().toString());
        assertEquals(0, ((ProgressBar) row(a).getChildAt(1)).getProgress());
        assertEquals("Level 1", ((TextView) row(a).getChildAt(2)).getText().toString());
        assertEquals(R.drawable.leveltype3, shadowOf(((ImageView) row(a).getChildAt(3)).getDrawable()).getCreatedFromResId());
        assertTrue(((RelativeLayout) a.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
        assertEquals(R.drawable.ball_6_6, shadowOf(a.getTileDrawableForLevel(TileKind.BALL_6, 5)).getCreatedFromResId());
        assertTrue(music.isPlaying());
        // Runs past the 2000 ms splash timer, after which l2 is hidden.
        idle(2100);
        assertEquals(View.GONE, a.findViewById(R.id.l2).getVisibility());
        // A lone tile can join no group: it is marked, drawn with the shadow.
        stripes(a);
        put(a, 3, 0, TileKind.BALL_0, 1);
        a.resolveMatches();
        assertTrue(marked(a.board.getTile(3, 0)));
        // (3, 1) still matches the BALL_2 tiles above and below it, so it stays unmarked.
        assertFalse(marked(a.board.getTile(3, 1)));
        // A wild above a counted tile joins it, as it does from the other sides.
        put(a, 0, 0, TileKind.BONUS_0, 1);
        put(a, 1, 0, TileKind.BALL_0, 3);
        a.resolveMatches();
        assertFalse(marked(a.board.getTile(1, 0)));
    }

    private static boolean marked(Tile tile) throws ReflectiveOperationException {
        // Tile keeps marked private and has no getter for it, so reflection reads it.
        Field marked = Tile.class.getDeclaredField("marked");
        marked.setAccessible(true);
        return (Boolean) marked.get(tile);
    }

    @Test
    public void dragMergesEqualNeighboursAndRefills() throws Exception {
        Comathic a = launch();
        stripes(a);
        put(a, 3, 0, TileKind.BALL_0, 1);
        put(a, 4, 0, TileKind.BALL_0, 1);
        Tile above = a.board.getTile(2, 0);
        drag(a, 3, 0, 4, 0);
        // Checked right after the drag, before any idling: one move is counted and the merge has
        // already scored 1, shown both as text and as a +1 label.
        assertEquals(1, a.gameState.getMoves());
        assertEquals(3, ((ProgressBar) row(a).getChildAt(1)).getProgress());
        assertEquals(1, a.gameState.getScore());
        assertEquals("1", ((TextView) row(a).getChildAt(0)).getText().toString());
        assertTrue(floatingTexts(a).contains("+1"));
        assertTrue(sounds().wasResourcePlayed(R.raw.blow));
        idle(1000);
        // The lower tile became a count-2 BALL_0 in place.
        Tile merged = a.board.getTile(4, 0);
        assertTrue(merged instanceof CountedTile);
        assertEquals(TileKind.BALL_0, merged.getKind());
        assertEquals(2, ((CountedTile) merged).getCount());
        // The tile above fell into the emptied cell, and a new one came in at the top.
        assertEquals(TileKind.BALL_1, a.board.getTile(3, 0).getKind());
        assertEquals(TileKind.BALL_1, above.getKind());
        assertFalse(a.board.getTile(0, 0) instanceof EmptyTile);
        assertTrue(sounds().wasResourcePlayed(R.raw.fall_down));
        assertFalse(a.gameState.getAnimating());
    }

    @Test
    public void dragOntoAnotherKindCountOrBombIsRefused() {
        Comathic a = launch();
        stripes(a);
        // (4, 0) has a different count, (2, 0) is a bomb and (3, 1) is a BALL_2 from stripes, so
        // all three drags from (3, 0) are refused.
        put(a, 3, 0, TileKind.BALL_0, 1);
        put(a, 4, 0, TileKind.BALL_0, 2);
        put(a, 2, 0, TileKind.BOMB, 1);
        Tile source = a.board.getTile(3, 0);
        drag(a, 3, 0, 4, 0);
        drag(a, 3, 0, 2, 0);
        drag(a, 3, 0, 3, 1);
        idle(1000);
        assertSame(source, a.board.getTile(3, 0));
        assertEquals(0, a.gameState.getMoves());
        assertEquals(0, a.gameState.getScore());
    }

    @Test
    public void wildMergesOnlyBelowBonusLevel() {
        Comathic a = launch();
        stripes(a);
        // A wild BONUS_0 sits between a count-2 BALL_0 below and a count-1 BALL_3 above.
        put(a, 3, 0, TileKind.BONUS_0, 1);
        put(a, 4, 0, TileKind.BALL_0, 2);
        put(a, 2, 0, TileKind.BALL_3, 1);
        drag(a, 3, 0, 4, 0);
        idle(1000);
        assertEquals(0, a.gameState.getMoves());
        drag(a, 3, 0, 2, 0);
        idle(1000);
        assertEquals(1, a.gameState.getMoves());
        // The merged tile fell into the wild's emptied cell.
        assertEquals(TileKind.BALL_3, a.board.getTile(3, 0).getKind());
        assertEquals(2, ((CountedTile) a.board.getTile(3, 0)).getCount());
    }

    @Test
    public void groupAtBonusLevelClearsScoresAndRefills() {
        Comathic a = launch();
        stripes(a);
        // Merging (3, 0) into (4, 0) puts a second count-2 BALL_0 next to this one, and the two
        // clear as a pair.
        put(a, 5, 0, TileKind.BALL_0, 2);
        merge(a);
        // The merge scores 1, the pair of level-2 tiles (2+0+0) + (2+1+0).
        assertEquals(6, a.gameState.getScore());
        assertFalse(a.board.getTile(4, 0) instanceof CountedTile);
        assertFalse(a.board.getTile(5, 0) instanceof CountedTile);
        assertFalse(a.board.getTile(5, 0) instanceof EmptyTile);
        assertEquals("6", ((TextView) row(a).getChildAt(0)).getText().toString());
    }

    @Test
    public void chainedClearsScoreWithRisingMultiplier() {
        Comathic a = launch();
        stripes(a);
        // Two count-2 BALL_0 sit side by side in row 5, with a count-2 BALL_3 above (5, 0) and
        // another below it.
        put(a, 5, 0, TileKind.BALL_0, 2);
        put(a, 5, 1, TileKind.BALL_0, 2);
        put(a, 4, 0, TileKind.BALL_3, 2);
        put(a, 6, 0, TileKind.BALL_3, 2);
        a.resolveMatches();
        // The first clear scores 5 at once.
        assertTrue(floatingTexts(a).contains("+5"));
        idle(1000);
        // The BALL_3 above falls next to the other one: the second clear counts twice.
        assertEquals(5 + 2 * 5, a.gameState.getScore());
        // The multiplier rises with each clear and stands at 3 once both clears are done.
        assertEquals(3, a.comboMultiplier);
    }

    @Test
    public void pressOnBombClearsItsNeighboursAndTouchingBombs() {
        Comathic a = launch();
        stripes(a);
        put(a, 3, 2, TileKind.BOMB, 1);
        put(a, 3, 3, TileKind.BOMB, 1);
        // One press and no drag: the bomb at (3, 2) takes rows 2 to 4 in columns 1 to 3, and the
        // touching bomb at (3, 3) adds column 4; the 66 below is 0+1+...+11.
        touch(a, MotionEvent.ACTION_DOWN, 3, 2);
        idle(1000);
        // Rows 2 to 4 and columns 1 to 4: 12 tiles, each 1 + its index.
        assertEquals(12 + 66, a.gameState.getScore());
        for (int x = 0; x < 7; x++)
            for (int y = 0; y < 6; y++) {
                assertNotSame(TileKind.BOMB, a.board.getTile(x, y).getKind());
                assertFalse(a.board.getTile(x, y) instanceof EmptyTile);
            }
    }

    @Test
    public void everyThirtyMovesRaiseTheLevelWithAdAndOnceSupertypeDialog() {
        Comathic a = launch();
        stripes(a);
        // After 29 moves added by hand, the merge is the 30th move and raises the level.
        a.gameState.addMoves(29);
        merge(a);
        assertEquals("Level 2", ((TextView) row(a).getChildAt(2)).getText().toString());
        assertEquals(0, ((ProgressBar) row(a).getChildAt(1)).getProgress());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(shows(ad, "Interstitial ad"));
        ad.dismiss();
        assertEquals(0, shownWith("New gem supertype"));
        a.gameState.incrementTurns();
        a.gameState.incrementTurns();
        a.gameState.addMoves(29);
        merge(a);
        // Two turns added by hand plus another 30th move reach Level 5, with a new level-type
        // image.
        assertEquals("Level 5", ((TextView) row(a).getChildAt(2)).getText().toString());
        assertEquals(R.drawable.leveltype4, shadowOf(((ImageView) row(a).getChildAt(3)).getDrawable()).getCreatedFromResId());
        // The ad closed above was requested again through continueAfterAd, so this level shows one too.
        assertEquals(2, shownWith("Interstitial ad"));
        for (int i = 0; i < 4; i++)
            a.gameState.incrementTurns();
        a.gameState.addMoves(29);
        merge(a);
        assertEquals("Level 10", ((TextView) row(a).getChildAt(2)).getText().toString());
        assertEquals(R.drawable.leveltype5, shadowOf(((ImageView) row(a).getChildAt(3)).getDrawable()).getCreatedFromResId());
        assertEquals(1, shownWith("New gem supertype"));
    }

    @Test
    public void newKindsComeWithTurnsAndTheirDialogsShowOnce() {
        Comathic a = launch();
        assertEquals(Set.of(TileKind.BALL_0, TileKind.BALL_1, TileKind.BALL_2), draw(a));
        a.gameState.incrementTurns();
        a.gameState.incrementTurns();
        assertEquals(Set.of(TileKind.BALL_0, TileKind.BALL_1, TileKind.BALL_2, TileKind.BALL_3), draw(a));
        a.gameState.incrementTurns();
        assertTrue(draw(a).contains(TileKind.BONUS_0));
        for (int i = 0; i < 5; i++)
            a.gameState.incrementTurns();
        Set<TileKind> kinds = draw(a);
        assertTrue(kinds.contains(TileKind.BOMB));
        assertTrue(kinds.contains(TileKind.BALL_4));
        assertFalse(kinds.contains(TileKind.BALL_5));
        // A second activity reaches the same turn with the same preferences; across both
        // activities, the New bonus dialog appears only twice.
        Comathic again = launch();
        for (int i = 0; i < 8; i++)
            again.gameState.incrementTurns();
        assertTrue(draw(again).contains(TileKind.BOMB));
        assertEquals(2, shownWith("New bonus"));
    }

    private static Set<TileKind> draw(Comathic a) {
        Set<TileKind> kinds = new HashSet<>();
        // 600 draws make it very likely that rarely dealt kinds appear; the set keeps each kind
        // once.
        for (int i = 0; i < 600; i++)
            kinds.add(a.randomTileType());
        return kinds;
    }

    @Test
    public void noGroupLeftEndsGameAndKeepsBestScore() {
        Comathic a = launch();
        TileKind[] kinds = { TileKind.BALL_0, TileKind.BALL_1, TileKind.BALL_2 };
        // (x + y) % 3 gives every pair of neighbours different kinds, because neighbours differ by
        // 1 in x + y, so no group can form.
        for (int x = 0; x < 7; x++)
            for (int y = 0; y < 6; y++)
                put(a, x, y, kinds[(x + y) % 3], 1);
        // No best score is stored yet, so this first score is kept whatever its value.
        a.gameState.addScore(42);
        assertTrue(music.isPlaying());
        // Finding no group ends the game: the music stops, the game goes inactive and the session
        // end is saved.
        a.resolveMatches();
        assertFalse(music.isPlaying());
        assertFalse(a.gameActive);
        SharedPreferences session = PreferenceManager.getDefaultSharedPreferences(a);
        assertTrue(session.getLong("session_end", 0) > 0);
        SharedPreferences store = a.getSharedPreferences("comathic", Context.MODE_PRIVATE);
        // ScoreReporter stored the score under best_ followed by the mode name, classic.
        assertEquals(42, store.getInt("best_classic", 0));
        assertEquals("0", store.getString("best_classic_label", null));
    }

    @Test
    public void welcomeDialogFollowsTheSplash() {
        launch();
        // The welcome opens once the 2000 ms splash timer has run, with the help text as its
        // message.
        idle(2100);
        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        assertEquals("Welcome to Comathic", shadowOf(welcome).getTitle().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.help_content), shadowOf(welcome).getMessage().toString());
    }

    @Test
    public void menuOffersNewGameAndHelp() {
        Comathic a = launch();
        assertTrue(a.getLayoutInflater().getFactory().getClass().getName().endsWith("IconMenuFactory"));
        stripes(a);
        // A move that scores 1, so the reset below can be seen.
        merge(a);
        assertEquals(1, a.gameState.getScore());
        // The menu is on the toolbar, which onPostCreate made the action bar.
        Menu menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        assertEquals("New game", menu.getItem(0).getTitle().toString());
        assertTrue(menu.performIdentifierAction(menu.getItem(0).getItemId(), 0));
        // New game runs setupBoard: the score and its text go back to 0, and the board has all 42
        // cells again.
        assertEquals(0, a.gameState.getScore());
        assertEquals("0", ((TextView) row(a).getChildAt(0)).getText().toString());
        assertEquals(42, grid(a).getAdapter().getCount());
        assertEquals("Help", menu.getItem(1).getTitle().toString());
        assertTrue(menu.performIdentifierAction(menu.getItem(1).getItemId(), 0));
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals("Help", String.valueOf(shadowOf(help).getTitle()));
    }

    @Test
    public void backAsksBeforeExit() {
        Comathic a = launch();
        a.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(shows(exit, "Leave the game?"));
        click(exit, "No");
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        click(ShadowDialog.getLatestDialog(), "Yes");
        assertTrue(a.isFinishing());
        // By now a session start has been written to the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getLong("session_start", 0) > 0);
    }
}
