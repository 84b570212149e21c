package com.obbevel.common;

import android.view.View;

final class SystemUiListener implements
		View.OnSystemUiVisibilityChangeListener {
	final ObbevelActivity activity;
	private final View rootView;

	SystemUiListener(ObbevelActivity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
	}

	/**
	 * When the fullscreen flag is clear in the reported visibility, the root view's immersive flags
	 * are set back. Otherwise nothing changes.
	 */
	public final void onSystemUiVisibilityChange(int visibility) {
		if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
			rootView.setSystemUiVisibility(ObbevelActivity.IMMERSIVE_FLAGS);
	}
}
