/*
 * A FrameLayout that, once given a positive ratio, forces its content area inside the padding to
 * that width-to-height ratio. It keeps the offered width, recomputes the height, and measures with
 * exact specs. The initial -1 or a ratio of 0 leaves measurement to FrameLayout unchanged.
 */
package com.camera.latte.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that resizes itself to match a specified aspect ratio.
 */
public class AspectFrameLayout extends FrameLayout {

    /**
     * -1 means no ratio has been set; only values above 0 take effect in onMeasure.
     */
    private double mTargetAspect = -1.0;


    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * Sets the desired aspect ratio.
     */
    public void setAspectRatio(double ratio) {
        // Zero is accepted and turns the ratio off.
        if (ratio < 0.0) {
            throw new IllegalArgumentException("ratio < 0");
        }

        // Layout is requested only when the value actually changes.
        if (mTargetAspect != ratio) {
            mTargetAspect = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mTargetAspect > 0.0) {
            // getSize ignores the spec mode, so an UNSPECIFIED or AT_MOST size is treated as the
            // space to fill.
            int initialWidth = MeasureSpec.getSize(widthMeasureSpec);
            int initialHeight = MeasureSpec.getSize(heightMeasureSpec);

            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();

            initialWidth -= horizontalPadding;
            initialHeight -= verticalPadding;

            // A height of 0 gives an infinite ratio rather than an exception. The difference then
            // becomes -1, and the height is rebuilt from the width.
            double viewAspectRatio = (double) initialWidth / initialHeight;
            double aspectDifference = mTargetAspect / viewAspectRatio - 1.0;

            // There is a 1% tolerance. Offered 1080x1920 with a target of 0.5625 gives a
            // difference of 0, so the size is kept. Offered 1000x1000 with a target of 0.75 gives
            // -0.25, so the height changes.
            boolean changed = Math.abs(aspectDifference) >= .01;

            if (!changed) {
                // The padding is added back because measure specs describe the whole view, not
                // just its content.
                initialWidth += horizontalPadding;
                initialHeight += verticalPadding;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(initialWidth, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(initialHeight, MeasureSpec.EXACTLY);

            } else {
                // the width is kept; only the height follows the target ratio
                initialHeight = (int) (initialWidth / mTargetAspect);

                initialWidth += horizontalPadding;
                initialHeight += verticalPadding;

                widthMeasureSpec = MeasureSpec.makeMeasureSpec(initialWidth, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(initialHeight, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
