/*
 * Shows a score as white centred text added to a table row; attach must come before update,
 * because update writes to the view that attach creates.
 */
package com.obbevel.common.score;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * The score, as text in a row of the screen.
 */
public final class ScoreDisplay {
	private TextView text;

	public final void attach(TableRow row, int score) {
		text = new TextView(row.getContext());
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setTextSize(18);
		text.setTextColor(Color.WHITE);
		row.addView(text);
		update(score);
	}

	public final void update(int score) {
		text.setText(String.valueOf(score));
	}
}
