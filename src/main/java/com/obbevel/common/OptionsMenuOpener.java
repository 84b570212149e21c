/*
 * Runnable that opens the activity's options menu and sets menuShown true, the same as
 * MenuOpenTask.
 */
package com.obbevel.common;

final class OptionsMenuOpener implements Runnable {
    final ObbevelActivity activity;

    OptionsMenuOpener(final ObbevelActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.openOptionsMenu();
        this.activity.menuShown = true;
    }
}
