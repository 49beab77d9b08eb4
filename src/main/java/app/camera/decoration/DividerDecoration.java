/*
 * Draws a thin drawable between consecutive items of a linearly laid out RecyclerView.
 * getItemOffsets reserves room after each item, below it in VERTICAL mode or to its right in
 * HORIZONTAL mode, sized by the drawable's intrinsic height or width. onDraw then paints the
 * drawable into that room for every visible child except the last. The orientation must be 0 or 1,
 * and both the constructor and setOrientation reject any other value.
 */
package app.camera.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.R;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;

    public static final int VERTICAL = 1;

    private Drawable divider;

    private int padding;

    private Paint dividerPaint;

    private int orientation;

    /**
     * Creates a divider {@link androidx.recyclerview.widget.RecyclerView.ItemDecoration} that can be used with a
     * {@link androidx.recyclerview.widget.LinearLayoutManager}.
     *
     * @param context     Current context, it will be used to access resources.
     * @param orientation Divider orientation. Should be {@link #HORIZONTAL} or {@link #VERTICAL}.
     */
    public DividerDecoration(Context context, int orientation, int dividerRes, int padding) {
        // Loaded once here, and the same instance is re-bounded and drawn for every gap, so its
        // intrinsic size sets both the reserved space and the painted thickness.
        divider = context.getResources().getDrawable(dividerRes);
        this.padding = padding;

        // Only drawVertical uses this paint, as a white fill under the drawable when padding is
        // positive.
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.white));
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);

        setOrientation(orientation);
    }


    /**
     * Sets the orientation for this divider. Should be called if
     * {@link RecyclerView.LayoutManager} changes orientation.
     *
     * @param orientation {@link #HORIZONTAL} or {@link #VERTICAL}
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }


    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Offsets go on the bottom or right edge only, and apply to every item including the last;
        // for example, a drawable 2 px tall adds 2 px below each row.
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();

        // Stopping at childCount - 1 means no divider follows the last visible child, so with zero
        // or one child nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin: a child with bottom 200,
            // bottomMargin 4 and a 2 px drawable gives top 204 and bottom 206, spanning the
            // parent's inner width.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            // Here padding only decides whether the white rectangle is painted first; the
            // drawable's bounds are the same in both branches.
            if (padding > 0) {
                c.drawRect(left, top, right, bottom, dividerPaint);
                divider.setBounds(left, top, right, bottom);
            } else {
                divider.setBounds(left, top, right, bottom);
            }
            divider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts right of the child's right margin and is as wide as the drawable's
            // intrinsic width.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            // Padding shortens the vertical divider at both ends: with an inner top of 0, an inner
            // bottom of 100 and padding 10, the drawable spans 10 to 90.
            divider.setBounds(left, top + padding, right, bottom - padding);
            divider.draw(c);
        }
    }
}
