/*
 * Holds every tile image in one mutable field each, along with the context used to load them;
 * Comathic fills a field the first time it needs that image, so each field stays null until then.
 */
package com.obbevel.comathic;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The tile art, each loaded on first use by Comathic.
 */
final class DrawableCache {
    final Context context;

    Drawable trans, shadow, selection;
    Drawable bonus0, bonus1, bonus2, bonus3, bonus4;
    Drawable ball0, ball1, ball2, ball3, ball4, ball5, ball6;
    Drawable rock, bomb;
    Drawable ball0_3, ball1_3, ball2_3, ball3_3, ball4_3, ball5_3, ball6_3, ball0_4, ball1_4, ball2_4, ball3_4, ball4_4, ball5_4, ball6_4;
    Drawable ball0_5, ball1_5, ball2_5, ball3_5, ball4_5, ball5_5, ball6_5, ball0_6, ball1_6, ball2_6, ball3_6, ball4_6, ball5_6, ball6_6;

    DrawableCache(Context context) {
        this.context = context;
    }
}
