/*
 * Gives every cell of a RecyclerView grid the same pixel gap on every side, with the size read
 * from album_grid_margin.
 */
package com.valvatec.capp.activity.album.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvatec.capp.R;

/**
 * The gap around each cell of an album grid.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private final int margin;

    public MarginDecoration(Context context) {
        margin = context.getResources().getDimensionPixelSize(R.dimen.album_grid_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each side of each cell gets the margin, so neighbouring cells end up twice the margin
        // apart. With an 8 px margin that is 16 px between cells and 8 px at the grid's edges.
        outRect.set(margin, margin, margin, margin);
    }
}
