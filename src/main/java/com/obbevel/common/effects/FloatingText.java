/*
 * Puts a short-lived label over a view: show adds a white, centred TextView the same size as that
 * view to the activity's content frame, animates it upward while it fades, and removes it after
 * the animation ends.
 */
package com.obbevel.common.effects;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Text that rises and fades over a view, then is removed.
 */
public final class FloatingText {
	public static void show(Activity activity, View over, String text, int size, int ms, Typeface typeface) {
		final ViewGroup content = activity.findViewById(android.R.id.content);
		final TextView view = new TextView(activity);
		view.setText(text);
		view.setTextSize(size);
		view.setTextColor(Color.WHITE);
		view.setTypeface(typeface);
		view.setGravity(Gravity.CENTER);
		content.addView(view, new FrameLayout.LayoutParams(over.getWidth(), over.getHeight()));
		// The label takes over's left and top, which are measured within over's parent.
		view.setX(over.getLeft());
		view.setY(over.getTop());

		AnimationSet anim = new AnimationSet(true);
		// Rises by a quarter of over's height while fading from opaque to clear: an 80-pixel cell
		// gives a 20-pixel rise.
		anim.addAnimation(new TranslateAnimation(0, 0, 0, -over.getHeight() / 4f));
		anim.addAnimation(new AlphaAnimation(1, 0));
		anim.setDuration(ms);
		// Keeps the faded end state, so the label stays invisible until it is removed.
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Removed once the frame is drawn, not in the middle of drawing it.
				content.post(new Runnable() {
					public void run() {
						content.removeView(view);
					}
				});
			}
		});
		view.startAnimation(anim);
	}
}
