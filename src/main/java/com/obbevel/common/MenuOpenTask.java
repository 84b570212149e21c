/*
 * Runnable that opens the activity's options menu, then sets menuShown to true.
 */
package com.obbevel.common;

final class MenuOpenTask
       implements Runnable
     {
       final ObbevelActivity activity;

       MenuOpenTask(ObbevelActivity activity) {
         this.activity = activity;
       }
       public final void run() {
         this.activity.openOptionsMenu();
         this.activity.menuShown = true;
       }
     }
