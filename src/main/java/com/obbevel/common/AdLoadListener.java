/*
 * Ad listener whose load callback only runs the base AdListener handling; it holds a reference to
 * the activity.
 */
package com.obbevel.common;

import com.google.android.gms.ads.AdListener;

final class AdLoadListener extends AdListener
    {
      final ObbevelActivity activity;

      AdLoadListener(ObbevelActivity activity) {
        this.activity = activity;
      }
      public final void onAdLoaded() {
        super.onAdLoaded();
      }
    }
