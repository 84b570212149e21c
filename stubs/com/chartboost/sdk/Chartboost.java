// Stand-in for the Chartboost ad SDK, which is not served: starting it with the app's id and
// signature does nothing, and no ad network is reached.
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost {
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
	}
}
