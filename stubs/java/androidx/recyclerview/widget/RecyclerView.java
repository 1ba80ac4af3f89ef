package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidX RecyclerView: a scrolling list that makes and binds a row (or, with a
 * GridLayoutManager, a cell) per item, and makes them again when its adapter says the data changed.
 */
public class RecyclerView extends ScrollView {
    public final LinearLayout rows;
    public d_2 adapter;
    public int spanCount = 1;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setAdapter(d_2 adapter) {
        if (this.adapter != null) this.adapter.a.views.remove(this);
        this.adapter = adapter;
        adapter.a.views.add(this);
        bind();
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        spanCount = layoutManager.spanCount;
        if (adapter != null) bind();
    }

    @SuppressWarnings("unchecked")
    public void bind() {
        rows.removeAllViews();
        LinearLayout row = null;
        for (int position = 0; position < adapter.a(); position++) {
            z holder = adapter.d(rows, 0);
            holder.position = position;
            adapter.c(holder, position);
            if (spanCount == 1) {
                rows.addView(holder.itemView);
                continue;
            }
            if (position % spanCount == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(spanCount);
                rows.addView(row);
            }
            row.addView(holder.itemView, new LinearLayout.LayoutParams(0, holder.itemView.getLayoutParams() == null
                    ? LinearLayout.LayoutParams.WRAP_CONTENT : holder.itemView.getLayoutParams().height, 1));
        }
    }

    /** The adapter: a() counts the items, d() makes a holder, c() binds one. */
    public abstract static class d_2<VH extends z> {
        public final e a = new e();

        public abstract int a();

        public abstract VH d(android.view.ViewGroup parent, int viewType);

        public abstract void c(VH holder, int position);
    }

    /** The adapter's observers: b() says the data changed. */
    public static final class e {
        public final List<RecyclerView> views = new ArrayList<>();

        public void b() {
            for (RecyclerView view : views) view.bind();
        }
    }

    /** The view holder of one item; e() is its position. */
    public abstract static class z {
        public final View itemView;
        public int position = -1;

        public z(View itemView) {
            this.itemView = itemView;
        }

        public final int e() {
            return position;
        }
    }
}
