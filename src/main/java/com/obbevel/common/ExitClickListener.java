/*
 * Click handler for an exit dialog. It closes the dialog, saves the game session, releases sound
 * through SoundControl and finishes the activity, in that order.
 */
package com.obbevel.common;

import android.app.Dialog;
import android.view.View;

import com.obbevel.common.session.GameSession;
import com.obbevel.common.sound.SoundControl;

final class ExitClickListener implements View.OnClickListener
       {
         final ObbevelActivity activity;
         private final Dialog exitDlg;

         ExitClickListener(ObbevelActivity activity, Dialog exitDlg)
         {
           this.activity = activity;
           this.exitDlg = exitDlg;
         }
         public final void onClick(View v) {
           this.exitDlg.dismiss();
           GameSession.getInstance().save();
           SoundControl.release();
           this.activity.finish();
         }
       }
