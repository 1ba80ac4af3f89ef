// Stand-in for Material's TextInputLayout: a vertical LinearLayout around a text field that holds
// the hint from android:hint and an end icon view.
package com.google.android.material.textfield;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
   // Whether the layout shows the hint.
   public boolean hintEnabled = true;
   private final CharSequence hint;
   // Kept outside the children: it is measured with the layout but not laid out or drawn.
   private final ImageButton endIconView;

   public TextInputLayout(Context context) {
      this(context, null);
   }

   public TextInputLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setOrientation(LinearLayout.VERTICAL);
      // Only android:hint is read; Material's own attributes are ignored.
      TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
      this.hint = array.getText(0);
      array.recycle();
      this.endIconView = new ImageButton(context);
   }

   // The hint, or null when the layout does not show hints.
   public CharSequence getHint() {
      // No hint is drawn here; it only comes back from this getter.
      return this.hintEnabled ? this.hint : null;
   }

   public View getEndIconView() {
      return this.endIconView;
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The end icon is measured first so the children can read its width.
      int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
      this.endIconView.measure(unspecified, unspecified);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }
}
