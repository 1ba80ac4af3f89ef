// Stand-in for AppCompat's ListPopupWindow: a ListView shown in a PopupWindow under an anchor view.
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class ListPopupWindow {
   // The anchor view the popup shows under.
   public View mDropDownAnchorView;
   // The popup window that shows the list.
   public final PopupWindow mPopup;
   // Receives clicks on the list's items.
   public AdapterView.OnItemClickListener mItemClickListener;
   // The list shown, null until the popup is first shown.
   public ListView mDropDownList;
   private final Context context;
   private ListAdapter adapter;

   public ListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      this.context = context;
      this.mPopup = new PopupWindow(context, attrs, defStyleAttr, defStyleRes);
   }

   // Sets whether the popup takes focus while showing.
   public void setModal(boolean modal) {
      this.mPopup.setFocusable(modal);
   }

   // Sets the adapter the list shows.
   public void setAdapter(ListAdapter adapter) {
      this.adapter = adapter;
      if(this.mDropDownList != null) {
         this.mDropDownList.setAdapter(adapter);
      }
   }

   // Whether the popup is showing.
   public boolean isShowing() {
      return this.mPopup.isShowing();
   }

   // The popup's background.
   public Drawable getBackground() {
      return this.mPopup.getBackground();
   }

   // Shows the list under the anchor, as wide as the anchor, or updates it when already showing.
   public void show() {
      if(this.mDropDownList == null) {
         // A plain ListView here; AppCompat's popup fills itself with its own drop-down list view
         // subclass.
         this.mDropDownList = new ListView(this.context);
         this.mDropDownList.setAdapter(this.adapter);
         this.mPopup.setContentView(this.mDropDownList);
      }

      this.mDropDownList.setOnItemClickListener(this.mItemClickListener);
      // The popup always takes the anchor's width and wraps its height, with none of AppCompat's
      // size or offset settings.
      int width = this.mDropDownAnchorView.getWidth();
      if(this.mPopup.isShowing()) {
         this.mPopup.update(this.mDropDownAnchorView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
      } else {
         this.mPopup.setWidth(width);
         this.mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
         this.mPopup.showAsDropDown(this.mDropDownAnchorView);
      }
   }
}
