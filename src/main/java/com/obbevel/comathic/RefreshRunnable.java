/*
 * Redraws the board when run, by calling the activity's refreshBoard.
 */
package com.obbevel.comathic;

final class RefreshRunnable implements Runnable {
    private final Comathic activity;

    RefreshRunnable(Comathic activity) {
        this.activity = activity;
    }

    public void run() {
        activity.refreshBoard();
    }
}
