package com.obbevel.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevel.common.ads.AdManager;
import com.obbevel.common.board.Board;
import com.obbevel.common.leaderboard.ScoreReporter;
import com.obbevel.common.sound.SoundControl;
import com.obbevel.common.storage.ProgressStore;

import java.lang.reflect.Constructor;

/**
 * The game screen's base: the board's grid, the splash and welcome, music, the options menu, the
 * exit and message dialogs, immersive mode and the ads' listeners.
 */
public abstract class ObbevelActivity extends Activity implements GameHost {
	private static final int MENU_NEW_GAME = 1, MENU_HELP = 2;
	static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

	static Class iconMenuItemClass;
	static Constructor iconMenuItemConstructor;
	static final Class[] iconMenuItemSignature = { Context.class, AttributeSet.class };

	protected AdManager adManager;
	protected ProgressStore progressStore;
	protected ScoreReporter scoreReporter;
	protected DisplayMetrics displayMetrics;
	protected Typeface typeface;
	boolean menuShown;

	public abstract void setupBoard();

	public abstract String getHintText();

	protected abstract int getMusicResource();

	protected abstract void showBonusDialog(int level);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().setFactory(new IconMenuFactory(this));
		View decor = getWindow().getDecorView();
		decor.setSystemUiVisibility(IMMERSIVE_FLAGS);
		decor.setOnSystemUiVisibilityChangeListener(new SystemUiListener(this, decor));
	}

	/**
	 * The action bar is the layout's toolbar: the window's own bar would hide with the
	 * immersive flags, and the options menu with it.
	 */
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setActionBar(findViewById(R.id.toolbar));
		adManager.setListeners(new AdLoadListener(this), new AdCloseListener(this));
	}

	protected void onResume() {
		super.onResume();
		SoundControl.getInstance().playMusic(this, getMusicResource());
	}

	protected void onPause() {
		SoundControl.pause();
		super.onPause();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_NEW_GAME, 0, R.string.new_game);
		menu.add(Menu.NONE, MENU_HELP, 1, R.string.help);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_NEW_GAME:
			setupBoard();
			return true;
		case MENU_HELP:
			showDialog(200);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onBackPressed() {
		AlertDialog exitDlg = new AlertDialog.Builder(this).setTitle(R.string.exit_question).create();
		LinearLayout buttons = new LinearLayout(this);
		addButton(buttons, R.string.yes, new ExitClickListener(this, exitDlg));
		addButton(buttons, R.string.no, new DismissClickListener(this, exitDlg));
		exitDlg.setView(buttons);
		exitDlg.show();
	}

	private void addButton(ViewGroup group, int text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		group.addView(button);
	}

	public final Typeface getTypeface() {
		return typeface;
	}

	public void finishLevel() {
		setupBoard();
	}

	/**
	 * Shows the message above the banner ad, which moves into the dialog until it closes.
	 */
	public void showDialog(String msg, boolean success) {
		Dialog adDlg = new Dialog(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText(msg);
		layout.addView(text);
		View ad = adManager.getAdView();
		if (ad.getParent() != null)
			((ViewGroup) ad.getParent()).removeView(ad);
		LinearLayout adHolder = new LinearLayout(this);
		adHolder.addView(ad);
		layout.addView(adHolder);
		addButton(layout, android.R.string.ok, new AdDismissListener(this, adDlg));
		adDlg.setContentView(layout);
		adDlg.show();
	}

	/**
	 * Once an interstitial has closed, the next one is requested.
	 */
	final void continueAfterAd() {
		adManager.loadInterstitial();
	}

	/**
	 * Square cells as large as the screen allows: the board's columns across its width, and its
	 * rows in two thirds of its height, leaving the rest to the score row, bar and banner.
	 */
	protected void setupGrid(GridView grid, LinearLayout layout, Board board) {
		int cell = Math.min(displayMetrics.widthPixels / board.getHeight(),
				displayMetrics.heightPixels * 2 / 3 / board.getWidth());
		grid.setColumnWidth(cell);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cell * board.getHeight(),
				cell * board.getWidth());
		params.gravity = Gravity.CENTER_HORIZONTAL;
		grid.setLayoutParams(params);
	}

	/**
	 * A plain placeholder: one dark blue field of the given size.
	 */
	protected Bitmap createSplashBitmap(int width, int height) {
		Bitmap splash = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		splash.eraseColor(Color.rgb(0, 0, 96));
		return splash;
	}

	/**
	 * The splash fills its view, and the welcome follows it after its 2 seconds.
	 */
	protected void setupSplash(ImageView splash) {
		splash.setScaleType(ImageView.ScaleType.FIT_XY);
		new Handler().postDelayed(new ScheduledCallTask(this), 2000L);
	}

	/**
	 * Hints are never available (GameController.isHintAvailable), so there is none to show.
	 */
	protected void refreshHint() {
	}
}
