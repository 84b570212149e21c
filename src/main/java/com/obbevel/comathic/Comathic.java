/*
 * Runs a tile-merging puzzle screen on Android. onCreate sets up sound, ads, the game session and
 * a fading splash, then setupBoard builds a header (score, level progress bar, level label, level
 * icon) above a GridView bound to a fresh Board and GameController. handleTileTouch either
 * detonates a bomb or turns a drag into a one-step move request on the GameController, and onMove,
 * the MoveCallback entry, decides whether a tile and its neighbour may combine, then credits score
 * and level progress. resolveMatches scans the board for connected groups, clears groups whose
 * count equals bonusLevel, marks lone tiles and ends the game when no group or bomb remains. Tile
 * images load lazily into one shared DrawableCache.
 */
package com.obbevel.comathic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obbevel.common.GameController;
import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.ads.AdManager;
import com.obbevel.common.effects.FloatingText;
import com.obbevel.common.input.MoveCallback;
import com.obbevel.common.leaderboard.ScoreReporter;
import com.obbevel.common.score.ScoreDisplay;
import com.obbevel.common.session.GameSession;
import com.obbevel.common.sound.SoundControl;
import com.obbevel.common.sound.SoundEffect;
import com.obbevel.common.sound.SoundEngine;
import com.obbevel.common.storage.ProgressStore;
import com.obbevel.common.board.Board;
import com.obbevel.common.board.CountedTile;
import com.obbevel.common.board.Tile;
import com.obbevel.common.board.TileKind;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Acts as the activity and as the MoveCallback for its own GameController. Shared mutable state
 * (board, gameState, bonusLevel, comboMultiplier, selectedTile) lives in fields and is rebuilt by
 * setupBoard, so setupBoard must run before any touch, move or match scan reaches the board or
 * gridAdapter.
 */
public class Comathic extends ObbevelActivity implements MoveCallback {

    /**
     * Number of grid columns; the Board is created with gridSize + 1 as its first dimension and
     * gridSize as its second.
     */
    public int gridSize = 6;
    public int textColor = Color.YELLOW, highlightColor = Color.GREEN;
    public LinearLayout rootLayout;

    GridAdapter gridAdapter;

    /**
     * Never read in the shown code; advanceProgress uses its own fixed scale of 30 moves per
     * level.
     */
    public int progressTarget = 100;

    private TextView levelText;
    private ImageView levelTypeIcon;
    private ProgressBar levelProgress;
    private LinearLayout boardLayout;
    private ScoreDisplay scoreBar;

    /**
     * Base number of ball kinds to choose from; more kinds are added as the level grows.
     */
    private int ballVariety = 3;

    /**
     * Null until setupBoard runs; every scan, merge and bomb lookup reads tiles through it.
     */
    Board board = null;
    /**
     * Replaced with a new controller on every setupBoard, so any reference taken before a restart
     * points at the old game's score, moves and turns.
     */
    GameController gameState = new GameController(this);
    /**
     * Multiplies the score of each cleared group. playMatchAnimation raises it by one after each
     * clear, and onMove resets it to 1, so chains of clears that follow one move score x1, x2, x3
     * and so on.
     */
    int comboMultiplier = 1;

    /**
     * Count a connected group must share to be cleared by resolveMatches, and the count a BONUS_0
     * tile refuses to join in isBonusMatch. It starts at 2 and advanceProgress raises it at turns
     * 4, 9 and 14, so it ranges from 2 to 5.
     */
    private int bonusLevel = 2;

    /**
     * Set to false once resolveMatches finds no playable group or bomb.
     */
    boolean gameActive = true;
    /**
     * After a scan, holds the last connected group of two or more tiles, with any bombs met later
     * in the scan appended, or only bombs when no such group exists; empty means nothing is left
     * to play.
     */
    ArrayList pendingMatches = null;
    /**
     * Tile under the finger at ACTION_DOWN; cleared as soon as a drag turns into a move, so one
     * gesture yields at most one move.
     */
    Tile selectedTile = null;
    /**
     * Created in onCreate, but each drawable accessor recreates it if it is still null, so lookups
     * work even before onCreate has assigned it.
     */
    private DrawableCache drawableCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        com.chartboost.sdk.Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");

        // The cache, sound engine, music and session are set up before setContentView, and the
        // score and ad objects exist before setupBoard reads them.
        super.onCreate(savedInstanceState);
        drawableCache = new DrawableCache(this);
        com.obbevel.common.activity.ActivityUtil.setup(this, "comathic");
        SoundEngine.getInstance().init(this);
        SoundControl.getInstance().playMusic(this, R.raw.music);

        GameSession.getInstance().init(this);

        progressStore = new ProgressStore(this, "comathic");
        scoreReporter = new ScoreReporter(progressStore);
        adManager = new AdManager(this, "YOUR_BANNER_AD_UNIT_ID");
        adManager.setInterstitialId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        scoreBar = new ScoreDisplay();

        setContentView(R.layout.main);

        // Screen size in pixels is read once here; setupBoard sizes the level icon from the width
        // and the splash uses both dimensions.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        rootLayout = findViewById(R.id.l);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.FILL_VERTICAL);

        // The banner is attached only on screens at least 320 pixels tall; on shorter screens the
        // ad layout stays empty.
        if (displayMetrics.heightPixels >= 320) {
            RelativeLayout adLayout = findViewById(R.id.adLayout);
            adManager.attachBanner(adLayout);
        }

        // Builds the whole board UI before the splash is laid over it, so the board is ready when
        // the fade ends.
        setupBoard();

        // splash screen

        final LinearLayout l2 = findViewById(R.id.l2);
        ImageView splashView = new ImageView(this);
        // Any failure in building the splash, including running out of memory for the full-screen
        // bitmap, is swallowed; the view is still added, showing only its black background.
        try {
            Bitmap splash = createSplashBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels);
            splashView.setImageBitmap(splash);
            setupSplash(splashView);
        }
        catch (OutOfMemoryError e)	{}
        catch (Exception e) {}

        splashView.setBackgroundColor(Color.BLACK);
        l2.addView(splashView, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A 2000 ms fade of the whole splash container; its listener then hides and empties the
        // container so it stops covering the board and frees the splash bitmap's view.
        Animation fadeOutAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOutAnim.setDuration(2000);
        fadeOutAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                l2.setVisibility(LinearLayout.GONE);
                l2.removeAllViews();
            }
        });

        l2.startAnimation(fadeOutAnim);
    }

    @Override
    public final String getHintText() {
        return "здесь вписать рандомных букв на латинице штук 15-20";
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch(id) {
            // help dialog
            case 200:
                dialog = new Dialog(Comathic.this);

                dialog.setContentView(R.layout.help);
                dialog.setTitle(R.string.help);
                // The help dialog closes on a tap outside it.
                dialog.setCanceledOnTouchOutside(true);

                break;
        }
        return dialog;
    }

    @Override
    public final void setupBoard() {
        // The handler is created on the calling thread, so the refresh runs on that thread's
        // looper only after setupBoard has returned and the new views exist.
        Handler h = new Handler();
        h.post(new RefreshRunnable(this));

        gameState = new GameController(this);

        this.board = new Board(gridSize + 1, gridSize);
        gameState.attachBoard(this.board);

        bonusLevel = 2;

        // Stops playing sound before the old views are discarded.
        SoundControl.getInstance().stop();

        // Drops the previous header and grid so a restart does not stack a second board under the
        // first.
        rootLayout.removeAllViews();
        boardLayout = new LinearLayout(this);
        boardLayout.setHorizontalGravity(Gravity.CENTER);
        boardLayout.setPadding(2, 2, 2, 2);
        boardLayout.removeAllViews();

        TableLayout tl = new TableLayout(this);
        tl.setStretchAllColumns(true);
        TableRow tr = new TableRow(this);
        tr.setGravity(Gravity.CENTER_VERTICAL);
        scoreBar.attach(tr, gameState.getScore());

        // A horizontal bar that fills from 0 to 100 as moves accumulate in advanceProgress.
        levelProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        float r = 5;
        float[] radii = new float[]{r, r, r, r, r, r, r, r};
        ShapeDrawable d = new ShapeDrawable(new RoundRectShape(radii, null, null));
        d.getPadding(new Rect(0, 35, 0, 25));

        ShapeDrawable d2 = new ShapeDrawable(new RoundRectShape(radii, null, null));
        d2.getPaint().setColor(Color.GRAY);
        d2.getPadding(new Rect(0, 35, 0, 25));

        d.getPaint().setColor(Color.parseColor("yellow"));
        // The yellow shape is wrapped in a left-gravity horizontal ClipDrawable so the ProgressBar
        // reveals it in proportion to its progress level.
        ClipDrawable c = new ClipDrawable(d, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        // Layer ids background and progress let ProgressBar find which layer to clip; the gray
        // layer stays fully drawn underneath.
        LayerDrawable progressDrawable = new LayerDrawable(new Drawable[]{d2, c});
        progressDrawable.setId(0, android.R.id.background);
        progressDrawable.setId(1, android.R.id.progress);
        progressDrawable.setBounds(0, 30, 0, 20);

        levelProgress.setProgressDrawable(progressDrawable);
        levelProgress.setProgress(0);

        tr.addView(levelProgress, 80, 8);

        levelText = new TextView(this);
        levelText.setGravity(Gravity.CENTER_HORIZONTAL);
        levelText.setTypeface(typeface);
        levelText.setTextSize(18);
        levelText.setTextColor(textColor);

        // Shows turns + 1, so a new game with 0 turns reads as level 1.
        String desc = String.format(getResources().getString(R.string.level), (gameState.getTurns() + 1));
        levelText.setText(desc);
        tr.addView(levelText);

        levelTypeIcon = new ImageView(this);
        levelTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.leveltype3));

        // The level-type icon is square, one ninth of the screen width on each side;
        // advanceProgress swaps its image as bonusLevel rises.
        tr.addView(levelTypeIcon, displayMetrics.widthPixels / 9, displayMetrics.widthPixels / 9);

        tl.addView(tr);
        boardLayout.addView(tl);
        rootLayout.addView(boardLayout);

        BoardGridView bgv = new BoardGridView(this, this);
        // Lets setupGrid place the grid with the board before columns, stretch mode and adapter
        // are set.
        setupGrid(bgv, boardLayout, this.board);

        // A transparent selector stops the GridView from drawing its own highlight over touched
        // tiles.
        bgv.setSelector(new ColorDrawable(Color.TRANSPARENT));

        bgv.setNumColumns(gridSize);
        bgv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // The board is filled before the adapter is created, so the first layout already shows
        // tiles.
        gameState.fillBoard();
        gridAdapter = new GridAdapter(this, board);

        bgv.setAdapter(gridAdapter);
        rootLayout.addView(bgv);
        rootLayout.invalidate();

        // Clears the animating flag before the first scan, which sets it again only if a large
        // group is cleared.
        gameState.setAnimating(false);
        resolveMatches();
        // Refreshes the hint once the initial scan has marked lone tiles.
        refreshHint();
    }

    @Override
    public final void refreshBoard() {
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    protected void showBonusDialog(int level) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(level == 2 ? R.string.new_gem_supertype : (level == 3 ? R.string.welcome : R.string.bonus_discovery));

        TileKind type = level == 0 ? TileKind.BONUS_0 : (level == 1 ? TileKind.BOMB : (level == 2 ? TileKind.BONUS_3 : TileKind.BONUS_4));
        dialog.setMessage(level == 0 ? R.string.bonus1 : (level == 1 ? R.string.bonus2 : (level == 2 ? R.string.bonus3 : R.string.help_content))).setCancelable(false).setIcon(getTileDrawable(type)).setPositiveButton(R.string.dialog_ok, new BonusDialogOkListener(this));
        AlertDialog alert = dialog.create();
        alert.show();
    }

    @Override
    public final Drawable getTileDrawable(TileKind kind) {
        if (drawableCache == null) drawableCache = new DrawableCache(this);
        DrawableCache cache = drawableCache;
        Drawable drawable;

        switch (kind) {
            case TRANSPARENT:
                if (cache.trans == null) {
                    cache.trans = cache.context.getResources().getDrawable(R.drawable.trans);
                }
                drawable = cache.trans;
                break;
            case SHADOW:
                if (cache.shadow == null) {
                    cache.shadow = cache.context.getResources().getDrawable(R.drawable.shadow);
                }
                drawable = cache.shadow;
                break;
            case BONUS_0:
                if (cache.bonus0 == null) {
                    cache.bonus0 = cache.context.getResources().getDrawable(R.drawable.bonus_0);
                }
                drawable = cache.bonus0;
                break;
            case BONUS_1:
                if (cache.bonus1 == null) {
                    cache.bonus1 = cache.context.getResources().getDrawable(R.drawable.bonus_1);
                }
                drawable = cache.bonus1;
                break;
            case BONUS_2:
                if (cache.bonus2 == null) {
                    cache.bonus2 = cache.context.getResources().getDrawable(R.drawable.bonus_2);
                }
                drawable = cache.bonus2;
                break;
            case BONUS_3:
                if (cache.bonus3 == null) {
                    cache.bonus3 = cache.context.getResources().getDrawable(R.drawable.bonus_3);
                }
                drawable = cache.bonus3;
                break;
            case BONUS_4:
                if (cache.bonus4 == null) {
                    cache.bonus4 = cache.context.getResources().getDrawable(R.drawable.bonus_4);
                }
                drawable = cache.bonus4;
                break;
            case SELECTION:
                if (cache.selection == null) {
                    cache.selection = cache.context.getResources().getDrawable(R.drawable.selection);
                }
                drawable = cache.selection;
                break;
            case BALL_0:
                if (cache.ball0 == null) {
                    cache.ball0 = cache.context.getResources().getDrawable(R.drawable.ball_0);
                }
                drawable = cache.ball0;
                break;
            case BALL_1:
                if (cache.ball1 == null) {
                    cache.ball1 = cache.context.getResources().getDrawable(R.drawable.ball_1);
                }
                drawable = cache.ball1;
                break;
            case BALL_2:
                if (cache.ball2 == null) {
                    cache.ball2 = cache.context.getResources().getDrawable(R.drawable.ball_2);
                }
                drawable = cache.ball2;
                break;
            case BALL_3:
                if (cache.ball3 == null) {
                    cache.ball3 = cache.context.getResources().getDrawable(R.drawable.ball_3);
                }
                drawable = cache.ball3;
                break;
            case BALL_4:
                if (cache.ball4 == null) {
                    cache.ball4 = cache.context.getResources().getDrawable(R.drawable.ball_4);
                }
                drawable = cache.ball4;
                break;
            case BALL_5:
                if (cache.ball5 == null) {
                    cache.ball5 = cache.context.getResources().getDrawable(R.drawable.ball_5);
                }
                drawable = cache.ball5;
                break;
            case BALL_6:
                if (cache.ball6 == null) {
                    cache.ball6 = cache.context.getResources().getDrawable(R.drawable.ball_6);
                }
                drawable = cache.ball6;
                break;
            case ROCK:
                if (cache.rock == null) {
                    cache.rock = cache.context.getResources().getDrawable(R.drawable.rock);
                }
                drawable = cache.rock;
                break;
            case BOMB:
                if (cache.bomb == null) {
                    cache.bomb = cache.context.getResources().getDrawable(R.drawable.bomb);
                }
                drawable = cache.bomb;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return drawable;
    }

    @Override
    public final boolean resolveMatches() {
        ArrayList largeMatches = new ArrayList();

        pendingMatches = new ArrayList();
        ArrayList processed = new ArrayList();
        ArrayList smallMatches = new ArrayList();

        for (int j = 0; j < board.getHeight(); j++) {
            for (int i = 0; i < board.getWidth(); i++) {
                Tile current = board.getTile(i, j);

                // BONUS_0 tiles never start a group, though they can join one through
                // collectConnected; bombs never join a group but are collected so that a board
                // holding only bombs still counts as playable.
                if (processed.contains(current)|| current.getKind() == TileKind.BONUS_0 || current.getKind() == TileKind.BOMB) {
                    if (current.getKind() == TileKind.BOMB) {
                        pendingMatches.add(current);
                    }
                    continue;
                }

                // A tile's level is its CountedTile count, or 1 for a plain tile; only neighbours
                // with the same level join, so two BALL_2 tiles with counts 1 and 2 stay apart.
                int matchLevel = (current instanceof CountedTile) ? (((CountedTile) current).getCount()) : 1;

                ArrayList match = collectConnected(current, null, current.getKind(), matchLevel);
                // Every group member is recorded as processed, so each tile is grouped once per
                // scan.
                processed.addAll(match);

                // Only groups of two or more at exactly bonusLevel are cleared; with bonusLevel 2,
                // a pair of count-2 tiles is cleared, while a pair of count-1 tiles stays on the
                // board as a playable pair.
                if (match.size() >= 2 && matchLevel == bonusLevel) {
                    largeMatches.addAll(match);
                }

                if (match.size() < 2) {
                    smallMatches.addAll(match);
                }
                else {
                    pendingMatches = match;
                    // Members of a playable group lose any mark left from an earlier scan, when
                    // they may have been alone.
                    unmarkTiles(match);
                }
            }
        }
        // Marking happens after the loop, so a tile is marked only if its group stayed at size
        // one.
        markTiles(smallMatches);
        gridAdapter.notifyDataSetChanged();

        if (pendingMatches.size() == 0) {
            // No pair and no bomb left means no move is possible: the session ends, sound pauses,
            // input state flips and the result is reported with a "+" suffix on the turn count for
            // premium players.
            GameSession.getInstance().end();

            SoundControl.pause();
            gameActive = false;
            scoreReporter.report(gameState, gameState.getTurns() + ((progressStore.isPremium())?"+":""), "classic", true);
        }

        if (largeMatches.size() > 0) {
            // Sound id 1 accompanies group clears; bomb clears from handleTileTouch use 2.
            playMatchAnimation(largeMatches, 1);
        }
        else {
            // With nothing to animate, input is released immediately; otherwise the clear sequence
            // is left holding the animating flag.
            gameState.setAnimating(false);
        }
        return false;
    }

    private void refreshScore() {
        scoreBar.update(gameState.getScore());
    }

    /**
     * Adds moves and converts them to percent of a 30-move level with integer division, so 15
     * moves give 50 and 29 give 96. Reaching 100 completes the level: turns rise by one, moves
     * reset, the bar refills from zero, the label shows the new level and an interstitial is
     * requested. Returns whether the level completed.
     */
    protected final boolean advanceProgress(int moves) {
        gameState.addMoves(moves);
        int progress = (gameState.getMoves() * 100) / 30;
        boolean levelComplete = false;

        if (progress >= 100) {
            levelComplete = true;
            levelProgress.setProgress(100);

            gameState.incrementTurns();
            gameState.resetMoves();

            // At turns 4, 9 and 14 bonusLevel steps to 3, 4 and 5, so groups must be one count
            // higher to clear, and the header icon changes to match. The supertype dialog appears
            // only the first time this happens across all games, as recorded in progressStore.
            if (gameState.getTurns() == 4 || gameState.getTurns() == 9 || gameState.getTurns() == 14) {
                bonusLevel++;
                if (bonusLevel == 3) {
                    levelTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.leveltype4));
                }
                else if (bonusLevel == 4) {
                    levelTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.leveltype5));
                }
                else if (bonusLevel == 5) {
                    levelTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.leveltype6));
                }

                levelTypeIcon.invalidate();

                if (!progressStore.isSuperTypeShown()) {
                    progressStore.markSuperTypeShown();
                    showBonusDialog(2);
                }
            }

            // The bar was set to 100 above and is reset to 0 in the same call, so the full bar is
            // not visible between levels.
            levelProgress.setProgress(0);
            String desc = String.format(getResources().getString(R.string.level), (gameState.getTurns() + 1));
            levelText.setText(desc);
            adManager.showInterstitial();
        }
        else {
            levelProgress.setProgress(progress);
        }

        return levelComplete;
    }

    @Override
    public final Context getGameContext() {
        return this;
    }

    @Override
    public final int getSoundResource(final SoundEffect soundEffect) {
        int soundRes = R.raw.gameover;

        if (drawableCache == null) drawableCache = new DrawableCache(this);
        switch (soundEffect) {
            case START:
                soundRes = R.raw.comathic_start;
                break;
            case BLOW:
                soundRes = R.raw.blow;
                break;
            case FALL_DOWN:
                soundRes = R.raw.fall_down;
                break;
            case GAME_OVER:
            case NO_MOVES:
                break;
            default:
                soundRes = 0;
                break;
        }
        return soundRes;
    }

    /**
     * Plays the given sound id, fades every tile in the group over 70 ms, adds the group's score
     * times comboMultiplier, shows a floating "+score" or combo label, then, after the fade
     * duration, posts a runnable carrying the group and its first tile's id. Always returns true.
     */
    private boolean playMatchAnimation(final ArrayList match, int sound) {
        SoundEngine.getInstance().play(sound);
        GameSession.getInstance().end();
        // The id is taken from the first list entry; when the list came from collectConnected, its
        // order comes from a HashSet and is not fixed.
        final int matchId = ((Tile) match.get(0)).getId();

        Animation clearAnim = AnimationUtils.loadAnimation(Comathic.this, android.R.anim.fade_out);
        clearAnim.setDuration(70);
        clearAnim.setAnimationListener(new ClearAnimationListener(Comathic.this));

        int score = 0;

        // Each tile scores its count (1 for plain tiles) plus its list index plus the current
        // turns. Three count-1 tiles at turns 0 give (1+0)+(1+1)+(1+2) = 6; at turns 2 the same
        // group gives 12.
        for (int i = 0; i < match.size(); i++) {
            Tile tile = (Tile) match.get(i);
            tile.startAnimation(clearAnim);

            if (tile instanceof CountedTile) {
                score += ((CountedTile) tile).getCount() + (i + gameState.getTurns());
            }
            else {
                score += 1 + (i + gameState.getTurns());
            }
        }
        rootLayout.invalidate();

        gameState.addScore(score * comboMultiplier);
        refreshScore();

        // The floating text shows the unmultiplied score; once the multiplier exceeds 1, the text
        // switches to the combo label and the multiplier instead.
        String combo = "+" + score;

        if (comboMultiplier > 1) {
            combo = getResources().getString(R.string.combo) + "\n" + "x " + comboMultiplier;
        }

        FloatingText.show(this, findViewById(R.id.l), combo, 24, 800, typeface);
        // Raised after the label is built, so the first clear after a move shows plain points and
        // the next one shows "x 2".
        comboMultiplier++;

        Handler h = new Handler();
        // Delaying by the fade duration lets the fade finish before the group is handed on.
        h.postDelayed(new MatchDelayRunnable(this, match, matchId), clearAnim.getDuration());
        return true;
    }

    /**
     * Marks every listed tile. Only the tile at cell (gridSize + 1, gridSize - 1) is invalidated
     * here; every other tile relies on the adapter refresh that resolveMatches issues right after.
     */
    private void markTiles(ArrayList list) {
        Iterator iter = list.iterator();

        while (iter.hasNext()) {
            Tile t = (Tile) iter.next();
            t.setMarked(true);

            if (t.getCellX() == gridSize + 1 && t.getCellY() == gridSize - 1) {
                t.invalidate();
            }
        }
    }

    /**
     * Clears the mark on every listed tile; it touches no views, so redrawing is left to the
     * caller's adapter refresh.
     */
    private static void unmarkTiles(ArrayList list) {
        Iterator iter = list.iterator();

        while (iter.hasNext()) {
            Tile t = (Tile) iter.next();
            t.setMarked(false);
        }
    }

    @Override
    public final TileKind randomTileType() {
        int offset = 0;

        // offset grows by one at turns 2, 7, 12 and 17, so the ball range is 3, 4, 5, 6, then 7
        // kinds; with ballVariety at 3, ballRandom stays within 0..6.
        if (gameState.getTurns() >= 2) {
            offset++;
        }

        if (gameState.getTurns() >= 7) {
            offset++;
        }

        if (gameState.getTurns() >= 12) {
            offset++;
        }

        if (gameState.getTurns() >= 17) {
            offset++;
        }
        int ballRandom = (int) (Math.random() * (offset + ballVariety));
        int bonusRandom = (int) (Math.random() * 5);

        int r = (int) (Math.random() * (gameState.getTurns() + 4));

        // From turn 3 on, bonusRandom hits 1 with chance 1 in 5, so about a fifth of new tiles
        // become BONUS_0.
        boolean specialBonus = bonusRandom == 1 && gameState.getTurns() >= 3;
        // From turn 8 on, r is uniform over 0..turns+3, so the bomb chance is 1/(turns+4): 1 in 12
        // at turn 8, 1 in 24 at turn 20. It is checked only when the BONUS_0 roll missed.
        boolean bomb = r == 3 && gameState.getTurns() >= 8;

        if (specialBonus) {
            if (!progressStore.isBonus0Shown()) {
                progressStore.markBonus0Shown();
                showBonusDialog(0);
            }
            return TileKind.BONUS_0;
        }
        else if (bomb) {
            if (!progressStore.isBombShown()) {
                progressStore.markBombShown();
                showBonusDialog(1);
            }
            return TileKind.BOMB;
        }
        return (ballRandom == 0) ? TileKind.BALL_0 :
                ((ballRandom == 1) ? TileKind.BALL_1 :
                        ((ballRandom == 2) ? TileKind.BALL_2 :
                                ((ballRandom == 3) ? TileKind.BALL_3 :
                                        ((ballRandom == 4) ? TileKind.BALL_4 :
                                                ((ballRandom == 5) ? TileKind.BALL_5 :
                                                        ((ballRandom == 6) ? TileKind.BALL_6 :
                                                                ((ballRandom == 7) ? TileKind.BALL_7 :
                                                                        ((ballRandom == 8) ? TileKind.BALL_8 :
                                                                                ((ballRandom == 9) ? TileKind.BALL_9 :
                                                                                        ((ballRandom == 10) ? TileKind.BALL_10 :
                                                                                                ((ballRandom == 11) ? TileKind.BALL_11 :
                                                                                                        TileKind.BALL_0)))))))))));
    }

    /**
     * Drives input per touch event and always consumes it. ACTION_DOWN on a bomb sets the
     * animating flag and clears the bomb and all it reaches at once; ACTION_DOWN elsewhere only
     * remembers the tile. ACTION_MOVE compares the remembered cell with the cell now touched and
     * requests one move toward it.
     */
    public final boolean handleTileTouch(final Tile t, final int action) {
        if (action == MotionEvent.ACTION_DOWN) {
            if (t.getKind() == TileKind.BOMB) {
                gameState.setAnimating(true);
                playMatchAnimation(collectBombChain(t, null), 2);
            }
            else {
                selectedTile = t;
            }
        }
        else if (action == MotionEvent.ACTION_MOVE) {
            if (selectedTile != null) {
                // Moving within the starting cell does nothing and keeps the selection, so a drag
                // can still leave the cell later.
                if (selectedTile.getCellX() == t.getCellX() && selectedTile.getCellY() == t.getCellY()) {
                }
                else if (selectedTile.getCellY() > t.getCellY()) {
                    gameState.moveUp(selectedTile);
                    selectedTile = null;
                }
                else if (selectedTile.getCellY() < t.getCellY()) {
                    gameState.moveDown(selectedTile);
                    selectedTile = null;
                }
                else if (selectedTile.getCellX() > t.getCellX()) {
                    gameState.moveLeft(selectedTile);
                    selectedTile = null;
                }
                else if (selectedTile.getCellX() < t.getCellX()) {
                    gameState.moveRight(selectedTile);
                    selectedTile = null;
                }
            }
        }
        return true;
    }

    /**
     * Collects a bomb plus all eight surrounding cells that exist on the board, following any
     * neighbouring bomb recursively so that touching bombs explode together. The contains checks
     * keep each tile once in the list, and the shared list is returned to the caller.
     */
    private ArrayList collectBombChain(Tile t, ArrayList matches) {
        if (matches == null) {
            matches = new ArrayList();
        }

        if (!matches.contains(t)) {
            matches.add(t);
        }

        // column xPos + 1:

        if (t.getCellX() < board.getWidth() - 1) {
            Tile neighbor = board.getTile(t.getCellX() + 1, t.getCellY());

            if (neighbor.getKind() == TileKind.BOMB && !matches.contains(neighbor)) {
                matches = collectBombChain(neighbor, matches);
            }
            else {
                if (!matches.contains(neighbor)) {
                    matches.add(neighbor);
                }
            }

            if (t.getCellY() < board.getHeight() - 1) {
                neighbor = board.getTile(t.getCellX() + 1, t.getCellY() + 1);

                if (neighbor.getKind() == TileKind.BOMB && !matches.contains(neighbor)) {
                    matches = collectBombChain(neighbor, matches);
                }
                else {
                    if (!matches.contains(neighbor)) {
                        matches.add(neighbor);
                    }
                }
            }

            if (t.getCellY() > 0) {
                neighbor = board.getTile(t.getCellX() + 1, t.getCellY() - 1);

                if (neighbor.getKind() == TileKind.BOMB && !matches.contains(neighbor)) {
                    matches = collectBombChain(neighbor, matches);
                }
                else {
                    if (!matches.contains(neighbor)) {
                        matches.add(neighbor);
                    }
                }
            }
        }

        // The left-hand column (x - 1) and its diagonals follow the same bounds rules on the first
        // column.
        if (t.getCellX() > 0) {
            Tile neighbor = board.getTile(t.getCellX() - 1, t.getCellY());

            if (neighbor.getKind() == TileKind.BOMB && !matches.contains(neighbor)) {
                matches = collectBombChain(neighbor, matches);
            }
            else {
                if (!matches.contains(neighbor)) {
                    matches.add(neighbor);
                }
            }

            if (t.getCellY() < board.getHeight() - 1) {
                neighbor = board.getTile(t.getCellX() - 1, t.getCellY() + 1);

                if (neighbor.getKind() == TileKind.BOMB && !matches.contains(neighbor)) {
                    matches = collectBombChain(neighbor, matches);
                }
                else {
                    if (!matches.contains(neighbor)) {
                        matches.add(neighbor);
                    }
                }
            }

            if (t.getCellY() > 0) {
                neighbor = board.getTile(t.getCellX() - 1, t.getCellY() - 1);

                if (neighbor.getKind() == TileKind.BOMB && !matches.contains(neighbor)) {
                    matches = collectBombChain(neighbor, matches);
                }
                else {
                    if (!matches.contains(neighbor)) {
                        matches.add(neighbor);
                    }
                }
            }
        }

        // Cells directly below and above finish the eight-cell ring.
        if (t.getCellY() < board.getHeight() - 1) {
            Tile neighbor = board.getTile(t.getCellX(), t.getCellY() + 1);

            if (neighbor.getKind() == TileKind.BOMB && !matches.contains(neighbor)) {
                matches = collectBombChain(neighbor, matches);
            }
            else {
                if (!matches.contains(neighbor)) {
                    matches.add(neighbor);
                }
            }
        }

        if (t.getCellY() > 0) {
            Tile neighbor = board.getTile(t.getCellX(), t.getCellY() - 1);

            if (neighbor.getKind() == TileKind.BOMB && !matches.contains(neighbor)) {
                matches = collectBombChain(neighbor, matches);
            }
            else {
                if (!matches.contains(neighbor)) {
                    matches.add(neighbor);
                }
            }
        }
        return matches;
    }

    /**
     * Recursively grows a group from t through its up, down, right and left neighbours. A
     * neighbour joins when it is not a bomb, is not already listed, and either has the group's
     * kind and level or is a BONUS_0 (or t is) and isBonusMatch is false. Kind and level stay
     * those of the starting tile throughout the recursion.
     */
    private ArrayList collectConnected(final Tile t, ArrayList matches, TileKind kind, int matchLevel) {
        // A null list marks the outermost call, which seeds the group with the starting tile
        // itself.
        if (matches == null) {
            matches = new ArrayList();
            matches.add(t);
        }
        Tile cmp1 = (t.getCellY() > 0) ? board.getTile(t.getCellX(), t.getCellY() - 1) : null;
        int cmpLevel1 = (cmp1 instanceof CountedTile) ? ((CountedTile) cmp1).getCount() : 1;

        // When t is a BONUS_0, any non-bomb neighbour joins through the wildcard branch regardless
        // of kind, unless its count equals bonusLevel; a BONUS_0 can therefore link groups of
        // different kinds.
        if (cmp1 != null && ((cmp1.getKind() == kind && cmpLevel1 == matchLevel) || ((cmp1.getKind() == TileKind.BONUS_0 || t.getKind() == TileKind.BONUS_0) && !isBonusMatch(t, cmp1))) && !matches.contains(cmp1) && cmp1.getKind() != TileKind.BOMB) {
            matches.add(cmp1);
            matches = collectConnected(cmp1, matches, kind, matchLevel);
        }
        Tile cmp2 = (t.getCellY() < board.getHeight() - 1) ? board.getTile(t.getCellX(), t.getCellY() + 1) : null;
        int cmpLevel2 = (cmp2 instanceof CountedTile) ? ((CountedTile) cmp2).getCount() : 1;

        if (cmp2 != null && ((cmp2.getKind() == kind && cmpLevel2 == matchLevel) || ((cmp2.getKind() == TileKind.BONUS_0 || t.getKind() == TileKind.BONUS_0) && !isBonusMatch(t, cmp2))) && !matches.contains(cmp2) && cmp2.getKind() != TileKind.BOMB) {
            matches.add(cmp2);
            matches = collectConnected(cmp2, matches, kind, matchLevel);
        }

        Tile cmp3 = (t.getCellX() < board.getWidth() - 1) ? board.getTile(t.getCellX() + 1, t.getCellY()) : null;
        int cmpLevel3 = (cmp3 instanceof CountedTile) ? ((CountedTile) cmp3).getCount() : 1;

        if (cmp3 != null && ((cmp3.getKind() == kind && cmpLevel3 == matchLevel) || ((cmp3.getKind() == TileKind.BONUS_0 || t.getKind() == TileKind.BONUS_0) && !isBonusMatch(t, cmp3))) && !matches.contains(cmp3) && cmp3.getKind() != TileKind.BOMB) {
            matches.add(cmp3);
            matches = collectConnected(cmp3, matches, kind, matchLevel);
        }

        Tile cmp4 = (t.getCellX() > 0) ? board.getTile(t.getCellX() - 1, t.getCellY()) : null;
        int cmpLevel4 = (cmp4 instanceof CountedTile) ? ((CountedTile) cmp4).getCount() : 1;

        if (cmp4 != null && ((cmp4.getKind() == kind && cmpLevel4 == matchLevel) || ((cmp4.getKind() == TileKind.BONUS_0 || t.getKind() == TileKind.BONUS_0) && !isBonusMatch(t, cmp4))) && !matches.contains(cmp4) && cmp4.getKind() != TileKind.BOMB) {
            matches.add(cmp4);
            matches = collectConnected(cmp4, matches, kind, matchLevel);
        }
        // The contains checks already prevent duplicates, so the HashSet pass only reorders the
        // result; callers must not rely on list order.
        HashSet hs = new HashSet(matches);
        return new ArrayList(hs);
    }

    /**
     * Returns true only when one of the tiles is BONUS_0 and the other's count equals bonusLevel.
     * Both collectConnected and onMove use it to keep a wildcard from combining with a tile
     * already at clearing level; with bonusLevel 3, a count-3 ball next to BONUS_0 gives true.
     */
    private boolean isBonusMatch(final Tile t, final Tile t2) {
        int cmpLevel = (t instanceof CountedTile) ? ((CountedTile) t).getCount() : 1;
        int cmpLevel2 = (t2 instanceof CountedTile) ? ((CountedTile) t2).getCount() : 1;

        if (t.getKind() == TileKind.BONUS_0) {
            return cmpLevel2 == bonusLevel;
        }
        else if (t2.getKind() == TileKind.BONUS_0) {
            return cmpLevel == bonusLevel;
        }
        else {
            return false;
        }
    }

    @Override
    public final void onMove(final int direction, final Tile t) {
        // Every move starts a new combo chain, so the next clear is scored at x1.
        comboMultiplier = 1;

        Tile neighbor = null;

        // 4: right, 3: left, 2: down, otherwise up
        if (direction == 4) {
            neighbor = board.getTile(t.getCellX() + 1, t.getCellY());
        }
        else if (direction == 3) {
            neighbor = board.getTile(t.getCellX() - 1, t.getCellY());
        }
        else if (direction == 2) {
            neighbor = board.getTile(t.getCellX(), t.getCellY() + 1);
        }
        else {
            neighbor = board.getTile(t.getCellX(), t.getCellY() - 1);
        }

        int cmpLevel = (t instanceof CountedTile) ? ((CountedTile) t).getCount() : 1;
        int cmpLevel2 = (neighbor instanceof CountedTile) ? ((CountedTile) neighbor).getCount() : 1;

        boolean bonusMatch = isBonusMatch(t, neighbor);

        if (!bonusMatch && t.getKind() != TileKind.BOMB && neighbor.getKind() != TileKind.BOMB && ((t.getKind() == neighbor.getKind() && cmpLevel == cmpLevel2) || (t.getKind() == TileKind.BONUS_0 || neighbor.getKind() == TileKind.BONUS_0)) && (t.getKind() != TileKind.BONUS_0 || neighbor.getKind() != TileKind.BONUS_0)) {
            // Progress is counted before the swap, so a level completed by this move raises turns
            // first, and the points below already use the new turn count.
            advanceProgress(1);

            gameState.swapTiles(t, neighbor);
            gameState.addScore(gameState.getTurns() + 1);
            FloatingText.show(this, findViewById(R.id.l), "+" + (gameState.getTurns() + 1), 22, 500, typeface);
            refreshScore();
        }
    }

    @Override
    public final Drawable getTileDrawableForLevel(TileKind kind, int level) {
        if (drawableCache == null) drawableCache = new DrawableCache(this);
        DrawableCache cache = drawableCache;

        switch (level) {
            case 2:
                switch (kind) {
                    case BALL_0:
                        if (cache.ball0_3 == null) {
                            cache.ball0_3 = cache.context.getResources().getDrawable(R.drawable.ball_0_3);
                        }
                        return cache.ball0_3;
                    case BALL_1:
                        if (cache.ball1_3 == null) {
                            cache.ball1_3 = cache.context.getResources().getDrawable(R.drawable.ball_1_3);
                        }
                        return cache.ball1_3;
                    case BALL_2:
                        if (cache.ball2_3 == null) {
                            cache.ball2_3 = cache.context.getResources().getDrawable(R.drawable.ball_2_3);
                        }
                        return cache.ball2_3;
                    case BALL_3:
                        if (cache.ball3_3 == null) {
                            cache.ball3_3 = cache.context.getResources().getDrawable(R.drawable.ball_3_3);
                        }
                        return cache.ball3_3;
                    case BALL_4:
                        if (cache.ball4_3 == null) {
                            cache.ball4_3 = cache.context.getResources().getDrawable(R.drawable.ball_4_3);
                        }
                        return cache.ball4_3;
                    case BALL_5:
                        if (cache.ball5_3 == null) {
                            cache.ball5_3 = cache.context.getResources().getDrawable(R.drawable.ball_5_3);
                        }
                        return cache.ball5_3;
                    case BALL_6:
                        if (cache.ball6_3 == null) {
                            cache.ball6_3 = cache.context.getResources().getDrawable(R.drawable.ball_6_3);
                        }
                        return cache.ball6_3;
                    default:
                        break;
                }
                break;
            case 3:
                switch (kind) {
                    case BALL_0:
                        if (cache.ball0_4 == null) {
                            cache.ball0_4 = cache.context.getResources().getDrawable(R.drawable.ball_0_4);
                        }
                        return cache.ball0_4;
                    case BALL_1:
                        if (cache.ball1_4 == null) {
                            cache.ball1_4 = cache.context.getResources().getDrawable(R.drawable.ball_1_4);
                        }
                        return cache.ball1_4;
                    case BALL_2:
                        if (cache.ball2_4 == null) {
                            cache.ball2_4 = cache.context.getResources().getDrawable(R.drawable.ball_2_4);
                        }
                        return cache.ball2_4;
                    case BALL_3:
                        if (cache.ball3_4 == null) {
                            cache.ball3_4 = cache.context.getResources().getDrawable(R.drawable.ball_3_4);
                        }
                        return cache.ball3_4;
                    case BALL_4:
                        if (cache.ball4_4 == null) {
                            cache.ball4_4 = cache.context.getResources().getDrawable(R.drawable.ball_4_4);
                        }
                        return cache.ball4_4;
                    case BALL_5:
                        if (cache.ball5_4 == null) {
                            cache.ball5_4 = cache.context.getResources().getDrawable(R.drawable.ball_5_4);
                        }
                        return cache.ball5_4;
                    case BALL_6:
                        if (cache.ball6_4 == null) {
                            cache.ball6_4 = cache.context.getResources().getDrawable(R.drawable.ball_6_4);
                        }
                        return cache.ball6_4;
                    default:
                        break;
                }
                break;
            case 4:
                switch (kind) {
                    case BALL_0:
                        if (cache.ball0_5 == null) {
                            cache.ball0_5 = cache.context.getResources().getDrawable(R.drawable.ball_0_5);
                        }
                        return cache.ball0_5;
                    case BALL_1:
                        if (cache.ball1_5 == null) {
                            cache.ball1_5 = cache.context.getResources().getDrawable(R.drawable.ball_1_5);
                        }
                        return cache.ball1_5;
                    case BALL_2:
                        if (cache.ball2_5 == null) {
                            cache.ball2_5 = cache.context.getResources().getDrawable(R.drawable.ball_2_5);
                        }
                        return cache.ball2_5;
                    case BALL_3:
                        if (cache.ball3_5 == null) {
                            cache.ball3_5 = cache.context.getResources().getDrawable(R.drawable.ball_3_5);
                        }
                        return cache.ball3_5;
                    case BALL_4:
                        if (cache.ball4_5 == null) {
                            cache.ball4_5 = cache.context.getResources().getDrawable(R.drawable.ball_4_5);
                        }
                        return cache.ball4_5;
                    case BALL_5:
                        if (cache.ball5_5 == null) {
                            cache.ball5_5 = cache.context.getResources().getDrawable(R.drawable.ball_5_5);
                        }
                        return cache.ball5_5;
                    case BALL_6:
                        if (cache.ball6_5 == null) {
                            cache.ball6_5 = cache.context.getResources().getDrawable(R.drawable.ball_6_5);
                        }
                        return cache.ball6_5;
                    default:
                        break;
                }
                break;
            case 5:
                switch (kind) {
                    case BALL_0:
                        if (cache.ball0_6 == null) {
                            cache.ball0_6 = cache.context.getResources().getDrawable(R.drawable.ball_0_6);
                        }
                        return cache.ball0_6;
                    case BALL_1:
                        if (cache.ball1_6 == null) {
                            cache.ball1_6 = cache.context.getResources().getDrawable(R.drawable.ball_1_6);
                        }
                        return cache.ball1_6;
                    case BALL_2:
                        if (cache.ball2_6 == null) {
                            cache.ball2_6 = cache.context.getResources().getDrawable(R.drawable.ball_2_6);
                        }
                        return cache.ball2_6;
                    case BALL_3:
                        if (cache.ball3_6 == null) {
                            cache.ball3_6 = cache.context.getResources().getDrawable(R.drawable.ball_3_6);
                        }
                        return cache.ball3_6;
                    case BALL_4:
                        if (cache.ball4_6 == null) {
                            cache.ball4_6 = cache.context.getResources().getDrawable(R.drawable.ball_4_6);
                        }
                        return cache.ball4_6;
                    case BALL_5:
                        if (cache.ball5_6 == null) {
                            cache.ball5_6 = cache.context.getResources().getDrawable(R.drawable.ball_5_6);
                        }
                        return cache.ball5_6;
                    case BALL_6:
                        if (cache.ball6_6 == null) {
                            cache.ball6_6 = cache.context.getResources().getDrawable(R.drawable.ball_6_6);
                        }
                        return cache.ball6_6;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        throw new IllegalArgumentException();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected final int getMusicResource() {
        return R.raw.music;
    }
}
