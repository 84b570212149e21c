/*
 * Ad listener that, when an ad closes, runs the base close handling and then calls the activity's
 * continueAfterAd.
 */
package com.obbevel.common;

import com.google.android.gms.ads.AdListener;

final class AdCloseListener extends AdListener
       {
         final ObbevelActivity activity;

         AdCloseListener(ObbevelActivity activity) {
           this.activity = activity;
         }
         public final void onAdClosed() {
           super.onAdClosed();
           this.activity.continueAfterAd();
         }
       }
