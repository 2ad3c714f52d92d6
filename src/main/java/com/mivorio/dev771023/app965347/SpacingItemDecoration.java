/*
 * Converts a dp value to whole pixels once, at construction, and gives that offset on all four
 * sides of every item. Neighbouring cells are therefore twice the spacing apart, and cells at the
 * edge are one spacing from it.
 */
package com.mivorio.dev771023.app965347;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * The same spacing, given in dp, around each cell of a grid.
 */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(Context context, float dp) {
        // The float from applyDimension is truncated: 4 dp at density 2.625 is 10.5 pixels, stored
        // as 10.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
