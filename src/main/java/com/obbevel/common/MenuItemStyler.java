/*
 * Runnable posted by IconMenuFactory that styles a newly built menu item view.
 */
package com.obbevel.common;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

final class MenuItemStyler
       implements Runnable
     {
       final IconMenuFactory factory;
       private final View view;

       MenuItemStyler(IconMenuFactory factory, View view) {
         this.factory = factory;
         this.view = view;
       }
       /**
        * Sets the menu item background and white text.
        */
       public final void run() {
         this.view.setBackgroundDrawable(this.factory.activity.getResources().getDrawable(DrawableIds.menuItemBackground));
         // A view that is not a TextView throws ClassCastException. It is ignored, so such a view
         // gets only the background.
         try {
           ((TextView)this.view).setTextColor(Color.WHITE);
         } catch (ClassCastException e) {
         }
       }
     }
