package com.obbevel.common;

/**
 * Opens the options menu, then records that it is shown.
 */
final class OptionsMenuOpener implements Runnable {
    final ObbevelPlayActivity activity;

    OptionsMenuOpener(final ObbevelPlayActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.openOptionsMenu();
        this.activity.optionsMenuShown = true;
    }
}
