// A small replacement for androidx.recyclerview.widget.RecyclerView (no registry here serves
// androidx): a scrolling list that creates and binds one view per item through its adapter, lays
// them out in one LinearLayout, and redraws on the adapter's notify calls. No recycling.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView here, not a ViewGroup as in androidx, so it scrolls only vertically and keeps one
 * view per item with no recycling.
 */
public class RecyclerView extends ScrollView {
    private final LinearLayout list;
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Reads only the orientation; androidx lets the layout manager do all measuring, layout and
     * scrolling.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
        list.setOrientation(layoutManager.orientation);
    }

    /**
     * Throws on a null adapter, which androidx accepts.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        adapter.recyclerView = this;
        redraw();
    }

    private void redraw() {
        list.removeAllViews();
        holders.clear();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            insert(i);
        }
    }

    @SuppressWarnings("unchecked")
    private void insert(int position) {
        // The view type is always 0; androidx passes getItemViewType(position).
        ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        holders.add(position, holder);
        list.addView(holder.itemView, position);
    }

    @SuppressWarnings("unchecked")
    private void rebind(int start, int count) {
        for (int i = start; i < Math.min(start + count, holders.size()); i++) {
            adapter.onBindViewHolder(holders.get(i), i);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.redraw();
            }
        }

        public final void notifyItemInserted(int position) {
            if (recyclerView != null) {
                recyclerView.insert(position);
            }
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            if (recyclerView != null) {
                recyclerView.rebind(positionStart, itemCount);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        int orientation = LinearLayout.VERTICAL;
    }
}
