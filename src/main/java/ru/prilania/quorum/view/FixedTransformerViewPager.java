/*
 * ViewPager that keeps the page transformer for itself and applies it in every onPageScrolled,
 * after the base class has handled the scroll. Each non-decor child gets a position computed from
 * its left edge, the current scroll and the padded width. The reverse-drawing-order argument is
 * not used.
 */
package ru.prilania.quorum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FixedTransformerViewPager extends WrapContentViewPager {
  ViewPager.PageTransformer pageTransformer;

  public FixedTransformerViewPager(Context context) {
    super(context);
  }

  public FixedTransformerViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
    // Only stored; the base class never receives the transformer, so it does not transform pages
    // itself.
    this.pageTransformer = transformer;
  }

  @Override
  protected void onPageScrolled(int position, float offset, int offsetPixels) {
    super.onPageScrolled(position, offset, offsetPixels);
    fixedPageScrolled(position, offset, offsetPixels);
  }

  protected void fixedPageScrolled(int position, float offset, int offsetPixels) {
    final int scrollX = getScrollX();
    final int childCount = getChildCount();
    final int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

    if (pageTransformer != null) {
      for (int i = 0; i < childCount; i++) {
        final View child = getChildAt(i);
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();

        if (lp.isDecor) {
          continue;
        }

        // Offset from the visible page in page widths. With padded width 1000 and scroll 1000, a
        // child at left 2000 (no padding) gets 1.0 and the current page gets 0. Half-way into the
        // swipe, at scroll 1500, the next page gets 0.5.
        final float transformPos = (float) (child.getLeft() - getPaddingLeft() - scrollX) / width;
        pageTransformer.transformPage(child, transformPos);
      }
    }
  }
}
