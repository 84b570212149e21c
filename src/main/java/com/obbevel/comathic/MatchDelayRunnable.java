package com.obbevel.comathic;

import com.obbevel.common.board.EmptyTile;
import com.obbevel.common.board.Tile;

import java.util.ArrayList;

/**
 * Runs after a cleared group has faded: empties its cells and drops the tiles above into them.
 * The drop ends in resolveMatches, so a chain goes on. The cells come from the tiles themselves,
 * so the first tile's view id, matchId, is not needed.
 */
final class MatchDelayRunnable implements Runnable {
    private final Comathic activity;
    private final ArrayList match;

    MatchDelayRunnable(Comathic activity, ArrayList match, int matchId) {
        this.activity = activity;
        this.match = match;
    }

    public void run() {
        int cellSize = ((Tile) match.get(0)).getCellSize();
        for (Object o : match) {
            Tile tile = (Tile) o;
            activity.board.setTile(tile.getCellX(), tile.getCellY(),
                    new EmptyTile(activity, activity.gameState, tile.getCellX(), tile.getCellY()));
        }
        activity.gameState.dropTiles(cellSize);
    }
}
