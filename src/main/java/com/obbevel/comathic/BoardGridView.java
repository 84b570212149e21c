package com.obbevel.comathic;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

import com.obbevel.common.board.Tile;

/**
 * The board's grid: each press and drag goes to Comathic with the tile under the finger, unless
 * the board is still moving.
 */
final class BoardGridView extends GridView {
    private final Comathic activity;

    BoardGridView(Context context, Comathic activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        if (position != INVALID_POSITION && !activity.gameState.getAnimating()) {
            activity.handleTileTouch((Tile) getItemAtPosition(position), event.getAction());
        }
        return true;
    }
}
