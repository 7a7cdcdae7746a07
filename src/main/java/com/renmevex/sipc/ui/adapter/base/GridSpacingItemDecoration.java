/*
 * Adds spacing around the cells of a grid laid out in spanCount columns, working out each cell's
 * column from its adapter position. With includeEdge the outer left and right edges also get
 * spacing; without it only the gaps between cells do.
 */
package com.renmevex.sipc.ui.adapter.base;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView　设置item 间距
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position=parent.getChildAdapterPosition(view);
        // item position
        int column = position % spanCount;// item column
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: the columns get left/right 30/10, 20/20 and
            // 10/30, so outer edges are 30 and each inner gap is 10+20=30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Top and bottom use half the spacing, so the first row's top is spacing/2 and the gap
            // between rows is spacing/2 + spacing/2.
            if (position < spanCount) { // top edge
                outRect.top =spacing / 2;
            }
            outRect.bottom = spacing / 2; // item bottom
        } else {
            // Example with spanCount 3 and spacing 30: left/right are 0/20, 10/10 and 20/0, giving
            // inner gaps of 20+10=30 and no outer margin.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Rows after the first get the full spacing on top; the first row gets none.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
