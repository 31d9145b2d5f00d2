package com.jaltalio.apps1.Tequieromama;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the cells of a grid: each cell gets half the spacing on every side, so neighbours are a
 * whole spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

  private final int halfSpacing;

  /**
   * @param spacingDp
   *          The space between two cells, in dp.
   */
  public GridSpacingDecoration(Context context, float spacingDp) {
    final float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
        context.getResources().getDisplayMetrics());
    halfSpacing = Math.round(spacing / 2);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
  }
}
