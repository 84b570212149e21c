/*
 * Owns one banner and one interstitial for an activity; the owner sets both listeners, attaches
 * the banner to a layout and gives the interstitial its id, and later loads and shows go through
 * here.
 */
package com.obbevel.common.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The banner and the interstitial ad.
 */
public final class AdManager {
	private final AdView adView;
	private final InterstitialAd interstitial;

	/**
	 * The interstitial gets no unit id here; setInterstitialId supplies it and starts its first
	 * load.
	 */
	public AdManager(Activity activity, String bannerId) {
		adView = new AdView(activity);
		adView.setAdUnitId(bannerId);
		adView.setAdSize(AdSize.BANNER);
		interstitial = new InterstitialAd(activity);
	}

	public final void setListeners(AdListener bannerListener, AdListener interstitialListener) {
		adView.setAdListener(bannerListener);
		interstitial.setAdListener(interstitialListener);
	}

	public final void setInterstitialId(String id) {
		interstitial.setAdUnitId(id);
		loadInterstitial();
	}

	/**
	 * Each call sends a new request; ObbevelActivity.continueAfterAd calls this after an
	 * interstitial closes.
	 */
	public final void loadInterstitial() {
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * The banner goes at the bottom centre of the layout.
	 */
	public final void attachBanner(RelativeLayout layout) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(adView, params);
		// The banner's request starts only once the banner is in the layout.
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Shows the interstitial if one has loaded.
	 */
	public final void showInterstitial() {
		// When nothing has loaded yet, the call shows nothing and requests nothing.
		if (interstitial.isLoaded())
			interstitial.show();
	}

	public final AdView getAdView() {
		return adView;
	}
}
