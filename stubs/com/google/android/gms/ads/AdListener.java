// Stand-in for the Google Mobile Ads SDK, which is not served: only what AdManager and its
// listeners use. No ad network is reached.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
