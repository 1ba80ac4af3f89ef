package c.f.b.b.y;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener of p's popup: puts the clicked item into the field and closes the popup.
 */
public class o implements AdapterView.OnItemClickListener {
   public final p a;

   public o(p view) {
      this.a = view;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      p field = this.a;
      p.a(field, field.getAdapter().getItem(position));
      field.e.A.dismiss();
   }
}
