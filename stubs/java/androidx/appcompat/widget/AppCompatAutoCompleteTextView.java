// Stand-in for AppCompat's AppCompatAutoCompleteTextView, the auto-complete text view base.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import limitless.android.twittervoice.R;

public class AppCompatAutoCompleteTextView extends AutoCompleteTextView {

   // Widget.AppCompat.AutoCompleteTextView is the default style used when the theme does not set
   // defStyleAttr.
   public AppCompatAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      // No tint wrapping of the context and no background tinting here, unlike AppCompat's view.
      super(context, attrs, defStyleAttr, R.style.Widget_AppCompat_AutoCompleteTextView);
   }
}
