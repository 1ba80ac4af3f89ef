// Stand-in for AppCompat's ContextThemeWrapper: a context wrapper that keeps its theme id.
package androidx.appcompat.view;

import android.content.Context;
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
   // The theme resource this context was made with.
   public int mThemeResource;

   public ContextThemeWrapper(Context base, int themeResId) {
      super(base, themeResId);
      // A public field here; AppCompat keeps its theme id private.
      this.mThemeResource = themeResId;
   }
}
