package com.obbevel.common;

final class ScheduledCallTask
       implements Runnable
     {
       final ObbevelActivity activity;
       private final int action;

       /**
        * The action is always 3, passed unchanged to showBonusDialog: the welcome dialog.
        */
       ScheduledCallTask(ObbevelActivity activity)
       {
         this.activity = activity;
         this.action = 3;
       }

       public final void run() { this.activity.showBonusDialog(this.action); } 
     }
