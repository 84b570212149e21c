/*
 * Feeds the board to a GridView with no view recycling: each cell's view is the Tile object
 * itself, read from the Board on every call, so a tile replaced in the board shows once the grid
 * rebuilds its cells.
 */
package com.obbevel.comathic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obbevel.common.board.Board;

/**
 * The board's tiles as the grid's cells: position p is tile (p / columns, p % columns).
 */
final class GridAdapter extends BaseAdapter {
    private final Comathic activity;
    private final Board board;

    GridAdapter(Comathic activity, Board board) {
        this.activity = activity;
        this.board = board;
    }

    public int getCount() {
        return board.getWidth() * board.getHeight();
    }

    public Object getItem(int position) {
        // For example, with gridSize 6, position 13 maps to tile (2, 1).
        return board.getTile(position / activity.gridSize, position % activity.gridSize);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return (View) getItem(position);
    }
}
