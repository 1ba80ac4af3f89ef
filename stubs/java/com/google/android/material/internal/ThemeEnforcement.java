// Stand-in for Material's ThemeEnforcement: obtains styled attributes.
package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class ThemeEnforcement {

   // The attributes from set, the default style attribute and the default style resource.
   public static TypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
      // Unlike Material, no theme check is made first.
      return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
   }
}
