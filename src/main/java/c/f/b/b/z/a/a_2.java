package c.f.b.b.z.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import b.b.g.c_2;

import limitless.android.twittervoice.R;

public class a_2 {
   public static final int[] a;
   public static final int[] b;

   static {
      a = new int[]{android.R.attr.theme, R.attr.theme};
      b = new int[]{R.attr.materialThemeOverlay};
   }

   /**
    * Returns the context unchanged when no materialThemeOverlay is set or the context already
    * carries that overlay. This stops repeated wrapping.
    */
   public static Context a(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      TypedArray array = context.obtainStyledAttributes(attrs, b, defStyleAttr, defStyleRes);
      int overlayId = array.getResourceId(0, 0);
      array.recycle();
      boolean alreadyApplied = context instanceof c_2 && ((c_2)context).a == overlayId;
      if(overlayId != 0 && !alreadyApplied) {
         c_2 themedContext = new c_2(context, overlayId);
         TypedArray themeArray = context.obtainStyledAttributes(attrs, a);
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
