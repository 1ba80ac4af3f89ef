/*
 * Robolectric tests, pinned to SDK 35, of MaterialAutoCompleteTextView, alone and inside a
 * TextInputLayout. They cover the dropdown, including the field's own popup when touch exploration
 * is on, and measuring the field wide enough for its longest item within an AT_MOST bound. They
 * also cover inputType 0, the hint coming from the layout, and wrapping the context for
 * materialThemeOverlay. The class is declared in the widget's own package, so tests read fields
 * such as popup, accessibilityManager and hintEnabled directly. A fresh activity and adapter are
 * built before each test.
 */
package com.google.android.material.textfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;

import androidx.appcompat.view.ContextThemeWrapper;

import limitless.android.twittervoice.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DropdownFieldTest {
   /**
    * The middle item is much longer than the others, so it sets the widest-item width in the
    * measuring test.
    */
   private static final String[] ITEMS = {"One", "A much longer item for the dropdown list", "Two"};
   private Activity activity;
   private ArrayAdapter<String> adapter;

   @Before
   public void setUp() {
      activity = Robolectric.buildActivity(Activity.class).setup().get();
      adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, ITEMS);
   }

   private static AttributeSet attrs(int attr, String value) {
      // Builds an attribute set with a single attribute, which a constructor reads as if it came
      // from a layout file.
      return Robolectric.buildAttributeSet().addAttribute(attr, value).build();
   }

   private MaterialAutoCompleteTextView fieldInLayout(TextInputLayout layout) {
      MaterialAutoCompleteTextView field = new MaterialAutoCompleteTextView(activity, null);
      // WRAP_CONTENT lets the field's own measurement decide its width, which the width test
      // depends on.
      layout.addView(field, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      return field;
   }

   @Test
   public void dropdownShowsAdapterItemsAndPutsChosenItemInField() {
      TextInputLayout layout = new TextInputLayout(activity);
      MaterialAutoCompleteTextView field = fieldInLayout(layout);
      activity.setContentView(layout);
      field.setAdapter(adapter);
      shadowOf(Looper.getMainLooper()).idle();

      field.showDropDown();
      assertTrue(field.isPopupShowing());
      field.dismissDropDown();

      // With touch exploration on, the field shows its own popup.
      shadowOf(field.accessibilityManager).setTouchExplorationEnabled(true);
      field.showDropDown();
      // The popup's list lays out its rows on the looper, so row 1 exists only after idling.
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(field.popup.isShowing());
      assertSame(adapter, field.popup.mDropDownList.getAdapter());
      View item = field.popup.mDropDownList.getChildAt(1);
      assertNotNull(item);
      // Clicking row 1 must put that item's text into the field and dismiss the field's popup.
      assertTrue(field.popup.mDropDownList.performItemClick(item, 1, 1));
      assertEquals(ITEMS[1], field.getText().toString());
      assertFalse(field.popup.isShowing());
   }

   @Test
   public void atMostWidthWidensToWidestItemUpToBound() {
      TextInputLayout layout = new TextInputLayout(activity);
      MaterialAutoCompleteTextView field = fieldInLayout(layout);
      field.setAdapter(adapter);
      int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
      int widest = 0;
      // Measures every item unconstrained and keeps the largest width. The popup background's side
      // padding is added on top, since the list sits inside it.
      for(int i = 0; i < ITEMS.length; ++i) {
         View item = adapter.getView(i, null, layout);
         item.setLayoutParams(new LayoutParams(-2, -2));
         item.measure(free, free);
         widest = Math.max(widest, item.getMeasuredWidth());
      }
      if(field.popup.getBackground() != null) {
         Rect padding = new Rect();
         field.popup.getBackground().getPadding(padding);
         widest += padding.left + padding.right;
      }

      layout.measure(free, free);
      int natural = field.getMeasuredWidth();
      // The field's wanted width is the end icon plus the widest item. The assertion that it
      // exceeds the natural width keeps the next checks meaningful.
      int content = layout.getEndIconView().getMeasuredWidth() + widest;
      assertTrue(content > natural);

      // With room to spare (content + 500), the field grows to exactly content. With a bound of
      // natural + 1 it is capped at that bound. For example, natural 200 and content 350 give 350,
      // then 201.
      layout.measure(MeasureSpec.makeMeasureSpec(content + 500, MeasureSpec.AT_MOST), free);
      assertEquals(content, field.getMeasuredWidth());
      layout.measure(MeasureSpec.makeMeasureSpec(natural + 1, MeasureSpec.AT_MOST), free);
      assertEquals(natural + 1, field.getMeasuredWidth());
   }

   @Test
   public void inputTypeZeroTakesNoTyping() {
      assertNotNull(new MaterialAutoCompleteTextView(activity, null).getKeyListener());
      // Without attributes the field has a key listener. An inputType of "0" leaves it with none,
      // so it takes no typing.
      assertNull(new MaterialAutoCompleteTextView(activity, attrs(android.R.attr.inputType, "0")).getKeyListener());
   }

   @Test
   public void hintComesFromLayoutWhenItShowsHints() {
      TextInputLayout layout = new TextInputLayout(activity, attrs(android.R.attr.hint, "Layout hint"));
      MaterialAutoCompleteTextView field = new MaterialAutoCompleteTextView(activity, null);
      field.setHint("Own hint");
      assertEquals("Own hint", field.getHint().toString());
      layout.addView(field);
      // Once added to a layout that shows hints, the field reports the layout's hint. With
      // hintEnabled off, it reports its own again.
      assertEquals("Layout hint", field.getHint().toString());
      layout.hintEnabled = false;
      assertEquals("Own hint", field.getHint().toString());
   }

   @Test
   public void themeOverlayWrapsContextOnce() {
      // Without the overlay attribute, the context is the activity itself and is not wrapped.
      assertSame(activity, new MaterialAutoCompleteTextView(activity, null).getContext());
      AttributeSet set = attrs(R.attr.materialThemeOverlay, "@android:style/ThemeOverlay.Material.Dark");
      Context context = new MaterialAutoCompleteTextView(activity, set).getContext();
      assertTrue(context instanceof ContextThemeWrapper);
      assertEquals(android.R.style.ThemeOverlay_Material_Dark, ((ContextThemeWrapper)context).mThemeResource);
      assertSame(activity, ((ContextThemeWrapper)context).getBaseContext());
      // The overlay wraps the context once, with the overlay's theme over the activity. Passing an
      // already wrapped context gives back that same context, with no second wrap.
      assertSame(context, new MaterialAutoCompleteTextView(context, set).getContext());
   }
}
