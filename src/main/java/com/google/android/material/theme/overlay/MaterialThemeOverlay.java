/*
 * Resolves the materialThemeOverlay attribute for a view. When one is set and is not already the
 * context's theme, it returns a ContextThemeWrapper with that overlay, plus any android:theme or
 * app theme attribute applied on top. MaterialAutoCompleteTextView passes its context through here
 * before calling its superclass constructor.
 */
package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import limitless.android.twittervoice.R;

public class MaterialThemeOverlay {
   /**
    * Index 0 is android:theme and index 1 the app's theme attribute; wrap reads them by those
    * indices.
    */
   public static final int[] ANDROID_THEME_OVERLAY_ATTRS;
   public static final int[] MATERIAL_THEME_OVERLAY_ATTR;

   static {
      ANDROID_THEME_OVERLAY_ATTRS = new int[]{android.R.attr.theme, R.attr.theme};
      MATERIAL_THEME_OVERLAY_ATTR = new int[]{R.attr.materialThemeOverlay};
   }

   /**
    * Returns the context unchanged when no materialThemeOverlay is set or the context already
    * carries that overlay. This stops repeated wrapping.
    */
   public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      TypedArray array = context.obtainStyledAttributes(attrs, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);
      int overlayId = array.getResourceId(0, 0);
      array.recycle();
      // Compares only the wrapper's own theme resource, so a context already wrapped with the same
      // overlay comes back unchanged.
      boolean alreadyApplied = context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).mThemeResource == overlayId;
      if(overlayId != 0 && !alreadyApplied) {
         ContextThemeWrapper themedContext = new ContextThemeWrapper(context, overlayId);
         // Read from the original context, so the overlay's own values do not feed this lookup.
         TypedArray themeArray = context.obtainStyledAttributes(attrs, ANDROID_THEME_OVERLAY_ATTRS);
         int androidTheme = themeArray.getResourceId(0, 0);
         int appTheme = themeArray.getResourceId(1, 0);
         themeArray.recycle();
         // android:theme takes precedence over the app's theme attribute. The chosen theme is
         // reapplied over the overlay with force set.
         if(androidTheme == 0) {
            androidTheme = appTheme;
         }

         if(androidTheme != 0) {
            themedContext.getTheme().applyStyle(androidTheme, true);
         }

         return themedContext;
      } else {
         return context;
      }
   }
}
