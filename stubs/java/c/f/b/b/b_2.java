// Stand-in for Material's R.styleable: the MaterialAutoCompleteTextView styleable.
package c.f.b.b;

public class b_2 {
   // Index 0 is android:inputType.
   public static final int[] m = {android.R.attr.inputType};
}
