/*
 * Layout inflater factory that builds views itself for one internal menu tag. For every other tag
 * it returns null, which lets the inflater create the view normally. Each view it builds is styled
 * afterwards by MenuItemStyler.
 */
package com.obbevel.common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Replaces the internal icon menu item view through reflection. The class and constructor are
 * cached statically on ObbevelActivity, so the lookup runs once.
 */
final class IconMenuFactory implements LayoutInflater.Factory
  {
       final ObbevelActivity activity;

       IconMenuFactory(ObbevelActivity activity)
       {
         this.activity = activity;
       }
     
       public final View onCreateView(String tag, Context context, AttributeSet attributeSet)
       {
         View view = null;

         // Matched ignoring case. Any other tag leaves view null.
         if (tag.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView"))
         {
           // A failed class load is printed and returns null. The cache stays empty, so the next
           // inflation tries again.
           if (ObbevelActivity.iconMenuItemClass == null)
             try {
               ObbevelActivity.iconMenuItemClass = this.activity.getClassLoader().loadClass(tag);
             } catch (ClassNotFoundException e) {
               e.printStackTrace();
               return null;
             }

           if (ObbevelActivity.iconMenuItemClass == null) {
             return view;
           }
           if (ObbevelActivity.iconMenuItemConstructor == null)
             try {
               // The lookup uses iconMenuItemSignature, while newInstance later passes context and
               // attributeSet in that order, so the two must agree.
               ObbevelActivity.iconMenuItemConstructor = ObbevelActivity.iconMenuItemClass.getConstructor(ObbevelActivity.iconMenuItemSignature);
             } catch (SecurityException e) {
               e.printStackTrace();
               return null;
             } catch (NoSuchMethodException e) {
               e.printStackTrace();
               return null;
             }

           if (ObbevelActivity.iconMenuItemConstructor == null) {
             return view;
           }
           try {
             Object[] args = { context, attributeSet };
             view = (View)ObbevelActivity.iconMenuItemConstructor.newInstance(args);
             if (view == null) {
               return null;
             }
           }
           catch (Exception e)
           {
             e.printStackTrace();
             return null;
           }

           // Posted through a Handler on the current thread, so styling runs after onCreateView
           // has returned the view.
           new Handler().post(new MenuItemStyler(this, view));
         }
         return view;
       }
     }
