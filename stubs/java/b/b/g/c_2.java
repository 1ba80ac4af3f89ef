// Stand-in for AppCompat's ContextThemeWrapper: a context wrapper that keeps its theme id in a.
package b.b.g;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class c_2 extends ContextThemeWrapper {
   // The theme resource this context was made with.
   public int a;

   public c_2(Context base, int themeResId) {
      super(base, themeResId);
      this.a = themeResId;
   }
}
