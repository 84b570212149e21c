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
	 * When bit 0x4 is clear in the reported visibility, the root view's flags are set back to
	 * 5894. Otherwise nothing changes.
	 */
	public final void onSystemUiVisibilityChange(int visibility) {
		if ((visibility & 0x4) == 0)
			rootView.setSystemUiVisibility(5894);
	}
}
