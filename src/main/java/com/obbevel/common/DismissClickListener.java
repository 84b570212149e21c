/*
 * Click handler that dismisses the dialog it was built with and does nothing else; the activity
 * reference plays no part in the click.
 */
package com.obbevel.common;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener
       implements View.OnClickListener
     {
       final ObbevelActivity activity;
       private final Dialog msgDlg;

       DismissClickListener(ObbevelActivity activity, Dialog msgDlg)
       {
         this.activity = activity;
         this.msgDlg = msgDlg;
       }

       public final void onClick(View v) {
         this.msgDlg.dismiss();
       }
     }
