/*
 * Lets a ViewPager take its height from its pages when the parent does not fix that height. After
 * a normal pass, each non-decor child is measured at the pager's inner width with no height limit.
 * The tallest child plus vertical padding is clamped to any AT_MOST bound, and the pager is
 * measured again at that exact height.
 */
package ru.prilania.quorum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that, unless its height is exact, takes the height of its tallest page.
 */
public class WrapContentViewPager extends ViewPager {

  public WrapContentViewPager(Context context) {
    super(context);
  }

  public WrapContentViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
      // The first pass lets ViewPager add the pages, so there are children to measure.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // Pages are measured at exactly the pager's width minus horizontal padding, so wrapping
      // content reports the height it will really have.
      int childWidthSpec = MeasureSpec.makeMeasureSpec(
          getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
      int height = 0;
      for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);
        // Decor children, such as a tab strip, are skipped because they are not pages.
        if (((LayoutParams) child.getLayoutParams()).isDecor) {
          continue;
        }
        // An UNSPECIFIED height lets each page report its full natural height.
        child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        height = Math.max(height, child.getMeasuredHeight());
      }
      height += getPaddingTop() + getPaddingBottom();
      if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
        // For example, a tallest page of 300 plus padding of 20 gives 320; under AT_MOST 250 the
        // height becomes 250.
        height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
      }
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }
    // Under EXACTLY this is the only pass; otherwise it is the second pass, using the computed
    // exact height.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
