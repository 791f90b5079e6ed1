/*
 * Draws the dashed edge guide lines of the sign-adjust overlay, one line for each visible handle,
 * and tints each line and its matching handle in the owner's colors. The owner passes in the sign
 * rect, the outer and inner limit rects and the size limits through the setters. onDraw reads
 * these values to choose each line's color. setHandleVisibility builds the paint, so it has to run
 * before the first draw. A layout change calls back into the owner's layoutViews.
 */
package com.oblaren.inputmethod.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.oblaren.syjymbzwinputmethod.R;

/**
 * A specified view used to draw guide lines and handles inner adjust sign
 * window.
 * 
 * 
 */
final class AdjustSignLineView extends View {

    /**
     * Supplies the two line colors and the handle views that are tinted on each draw.
     */
    private AdjustSignWindow owner;

    private Paint linePaint;

    /**
     * Indexed by the owner's HANDLE_LEFT to HANDLE_BOTTOM values, 0 to 3. Every entry starts
     * false, so no line is drawn until setHandleVisibility runs.
     */
    private boolean handleVisible[] = new boolean[4];

    /**
     * Holds its own copy of the outer limit rect, so later changes to the caller's rect do not
     * affect it. An empty rect turns off the edge-position test.
     */
    private Rect outerBounds = new Rect();

    private Rect innerBounds = new Rect();

    private int maxWidth = 0;

    private int maxHeight = 0;

    private int minWidth = 0;

    private int minHeight = 0;

    /**
     * Set false while a handle is being dragged. Only then can a line take the limit color.
     */
    private boolean moveLineActive = true;

    /**
     * Current sign rect in the owner's coordinates. It is used only for the color tests; line
     * positions come from localBounds.
     */
    private Rect boundsRect = new Rect();

    private Rect localBounds = new Rect();

    public AdjustSignLineView(final AdjustSignWindow owner,
            final Context context) {
        super(context);
        this.owner = owner;
    }

    public final void setMaxSize(final int maxWidth, final int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public final void setOuterBounds(final Rect outerBounds) {
        this.outerBounds.set(outerBounds);
    }

    public final void setMoveLineActive(final boolean moveLineActive) {
        this.moveLineActive = moveLineActive;
    }

    public final void setHandleVisibility(final boolean leftVisible,
            final boolean topVisible, final boolean rightVisible,
            final boolean bottomVisible) {


        handleVisible[AdjustSignWindow.HANDLE_LEFT] = leftVisible;
        handleVisible[AdjustSignWindow.HANDLE_TOP] = topVisible;
        handleVisible[AdjustSignWindow.HANDLE_RIGHT] = rightVisible;
        handleVisible[AdjustSignWindow.HANDLE_BOTTOM] = bottomVisible;

        // The paint is rebuilt on every call and replaces any earlier one.
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(getContext().getResources().getDimension(
                R.dimen.adjust_sign_line_width));

        // The dash pattern is one stroke of full_line_width followed by a gap of
        // margin_line_width, with phase 1.
        final DashPathEffect pathEffect = new DashPathEffect (new float[] { 
                getContext().getResources().getDimension(
                               R.dimen.full_line_width), getContext().getResources().getDimension(
                                               R.dimen.margin_line_width)},1);

        linePaint.setPathEffect (pathEffect);
    }

    public final void setMinSize(final int minWidth, final int minHeight) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    public final void setInnerBounds(final Rect innerBounds) {
        this.innerBounds.set(innerBounds);
    }

    public final void setBounds(final Rect bounds) {
        boundsRect.set(bounds);
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // draw all lines ...
        getLocalVisibleRect(localBounds);

        // A handle whose handleVisible entry is false gets neither a line nor a tint.
        for (int i = AdjustSignWindow.HANDLE_LEFT; i <= AdjustSignWindow.HANDLE_BOTTOM; i++) {
            if (!handleVisible[i])
                continue;

            int startX = 0;
            int startY = 0;
            int stopX = 0;
            int stopY = 0;

            boolean limited = false;

            switch (i) {
            // This line runs down the view's left side. The edge counts as free when it lies
            // strictly between the outer and inner limits, or when the width is strictly between
            // min and max. For example, with min 100, max 300, width 300 and left equal to
            // outer.left, limited is false, so a drag shows the limit color.
            case AdjustSignWindow.HANDLE_LEFT:
                startX = localBounds.left;
                startY = localBounds.top;
                stopX = localBounds.left;
                stopY = localBounds.bottom;

                // left line is considered whether user can move current sign
                if (!outerBounds.isEmpty() && boundsRect.left > outerBounds.left
                        && !innerBounds.isEmpty() && boundsRect.left < innerBounds.left) {
                    limited = true;
                } else if (boundsRect.width() > minWidth && boundsRect.width() < maxWidth) {
                    limited = true;
                }
                break;
            case AdjustSignWindow.HANDLE_TOP:
                startX = localBounds.left;
                startY = localBounds.top;
                stopX = localBounds.right;
                stopY = localBounds.top;

                if (!outerBounds.isEmpty() && boundsRect.top > outerBounds.top
                        && !innerBounds.isEmpty() && boundsRect.top < innerBounds.top) {
                    limited = true;
                } else if (boundsRect.height() > minHeight && boundsRect.height() < maxHeight) {
                    limited = true;
                }
                break;
            // The right and bottom cases mirror left and top. The edge must be inside the outer
            // edge and beyond the inner edge on that side.
            case AdjustSignWindow.HANDLE_RIGHT:
                startX = localBounds.right;
                startY = localBounds.top;
                stopX = localBounds.right;
                stopY = localBounds.bottom;

                if (!outerBounds.isEmpty() && boundsRect.right < outerBounds.right
                        && !innerBounds.isEmpty() && boundsRect.right > innerBounds.right) {
                    limited = true;
                } else if (boundsRect.width() > minWidth && boundsRect.width() < maxWidth) {
                    limited = true;
                }
                break;
            case AdjustSignWindow.HANDLE_BOTTOM:
                startX = localBounds.left;
                startY = localBounds.bottom;
                stopX = localBounds.right;
                stopY = localBounds.bottom;

                if (!outerBounds.isEmpty() && boundsRect.bottom < outerBounds.bottom
                        && !innerBounds.isEmpty() && boundsRect.bottom > innerBounds.bottom) {
                    limited = true;
                } else if (boundsRect.height() > minHeight && boundsRect.height() < maxHeight) {
                    limited = true;
                }
                break;
            }

            int lineColor = owner.moveLineColor;

            // The limit color is used only while a drag is in progress and the edge fails both
            // tests.
            if (!moveLineActive && !limited) {
                lineColor = owner.limitLineColor;
            }

            linePaint.setColor(lineColor);

            // The handle gets the same color as its line, which overrides the button color set by
            // the owner's theme.
            if (owner.handles[i] != null)
                owner.handles[i].setBackgroundColor(lineColor);

            canvas.drawLine(startX, startY, stopX, stopY, linePaint);
        }
    }

    @Override
    protected final void onLayout(final boolean changed, final int left,
            final int top, final int right, final int bottom) {
        // Only a real change in size or position triggers the owner's relayout.
        if (changed) {
            owner.layoutViews();
        }

        super.onLayout(changed, left, top, right, bottom);
    }
}
