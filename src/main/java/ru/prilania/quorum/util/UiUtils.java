/*
 * Static view helpers. They animate a view's layout height to expand or collapse it, read the
 * toolbar height from the theme, build rows of meeting status dots and their title text, count
 * numbers up in a TextView, rotate views, and play a shake animation.
 */
package ru.prilania.quorum.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import ru.prilania.quorum.R;
import ru.prilania.quorum.model.vote.Meeting;

public class UiUtils {
    public static void expand(final View v) {
        expand(v, null);
    }

    /**
     * Grows the view from about zero to its height measured at its parent's width, or at any width
     * while the parent is not laid out yet.
     */
    public static void expand(final View v, Animation.AnimationListener listener) {
        // The parent must be a View. A width of 0 means the parent has not been laid out yet, so
        // the measure falls back to an unspecified width.
        final int width = ((View) v.getParent()).getWidth();
        v.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // The view starts at 1 px so that it begins almost hidden when it is made visible.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Intermediate frames scale the measured height, so a target of 300 px at time 0.5
                // gives 150 px. The last frame switches to WRAP_CONTENT so that later content
                // changes can resize the view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setAnimationListener(listener);
        // 1.5 ms per dp
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density * 1.5));
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        collapse(v, null);
    }

    public static void collapse(final View v, Animation.AnimationListener listener) {
        // Uses the last measured height, so a view that was never measured collapses with a height
        // of 0 and a zero duration.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // The last frame hides the view with GONE and leaves its height at the
                    // previous frame's value. An initial height of 200 px at time 0.25 gives 200 -
                    // 50 = 150 px.
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setAnimationListener(listener);
        // 1.5 ms per dp
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density * 1.5));
        v.startAnimation(a);
    }

    public static int getToolbarHeight(Context context) {
        // The value is returned in pixels, and it is 0 when the theme does not set actionBarSize.
        // The TypedArray is recycled once it has been read.
        final TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        int toolbarHeight = (int) ta.getDimension(0, 0);
        ta.recycle();

        return toolbarHeight;
    }

    public static void getStatusView(@NonNull Context context, List<String> statusList, @NonNull LinearLayout container) {
        // The container is cleared first, so a null or empty list leaves it empty.
        container.removeAllViews();
        if (statusList == null || statusList.isEmpty()) return;
        int statusViewSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, context.getResources().getDisplayMetrics());
        // The negative margin makes each dot after the first overlap the previous one by half a
        // dot. At density 2 the dots are 24 px wide and overlap by 12 px.
        int statusViewMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                6, context.getResources().getDisplayMetrics()) * -1;

        for (int i = 0; i < statusList.size(); ++i) {
            View view = new View(context);

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(statusViewSize, statusViewSize);

            if (i > 0) {
                params.setMargins(statusViewMargin, 0, 0, 0);
            }

            view.setLayoutParams(params);

            view.setBackgroundResource(Meeting.getStatusBackground(statusList.get(i)));
            container.addView(view, i);
        }
    }

    public static void setStatusTitle(@NonNull Context context, List<String> statusList, TextView textView) {
        if (statusList != null && !statusList.isEmpty()) {
            textView.setVisibility(View.VISIBLE);
            String statusName = Meeting.getStatusName(statusList.get(0), context);
            // A list of three statuses shows the first status name together with the count 2. A
            // single status shows only its name.
            if (statusList.size() - 1 > 0) {
                textView.setText(context.getResources().getString(R.string.vote_status, statusName, statusList.size() - 1));
            } else {
                textView.setText(statusName);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static void animateCount(final TextView textView, int start, int end) {
        // Equal values are skipped. Otherwise each animated integer over 400 ms is formatted with
        // Utils.toNumberFormat.
        if (start == end) return;
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(400);
        animator.addUpdateListener(animation -> {
            if (textView != null) {
                textView.setText(Utils.toNumberFormat(((Integer) animation.getAnimatedValue()).doubleValue()));
            }
        });
        animator.start();
    }

    public static void rotate(View view, float start, float end) {
        // Rotates around the view's centre, and setFillAfter keeps the final angle after the
        // animation ends.
        RotateAnimation rotateProgressAnimation = new RotateAnimation(start, end,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateProgressAnimation.setFillAfter(true);

        rotateProgressAnimation.setDuration(400);

        view.startAnimation(rotateProgressAnimation);
    }

    public static void animShake(View view) {
        // Plays the shake animation resource on the view.
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.shake));
    }
}
