/*
 * Lays out children in a row like LinearLayout, but after the normal measure pass it shrinks the
 * weighted child so the fixed children keep their full widths. Visible children are measured again
 * to sum their widths and find the tallest one, a single weighted child is picked, and that child
 * is measured again at no more than the width left over. setGravity records the gravity, whose
 * right bit sets the scan direction and so decides which weighted child is picked.
 */
package com.navercorp.nng.android.sdk.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class PriorityLinearLayout extends LinearLayout {

    /**
     * Holds the last value passed to setGravity; onMeasure reads only its right bit.
     */
    public int gravity;

    public PriorityLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super pass measures children with LinearLayout's rules; the code below then measures
        // them again and replaces that result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int totalLength = 0;
        int maxHeight = 0;

        int childSpace = 0;
        View spaceView = null;
        int spaceWidth = 0;
        int spaceHeight = 0;

        final boolean isExactly = View.MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        // Right gravity measures children from the last one
        final boolean shouldSet = (gravity & Gravity.RIGHT) == Gravity.RIGHT;

        final int childCount = getChildCount();

        if (shouldSet) {
            // Scanning from the last child means that, when several children have weight, the one
            // with the lowest index is assigned last and is the one shrunk.
            for (int i = childCount - 1; i >= 0; i--) {
                final View child = getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }

                measureChild(child, widthMeasureSpec, heightMeasureSpec);

                int measuredWidth = child.getMeasuredWidth();
                int measuredHeight = child.getMeasuredHeight();

                maxHeight = Math.max(maxHeight, measuredHeight);
                totalLength += measuredWidth;

                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // margins holds the width plus the left and right margins, the full horizontal
                // room the child takes.
                final int margins = measuredWidth + lp.leftMargin + lp.rightMargin;

                if (lp.weight > 0){
                    spaceView = child;
                    spaceWidth = margins;
                    spaceHeight = measuredHeight;
                } else {
                    childSpace += margins;
                }
            }
        } else {
            // Scanning forward, the weighted child with the highest index is the one left in
            // spaceView.
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);

                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }

                measureChild(child, widthMeasureSpec, heightMeasureSpec);

                int measuredWidth = child.getMeasuredWidth();
                int measuredHeight = child.getMeasuredHeight();

                maxHeight = Math.max(maxHeight, measuredHeight);
                totalLength += measuredWidth;

                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                final int margins = measuredWidth + lp.leftMargin + lp.rightMargin;

                if (lp.weight > 0){
                    spaceView = child;
                    spaceWidth = margins;
                    spaceHeight = measuredHeight;
                } else {
                    childSpace += margins;
                }
            }
        }

        // freeSpace is negative when the fixed children overflow; the weighted child then gets
        // a width of 0.
        if (spaceView != null) {
            final int freeSpace = widthSize - childSpace;

            // Example: widthSize 300, fixed children taking 200 with margins, and a weighted child
            // taking 150 give freeSpace 100, so the weighted child is measured exactly 100 wide
            // while keeping its measured height.
            spaceView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, Math.min(freeSpace, spaceWidth)), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(spaceHeight, MeasureSpec.EXACTLY));
        }

        // Check against our minimum height
        maxHeight = Math.max(maxHeight + getPaddingTop() + getPaddingBottom(),
                getSuggestedMinimumHeight());

        // totalLength sums measured widths without margins and uses the weighted child's width
        // from before it was shrunk.
        setMeasuredDimension(
                resolveSizeAndState(totalLength + getPaddingLeft() + getPaddingRight(), widthMeasureSpec, 0) | MeasureSpec.EXACTLY,
                resolveSizeAndState(maxHeight, heightMeasureSpec, MeasureSpec.EXACTLY)
        );
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        this.gravity = gravity;
    }
}
