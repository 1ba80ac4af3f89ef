/*
 * Autocomplete field that owns a second, modal ListPopupWindow anchored to itself and fed the same
 * adapter, so setAdapter must forward each new adapter to it. The constructor wraps the context
 * with any theme overlay before building the popup, so the popup and the field share that theme.
 * Hint lookups and measuring both climb to the nearest TextInputLayout; without one, the hint is
 * the view's own and measuring keeps the default width. showDropDown switches to this popup only
 * under touch exploration.
 */
package com.google.android.material.textfield;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.ListPopupWindow;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import java.util.Locale;

import limitless.android.twittervoice.R;

/**
 * Text field with a dropdown list in a popup. It keeps the popup's adapter in step with its own
 * and widens itself to fit the popup's items.
 */
public class MaterialAutoCompleteTextView extends AppCompatAutoCompleteTextView {
   /**
    * May be null if the service is unavailable; showDropDown checks for that.
    */
   public final AccessibilityManager accessibilityManager;
   public final ListPopupWindow popup;
   /**
    * Scratch rectangle reused on every measure pass to read the popup background's padding without
    * allocating.
    */
   public final Rect tempRect = new Rect();

   public MaterialAutoCompleteTextView(Context context, AttributeSet attrs) {
      super(MaterialThemeOverlay.wrap(context, attrs, R.attr.autoCompleteTextViewStyle, 0), attrs, R.attr.autoCompleteTextViewStyle);
      // The wrapped context, so styled attributes and the popup both see the overlay theme.
      Context themedContext = this.getContext();
      TypedArray array = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, R.styleable.MaterialAutoCompleteTextView, R.attr.autoCompleteTextViewStyle, R.style.Widget_AppCompat_AutoCompleteTextView);
      // A 0 at attribute index 0 removes the key listener, so the field cannot be typed into and
      // only takes text from the dropdown.
      if(array.hasValue(0) && array.getInt(0, 0) == 0) {
         this.setKeyListener(null);
      }

      this.accessibilityManager = (AccessibilityManager)themedContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
      this.popup = new ListPopupWindow(themedContext, null, R.attr.listPopupWindowStyle, 0);
      this.popup.setModal(true);
      // Anchoring to this field places the popup relative to it.
      this.popup.mDropDownAnchorView = this;
      // Marks the popup as not needing the input method, so it may cover the keyboard.
      this.popup.mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
      // Runs before any adapter is set through setAdapter, so it starts with whatever the
      // superclass holds, possibly null.
      this.popup.setAdapter(this.getAdapter());
      // Clicks in this popup go through DropdownItemClickListener, which fills the field and
      // dismisses the popup.
      this.popup.mItemClickListener = new DropdownItemClickListener(this);
      array.recycle();
   }

   // Puts the item chosen in the dropdown into the text field.
   public static void updateText(MaterialAutoCompleteTextView view, Object selectedItem) {
      // Passing false to setText skips filtering, so the chosen text does not reopen the dropdown.
      view.setText(view.convertSelectionToString(selectedItem), false);
   }

   /**
    * Returns the nearest TextInputLayout ancestor, or null when the view is not inside one.
    */
   public final TextInputLayout findTextInputLayoutAncestor() {
      // Checks every ancestor up to the root, not only the direct parent, so a wrapping view
      // inside the layout still matches.
      for(ViewParent parent = this.getParent(); parent != null; parent = parent.getParent()) {
         if(parent instanceof TextInputLayout) {
            return (TextInputLayout)parent;
         }
      }

      return null;
   }

   @Override
   public CharSequence getHint() {
      TextInputLayout layout = this.findTextInputLayoutAncestor();
      // When the enclosing layout's hintEnabled flag is set, that layout's hint is reported instead of
      // this view's own.
      return layout != null && layout.hintEnabled?layout.getHint():super.getHint();
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Only when the layout shows its own hint, this view has none and the device is from one
      // manufacturer, an empty hint is set so this view's hint is no longer null.
      TextInputLayout layout = this.findTextInputLayoutAncestor();
      // Locale.ENGLISH keeps the manufacturer check independent of the device locale. Some locales
      // lowercase "I" to a different letter.
      if(layout != null && layout.hintEnabled && super.getHint() == null && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("meizu")) {
         this.setHint("");
      }

   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Runs first so the default measured width and height exist to compare against and to keep.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // Integer.MIN_VALUE is MeasureSpec.AT_MOST. The view only widens itself when it is given an
      // upper bound.
      if(View.MeasureSpec.getMode(widthMeasureSpec) == Integer.MIN_VALUE) {
         // Default width from the superclass, the floor for the final width.
         int measuredWidth = this.getMeasuredWidth();
         ListAdapter adapter = this.getAdapter();
         TextInputLayout layout = this.findTextInputLayoutAncestor();
         // Stays 0 without an adapter or an enclosing layout, so the default width is then kept.
         int contentWidth = 0;
         if(adapter != null && layout != null) {
            // Mode 0 is UNSPECIFIED, so each item is measured at its natural width.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), 0);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), 0);
            // Starts at the popup's selected position while it is showing, otherwise at 0.
            int start = Math.max(0, !this.popup.isShowing() ? -1 : this.popup.mDropDownList.getSelectedItemPosition());
            // Measure at most 15 items ending near the current selection.
            int end = Math.min(adapter.getCount(), start + 15);
            // For example, with 100 items and selection 40, items 40 to 54 are measured. With 10
            // items, items 0 to 9 are measured.
            int position = Math.max(0, end - 15);
            // Starts at 0, so a first item of type 0 still gets a fresh view because itemView is
            // null.
            int itemType = 0;
            View itemView = null;
            int maxWidth = 0;

            while(position < end) {
               int viewType = adapter.getItemViewType(position);
               // An item view is reused only for items of the same view type. A type change drops
               // it, so getView builds a new one.
               if(viewType != itemType) {
                  itemView = null;
                  itemType = viewType;
               }

               // The layout is passed as the parent so item views are built against it.
               itemView = adapter.getView(position, itemView, layout);
               if(itemView.getLayoutParams() == null) {
                  // -2 is WRAP_CONTENT. It is applied only when the adapter returned a view
                  // without layout params.
                  itemView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
               }

               itemView.measure(widthSpec, heightSpec);
               maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
               ++position;
            }

            Drawable background = this.popup.getBackground();
            if(background != null) {
               // getPadding fills tempRect with the drawable's left, top, right and bottom
               // padding.
               background.getPadding(this.tempRect);
               // The popup background's padding is added so the widest item is not clipped by its
               // frame.
               maxWidth += this.tempRect.left + this.tempRect.right;
            }

            // Adds the end icon's width so the icon does not overlap the widest item.
            contentWidth = layout.getEndIconView().getMeasuredWidth() + maxWidth;
         }

         // The width is at least the default measure and at most the given bound. For example,
         // measured 200, content 350 and limit 300 give 300.
         this.setMeasuredDimension(Math.min(Math.max(measuredWidth, contentWidth), View.MeasureSpec.getSize(widthMeasureSpec)), this.getMeasuredHeight());
      }

   }

   @Override
   public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
      super.setAdapter(adapter);
      // Passes the adapter as stored by super, so the popup and the field share one adapter.
      this.popup.setAdapter(this.getAdapter());
   }

   @Override
   public void showDropDown() {
      // With touch exploration on, the popup's show() is called instead of the default dropdown.
      if(this.accessibilityManager != null && this.accessibilityManager.isTouchExplorationEnabled()) {
         // The owned popup, anchored to this field, is shown in place of the superclass dropdown.
         this.popup.show();
      } else {
         super.showDropDown();
      }

   }
}
