/*
 * Click handler for an ad dialog. It detaches the ad view from its parent, saves the game session,
 * then dismisses the dialog.
 */
package com.obbevel.common;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.obbevel.common.session.GameSession;

final class AdDismissListener
       implements View.OnClickListener
     {
       final ObbevelActivity activity;
       private final Dialog adDlg;

       AdDismissListener(ObbevelActivity activity, Dialog adDlg) {
         this.activity = activity;
         this.adDlg = adDlg;
       }

       public final void onClick(View v) {
         // adManager, its ad view and that view's parent are each null-checked in turn, so a
         // missing link skips the detach. removeAllViews removes every child of the parent, not
         // only the ad view.
         if ((this.activity.adManager != null) && (this.activity.adManager.getAdView() != null) && (this.activity.adManager.getAdView().getParent() != null)) {
           ((ViewGroup)this.activity.adManager.getAdView().getParent()).removeAllViews();
         }

         GameSession.getInstance().save();
         this.adDlg.dismiss();
       }
     }
