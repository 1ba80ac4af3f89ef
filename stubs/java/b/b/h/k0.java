// Stand-in for AppCompat's ListPopupWindow: a ListView shown in a PopupWindow under an anchor view.
package b.b.h;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class k0 {
   // The anchor view the popup shows under.
   public View q;
   // The popup window that shows the list.
   public final PopupWindow A;
   // Receives clicks on the list's items.
   public AdapterView.OnItemClickListener r;
   // The list shown, null until the popup is first shown.
   public ListView d;
   private final Context context;
   private ListAdapter adapter;

   public k0(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      this.context = context;
      this.A = new PopupWindow(context, attrs, defStyleAttr, defStyleRes);
   }

   // Sets whether the popup takes focus while showing.
   public void p(boolean modal) {
      this.A.setFocusable(modal);
   }

   // Sets the adapter the list shows.
   public void m(ListAdapter adapter) {
      this.adapter = adapter;
      if(this.d != null) {
         this.d.setAdapter(adapter);
      }
   }

   // Whether the popup is showing.
   public boolean N() {
      return this.A.isShowing();
   }

   // The popup's background.
   public Drawable d() {
      return this.A.getBackground();
   }

   // Shows the list under q, as wide as q, or updates it when already showing.
   public void M() {
      if(this.d == null) {
         this.d = new ListView(this.context);
         this.d.setAdapter(this.adapter);
         this.A.setContentView(this.d);
      }

      this.d.setOnItemClickListener(this.r);
      int width = this.q.getWidth();
      if(this.A.isShowing()) {
         this.A.update(this.q, width, ViewGroup.LayoutParams.WRAP_CONTENT);
      } else {
         this.A.setWidth(width);
         this.A.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
         this.A.showAsDropDown(this.q);
      }
   }
}
