/*
 * Click listener for the field's own popup list: it writes the adapter item at the clicked
 * position into the field through updateText, without filtering, then dismisses the popup window.
 */
package com.google.android.material.textfield;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener of MaterialAutoCompleteTextView's popup: puts the clicked item into the field
 * and closes the popup.
 */
public class DropdownItemClickListener implements AdapterView.OnItemClickListener {
   public final MaterialAutoCompleteTextView field;

   public DropdownItemClickListener(MaterialAutoCompleteTextView field) {
      this.field = field;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      MaterialAutoCompleteTextView.updateText(field, field.getAdapter().getItem(position));
      field.popup.mPopup.dismiss();
   }
}
