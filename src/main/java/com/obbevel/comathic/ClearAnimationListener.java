package com.obbevel.comathic;

import android.view.animation.Animation;

/**
 * The fade of a cleared group; once it ends the board is redrawn.
 */
final class ClearAnimationListener implements Animation.AnimationListener {
    private final Comathic activity;

    ClearAnimationListener(Comathic activity) {
        this.activity = activity;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        activity.refreshBoard();
    }
}
