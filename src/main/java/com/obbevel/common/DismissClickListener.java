package com.obbevel.common;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener
       implements View.OnClickListener
     {
       final ObbevelActivity activity;
       private final Dialog msgDlg;

       DismissClickListener(ObbevelActivity activity, Dialog paramDialog)
       {
         this.activity = activity;
         this.msgDlg = paramDialog;
       }

       /**
        * Only dismisses the dialog. No session state is saved here.
        */
       public final void onClick(View paramView) {
         this.msgDlg.dismiss();
       }
     }
