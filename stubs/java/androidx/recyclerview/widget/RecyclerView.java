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
    public Adapter adapter;
    public int spanCount = 1;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.mObservable.views.remove(this);
        this.adapter = adapter;
        adapter.mObservable.views.add(this);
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
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Unlike RecyclerView, no views are recycled: each bind makes a new holder for every
            // item, always with view type 0.
            ViewHolder holder = adapter.onCreateViewHolder(rows, 0);
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            if (spanCount == 1) {
                rows.addView(holder.itemView);
                continue;
            }
            if (position % spanCount == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(spanCount);
                rows.addView(row);
            }
            // Cells share the row's width equally and keep their own height, or wrap when they
            // have no layout params.
            row.addView(holder.itemView, new LinearLayout.LayoutParams(0, holder.itemView.getLayoutParams() == null
                    ? LinearLayout.LayoutParams.WRAP_CONTENT : holder.itemView.getLayoutParams().height, 1));
        }
    }

    /** The adapter: counts the items, makes a holder and binds one. */
    public abstract static class Adapter<VH extends ViewHolder> {
        public final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(android.view.ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);
    }

    /** The adapter's observers, told when the data changed. */
    public static final class AdapterDataObservable {
        public final List<RecyclerView> views = new ArrayList<>();

        public void notifyChanged() {
            // Every change rebuilds all rows at once, with no item-level updates or animations.
            for (RecyclerView view : views) view.bind();
        }
    }

    /** The view holder of one item, at its adapter position. */
    public abstract static class ViewHolder {
        public final View itemView;
        public int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }
}
