package tech.privofen.system;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Grid whose span count follows the current getWidth() value so each column gets about columnWidth;
 * columnWidth must be non-zero or the division throws.
 */
public final class VariableGridLayoutManager extends GridLayoutManager {

    private final int columnWidth;

    public VariableGridLayoutManager(Context context, int columnWidth) {
        // Starts with one span; updateSpanCount replaces it before every super.onLayoutChildren call.
        super(context, 1);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.columnWidth = columnWidth;
    }

    // At least one column, however narrow the layout is.
    private final void updateSpanCount() {
        // Integer division: getWidth() of 1080 and columnWidth 300 give 3 spans.
        int newSpanCount = Math.max(getWidth() / columnWidth, 1);
        setSpanCount(newSpanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(state, "state");
        updateSpanCount();
        super.onLayoutChildren(recycler, state);
    }
}
